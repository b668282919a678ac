package loader;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Loads the plugin's library: its classes, through the app's class loader, and its activity, which
 * the app's manifest must declare.
 */
public final class LibraryLoader {

	private static final LibraryLoader INSTANCE = new LibraryLoader();

	/**
	 * The third entry is the activity that load looks up in the manifest; keep it at index 2.
	 */
	private static final String[] CLASSES = {
			"remote.PayQueryService",
			"parser.ResponseParser",
			"com.ipaynow.wechatpay.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity"};

	private Context context;

	public static LibraryLoader getInstance() {
		return INSTANCE;
	}

	public LibraryLoader init(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * @return false when a class is missing or the activity isn't declared
	 */
	public boolean load() {
		// init must run first; context is null until then.
		try {
			for (String name : CLASSES) {
				// Passing true runs each class's static initializer now, so its failures surface
				// here.
				Class.forName(name, true, context.getClassLoader());
			}
			// Throws NameNotFoundException when the manifest doesn't declare the activity.
			context.getPackageManager().getActivityInfo(new ComponentName(context, CLASSES[2]), 0);
			return true;
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
