// Stand-in for androidx.appcompat's AlertDialog (served only as an AAR).
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a message and two buttons, built on the platform's AlertDialog.
 */
public class AlertDialog extends AppCompatDialog {

    private final android.app.AlertDialog.Builder platform;

    AlertDialog(Context context, android.app.AlertDialog.Builder platform) {
        super(context);
        this.platform = platform;
    }

    @Override
    public void show() {
        // Each call builds and shows a new platform dialog. Unlike androidx, this object itself is
        // never shown, so dismissing it closes nothing.
        platform.show();
    }

    public static class Builder {
        private final Context context;
        private final android.app.AlertDialog.Builder platform;

        public Builder(Context context) {
            this.context = context;
            this.platform = new android.app.AlertDialog.Builder(context);
        }

        public Builder setMessage(CharSequence message) {
            platform.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            platform.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            platform.setNeutralButton(text, listener);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            platform.setOnCancelListener(listener);
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(context, platform);
        }
    }
}
