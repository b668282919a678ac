/*
 * Process-wide singleton holding the payment plugin's state: the context, the order info, a
 * main-thread handler and flags recording which pre-payment checks have run. Callers write the
 * state through setters and read it back through getters, and each setter just overwrites the old
 * value. Setting a context and marking it valid are separate calls, so init must make both.
 */
package state;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import order.PayInfo;

/**
 * 插件状态：上下文、订单信息和各项检测的结果
 */
public final class PayState {

	private static final PayState INSTANCE = new PayState();

	private Context context;
	private boolean contextValid;
	private PayInfo payInfo;
	private boolean pending;
	private Handler handler;
	private boolean paramCheckSkipped;
	private boolean paramValid;
	private boolean mainThreadChecked;
	private boolean permissionChecked;
	private boolean channelChecked;
	private boolean weChatChecked;
	private boolean libraryLoaded;

	public static PayState getInstance() {
		return INSTANCE;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setContextValid(boolean contextValid) {
		this.contextValid = contextValid;
	}

	/**
	 * True once init was given a context.
	 */
	public boolean isInitialized() {
		// This reads contextValid rather than context. It follows whatever setContextValid last
		// set, even when setContext was given null.
		return contextValid;
	}

	/**
	 * The context when it is an activity, else null.
	 */
	public Activity getActivity() {
		// An application or service context yields null here, so callers that need an activity
		// must check for it.
		return context instanceof Activity ? (Activity) context : null;
	}

	public void setPayInfo(PayInfo payInfo) {
		this.payInfo = payInfo;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	/**
	 * The handler that posts to the main thread.
	 */
	public void initHandler() {
		// The handler is created only once, and later calls keep it. It posts to the main looper
		// whichever thread calls this.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	public boolean isParamCheckSkipped() {
		return paramCheckSkipped;
	}

	public boolean isParamValid() {
		return paramValid;
	}

	public boolean isMainThreadChecked() {
		return mainThreadChecked;
	}

	public void setMainThreadChecked(boolean checked) {
		mainThreadChecked = checked;
	}

	public boolean isPermissionChecked() {
		return permissionChecked;
	}

	public void setPermissionChecked(boolean checked) {
		permissionChecked = checked;
	}

	public boolean isChannelChecked() {
		return channelChecked;
	}

	public void setChannelChecked(boolean checked) {
		channelChecked = checked;
	}

	public boolean isWeChatChecked() {
		return weChatChecked;
	}

	public void setWeChatChecked(boolean checked) {
		weChatChecked = checked;
	}

	public boolean isLibraryLoaded() {
		return libraryLoaded;
	}

	public void setLibraryLoaded(boolean loaded) {
		libraryLoaded = loaded;
	}
}
