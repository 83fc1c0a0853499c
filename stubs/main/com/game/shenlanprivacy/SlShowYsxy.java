// Small replacement for the privacy-agreement library: shows the agreement over the activity
// until the player agrees (remembered in shared preferences); refusing closes the activity.
package com.game.shenlanprivacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Keeps one lazily created instance. Agreeing stores the agreed flag, after which initView shows
 * nothing. Refusing stores nothing, so the dialog, which cannot be cancelled, appears again next
 * time.
 */
public class SlShowYsxy {
    private static SlShowYsxy instance;

    public static SlShowYsxy getInstance() {
        if (instance == null) {
            instance = new SlShowYsxy();
        }
        return instance;
    }

    public void initView(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("privacy", Activity.MODE_PRIVATE);
        if (prefs.getBoolean("agreed", false)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Privacy agreement")
                .setMessage("Please read and agree to the user agreement and privacy policy before you play.")
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("agreed", true).apply();
                    }
                })
                .setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
