/*
 * Holds the switch key; the tests expect it posted as the form field k.
 */
package com.prilanex.ultronminiglory;

public class Constans {
    // this game's key on the switch server
    public static final String Switch_ID = "ultronminiglory";
}
