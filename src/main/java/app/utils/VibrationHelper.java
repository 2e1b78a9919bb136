package app.utils;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.json.JSONArray;

/**
 * Vibrates the device: one shot, a waveform given as a JSON array of ms, or stops.
 */
public class VibrationHelper {

    public static void vibrate(Context context, int milliseconds, int amplitude) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds,
                    amplitude > 0 ? amplitude : VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    public static void vibrateWaveform(Context context, String timingsJson, int repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(timingsJson);
            long[] timings = new long[array.length()];
            for (int i = 0; i < timings.length; i++) {
                timings[i] = array.getLong(i);
            }
            vibrator.vibrate(VibrationEffect.createWaveform(timings, repeat));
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
