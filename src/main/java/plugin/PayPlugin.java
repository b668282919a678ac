package plugin;

import android.app.ProgressDialog;
import android.content.Context;

import com.ipaynow.wechatpay.plugin.utils.StringUtil;

import order.PayInfo;
import state.PayState;
import widget.MessageDialog;

/**
 * 插件对外方法调用的入口类
 */
public class PayPlugin {
	
	private ProgressDialog progressDialog = null;

	/**
	 * 使用单例模式，获取{@link PayPlugin}对象
	 * 
	 * @return 插件对象
	 */
	public static PayPlugin getInstance() {
		return PayPluginHolder.instance;
	}

	/**
	 * 设置进度条对话框
	 * 
	 * @param progressDialog 进度条对话框
	 *
	 * @return 插件对象
	 */
	public PayPlugin setProgressDialog(ProgressDialog progressDialog) {
		if (this.progressDialog != null) {
			this.progressDialog = null;
		}
		this.progressDialog = progressDialog;
		return this;
	}
	
	/**
	 * 初始化上下文对象
	 * 
	 * @param context 应用的上下文对象
	 * 
	 * @return 插件对象
	 * 
	 */
	public PayPlugin init(Context context) {
		if (context == null) {
			new MessageDialog(context).setMessage("请传入应用的上下文对象").setDefaultButton().create().show();
			PayState.getInstance().setContextValid(false);
		} else {
			PayState.getInstance().setContextValid(true);
			PayState.getInstance().setContext(context);
		}
		return this;
	}

	/**
	 * 传入订单信息 {@code PayInfo}对象
	 * 
	 * @param payInfo {@code PayInfo}对象,表示订单信息
	 * 
	 * @return 插件对象
	 */
	public PayPlugin setPayInfo(PayInfo payInfo) {
		PayState.getInstance().setPayInfo(payInfo);
		return this;
	}

	/**
	 * 预调用插件
	 * 
	 * <pre>
	 * 
	 * 	◇使用方法：
	 * 	PayPlugin.getInstance()
	 * 		.init(Context context)
	 * 		.setPayInfo(PayInfo payInfo)
	 * 		.startPay(String url)
	 * 
	 * </pre>
	 * 
	 * @param url 订单请求参数
	 * */
	public void startPay(String url) {
		PayState payState = PayState.getInstance();
		
		if (StringUtil.isEmpty(url)) {
			new MessageDialog(payState.getContext()).setMessage("").setDefaultButton().create().show();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} else {
			PayTask payTask = new PayTask();
			payTask.setProgressDialog(progressDialog);
			if (payTask.prepare(url)) {
				payTask.execute();
			}
		}
		
	}


}
