package androidx.emoji2.text;

import android.content.Context;
import android.util.Log;

import track.ChattyEventTracker;
import trackevent.TrackEvent;

/**
 * Stand-in for a task of the maker's track SDK that R8 merged into a class under this name: it
 * hands an event the firewall refused (too many in its window) to the chatty-event tracker. The
 * int is the merged-lambda case the SDK passes (2 for this task). With no tracking service on this
 * host, the refused event is only logged.
 */
public final class f_2 implements Runnable {
    public final ChattyEventTracker tracker;
    public final Context context;
    public final TrackEvent event;
    public final int kind;

    public f_2(ChattyEventTracker tracker, Context context, TrackEvent event, int kind) {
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
