/*
 * Stand-in for PermissionRequest of PermissionsDispatcher (permissions.dispatcher), whose builds
 * for the support library are not served here. It is the callback a rationale hands to the user's
 * choice: go on to ask for the permissions, or give up.
 */
package permissions.dispatcher;

public interface PermissionRequest {

    /** Goes on and asks the system for the permissions. */
    void proceed();

    /** Gives up asking; the caller treats the permissions as denied. */
    void cancel();
}
