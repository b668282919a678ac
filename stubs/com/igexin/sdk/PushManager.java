// Stand-in for the push SDK's PushManager (com.igexin.sdk), which is not served. The push server
// is not rebuilt: registering a service starts it with this process's pid, as the SDK reports
// once its service runs; other events reach the service as GTIntentService.eventIntent intents.
package com.igexin.sdk;

import android.content.Context;
import android.os.Process;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        context.startService(GTIntentService.eventIntent(context, service,
                GTIntentService.EVENT_SERVICE_PID, Process.myPid()));
    }
}
