/*
 * Robolectric tests that drive the push relay through the stubbed push SDK and check what reaches
 * a recording listener or the "DzPush" log. Events are fed by calling onStartCommand directly on a
 * service built in setUp, with intents made by GTIntentService.eventIntent, so each callback runs
 * synchronously before the next line. The listener appends one entry per callback to the shared
 * events list, so tests assert both content and order. tearDown clears the static
 * WelvaTorMain.listener and KeepLiveActivity.activity so one test's listener or activity cannot
 * leak into the next.
 */
package com.welvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.welvator.core.WelvaTorDispatchActivity;
import com.welvator.core.WelvaTorEventListener;
import com.welvator.core.WelvaTorReceiveService;
import com.welvator.keepAlive.KeepLiveActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import pushinit.WelvaTorMain;

@RunWith(RobolectricTestRunner.class)
public class PushRelayTest {

    /**
     * Records callbacks in arrival order; JUnit builds a new test instance per test, so the list
     * starts empty in each test.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Each callback records a tagged string, except message data, which records the message object
     * itself so the test can check identity with assertSame.
     */
    private final WelvaTorEventListener listener = new WelvaTorEventListener() {
        public void onReceiveServicePid(Context context, int pid) { events.add("pid " + pid); }
        public void onReceiveMessageData(Context context, GTTransmitMessage msg) { events.add(msg); }
        public void onReceiveClientId(Context context, String clientid) { events.add("cid " + clientid); }
        public void onReceiveOnlineState(Context context, boolean online) { events.add("online " + online); }
        public void onNotificationArrived(Context context, GTNotificationMessage msg) { events.add("arrived " + msg.getTitle()); }
        public void onNotificationClicked(Context context, GTNotificationMessage msg) { events.add("clicked " + msg.getTitle()); }
        public void onIntentContent(String content) { events.add("content " + content); }
    };
    private Application app;
    private WelvaTorReceiveService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // create() only runs onCreate; nothing starts this service by itself, so every event
        // reaches it through deliver or an explicit onStartCommand call.
        service = Robolectric.buildService(WelvaTorReceiveService.class).create().get();
    }

    @After
    public void tearDown() {
        WelvaTorMain.listener = null;
        KeepLiveActivity.activity = null;
    }

    /**
     * The stub's onStartCommand reads the event code and payload extras and calls the matching
     * callback before returning.
     */
    private void deliver(int event, Serializable data) {
        service.onStartCommand(GTIntentService.eventIntent(app, WelvaTorReceiveService.class, event, data), 0, 1);
    }

    /**
     * Joins every message logged under the "DzPush" tag, one per line, so tests can match
     * multi-line output with contains.
     */
    private String pushLog() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DzPush")) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void initRegistersServiceAndEveryEventReachesListener() {
        // init is expected to register the service through the PushManager stub, which starts it
        // with an EVENT_SERVICE_PID intent carrying this process's pid.
        WelvaTorMain.init(app, listener);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WelvaTorReceiveService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the captured intent is
        // replayed by hand; this produces the "pid" entry at index 0.
        service.onStartCommand(started, 0, 1);

        GTTransmitMessage data = new GTTransmitMessage(new byte[]{1});
        deliver(GTIntentService.EVENT_CLIENT_ID, "c1");
        deliver(GTIntentService.EVENT_MESSAGE_DATA, data);
        deliver(GTIntentService.EVENT_ONLINE_STATE, true);
        deliver(GTIntentService.EVENT_NOTIFICATION_ARRIVED, new GTNotificationMessage("n1", "x"));
        deliver(GTIntentService.EVENT_NOTIFICATION_CLICKED, new GTNotificationMessage("n2", "y"));
        // Indices follow delivery order: the pid from registration first, then the five delivered
        // events.
        assertEquals("pid " + Process.myPid(), events.get(0));
        assertEquals("cid c1", events.get(1));
        assertSame(data, events.get(2));
        assertEquals("online true", events.get(3));
        assertEquals("arrived n1", events.get(4));
        assertEquals("clicked n2", events.get(5));
    }

    @Test
    public void tagAndFeedbackResultsAreLogged() {
        // Command results are expected only to be logged; code 20001 should map to the
        // add_tag_error_count text, while a code like 42 should fall back to the unknown-exception
        // text.
        deliver(GTIntentService.EVENT_COMMAND_RESULT, new SetTagCmdMessage("s1", "20001"));
        deliver(GTIntentService.EVENT_COMMAND_RESULT, new SetTagCmdMessage("s2", "42"));
        deliver(GTIntentService.EVENT_COMMAND_RESULT, new FeedbackCmdMessage("a", "t1", "90001", "ok", 7L, "c"));
        String log = pushLog();
        assertTrue(log, log.contains("sn = s1, code = 20001, text = " + app.getString(com.dz.push.R.string.add_tag_error_count)));
        assertTrue(log, log.contains("sn = s2, code = 42, text = " + app.getString(com.dz.push.R.string.add_tag_unknown_exception)));
        // Feedback fields are expected one per line in this order, with the long timestamp 7L
        // printed as 7.
        assertTrue(log, log.contains("taskid = t1\nactionid = 90001\nresult = ok\ncid = c\ntimestamp = 7"));
        // No listener was set in this test and command results are never forwarded, so nothing may
        // be recorded.
        assertTrue(events.isEmpty());
    }

    @Test
    public void dispatchActivityHandsContentOnAndFinishes() {
        // Set directly instead of through init, so no service or broadcast receiver is registered
        // in this test.
        WelvaTorMain.listener = listener;
        Intent intent = new Intent(app, WelvaTorDispatchActivity.class).putExtra("content", "open:1");
        // create() runs onCreate, which is expected to pass the "content" extra to onIntentContent
        // and finish at once.
        ActivityController<WelvaTorDispatchActivity> controller = Robolectric.buildActivity(WelvaTorDispatchActivity.class, intent).create();
        assertEquals("content open:1", events.get(0));
        assertTrue(controller.get().isFinishing());
        // Covers an activity that is already running and gets a second intent through onNewIntent.
        controller.newIntent(new Intent(app, WelvaTorDispatchActivity.class).putExtra("content", "open:2"));
        assertEquals("content open:2", events.get(1));

        // With no listener, the activity must still finish and is expected to log a line naming
        // WelvaTorMain.init.
        WelvaTorMain.listener = null;
        assertTrue(Robolectric.buildActivity(WelvaTorDispatchActivity.class, intent).create().get().isFinishing());
        assertTrue(pushLog().contains("WelvaTorMain.init"));
        // Still two entries, so the launch without a listener forwarded nothing.
        assertEquals(2, events.size());
    }

    @Test
    public void screenOffOpensKeepAliveAndUserPresentClosesIt() {
        WelvaTorMain.init(app, listener);
        // Dynamically registered receivers run on the main looper, so it is idled before checking
        // for the started activity.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(KeepLiveActivity.class.getName(), opened.getComponent().getClassName());
        // setup() runs create, start and resume; the activity is expected to store itself in the
        // static field and shrink its window to width 1.
        KeepLiveActivity activity = Robolectric.buildActivity(KeepLiveActivity.class, opened).setup().get();
        assertSame(activity, KeepLiveActivity.activity);
        assertEquals(1, activity.getWindow().getAttributes().width);

        // USER_PRESENT is expected to finish the activity held in KeepLiveActivity.activity.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
