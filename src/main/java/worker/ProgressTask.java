/*
 * Ties one payment task to the dialog shown while its query runs, keeping the dialog in the
 * inherited public fields, and forwards every response to that payment task.
 */
package worker;

import android.app.ProgressDialog;

import com.ipaynow.wechatpay.plugin.model.response.entity.ResponseParams;

import plugin.PayTask;
import widget.LoadingDialog;

/**
 * A payment's query target: the answer goes to its {@link PayTask}.
 */
public class ProgressTask extends TaskTarget {

	private final PayTask payTask;

	/**
	 * Each constructor fills only one of the two dialog fields; the other stays null.
	 */
	public ProgressTask(PayTask payTask, ProgressDialog progressDialog) {
		this.payTask = payTask;
		this.progressDialog = progressDialog;
	}

	public ProgressTask(PayTask payTask, LoadingDialog loadingDialog) {
		this.payTask = payTask;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onResponse(ResponseParams response) {
		payTask.onResponse(response);
	}
}
