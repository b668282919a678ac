/*
 * Runs one payment attempt in two phases. prepare checks the calling thread, permissions,
 * initialization, order parameters, channel, an installed target app and the native library,
 * caches each passed check in the shared PayState, and stores the order in the inherited response
 * field. execute serializes that order and starts a QueryTask through a ProgressTask that wraps
 * this object and whichever dialog is present. onResponse, the ResponseListener callback,
 * dismisses the dialogs and starts WeChatNotifyActivity with either error details or payment
 * values. prepare must succeed before execute, because execute reads response.
 */
package plugin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.ipaynow.wechatpay.plugin.config.LogConfig;
import com.ipaynow.wechatpay.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity;
import com.ipaynow.wechatpay.plugin.model.response.entity.ResponseParams;
import com.ipaynow.wechatpay.plugin.utils.ParamUtil;
import com.ipaynow.wechatpay.plugin.utils.StringUtil;
import com.ipaynow.wechatpay.plugin.wxapi.WXAPiProxy;

import base.CallbackBase;
import loader.LibraryLoader;
import payment.PayResponse;
import permission.PermissionChecker;
import remote.QueryTask;
import report.ErrorReporter;
import state.PayState;
import widget.LoadingDialog;
import widget.LoadingDialogImpl;
import widget.MessageDialog;
import worker.ProgressTask;

import java.util.HashMap;
import java.util.List;

/**
 * 支付调用实现类
 */
public final class PayTask extends CallbackBase {
	
	/**
	 * Caller-supplied dialog. When it is null, execute builds its own LoadingDialog instead.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Built by execute only when progressDialog is null at that moment.
	 */
	private LoadingDialog dialog = null;
	private ProgressTask task = null;

	public final void execute() {
		PayState payState = PayState.getInstance();
		if (progressDialog == null) {
			dialog = new LoadingDialogImpl(payState.getContext());
		}
		if (progressDialog != null) {
			progressDialog.setMessage("");
		}
		if (dialog != null) {
			dialog.setMessage("");
		}
		String requestUrl;
		
		// Serializes the order parsed in prepare, then appends funcode and deviceType. response
		// must already be set, so prepare has to have returned true first.
		requestUrl = ParamUtil.toQueryString(response, true) + "&funcode=" + "" + "&deviceType=" + "01";

		if (progressDialog != null) {
			task = new ProgressTask(this, progressDialog);
		}
		if (dialog != null) {
			task = new ProgressTask(this, dialog);
		}
		// task cannot be null here: when progressDialog is null a LoadingDialog was just created,
		// so one of the two branches above always assigned it.
		QueryTask queryTask = new QueryTask(task, 1);
		if (task.progressDialog != null) {
			queryTask.setProgressDialog(task.progressDialog);
		} else if (task.loadingDialog != null) {
			queryTask.setLoadingDialog(task.loadingDialog);
		}
		queryTask.execute(new String[]{requestUrl});
		payState.setPending(false);
	}

	/**
	 * 设置进度条对话框
	 * 
	 * @param progressDialog 进度条对话框
	 */
	public final void setProgressDialog(ProgressDialog progressDialog) {
		// Replaces any earlier dialog. Passing null makes execute fall back to its own
		// LoadingDialog.
		if (this.progressDialog != null) {
			this.progressDialog = null;
		}
		this.progressDialog = progressDialog;
	}

