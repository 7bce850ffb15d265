/*
 * Drives a linear-motor vibrator through static state. init stores the application context, reads
 * the system haptic_feedback_enabled setting and registers HapticObserver to keep hapticEnabled in
 * step with it; release unregisters the observer. Both vibrate methods do nothing unless a
 * vibrator is given and hapticEnabled is true, so init must run first for any vibration to happen.
 * vibrateThrottled drops calls that arrive within 25 ms of the last accepted one and then hands
 * off to vibrateWithStrength, which maps value onto a strength and sends an asynchronous
 * WaveformEffect.
 */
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

public final class VibrateUtils {
    /**
     * Set only by init and cleared by release; while it is non-null, the observer is registered.
     */
    public static Context appContext = null;
    /**
     * -1 means no vibration has been accepted yet; otherwise it holds an elapsedRealtime timestamp
     * in milliseconds.
     */
    public static long lastVibrateTime = -1;
    public static final HapticObserver hapticObserver = new HapticObserver();
    public static boolean hapticEnabled = false;

    public static final class HapticObserver extends ContentObserver {
        HapticObserver() {
            super(null);
        }

        @Override // android.database.ContentObserver
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Re-reads the setting instead of using the change details; any value other than 1
            // counts as disabled.
            VibrateUtils.hapticEnabled = Settings.System.getInt(VibrateUtils.appContext.getContentResolver(), "haptic_feedback_enabled", 0) == 1;
        }
    }

    @SuppressLint({"WrongConstant"})
    public static LinearmotorVibrator getLinearMotorVibrator(Context context) {
        try {
            // Returns the service only when the device declares the feature; otherwise, and on any
            // exception, the result is null.
            if (OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.vibrator_luxunvibrator")) {
                return (LinearmotorVibrator) context.getSystemService("linearmotor");
            }
            return null;
        } catch (Exception e) {
            Log.e("VibrateUtils", "get linear motor vibrator failed. error = " + e.getMessage());
            return null;
        }
    }

    // Linearly maps value from [0, max] onto [start, end], clamped to that range
    public static int mapValue(int value, int max, int start, int end) {
        int min;
        // A max of 0 does not throw: the double division gives Infinity or NaN, and the clamp
        // below bounds the result. Example: mapValue(5, 10, 50, 100) gives 75.
        int mapped = (int) (value * 1.0d / max * (end - start) + start);
        // start may be greater than end for a falling range, and each branch clamps between the
        // smaller and larger bound. Example: mapValue(5, 10, 100, 50) gives 75, and mapValue(20,
        // 10, 50, 100) maps to 150 and clamps to 100.
        if (start < end) {
            min = Math.min(mapped, end);
            // From here on, end holds the lower bound used by the return.
            end = start;
        } else {
            min = Math.min(mapped, start);
        }
        return Math.max(end, min);
    }

    public static boolean isLinearMotorVersion() {
        boolean supported = false;
        // Catches Throwable rather than only Exception, so a missing class or method on the device
        // also gives false.
        try {
            supported = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.vibrator_lmvibrator");
        } catch (Throwable th) {
            Log.e("VibrateUtils", "get isLinearMotorVersion failed. error = " + th.getMessage());
        }
        return supported;
    }

    public static void init(Context context) {
        // Runs only once: later calls are ignored until release clears appContext, and a null
        // context is ignored.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
            ContentResolver contentResolver = appContext.getContentResolver();
            // Initial read, since the observer only fires on later changes.
            hapticEnabled = Settings.System.getInt(contentResolver, "haptic_feedback_enabled", 0) == 1;
            contentResolver.registerContentObserver(Settings.System.getUriFor("haptic_feedback_enabled"), false, hapticObserver);
        }
    }

    public static void vibrateThrottled(LinearmotorVibrator linearmotorVibrator, int effectType, int value, int max, int mode, float strengthScale) {
        boolean throttled;
        if (linearmotorVibrator != null && hapticEnabled) {
            // Vibrations requested within 25 ms of the previous one are skipped
            if (lastVibrateTime == -1) {
                lastVibrateTime = SystemClock.elapsedRealtime();
                throttled = false;
            } else {
                // Example: if the last accepted call was at 1000 ms, a call at 1020 ms is skipped
                // and leaves the timestamp alone, while a call at 1025 ms passes and becomes the
                // new reference.
                throttled = SystemClock.elapsedRealtime() - lastVibrateTime < 25;
                if (!throttled) {
                    lastVibrateTime = SystemClock.elapsedRealtime();
                }
            }
            if (!throttled) {
                int strengthMin = mode == 0 ? 50 : 52;
                int strengthMax = mode == 0 ? 100 : 68;
                int rangeMin = mode == 0 ? 75 : 48;
                int rangeMax = mode == 0 ? 90 : 55;
                mapValue(value, max, rangeMin, rangeMax);
                Math.round(mapValue(value, max, strengthMin, strengthMax) * strengthScale);
                vibrateWithStrength(linearmotorVibrator, effectType, value, max, 1200, 1600);
            }
        }
    }

    public static void vibrateWithStrength(LinearmotorVibrator linearmotorVibrator, int effectType, int value, int max, int minStrength, int maxStrength) {
        int min;
        int lower;
        // Checked here as well, so direct calls also honour the vibrator and the haptic setting.
        if (linearmotorVibrator == null || !hapticEnabled) {
            return;
        }
        // Same linear map and clamp as mapValue. Example: value=5, max=10, minStrength=1200,
        // maxStrength=1600 gives 1400.
        int mapped = (int) (((value * 1.0d) / max) * (maxStrength - minStrength) + minStrength);
        // Handles both orders of minStrength and maxStrength. Example: value 12 of max 10 over
        // 1200 to 1600 maps to 1680 and is clamped to 1600, and effect type 0 then makes it 2000.
        if (minStrength < maxStrength) {
            min = Math.min(mapped, maxStrength);
            lower = minStrength;
        } else {
            min = Math.min(mapped, minStrength);
            lower = Math.max(maxStrength, min);
        }
        int strength = Math.max(lower, min);
        // Added after clamping, so effect type 0 can exceed maxStrength.
        if (effectType == 0) {
            strength += 400;
        }
        linearmotorVibrator.vibrate(new WaveformEffect.Builder().setStrengthSettingEnabled(false).setEffectStrength(strength).setEffectType(effectType).setAsynchronous(true).build());
    }

    public static void release() {
        Context context = appContext;
        // Unregisters only when init has registered. Clearing appContext lets a later init
        // register again.
        if (context != null) {
            context.getContentResolver().unregisterContentObserver(hapticObserver);
            appContext = null;
        }
    }
}
