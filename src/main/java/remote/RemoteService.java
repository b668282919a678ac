package remote;

import com.ipaynow.wechatpay.plugin.model.response.entity.ResponseParams;

/**
 * 远程服务接口
 */
public interface RemoteService {

	/**
	 * @param serviceFlag 1 starts an order, 2 queries an order, 3 polls an order's status
	 * @param param the service's parameters
	 */
	ResponseParams request(int serviceFlag, String... param);
}
