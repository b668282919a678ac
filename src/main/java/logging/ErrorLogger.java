/*
 * Logs reader errors, with their stack traces, under the tag Reader.
 */
package logging;

import android.util.Log;

/**
 * 阅读器的错误日志。
 */
public class ErrorLogger {

    public static void log(Throwable throwable) {
        Log.e("Reader", String.valueOf(throwable.getMessage()), throwable);
    }
}
