/*
 * Builds alert dialogs whose setters return this subclass, so setMessage and setDefaultButton
 * chain without casts back to the base builder.
 */
package widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示对话框
 */
public class MessageDialog extends AlertDialog.Builder {

	public MessageDialog(Context context) {
		super(context);
	}

	@Override
	public MessageDialog setMessage(CharSequence message) {
		super.setMessage(message);
		return this;
	}

	/**
	 * An OK button that closes the dialog.
	 */
	public MessageDialog setDefaultButton() {
		// A null listener leaves the button just closing the dialog.
		setPositiveButton("确定", null);
		return this;
	}
}
