/*
 * Receives callbacks from the push SDK's intent service and relays most of them, one to one, to
 * the static listener on WelvaTorMain. Command results are the exception: they are never
 * forwarded. Instead they are sorted by action into tag-setting or feedback handling, and each of
 * those only logs a summary. The listener is read afresh on each call, so it can be set or
 * replaced at any time.
 */
package com.welvator.core;

import android.content.Context;

import com.dz.push.R;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import pushinit.WelvaTorMain;
import pushlog.DzPushLogger;

/**
 * Relays the push service callbacks to WelvaTorMain.listener. If no listener is set yet, each event
 * is dropped silently.
 */
public class WelvaTorReceiveService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        if (WelvaTorMain.listener != null) {
            WelvaTorMain.listener.onReceiveServicePid(context, pid);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        if (WelvaTorMain.listener != null) {
            WelvaTorMain.listener.onReceiveMessageData(context, msg);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        if (WelvaTorMain.listener != null) {
            WelvaTorMain.listener.onReceiveClientId(context, clientId);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        if (WelvaTorMain.listener != null) {
            WelvaTorMain.listener.onReceiveOnlineState(context, online);
        }
    }

    /**
     * The null check guards the whole dispatch, so a null command message produces no log at all.
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        // 10009: 设置标签结果，10006: 第三方回执结果
        if (cmdMessage != null) {
            // Any other action falls through and nothing happens; for the two handled actions the
            // message is cast to its matching subclass.
            int action = cmdMessage.getAction();
            if (action == 10009) {
                handleSetTagResult((SetTagCmdMessage) cmdMessage);
            } else if (action == 10006) {
                handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        if (WelvaTorMain.listener != null) {
            WelvaTorMain.listener.onNotificationArrived(context, gtNotificationMessage);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        if (WelvaTorMain.listener != null) {
            WelvaTorMain.listener.onNotificationClicked(context, gtNotificationMessage);
        }
    }

    /**
     * 处理tag结果
     */
    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        // sn and code are logged as received, next to the resolved text.
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // The unknown-exception text is the default, so any code not listed below, as well as
        // 20005, logs that same text.
        int text = R.string.add_tag_unknown_exception;
        // Integer.valueOf throws NumberFormatException for a null or non-numeric code, and that
        // exception propagates out of onReceiveCommandResult. For example, code "20002" maps to
        // the frequency error string.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;

            case 20001:
                text = R.string.add_tag_error_count;
                break;

            case 20002:
                text = R.string.add_tag_error_frequency;
                break;

            case 20003:
                text = R.string.add_tag_error_repeat;
                break;

            case 20004:
                text = R.string.add_tag_error_unbind;
                break;

            case 20005:
                text = R.string.add_tag_unknown_exception;
                break;

            case 20006:
                text = R.string.add_tag_error_null;
                break;

            case 20008:
                text = R.string.add_tag_error_not_online;
                break;

            case 20009:
                text = R.string.add_tag_error_black_list;
                break;

            case 20010:
                text = R.string.add_tag_error_exceed;
                break;

            default:
                break;
        }
        // The resolved string is looked up from resources only to build this log line; it is not
        // shown anywhere else.
        DzPushLogger.info("settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        // A null message logs a debug line instead; otherwise every field is joined into a single
        // multi-line info entry.
        if (feedbackCmdMsg != null) {
            String appid = feedbackCmdMsg.getAppid();
            String taskId = feedbackCmdMsg.getTaskId();
            String actionId = feedbackCmdMsg.getActionId();
            String result = feedbackCmdMsg.getResult();
            // The timestamp is a long and is printed as a raw number, not formatted as a date.
            long timestamp = feedbackCmdMsg.getTimeStamp();
            String cid = feedbackCmdMsg.getClientId();

            DzPushLogger.info("onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskId + "\nactionid = " + actionId + "\nresult = "
                    + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
        } else {
            DzPushLogger.debug("feedbackCmdMsg is null!");
        }
    }
}
