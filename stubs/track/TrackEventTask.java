package track;

import android.util.Log;

import trackevent.TrackEvent;

/**
 * Stand-in for a task of the maker's track SDK (R8 merged it with other tasks): it sends an event
 * the firewall let through. The int is the merged-lambda case the SDK passes (6 for this task).
 * With no tracking service on this host, the event is only logged.
 */
public final class TrackEventTask implements Runnable {
    public final TrackEvent event;
    public final int kind;

    public TrackEventTask(TrackEvent event, int kind) {
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        Log.d("OplusTrack-OplusTrack", "track event: appId=" + event.appId + " logTag="
                + event.logTag + " eventId=" + event.eventId);
    }
}
