package com.garberex.component.responsiveui.window;

import com.garberex.component.responsiveui.unit.Dp;

/**
 * Stand-in for the COUI responsive-UI library's WindowWidthSizeClass: the class of a window width,
 * Compact below 600 dp, Medium below 840 dp, Expanded from 840 dp. The three classes are single
 * instances, so they compare with ==.
 */
public final class WindowWidthSizeClass {

    public static final WindowWidthSizeClass Compact = new WindowWidthSizeClass("Compact");
    public static final WindowWidthSizeClass Medium = new WindowWidthSizeClass("Medium");
    public static final WindowWidthSizeClass Expanded = new WindowWidthSizeClass("Expanded");

    public static final Companion Companion = new Companion();

    private final String name;

    private WindowWidthSizeClass(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "WindowWidthSizeClass." + name;
    }

    public static final class Companion {
        private Companion() {
        }

        public WindowWidthSizeClass fromWidth(Dp width) {
            float value = width.getValue();
            if (value < 0f) {
                throw new IllegalArgumentException("Width must be positive, received " + width);
            }
            if (value < 600f) {
                return Compact;
            }
            if (value < 840f) {
                return Medium;
            }
            return Expanded;
        }
    }
}
