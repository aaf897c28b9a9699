// Stand-in for the marshmallow permission helper library's PermissionResult, which the registry does not serve.
package permission.auron.com.marshmallowpermissionhelper;

public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
