package remote;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.ipaynow.wechatpay.plugin.model.response.entity.ResponseParams;

import widget.LoadingDialog;
import worker.TaskTarget;

/**
 * Runs one {@link PayQueryService} request off the main thread, with a dialog showing its
 * progress, and hands the answer to the target on the main thread.
 */
@SuppressWarnings("deprecation")
public class QueryTask extends AsyncTask<String, String, ResponseParams> {

	private final TaskTarget target;
	private final int serviceFlag;
	private ProgressDialog progressDialog;
	private LoadingDialog loadingDialog;

	public QueryTask(TaskTarget target, int serviceFlag) {
		this.target = target;
		this.serviceFlag = serviceFlag;
	}

	public void setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public void setLoadingDialog(LoadingDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}

	/**
	 * Shows the message in the dialog; called from the request's thread.
	 */
	public void updateMessage(String message) {
		// publishProgress hands the message to onProgressUpdate on the main thread.
		publishProgress(message);
	}

	@Override
	protected void onPreExecute() {
		// The progress dialog wins when both are set; with neither, nothing shows.
		if (progressDialog != null) {
			progressDialog.show();
		} else if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	@Override
	protected ResponseParams doInBackground(String... params) {
		// A new service for each run, given this task so it can report progress.
		return new PayQueryService(this).request(serviceFlag, params);
	}

	@Override
	protected void onProgressUpdate(String... messages) {
		if (progressDialog != null) {
			// Only the first message of each update is shown.
			progressDialog.setMessage(messages[0]);
		} else if (loadingDialog != null) {
			loadingDialog.setMessage(messages[0]);
		}
	}

	@Override
	protected void onPostExecute(ResponseParams response) {
		// Runs on the main thread with whatever the service returned.
		target.onResponse(response);
	}
}
