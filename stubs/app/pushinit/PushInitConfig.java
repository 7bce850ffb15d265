package app.pushinit;

/**
 * Stand-in for the maker's push SDK init configuration; the app uses the defaults and sets
 * nothing in it.
 */
public final class PushInitConfig {
    public PushInitConfig() {
    }
}
