/*
 * Forwards each permission-request result to the one listener most recently set, if any, after the
 * framework's own handling.
 */
package max.main.android.activity;

/**
 * Hands the answer to a permission request to the listener that asked.
 */
public abstract class PermissionActivity extends MaxActivity {

    public interface PermissionResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Only one listener is held; setting another replaces it, and setting null stops forwarding.
     */
    PermissionResultListener permissionResultListener;

    public void setActivityRequestPermissionsResult(PermissionResultListener listener) {
        permissionResultListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionResultListener != null) {
            permissionResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
