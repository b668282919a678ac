// Stand-in for the push SDK's GTIntentService (com.igexin.sdk), which is not served: a Service
// that turns each intent it is started with into one of the seven callbacks below.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.Serializable;

public abstract class GTIntentService extends Service {

    /** Int extra: which event the intent carries. */
    public static final String EXTRA_EVENT = "gt_event";
    /** Serializable extra: the event's value or message. */
    public static final String EXTRA_DATA = "gt_data";

    public static final int EVENT_SERVICE_PID = 1;
    public static final int EVENT_MESSAGE_DATA = 2;
    public static final int EVENT_CLIENT_ID = 3;
    public static final int EVENT_ONLINE_STATE = 4;
    public static final int EVENT_COMMAND_RESULT = 5;
    public static final int EVENT_NOTIFICATION_ARRIVED = 6;
    public static final int EVENT_NOTIFICATION_CLICKED = 7;

    /** An intent that delivers one event to the given service. */
    public static Intent eventIntent(Context context, Class<? extends GTIntentService> service, int event,
                                     Serializable data) {
        return new Intent(context, service).putExtra(EXTRA_EVENT, event).putExtra(EXTRA_DATA, data);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Serializable data = intent.getSerializableExtra(EXTRA_DATA);
            switch (intent.getIntExtra(EXTRA_EVENT, 0)) {
                case EVENT_SERVICE_PID:
                    onReceiveServicePid(this, (Integer) data);
                    break;
                case EVENT_MESSAGE_DATA:
                    onReceiveMessageData(this, (GTTransmitMessage) data);
                    break;
                case EVENT_CLIENT_ID:
                    onReceiveClientId(this, (String) data);
                    break;
                case EVENT_ONLINE_STATE:
                    onReceiveOnlineState(this, (Boolean) data);
                    break;
                case EVENT_COMMAND_RESULT:
                    onReceiveCommandResult(this, (GTCmdMessage) data);
                    break;
                case EVENT_NOTIFICATION_ARRIVED:
                    onNotificationMessageArrived(this, (GTNotificationMessage) data);
                    break;
                case EVENT_NOTIFICATION_CLICKED:
                    onNotificationMessageClicked(this, (GTNotificationMessage) data);
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
