/*
 * Result callback of a permission request: all granted, or one permission denied.
 */
package tordaro.msunsoft.com.service.Utils.runtimepermissions;

public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
