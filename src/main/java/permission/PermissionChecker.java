/*
 * Checks that the host app requests a fixed set of manifest permissions, and that a given channel
 * code is on an allowed list. Both lists are filled once in the constructor, and the shared
 * instance comes from PermissionCheckerHolder.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 权限检测器类，提供本插件所需权限的检测
 */
public final class PermissionChecker {

	/**
	 * Permission names matched case-insensitively against the permissions the package requests.
	 */
	private ArrayList requiredPermissions = new ArrayList();

	/**
	 * Channel codes accepted by isChannelSupported, matched exactly with equals.
	 */
	private ArrayList supportedChannels = new ArrayList();

	public PermissionChecker() {
		super();
		this.requiredPermissions.add("android.permission.INTERNET");
		this.requiredPermissions
				.add("android.permission.ACCESS_NETWORK_STATE");
		this.requiredPermissions.add("android.permission.READ_PHONE_STATE");
		this.requiredPermissions.add("android.permission.ACCESS_WIFI_STATE");
		this.supportedChannels.add("13");
	}

	/**
	 * 使用单例模式，获取{@link PermissionChecker}
	 * 
	 * @return 权限检测器对象
	 */
	public static PermissionChecker getInstance() {
		return PermissionCheckerHolder.instance;
	}

	/**
	 * 检测权限是否存在
	 * 
	 * @param context 应用的上下文对象
	 * 
	 * @return true为权限存在,false为权限不存在
	 */
	public final boolean hasRequiredPermissions(Context context) {
		boolean flag = false;
		try {
			// context.getPackageManager().getPackageInfo()是获取个包的信息
			PackageInfo paramPackageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_PERMISSIONS);
			// requestedPermissions is null when the manifest requests no permissions, so the loop
			// below throws and the catch makes the method return false.
			String as[] = paramPackageInfo.requestedPermissions;
			int flagCount = 0;
			Iterator iterator = requiredPermissions.iterator();
			do {
				if (!iterator.hasNext())
					break;
				String s1 = (String) iterator.next();
				// Stops at the first match, so a duplicated manifest entry still counts only once
				// per required permission.
				for (String s2 : as) {
					if (s2.equalsIgnoreCase(s1)) {
						flagCount++;
						break;
					}
				}

			} while (true);
			// True only if every required entry matched, e.g. 4 of 4. Any exception, such as an
			// unknown package name, leaves flag false.
			flag = flagCount == requiredPermissions.size();
		} catch (Exception exception) {
		}
		return flag;
	}

	/**
	 * 检测支付通道可用性
	 * 
	 * @param channel 支付通道
	 * 
	 * @return true为通道可用,false为通道不可用
	 */
	public final boolean isChannelSupported(String channel) {
		boolean flag = false;
		// Exact, case-sensitive lookup. A null or unknown channel returns false.
		if (supportedChannels.contains(channel)) {
			flag = true;
		}
		return flag;
	}
}
