/*
 * Robolectric tests of the game activity against a local MockWebServer that answers the switch's
 * requests. setUp starts the server and clears the switch before building the activity, so the
 * activity's switch request goes to that server. switchAnswers queues the replies and waits until
 * the switch's callback has run. Results are read from the children of the content view and from
 * ShadowLog, where UnityPlayer logs every UnitySendMessage.
 */
package com.prilanex.ultronminiglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
    private MockWebServer server;
    private UnityPlayerNativeActivity game;
    private ViewGroup content;

    @Before
    public void setUp() throws Exception {
        server = SwitchServers.start();
        startGame();
    }

    @After
    public void tearDown() throws Exception {
        // MockWebServer's default dispatcher waits for a queued reply, so this extra 404 lets a
        // request still pending from the activity finish before shutdown.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.shutdown();
    }

    private void startGame() {
        game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        content = game.findViewById(android.R.id.content);
    }

    // The switch's servers answer; returns the looper that the activity's callback posted to.
    private Looper switchAnswers(String switchBody) throws Exception {
        // Wraps the activity's own callback: it still runs first, then the wrapper records the
        // looper it ran on and releases the latch.
        final thinklandSwitchCallBack activityBack = thinklandSwitch.getInstance().myBack;
        final Looper[] looper = new Looper[1];
        final CountDownLatch answered = new CountDownLatch(1);
        thinklandSwitch.getInstance().myBack = () -> {
            activityBack.result();
            // Looper.myLooper is the looper of the thread running the callback; a test advances it
            // to run what the activity posted there.
            looper[0] = Looper.myLooper();
            answered.countDown();
        };
        // Area "0" lets the switch go on to ask the switch server; thinklandSwitchTest shows "1"
        // closes it.
        SwitchServers.answer(server, "0", switchBody);
        // The replies come back on a real network thread, so this waits in real time; false means
        // the callback never ran within 10 s.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        return looper[0];
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void gameScreenShowsUnityAndThePrivacyAgreementAndStartsTheSwitch() throws Exception {
        // UnityPlayer is the first child of android.R.id.content, so ads added later start at
        // index 1.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        SwitchServers.answer(server, "0", "{state:0}");
        // The first two requests are the region lookup and the area check; only the third carries
        // the switch form.
        server.takeRequest();
        server.takeRequest();
        assertEquals("k=" + Constans.Switch_ID, server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void bannerShowsAtTheBottomFiveSecondsAfterStart() {
        // At 4 s only the UnityPlayer is present; the banner appears once the main looper reaches
        // 5 s.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, content.getChildCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView banner = (TextView) content.getChildAt(1);
        assertEquals("AD", banner.getText());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }

    @Test
    public void tableScreenAdShowsTheNativeExpressAdUntilClosed() throws Exception {
        // thinklandSwitchTest shows a5:0 never showing the interstitial and a6:2 waiting 2 s, so
        // a5:100 with a6:0 lets the ad appear at the first idle.
        switchAnswers("{state:1,data:{a1:1,a2:2,a3:3,a4:4,a5:100,a6:0,a7:20}}");
        UnityPlayerNativeActivity.TableScreenAd();
        ShadowLooper.idleMainLooper();
        ViewGroup ad = (ViewGroup) content.getChildAt(1);
        assertEquals("AD", ((TextView) ad.getChildAt(0)).getText());
        // Clicking the Close button removes the whole layer, leaving only the UnityPlayer.
        ad.getChildAt(1).performClick();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void javaStarSendsOneOnceTheSwitchIsOpenElseZero() throws Exception {
        // a4 is the show delay (Start reads it through getShowDelay); advancing the switch's
        // looper by 2 s runs what was posted with that delay before JavaStar is called.
        shadowOf(switchAnswers("{state:1,data:{a1:1,a2:2,a3:3,a4:2}}")).idleFor(Duration.ofSeconds(2));
        UnityPlayerNativeActivity.JavaStar();

        // Clears the switch and builds a new activity, so the closed answer below is read by a
        // fresh switch.
        SwitchServers.resetSwitch();
        startGame();
        shadowOf(switchAnswers("{state:0}")).idleFor(Duration.ofSeconds(10));
        UnityPlayerNativeActivity.JavaStar();
        // Both calls reach UnityPlayer.UnitySendMessage, which logs under this tag in call order:
        // 1 for the open switch, then 0 for the closed one.
        assertEquals(Arrays.asList("AlanUIdata.SwitchPay(1)", "AlanUIdata.SwitchPay(0)"), logs("UnitySendMessage"));
    }

    @Test
    public void quitGameClosesTheGameScreen() {
        UnityPlayerNativeActivity.QuitGame();
        // The finish shows only after the main looper runs what the call posted.
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());
    }

    @Test
    public void unitysAdNoticesAreLogged() {
        UnityPlayerNativeActivity.CallJavaShowVivoAd();
        UnityPlayerNativeActivity.CallJavaCloseVivoAd();
        UnityPlayerNativeActivity.CallJavaClickAd();
        UnityPlayerNativeActivity.ShowNT();
        UnityPlayerNativeActivity.CloseNT();
        UnityPlayerNativeActivity.BigNT();
        // Runs anything the calls posted to the main thread before the logs are read.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("ShowVoidAD", "CloseVoidAD", "=======================================ClickAd",
                "showIconView", "HideIconView", "ShowSplash"), logs("=============="));
    }
}
