/*
 * A single shared instance that shows at most one update prompt at a time over the activity held
 * by ActivityTracker. show returns early unless the tracker's extraFlag is set, no earlier prompt
 * was cancelled, the activity is alive and no dialog of this class is still showing. It then
 * builds an alert whose positive button runs handleUpdateAction. Its neutral button and its cancel
 * action end the process when the update is forced. Cancelling a non-forced prompt sets a latch
 * that makes every later show call a no-op.
 */
package app.events3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.appsflyer.AppContext;

import app.log.ActivityTracker;
import app.utils.AppUtils;
import app.utils.PackageUtils;

public class UpdateDialog {
    /**
     * Created eagerly, so the dialog references and the cancelled latch persist across every show
     * call in the process.
     */
    private static final UpdateDialog INSTANCE = new UpdateDialog();

    public static UpdateDialog getInstance() {
        return INSTANCE;
    }

    /**
     * These hold the last dialog created, so show can refuse to open a second one while either is
     * still on screen.
     */
    private Dialog dialog = null;
    private AppCompatDialog appCompatDialog = null;

    /**
     * Set only when a non-forced prompt is cancelled, and nothing in this class resets it.
     */
    private boolean cancelled = false;

    private UpdateDialog() {
    }

    /**
     * Chooses the target in priority order: a non-empty packageName wins over url, and the default
     * link is used only when both are empty. For example, an empty packageName and a set url start
     * an intent for that url. Exceptions are printed and swallowed, so a failure to start the
     * target does not propagate out of the click handler.
     */
    private void handleUpdateAction(Activity activity, String packageName, String url) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                AppUtils.openDeepLink(activity, packageName, TrackerFacade.getInstance().getServiceToken());
            } else if (!TextUtils.isEmpty(url)) {
                activity.startActivity(new Intent(ak.a_2.d(new byte[]{}, ""), Uri.parse(url)));
            } else {
                AppUtils.openDeepLink(activity, PackageUtils.getDefaultLink(AppContext.getApplication()), TrackerFacade.getInstance().getServiceToken());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(String msg, final boolean forced, final String packageName, final String url) {
        if (!ActivityTracker.getInstance().extraFlag) {
            return;
        }
        if (cancelled) return;

        // A null or empty message is replaced by the value returned from the call on this line.
        if (TextUtils.isEmpty(msg)) msg = ak.a_2.d(new byte[]{}, "");
        final Activity activity = ActivityTracker.getInstance().getActivity();
        // A missing or destroyed activity cannot host a dialog, so the prompt is skipped.
        if (activity == null || activity.isDestroyed()) return;
        if (activity instanceof Activity) {
            // Repeated calls while a prompt is visible return here instead of stacking dialogs.
            if (dialog != null && dialog.isShowing()) return;
            if (appCompatDialog != null && appCompatDialog.isShowing()) return;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(msg);
            builder.setPositiveButton(ak.a_2.d(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleUpdateAction(activity, packageName, url);
                }
            });
            builder.setNeutralButton(ak.a_2.d(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On a forced update this button ends the process; otherwise the click only
                    // dismisses the dialog.
                    if (forced) System.exit(0);
                }
            });
            // Cancelling a forced prompt exits the process, while cancelling a non-forced one
            // latches cancelled so it is not offered again.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (forced) {
                        System.exit(0);
                    } else {
                        cancelled = true;
                    }
                }
            });
            dialog = builder.create();
            dialog.show();
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setMessage(msg);
            builder.setPositiveButton(ak.a_2.d(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    handleUpdateAction(activity, packageName, url);
                }
            });
            builder.setNeutralButton(ak.a_2.d(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    if (forced) System.exit(0);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override public void onCancel(DialogInterface dialog) {
                    if (forced) {
                        System.exit(0);
                    } else {
                        cancelled = true;
                    }
                }
            });
            appCompatDialog = builder.create();
            appCompatDialog.show();
        }
    }
}
