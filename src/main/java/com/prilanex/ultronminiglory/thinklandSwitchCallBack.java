package com.prilanex.ultronminiglory;

public interface thinklandSwitchCallBack {
    void result();
}
