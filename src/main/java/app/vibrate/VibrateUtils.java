package app.vibrate;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.os.LinearmotorVibrator;
import com.oplus.os.WaveformEffect;

/**
 * Static vibration helpers; every vibration is a no-op unless the vibrator is non-null and the
 * haptic setting last read as 1.
 */
public final class VibrateUtils {
    public static Context appContext = null;
    public static long lastVibrateTime = -1;
    public static final HapticObserver hapticObserver = new HapticObserver();
    public static boolean hapticEnabled = false;

    public static final class HapticObserver extends ContentObserver {
        HapticObserver() {
            super(null);
        }

        @Override // android.database.ContentObserver
        public final void onChange(boolean z) {
            super.onChange(z);
            VibrateUtils.hapticEnabled = Settings.System.getInt(VibrateUtils.appContext.getContentResolver(), "haptic_feedback_enabled", 0) == 1;
        }
    }

    @SuppressLint({"WrongConstant"})
    public static LinearmotorVibrator getLinearMotorVibrator(Context context) {
        try {
            // Returns null when the feature is absent or the lookup throws, and the vibrate
            // methods treat null as a no-op.
            if (OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.vibrator_luxunvibrator")) {
                return (LinearmotorVibrator) context.getSystemService("linearmotor");
            }
            return null;
        } catch (Exception e) {
            Log.e("VibrateUtils", "get linear motor vibrator failed. error = " + e.getMessage());
            return null;
        }
    }

    // Linearly maps i from [0, i2] onto [i3, i4], clamped to that range
    public static int mapValue(int i, int i2, int i3, int i4) {
        int min;
        // An i2 of 0 does not throw: the double division gives Infinity or NaN, and the clamp
        // below bounds the result. Example: mapValue(5, 10, 50, 100) gives 75.
        int i5 = (int) (i * 1.0d / i2 * (i4 - i3) + i3);
        if (i3 < i4) {
            min = Math.min(i5, i4);
            i4 = i3;
        } else {
            min = Math.min(i5, i3);
        }
        return Math.max(i4, min);
    }

    public static boolean isLinearMotorVersion() {
        boolean z = false;
        try {
            z = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.vibrator_lmvibrator");
        } catch (Throwable th) {
            Log.e("VibrateUtils", "get isLinearMotorVersion failed. error = " + th.getMessage());
        }
        return z;
    }

    public static void init(Context context) {
        // Only the first non-null context takes effect until release(). Keeping the application
        // context avoids holding an activity.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
            ContentResolver contentResolver = appContext.getContentResolver();
            // Read before registering so the flag is right before any change notification arrives.
            hapticEnabled = Settings.System.getInt(contentResolver, "haptic_feedback_enabled", 0) == 1;
            contentResolver.registerContentObserver(Settings.System.getUriFor("haptic_feedback_enabled"), false, hapticObserver);
        }
    }

    public static void vibrateThrottled(LinearmotorVibrator linearmotorVibrator, int i, int i2, int i3, int i4, float f) {
        boolean z;
        if (linearmotorVibrator != null && hapticEnabled) {
            // Vibrations requested within 25 ms of the previous one are skipped
            if (lastVibrateTime == -1) {
                lastVibrateTime = SystemClock.elapsedRealtime();
                z = false;
            } else {
                z = SystemClock.elapsedRealtime() - lastVibrateTime < 25;
                // Only accepted vibrations move the timestamp, so calls that keep arriving under
                // 25 ms apart still fire about once every 25 ms.
                if (!z) {
                    lastVibrateTime = SystemClock.elapsedRealtime();
                }
            }
            if (!z) {
                int i5 = i4 == 0 ? 50 : 52;
                int i6 = i4 == 0 ? 100 : 68;
                int i7 = i4 == 0 ? 75 : 48;
                int i8 = i4 == 0 ? 90 : 55;
                mapValue(i2, i3, i7, i8);
                Math.round(mapValue(i2, i3, i5, i6) * f);
                vibrateWithStrength(linearmotorVibrator, i, i2, i3, 1200, 1600);
            }
        }
    }

    public static void vibrateWithStrength(LinearmotorVibrator linearmotorVibrator, int i, int i2, int i3, int i4, int i5) {
        int min;
        int max;
        if (linearmotorVibrator == null || !hapticEnabled) {
            return;
        }
        // Same linear map and clamp as mapValue. Example: i2=5, i3=10, i4=1200, i5=1600 gives
        // 1400.
        int i6 = (int) (((i2 * 1.0d) / i3) * (i5 - i4) + i4);
        if (i4 < i5) {
            min = Math.min(i6, i5);
            max = i4;
        } else {
            min = Math.min(i6, i4);
            max = Math.max(i5, min);
        }
        int max2 = Math.max(max, min);
        // Added after clamping, so effect type 0 can exceed i5.
        if (i == 0) {
            max2 += 400;
        }
        linearmotorVibrator.vibrate(new WaveformEffect.Builder().setStrengthSettingEnabled(false).setEffectStrength(max2).setEffectType(i).setAsynchronous(true).build());
    }

    /**
     * Unregisters before clearing the context so a later init can register again. hapticEnabled
     * keeps its last value.
     */
    public static void release() {
        Context context = appContext;
        if (context != null) {
            context.getContentResolver().unregisterContentObserver(hapticObserver);
            appContext = null;
        }
    }
}
