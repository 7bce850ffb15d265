package app.push;

/**
 * Stand-in for the maker's push SDK callback: the push service's answers to the app's commands.
 */
public interface PushCallback {
    /** The answer to an unregister command; code 0 means success. */
    void onUnregister(int responseCode, String packageName, String params);
}
