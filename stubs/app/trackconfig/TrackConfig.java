package app.trackconfig;

/**
 * Stand-in for the maker's track SDK configuration; the app keeps the SDK's defaults.
 */
public final class TrackConfig {
    public TrackConfig() {
    }
}
