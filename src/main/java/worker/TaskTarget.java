package worker;

import android.app.ProgressDialog;

import callback.ResponseListener;
import widget.LoadingDialog;

/**
 * What a query's answer goes to, with the dialog shown while it runs.
 */
public abstract class TaskTarget implements ResponseListener {

	/**
	 * Public and filled in by subclasses; ProgressTask sets only one of the two.
	 */
	public ProgressDialog progressDialog;
	public LoadingDialog loadingDialog;
}
