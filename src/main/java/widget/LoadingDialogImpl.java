/*
 * Backs the loading dialog with the platform progress dialog, made non-cancelable so the back key
 * and outside taps do not close it.
 */
package widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框：转圈与一行消息
 */
@SuppressWarnings("deprecation")
public class LoadingDialogImpl extends ProgressDialog implements LoadingDialog {

	public LoadingDialogImpl(Context context) {
		super(context);
		setCancelable(false);
	}

	@Override
	public void setMessage(String message) {
		super.setMessage(message);
	}
}
