package com.oplus.os;

/**
 * Stand-in for the vendor framework's waveform effect, a haptic effect for the linear-motor
 * vibrator: an effect type, a strength, and whether it plays asynchronously.
 */
public final class WaveformEffect {
    final int effectType;
    final int effectStrength;
    final boolean strengthSettingEnabled;
    final boolean asynchronous;

    private WaveformEffect(Builder builder) {
        effectType = builder.effectType;
        effectStrength = builder.effectStrength;
        strengthSettingEnabled = builder.strengthSettingEnabled;
        asynchronous = builder.asynchronous;
    }

    public static final class Builder {
        private int effectType;
        private int effectStrength;
        private boolean strengthSettingEnabled = true;
        private boolean asynchronous;

        public Builder setEffectType(int type) {
            effectType = type;
            return this;
        }

        public Builder setEffectStrength(int strength) {
            effectStrength = strength;
            return this;
        }

        public Builder setStrengthSettingEnabled(boolean enabled) {
            strengthSettingEnabled = enabled;
            return this;
        }

        public Builder setAsynchronous(boolean async) {
            asynchronous = async;
            return this;
        }

        public WaveformEffect build() {
            return new WaveformEffect(this);
        }
    }
}
