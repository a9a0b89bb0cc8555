/*
 * Nests a listener that receives a request code together with the requested permissions and their
 * grant results.
 */
package su.j2e.af.app.permission;

public interface PermissionCallbacks {
    interface PermissionHost {
        interface PermissionResultListener {
            public abstract void onPermissionResult(int requestCode, String permissions[], int[] grantResults);
        }
    }
}
