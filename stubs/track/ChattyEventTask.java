package track;

import android.content.Context;
import android.util.Log;

import trackevent.TrackEvent;

/**
 * Stand-in for a task of the maker's track SDK (R8 merged it with other tasks): it hands an event
 * the firewall refused (too many in its window) to the chatty-event tracker. The int is the
 * merged-lambda case the SDK passes (2 for this task). With no tracking service on this host, the
 * refused event is only logged.
 */
public final class ChattyEventTask implements Runnable {
    public final ChattyEventTracker tracker;
    public final Context context;
    public final TrackEvent event;
    public final int kind;

    public ChattyEventTask(ChattyEventTracker tracker, Context context, TrackEvent event, int kind) {
        this.tracker = tracker;
        this.context = context;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        Log.w("OplusTrack-ChattyEventTracker", "event over the firewall limit: appId=" + event.appId
                + " logTag=" + event.logTag + " eventId=" + event.eventId);
    }
}
