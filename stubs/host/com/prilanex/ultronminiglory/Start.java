// The start: plays the phone under Robolectric, the Android host here. Not a test; the test command
// does not run it: mvn -q test-compile exec:exec. It starts SwitchServer, the stand-in for the
// switch's servers, points the switch at it, launches `first` and makes the calls of Unity's scripts.
package com.prilanex.ultronminiglory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs itself from main as a single JUnit test under Robolectric, printing the first failure's
 * trace and exiting with 1 on failure and 0 on success. The test first serves SwitchServer through
 * MockWebServer and sets the thinkland URLs as system properties. It then drives the splash, the
 * privacy dialog, the switch's delayed callbacks and the Unity calls strictly in that order,
 * advancing looper clocks between steps. After each step it prints the screen's view tree, without
 * listing a UnityPlayer's children.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        if (!result.wasSuccessful()) {
            System.out.println(result.getFailures().get(0).getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new SwitchServer("stubs/host/switch-server.properties"));
        server.start();
        System.setProperty("thinkland.ipUrl", server.url("/ip").toString());
        System.setProperty("thinkland.myUrl", server.url("/area").toString());
        System.setProperty("thinkland.mySwitchUrl", server.url("/switch").toString());

        first splash = Robolectric.buildActivity(first.class).setup().get();
        step("on screen", splash);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        step("after 7 s the splash is finishing: " + splash.isFinishing() + "; it started "
                + next.getComponent().getShortClassName(), null);

        Activity game = Robolectric.buildActivity(UnityPlayerNativeActivity.class, next).setup().get();
        step("on screen", game);
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        step("dialog: " + shadowOf(privacy).getTitle() + " - " + shadowOf(privacy).getMessage() + "; the player agrees", null);
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        step("after 5 s", game);

        Looper switchLooper = switchLooper();
        step("the switch answered: open " + thinklandSwitch.getInstance().getIsOpen() + ", a1..a4 "
                + thinklandSwitch.getInstance().getAdDelay() + " " + thinklandSwitch.getInstance().getAdMax() + " "
                + thinklandSwitch.getInstance().getAutoClose() + " " + thinklandSwitch.getInstance().getShowDelay()
                + "; the clock moves past the show delay", null);
        shadowOf(switchLooper).idleFor(Duration.ofSeconds(thinklandSwitch.getInstance().getShowDelay()));

        step("Unity calls JavaStar()", null);
        UnityPlayerNativeActivity.JavaStar();
        step("Unity calls TableScreenAd(\"fd\")", null);
        UnityPlayerNativeActivity.TableScreenAd("fd");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        step("after TableScreenAd", game);
        step("Unity calls QuitGame()", null);
        UnityPlayerNativeActivity.QuitGame();
        ShadowLooper.idleMainLooper();
        step("the game screen is finishing: " + game.isFinishing(), null);
        server.shutdown();
    }

    // The switch calls back on OkHttp's thread in a looper of its own; its postDelayed waits there.
    private static Looper switchLooper() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    return looper;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the switch did not answer");
    }

    private static void step(String what, Activity activity) {
        System.out.println("==> " + what + (activity == null ? ""
                : " " + activity.getClass().getSimpleName() + ", content: " + describe(activity.findViewById(android.R.id.content))));
    }

    private static String describe(View view) {
        String text = view.getClass().getSimpleName();
        if (view instanceof TextView) {
            text += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ViewGroup && !(view instanceof UnityPlayer)) {
            text += " [";
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += " " + describe(((ViewGroup) view).getChildAt(i));
            }
            text += " ]";
        }
        return text;
    }
}
