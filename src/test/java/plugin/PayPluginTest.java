/*
 * Robolectric tests for PayPlugin's WeChat payment flow, run against a local gateway whose URL
 * replaces ServerConfig.SERVER_URL. setUp clears PayState's check flags so that every check runs
 * again. Each payment test starts from the URL-encoded ORDER string, sometimes edited, and then
 * either waits for WeChatNotifyActivity to be launched or asserts a refusal. Gateway calls finish
 * off the test thread, so the helpers alternate short sleeps with idling the main looper until a
 * result arrives. The last two tests call QueryTask directly with flags 1 to 3 to check the order,
 * status and poll requests.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ipaynow.wechatpay.plugin.config.ServerConfig;
import com.ipaynow.wechatpay.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity;
import com.ipaynow.wechatpay.plugin.model.response.entity.ResponseParams;
import com.ipaynow.wechatpay.plugin.utils.PluginTools;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import order.PayInfo;
import paygateway.PayGatewayStub;
import remote.QueryTask;
import state.PayState;
import worker.TaskTarget;

@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {

    /**
     * The order is form-encoded; tests derive bad orders by string replacement, removing the
     * mhtOrderDetail pair or changing payChannelType from 13 to 12.
     */
    private static final String ORDER = "appId=app1&mhtOrderNo=M1&mhtOrderName=%E4%B9%A6%E5%B8%81&mhtOrderType=01"
            + "&mhtCurrencyType=156&mhtOrderAmt=600&mhtOrderDetail=vip&mhtOrderStartTime=20261212101010"
            + "&notifyUrl=http%3A%2F%2Flocalhost%2Fnotify&mhtCharset=UTF-8&payChannelType=13";

    private PayGatewayStub gateway;
    private Activity activity;
    /**
     * Saved so tearDown can restore the runner's own thread name after setUp renames it.
     */
    private String threadName;

    @Before
    public void setUp() throws Exception {
        // Android names its main thread "main", which the plugin checks; Robolectric's is named otherwise.
        threadName = Thread.currentThread().getName();
        Thread.currentThread().setName("main");
        // url() is copied into SERVER_URL so the plugin's requests reach this stub, which records
        // the orders and status polls it serves.
        gateway = new PayGatewayStub(0);
        ServerConfig.SERVER_URL = gateway.url();
        // PayState is a singleton whose flags outlive a test; clearing them forces the
        // main-thread, permission, channel, WeChat and library checks to run again.
        PayState state = PayState.getInstance();
        state.setMainThreadChecked(false);
        state.setPermissionChecked(false);
        state.setChannelChecked(false);
        state.setWeChatChecked(false);
        state.setLibraryLoaded(false);
        // A resumed Activity gives init a context and lets the shadow record any activity it
        // starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        gateway.stop();
        Thread.currentThread().setName(threadName);
    }

    /**
     * Registers a package under WECHAT_PACKAGE with the shadow package manager so the
     * installed-WeChat check passes; a test that skips this expects a refusal.
     */
    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WeChatNotifyActivity.WECHAT_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private void startPay(String order) {
        PayPlugin.getInstance().init(activity).setPayInfo(new PayInfo()).startPay(order);
    }

    /** Idles the main thread until the payment starts its notify activity. */
    private Intent awaitNotify() throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 seconds; each round first idles the main looper so
        // that posted results can start the activity.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                // The first activity started must be the notify activity; anything else fails at
                // once instead of being skipped.
                assertEquals(WeChatNotifyActivity.class.getName(), started.getComponent().getClassName());
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no notify activity started");
    }

    private void assertRefused() throws InterruptedException {
        // Waits 100 ms so that a stray background request could land, then requires that no
        // activity was started and that the gateway recorded no order.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(gateway.orders.isEmpty());
    }

    /**
     * Runs a QueryTask with the given flag and captures its response in a one-element array,
     * because the anonymous TaskTarget can only write through a final reference; it waits about 10
     * seconds at most.
     */
    private static ResponseParams query(int flag, String... params) throws InterruptedException {
        ResponseParams[] result = new ResponseParams[1];
        new QueryTask(new TaskTarget() {
            @Override
            public void onResponse(ResponseParams response) {
                result[0] = response;
            }
        }, flag).execute(params);
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void orderStringStartsWeChatPayment() throws Exception {
        installWeChat();
        startPay(ORDER);
        Intent notify = awaitNotify();
        // The first order recorded by the gateway; its payVoucher must travel unchanged into the
        // notify intent and then into the WeChat intent.
        Map<String, String> order = gateway.orders.values().iterator().next();
        assertEquals("M1", order.get("mhtOrderNo"));
        assertEquals("app1", notify.getStringExtra("appId"));
        assertEquals(order.get("payVoucher"), notify.getStringExtra("payVoucher"));

        // create() is expected to start an intent aimed at the WeChat package that carries appId
        // and payVoucher, and then finish.
        WeChatNotifyActivity notifyActivity = Robolectric.buildActivity(WeChatNotifyActivity.class, notify).create().get();
        Intent weChat = shadowOf(notifyActivity).getNextStartedActivity();
        assertEquals(WeChatNotifyActivity.WECHAT_PACKAGE, weChat.getPackage());
        assertEquals("app1", weChat.getStringExtra("appId"));
        assertEquals(order.get("payVoucher"), weChat.getStringExtra("payVoucher"));
        assertTrue(notifyActivity.isFinishing());
    }

    @Test
    public void orderMissingRequiredFieldStopsWithMessage() throws Exception {
        installWeChat();
        // The order without mhtOrderDetail is expected to stop at validation with a dialog, before
        // any request is sent.
        startPay(ORDER.replace("&mhtOrderDetail=vip", ""));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertRefused();
    }

    @Test
    public void unreachableGatewayEndsInFailure() throws Exception {
        installWeChat();
        // Stopping the gateway makes the request fail, yet the result is still expected to arrive
        // through the notify activity, with errorCode "02".
        gateway.stop();
        startPay(ORDER);
        Intent notify = awaitNotify();
        assertEquals("02", notify.getStringExtra("errorCode"));
        WeChatNotifyActivity notifyActivity = Robolectric.buildActivity(WeChatNotifyActivity.class, notify).create().get();
        // In the failure case the notify activity is expected to toast respMsg and open nothing.
        assertEquals(notify.getStringExtra("respMsg"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(notifyActivity).getNextStartedActivity());
        assertTrue(notifyActivity.isFinishing());
    }

    @Test
    public void otherChannelIsRefused() throws Exception {
        installWeChat();
        // Channel 12 instead of 13 is expected to be refused with a dialog before any request.
        startPay(ORDER.replace("payChannelType=13", "payChannelType=12"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertRefused();
    }

    @Test
    public void missingWeChatIsRefused() throws Exception {
        startPay(ORDER);
        assertRefused();
        // Without WeChat installed, no dialog is checked; instead exactly one "ipaynow" log
        // message starting with "error" is expected.
        assertEquals(1, ShadowLog.getLogsForTag("ipaynow").stream().filter(log -> log.msg.startsWith("error")).count());
    }

    @Test
    public void libraryWithoutItsActivityFailsToLoad() throws Exception {
        installWeChat();
        // Removing the notify activity from the shadow package manager is expected to make the
        // library check fail with a load-failure dialog.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, WeChatNotifyActivity.class));
        startPay(ORDER);
        assertEquals("加载动态库失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertRefused();
    }

    @Test
    public void statusQueryAndPollAnswerUnpaid() throws Exception {
        // Flag 1 starts an order; four fields from its respData are then copied into the status
        // query below.
        ResponseParams started = query(1, ORDER + "&funcode=&deviceType=01");
        Map<String, String> order = new LinkedHashMap<>();
        for (String key : new String[]{"appId", "nowPayOrderNo", "orderSysReserveSign", "payChannelType"}) {
            order.put(key, (String) started.respData.get(key));
        }

        // Flag 2 takes the query string and the channel "13"; an unpaid order is expected to give
        // an empty respCode and transStatus, with type 1.
        ResponseParams status = query(2, PluginTools.toQueryString(order, true), "13");
        assertEquals("", status.respCode);
        assertEquals("", status.respData.get("transStatus"));
        assertEquals("M1", status.respData.get("mhtOrderNo"));
        assertEquals(1, status.type);

        ResponseParams polled = query(3, "mhtOrderNo=M1");
        assertEquals("", polled.respData.get("transStatus"));
        // The gateway counts status requests from both the flag 2 and flag 3 queries, so any
        // change to the retry count changes this total.
        assertEquals(4, gateway.statusPolls.get());
    }

    @Test
    public void pollRetriedOnPendingEndsWithTheLastAnswer() throws Exception {
        // A gateway whose first poll answers pending and whose next answers another status.
        AtomicInteger polls = new AtomicInteger();
        // A separate loopback server on port 0, so the system picks a free port; it replaces the
        // gateway from setUp for this test only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The first request gets an empty transStatus, which the code treats as pending; every
            // later request gets "X".
            byte[] answer = ("mhtOrderNo=M1&transStatus=" + (polls.incrementAndGet() == 1 ? "" : "X")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // Overrides the URL set in setUp so the poll reaches this server.
        ServerConfig.SERVER_URL = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
        try {
            ResponseParams polled = query(3, "mhtOrderNo=M1");
            assertEquals("X", polled.respCode);
            assertEquals("X", polled.respData.get("transStatus"));
            // Exactly two requests: one pending answer is retried, and the first non-empty status
            // ends the poll and is also copied into respCode.
            assertEquals(2, polls.get());
        } finally {
            // Runs even when an assertion fails, so the port is released.
            server.stop(0);
        }
    }
}
