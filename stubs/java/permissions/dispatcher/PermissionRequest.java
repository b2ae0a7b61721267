// Stand-in for PermissionsDispatcher's PermissionRequest.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
