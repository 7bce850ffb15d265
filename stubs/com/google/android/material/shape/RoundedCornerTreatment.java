package com.google.android.material.shape;

/**
 * Stand-in for material's RoundedCornerTreatment: a corner drawn as a quarter circle of the corner
 * size.
 */
public class RoundedCornerTreatment extends CornerTreatment {
    public RoundedCornerTreatment() {
    }
}
