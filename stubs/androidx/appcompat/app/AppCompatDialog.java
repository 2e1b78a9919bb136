// Stand-in for androidx.appcompat's AppCompatDialog (served only as an AAR).
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain platform Dialog.
 */
public class AppCompatDialog extends Dialog {

    public AppCompatDialog(Context context) {
        // No AppCompat delegate or theme, unlike androidx.
        super(context);
    }
}