	@Override
	public final void onResponse(ResponseParams response) {
		// Both dialogs are dismissed first, so no spinner stays up whichever branch follows.
		if (progressDialog != null)
			progressDialog.dismiss();
		if (dialog != null)
			dialog.dismiss();
		String respCode = response.respCode;
		String errorCode;
		// These two response codes take the failure path: errorCode and respMsg are passed to the
		// notify activity in a Bundle.
		if (respCode.equals("01")
				|| respCode.equals("02")) {
			errorCode = response.errorCode;
			String respMsg = response.respMsg;
			PayState payState = PayState.getInstance();
			Intent intent = new Intent(
					payState.getContext(),
					WeChatNotifyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("errorCode",
					errorCode);
			bundle.putString("respMsg",
					respMsg);
			intent.putExtras(bundle);
			// An activity held in PayState is preferred, so the result can come back through
			// startActivityForResult with request code 0. Otherwise the plain context starts the
			// activity.
			if (payState.getActivity() != null) {
				payState.getActivity().startActivityForResult(intent, 0);
			} else {
				payState.getContext().startActivity(intent);
			}
		} else {
			String appId;
			String tn;
			String payVoucher;
			String payWay;

			// Any other code takes the success path: channel, appId and payVoucher are read from
			// respData, and only channel "13" launches the activity. Other channels do nothing
			// further.
			HashMap result = response.respData;
			payWay = (String) result
					.get("payChannelType");
			tn = (String) result.get("");
			appId = (String) result.get("appId");
			payVoucher = (String) result
					.get("payVoucher");
			if (payWay.equals("13")) {
					// Drops the caller's dialog reference, so a later execute on this task would
					// create a LoadingDialog instead.
					progressDialog = null;
					PayState payState = PayState.getInstance();
					Intent intent = new Intent(
							payState
									.getContext(),
							WeChatNotifyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("appId",
							appId);
					bundle.putString(
							"",
							tn);
					bundle.putString(
							"payVoucher",
							payVoucher);
					intent.putExtras(bundle);

					if (payState.getActivity() != null) {
						payState
								.getActivity()
								.startActivityForResult(
										intent,
										0);
					} else {
						payState
								.getContext()
								.startActivity(
										intent);
					}
				
			}
		}
	}

	/**
	 * 调起支付前的检测
	 * 
	 * @param data 订单参数字符串或{@code PayResponse}对象
	 * 
	 * @return 检测通过为true
	 */
	public final boolean prepare(Object data) {
		// Each failing check dismisses and drops the caller's progress dialog and returns false.
		// All failing checks show a message dialog except the installed-app check, which reports
		// through ErrorReporter. Order matters: the parameter and channel checks read response,
		// which is only set by the parsing step before them.
		boolean prepared = false;
		PayState payState = PayState.getInstance();
		LogConfig.setTag("ipaynow");
		PermissionChecker checker = PermissionChecker.getInstance();
		// The thread is identified by name, so only a thread named "main" (in any case) passes.
		boolean isMainThread = Thread.currentThread().getName().equalsIgnoreCase("main");
		
		// 主线程调用检测
		if (!payState.isMainThreadChecked()) {
			if (!isMainThread) {
				new MessageDialog(payState.getContext()).setMessage("请传入请在主线程调用插件").setDefaultButton().create().show();
				payState.setMainThreadChecked(false);
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				return prepared;
			}
		}
		payState.setMainThreadChecked(true);

		// 权限检测
		if (!payState.isPermissionChecked()) {
			if (!checker.hasRequiredPermissions(payState.getContext())) {
				new MessageDialog(payState.getContext()).setMessage("请传入请在AndroidManifest中添加所需权限").setDefaultButton().create().show();
				payState.setPermissionChecked(false);
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				return prepared;
			}
		}
		payState.setPermissionChecked(true);

		// When parameter checking is skipped, the caller must instead have marked the parameters
		// valid in PayState.
		if (payState.isParamCheckSkipped()) {
			if (!payState.isParamValid()) {
				new MessageDialog(payState.getContext()).setMessage("").setDefaultButton().create().show();
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;

				}
				return prepared;
			}
		}
		if (!payState.isInitialized()) {
			new MessageDialog(payState.getContext()).setMessage("请先调用插件初始化方法").setDefaultButton().create().show();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;

			}
			return prepared;
		}
	
		
		// A String is parsed into a PayResponse, and a PayResponse argument is used as is. Any
		// other type leaves response unchanged.
		if (data instanceof String) {
			response = ParamUtil.parse((String) data);
			if (response == null) {
				new MessageDialog(payState.getContext()).setMessage("").setDefaultButton().create().show();
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				return prepared;
			}
		}
		if (data instanceof PayResponse) {
			response = (PayResponse) data;
		}
		
		// 必要参数校验
		if (!payState.isParamCheckSkipped()) {
			// All ten fields must be non-empty; e.g. an order with no notifyUrl fails here.
			if (StringUtil.isEmpty(response.appId)
					|| StringUtil.isEmpty(response.mhtOrderNo)
					|| StringUtil.isEmpty(response.mhtOrderName)
					|| StringUtil.isEmpty(response.mhtOrderType)
					|| StringUtil.isEmpty(response.mhtCurrencyType)
					|| StringUtil.isEmpty(response.mhtOrderAmt)
					|| StringUtil.isEmpty(response.mhtOrderDetail)
					|| StringUtil.isEmpty(response.mhtOrderStartTime)
					|| StringUtil.isEmpty(response.notifyUrl)
					|| StringUtil.isEmpty(response.mhtCharset)) {
				new MessageDialog(payState.getContext()).setMessage("").setDefaultButton().create().show();
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;

				}
				return prepared;
			}
		}
		
		// 通道检测
		if (!payState.isChannelChecked()) {
			// Only codes on PermissionChecker's list pass, and that list holds the single code
			// "13".
			if (!checker.isChannelSupported(response.payChannelType)) {
				new MessageDialog(payState.getContext()).setMessage("").setDefaultButton().create().show();
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;

				}
				payState.setChannelChecked(false);
				return prepared;
			}
		}
		payState.setChannelChecked(true);
		
		// 检测是否安装微信
		boolean isInstalled = false;
		
		if (!payState.isWeChatChecked()) {
			// Scans every installed package for one fixed package name, ignoring case. A miss is
			// reported through ErrorReporter rather than a dialog.
			List<PackageInfo> localList = payState.getContext().getPackageManager()
					.getInstalledPackages(0);
			for (int i = 0; i < localList.size(); i++) {
				if (localList.get(i).packageName.equalsIgnoreCase("com.tencent.mm")) {
					isInstalled = true;
					break;
				}
			}
			if (!isInstalled) {
				ErrorReporter.getInstance();
				ErrorReporter.report(null, "", "");
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;

				}
				payState.setWeChatChecked(false);
				return prepared;
			}
		}
		payState.setWeChatChecked(true);

		// The handler is set up only after every earlier check has passed.
		payState.initHandler();
		payState.setWeChatChecked(true);

		// 校验订单参数是否存在
		if (response == null) {
			new MessageDialog(payState.getContext()).setMessage("插件调起失败").setDefaultButton().create().show();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;

			}
			return prepared;
		}

		// 加载动态库
		if (!payState.isLibraryLoaded()) {
			LibraryLoader libraryLoader = LibraryLoader.getInstance().init(payState.getContext());
			if (!libraryLoader.load()) {
				new MessageDialog(payState.getContext()).setMessage("加载动态库失败").setDefaultButton().create().show();
				payState.setLibraryLoaded(false);
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				return prepared;
			}
		}
		payState.setLibraryLoaded(true);
		
		// Logs the order only once all checks have passed; this is the only path that returns
		// true.
		WXAPiProxy.log("");
		WXAPiProxy.logParams(response);
		prepared = true;
		return prepared;
	}

}
