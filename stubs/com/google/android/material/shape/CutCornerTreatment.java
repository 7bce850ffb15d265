package com.google.android.material.shape;

/**
 * Stand-in for material's CutCornerTreatment: a corner cut off by a straight line at the corner
 * size.
 */
public class CutCornerTreatment extends CornerTreatment {
    public CutCornerTreatment() {
    }
}
