package pushinit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.igexin.sdk.PushManager;
import com.welvator.core.WelvaTorEventListener;
import com.welvator.core.WelvaTorReceiveService;
import com.welvator.keepAlive.KeepLiveReceiver;

import pushlog.DzPushLogger;

/**
 * 推送入口：在 Application 里调用 init.
 */
public class WelvaTorMain {

    /**
     * The app's listener that the push relays hand every event to; null until init.
     */
    public static WelvaTorEventListener listener;

    /**
     * Sets the listener, starts the push SDK with WelvaTorReceiveService as its event service,
     * and registers KeepLiveReceiver for screen off and user present, which only a receiver
     * registered at run time hears.
     */
    public static void init(Context context, WelvaTorEventListener eventListener) {
        // The application context outlives any activity, so the receiver stays registered.
        Context app = context.getApplicationContext();
        // Set before the SDK starts, so events that arrive right away find a listener.
        listener = eventListener;
        PushManager.getInstance().initialize(app);
        PushManager.getInstance().registerPushIntentService(app, WelvaTorReceiveService.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Each call registers another receiver, so init belongs in the Application, called once.
        app.registerReceiver(new KeepLiveReceiver(), filter);
        DzPushLogger.debug("WelvaTorMain init");
    }
}
