package com.google.android.material;

/**
 * Stand-in for the material library's resource class, written by hand: this project has no
 * material resource table, and the drawable ids already live in the top-level class R$drawable,
 * so no nested drawable class is declared here. The attributes are the framework's where one
 * exists; materialThemeOverlay, the card style and cardCornerRadius are not defined on this host,
 * so they are 0 (a 0 attribute is never found in a theme and a 0 style applies nothing).
 */
public final class R {
    private R() {
    }

    public static final class attr {
        public static final int theme = android.R.attr.theme;
        public static final int materialThemeOverlay = 0;

        private attr() {
        }
    }

    public static final class id {
        /** Id of the checked-icon layer in the card's foreground LayerDrawable. */
        public static final int mtrl_card_checked_layer_id = 0x7e090001;

        private id() {
        }
    }

    public static final class style {
        public static final int CardView = 0;

        private style() {
        }
    }

    public static final class styleable {
        /** Attributes of a card: cardCornerRadius at index {@link #CardView_cardCornerRadius}. */
        public static final int[] CardView = {0};
        public static final int CardView_cardCornerRadius = 0;

        private styleable() {
        }
    }
}
