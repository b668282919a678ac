package report;

import android.content.Context;
import android.util.Log;

import com.ipaynow.wechatpay.plugin.config.LogConfig;

/**
 * Reports the errors that stop a payment before it starts.
 */
public final class ErrorReporter {

	private static final ErrorReporter INSTANCE = new ErrorReporter();

	public static ErrorReporter getInstance() {
		return INSTANCE;
	}

	/**
	 * Writes one error line under the plugin's log tag; the context isn't read.
	 */
	public static void report(Context context, String code, String message) {
		Log.e(LogConfig.getTag(), "error " + code + ": " + message);
	}
}
