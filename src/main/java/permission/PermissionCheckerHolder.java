/*
 * Holds the single PermissionChecker, created when this holder class is first initialized.
 */
package permission;

/**
 * 权限检测类单例持有者
 */
final class PermissionCheckerHolder {

	static final PermissionChecker instance = new PermissionChecker();
}
