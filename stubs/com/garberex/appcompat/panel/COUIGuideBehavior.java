package com.garberex.appcompat.panel;

import guide.GuideShape;

/**
 * Stand-in for the COUI panel's COUIGuideBehavior: the behaviour of a guide panel whose shape
 * view {@link #l0} is animated by progress; null until the view is attached.
 */
public class COUIGuideBehavior {
    public GuideShape l0;
}
