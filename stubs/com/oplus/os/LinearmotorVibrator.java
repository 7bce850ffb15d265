package com.oplus.os;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Stand-in for the vendor framework's linear-motor vibrator service ("linearmotor"). It plays a
 * waveform effect as a short one-shot vibration on the platform Vibrator, its strength scaled to
 * the vibrator's amplitude range.
 */
public class LinearmotorVibrator {
    // Strengths the app asks for stay below this (its clamp tops out at 1600, plus 400 for type 0).
    private static final int MAX_STRENGTH = 2400;

    private final Vibrator vibrator;

    public LinearmotorVibrator(Context context) {
        vibrator = context.getSystemService(Vibrator.class);
    }

    public void vibrate(WaveformEffect effect) {
        if (vibrator == null || effect == null) {
            return;
        }
        int amplitude = Math.max(1, Math.min(255, effect.effectStrength * 255 / MAX_STRENGTH));
        vibrator.vibrate(VibrationEffect.createOneShot(20L, amplitude));
    }
}
