/*
 * A busy-state dialog that callers give a message, then show and dismiss.
 */
package widget;

/**
 * 加载中对话框
 */
public interface LoadingDialog {

	void setMessage(String message);

	void show();

	void dismiss();
}
