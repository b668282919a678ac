package com.welvator.core;

import android.content.Context;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Callbacks forwarded by WelvaTorReceiveService and WelvaTorDispatchActivity. Context and messages
 * come from the push service unchanged.
 */
public interface WelvaTorEventListener {
    void onReceiveServicePid(Context context, int pid);

    void onReceiveMessageData(Context context, GTTransmitMessage msg);

    void onReceiveClientId(Context context, String clientid);

    void onReceiveOnlineState(Context context, boolean online);

    void onNotificationArrived(Context context, GTNotificationMessage msg);

    void onNotificationClicked(Context context, GTNotificationMessage msg);

    /**
     * Receives the content string extra, which may be null when the intent has no such extra.
     */
    void onIntentContent(String content);
}
