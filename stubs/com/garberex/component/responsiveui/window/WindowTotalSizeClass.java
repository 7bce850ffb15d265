package com.garberex.component.responsiveui.window;

import com.garberex.component.responsiveui.unit.Dp;

/**
 * Stand-in for the COUI responsive-UI library's WindowTotalSizeClass: the class of a whole window.
 * It is the width's class ({@link WindowWidthSizeClass}), except that a window lower than 480 dp
 * (a phone on its side) is Compact whatever its width. The three classes are single instances, so
 * they compare with ==.
 */
public final class WindowTotalSizeClass {

    public static final WindowTotalSizeClass Compact = new WindowTotalSizeClass("Compact");
    public static final WindowTotalSizeClass Medium = new WindowTotalSizeClass("Medium");
    public static final WindowTotalSizeClass Expanded = new WindowTotalSizeClass("Expanded");

    public static final Companion Companion = new Companion();

    private final String name;

    private WindowTotalSizeClass(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "WindowTotalSizeClass." + name;
    }

    public static final class Companion {
        private Companion() {
        }

        public WindowTotalSizeClass fromWidthAndHeight(Dp width, Dp height) {
            WindowWidthSizeClass widthClass = WindowWidthSizeClass.Companion.fromWidth(width);
            if (height.getValue() < 0f) {
                throw new IllegalArgumentException("Height must be positive, received " + height);
            }
            if (height.getValue() < 480f || widthClass == WindowWidthSizeClass.Compact) {
                return Compact;
            }
            return widthClass == WindowWidthSizeClass.Medium ? Medium : Expanded;
        }
    }
}
