/*
 * Fetches the Vibrator service on each call and drives it with VibrationEffect on API 26 and up,
 * or with the older long-based calls below that. vibrate runs one pulse. vibrateWaveform turns a
 * JSON array of ms into an alternating off/on pattern. cancelVibration stops whatever is running.
 */
package app.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.json.JSONArray;

/**
 * Vibrates the device: one shot, a waveform given as a JSON array of ms, or stops (VibrationEffect from API 26).
 */
public class VibrationHelper {

    public static void vibrate(Context context, int milliseconds, int amplitude) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // createOneShot takes amplitudes of 1 to 255; 0 or less maps to the device
                // default, and below API 26 amplitude is not used.
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds,
                        amplitude > 0 ? amplitude : VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(milliseconds);
            }
        }
    }

    public static void vibrateWaveform(Context context, String timingsJson, int repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(timingsJson);
            // For example "[0,200,100,200]" waits 0 ms, buzzes 200, pauses 100, then buzzes 200.
            long[] timings = new long[array.length()];
            for (int i = 0; i < timings.length; i++) {
                timings[i] = array.getLong(i);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // repeat is the index in timings where the pattern restarts, or -1 to play once;
                // an out-of-range index, bad JSON or a non-numeric entry throws and is caught
                // below.
                vibrator.vibrate(VibrationEffect.createWaveform(timings, repeat));
            } else {
                vibrator.vibrate(timings, repeat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelVibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
