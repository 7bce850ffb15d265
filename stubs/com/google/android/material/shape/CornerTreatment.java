package com.google.android.material.shape;

/**
 * Stand-in for material's CornerTreatment: the base of the corner treatments
 * ({@link RoundedCornerTreatment}, {@link CutCornerTreatment}).
 */
public class CornerTreatment {

    public CornerTreatment() {
    }
}
