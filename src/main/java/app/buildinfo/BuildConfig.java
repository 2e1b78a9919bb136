package app.buildinfo;

import androidx.annotation.NonNull;

public final class BuildConfig {
    @NonNull
    public static final String APPLICATION_ID = "com.android.billingclient";
    @NonNull
    public static final String VERSION_NAME = "3.0.2";
}
