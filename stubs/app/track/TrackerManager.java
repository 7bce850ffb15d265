package app.track;

import app.trackconfig.TrackConfig;

/**
 * Stand-in for the maker's track SDK manager: holds the SDK's configuration.
 */
public final class TrackerManager {
    public static final TrackConfig config = new TrackConfig();

    private TrackerManager() {
    }
}
