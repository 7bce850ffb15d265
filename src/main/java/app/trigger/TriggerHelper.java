package app.trigger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Decides whether and when a trigger runs the update query, CotaService message 100. A trigger
 * with a source (MainReceiver's "simChanged" and "timeChanged", the "simChanged" BootReceiver
 * replays) gets a task; a helper built with no source, as CotaService builds one after a
 * successful query, gets none and sends nothing.
 */
public final class TriggerHelper {
    /** The trigger to send as message 100; null when there is no source. */
    public TriggerTask task;

    public TriggerHelper(Context context, Handler handler, String from) {
        if (from != null) {
            this.task = new TriggerTask(from);
        }
    }

    public static final class TriggerTask {
        public final String from;

        public TriggerTask(String from) {
            this.from = from;
        }

        /**
         * Checked when the task is made and again when message 100 is handled. A SIM change and a
         * time change both query: nothing in the app narrows them further.
         */
        public boolean needsSearch() {
            return true;
        }

        /**
         * Sends message 100 after 5000 ms, replacing a query already queued, as a START_SERVICE
         * query request does, so a burst of triggers runs one query.
         */
        public void dispatch(Handler handler, Message message) {
            if (handler.hasMessages(100)) {
                handler.removeMessages(100);
            }
            handler.sendMessageDelayed(message, 5000);
        }

        @Override
        public String toString() {
            return "TriggerTask{from=" + this.from + "}";
        }
    }

    public static final class TriggerState {
        /** Set after the first successful query, which also posts TriggerRunnable once. */
        public static final AtomicBoolean started = new AtomicBoolean(false);

        private TriggerState() {
        }
    }
}
