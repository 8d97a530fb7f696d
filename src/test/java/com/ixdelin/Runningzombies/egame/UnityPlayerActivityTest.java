/*
 * Checks UnityPlayerActivity from the outside, with the stub engine and SDKs standing in. Each
 * test launches the activity through Robolectric, calls its methods or lifecycle, and reads back
 * from ShadowLog what reached the engine under the "Unity" tag. sent() keeps only the
 * UnitySendMessage lines aimed at UICommunicator, with that prefix removed, and engineCalls()
 * keeps the first word of every such line. Tests that fetch a page use serve(), which runs a local
 * HTTP server and points the "serverUrl" system property at it. stopServer() undoes both after
 * each test. Tests clear the log after launch wherever launch messages would otherwise mix into
 * what they check.
 */
package com.ixdelin.Runningzombies.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.Unity.IAP.GamePurchase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * Set only by serve() and stopped after each test; it stays null in tests that never serve.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        System.clearProperty("serverUrl");
        if (server != null) server.stop(0);
    }

    /** Serves page as the game server's link.php on 127.0.0.1 and points the activity's setting at it. */
    private void serve(String page) throws IOException {
        // A second serve() in one test replaces the first server, so the new page answers on a new
        // port and the property follows it.
        if (server != null) server.stop(0);
        // Port 0 takes any free port, and the port is read back below for the property. A backlog
        // of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gongzhonghao/link.php", exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, not the character count, so pages
            // with non-ASCII text are framed correctly.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The base ends in a slash because the activity's URLs append page names to it, as the
        // CODEURL and CHECKURL expectations below show.
        System.setProperty("serverUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/gongzhonghao/");
    }

    private static List<String> sent() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("UnitySendMessage UICommunicator ")) {
                messages.add(item.msg.substring("UnitySendMessage UICommunicator ".length()));
            }
        }
        return messages;
    }

    private static List<String> engineCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Only the first word is kept, so "injectEvent KeyEvent{...}" counts as "injectEvent",
            // and every message line counts as "UnitySendMessage".
            calls.add(item.msg.split(" ")[0]);
        }
        return calls;
    }

    private static UnityPlayerActivity launch() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void launchShowsEngineAndSendsPhoneDetailsAndServerAddresses() {
        System.setProperty("serverUrl", "http://127.0.0.1:8555/gongzhonghao/");
        UnityPlayerActivity activity = launch();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertTrue(activity.mUnityPlayer.hasFocus());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(activity, UnityPlayerActivity.Instance);
        // Launch sends exactly these three messages in this order. The first two phone fields are
        // null here, and both server URLs are built on the serverUrl property set above.
        assertEquals(Arrays.asList(
                "PhoneBaseInformation null,null,02:00:00:00:00:00,1,egame," + android.os.Build.MODEL + ","
                        + android.os.Build.VERSION.RELEASE,
                "CODEURL http://127.0.0.1:8555/gongzhonghao/erweima.php",
                "CHECKURL http://127.0.0.1:8555/gongzhonghao/check.php"), sent());
    }

    @Test
    public void phoneDetailsComeAsNullWhenRefusedAndFromTelephonyWhenGranted() {
        // The activity is built but not yet set up, so the telephony values are in place before
        // onCreate reads them.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class);
        ShadowTelephonyManager telephony = shadowOf(controller.get().getSystemService(TelephonyManager.class));
        telephony.setDeviceId("860000000000001");
        telephony.setSubscriberId("460000000000001");
        // With the permission refused, the telephony calls throw SecurityException, and
        // TelephoneUtils turns each into null.
        telephony.setReadPhoneStatePermission(false);
        controller.setup();
        assertTrue(sent().get(0).startsWith("PhoneBaseInformation null,null,"));
        // The refused IDs do not stop launch from sending the later messages.
        assertTrue(sent().get(2).startsWith("CHECKURL "));

        // The log is cleared so that index 0 is the phone message from the direct call.
        ShadowLog.clear();
        telephony.setReadPhoneStatePermission(true);
        controller.get().PhoneBasicInformation();
        assertTrue(sent().get(0).startsWith("PhoneBaseInformation 860000000000001,460000000000001,"));
    }

    @Test
    public void lifecycleAndInputReachTheEngine() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        ShadowLog.clear();

        // Each step must reach the engine once and in call order. The nine expected entries map
        // one to one onto the two lifecycle steps, the configuration and focus changes, and the
        // five input events.
        controller.pause().resume();
        controller.configurationChange(new Configuration());
        activity.onWindowFocusChanged(false);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.dispatchKeyEvent(key));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // This constructor makes an ACTION_MULTIPLE event that carries the characters "ab".
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "ab", 0, 0)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0)));

        assertEquals(Arrays.asList("pause", "resume", "configurationChanged", "windowFocusChanged",
                "injectEvent", "injectEvent", "injectEvent", "injectEvent", "injectEvent"), engineCalls());
    }

    @Test
    public void orderAnswersUnpaidUnlessPaid() {
        UnityPlayerActivity activity = launch();
        ShadowLog.clear();
        activity.Order(3);
        // With the stub unpaid, the reply is the order type, then "@" and the empty order id.
        assertEquals(Arrays.asList("OnBillingFinish 3@"), sent());

        GamePurchase.Instance().setPaid(true);
        // The finally resets the shared GamePurchase instance, so it does not stay paid even if
        // Order throws.
        try {
            activity.Order(5);
        } finally {
            GamePurchase.Instance().setPaid(false);
        }
        // This is index 1 because the unpaid reply to Order(3) is still in the log. A paid reply
        // carries a non-empty order id after "@".
        assertTrue(sent().get(1).matches("OnBillingFinish 5@.+"));
    }

    @Test
    public void quitFinishesTheActivityAndDestroyQuitsTheEngine() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        controller.get().QuitGame();
        // Quitting only marks the activity as finishing. The engine's quit is expected later, at
        // destroy.
        assertTrue(controller.get().isFinishing());

        ShadowLog.clear();
        controller.pause().stop().destroy();
        assertTrue(engineCalls().contains("quit"));
    }

    @Test
    public void giftPackSendsItsItemsInOrderThenThePayIdAndUnknownSendsNothing() {
        UnityPlayerActivity activity = launch();
        ShadowLog.clear();
        // Pay id 17 sends seven ActivityGift messages of "item:count" in a fixed order, and only
        // then GamePayBackCall with the same id.
        activity.GamePayment(17);
        assertEquals(Arrays.asList("ActivityGift 20024:3", "ActivityGift 20006:12", "ActivityGift 20004:6000",
                "ActivityGift 20005:110", "ActivityGift 20003:10", "ActivityGift 20002:4", "ActivityGift 20016:10",
                "GamePayBackCall 17"), sent());

        ShadowLog.clear();
        // An id with no pack, such as 20, sends neither gifts nor the callback.
        activity.GamePayment(20);
        assertEquals(Arrays.asList(), sent());
    }

    @Test
    public void gameFlowMessages() {
        UnityPlayerActivity activity = launch();
        ShadowLog.clear();
        activity.FirstGameStart();
        UnityPlayerActivity.DropPackage();
        activity.GamePause();
        activity.GameContinue();
        // Messages with no argument end in a space because the stub logs an empty message after
        // its separator. DropPackage is static and always sends 206.
        assertEquals(Arrays.asList("SetBuyInfo_Start ", "ShowPackageID 206", "GamePause ", "GameContinue "), sent());
    }

    @Test
    public void weChatLinkOpensTheOfficialAccountAndAPageWithoutItDoesNothing() throws IOException {
        UnityPlayerActivity activity = launch();
        ShadowLog.clear();
        serve("<script>\n  location.href = 'weixin://dl/business/?t=abc';\n</script>");
        // GetWeChat returns 0 in both cases, so only the message and the started intent tell the
        // two pages apart.
        assertEquals(0, activity.GetWeChat());
        assertEquals(Arrays.asList("OpenWebSite "), sent());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://dl/business/?t=abc", intent.getDataString());

        ShadowLog.clear();
        // A page without such a link sends no OpenWebSite message and starts no activity.
        serve("<p>no link</p>");
        assertEquals(0, activity.GetWeChat());
        assertEquals(Arrays.asList(), sent());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
