package plugin;

/**
 * Secondary singleton class implementation
 */
final class PayPluginHolder {

	static final PayPlugin instance = new PayPlugin();
}
