package app.trigger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

import cota.CotaLog;

/**
 * Decides whether and when a trigger (MainReceiver's "simChanged" and "timeChanged", or the
 * deferred SIM change BootReceiver replays) runs the update query, CotaService message 100.
 * A trigger that needs a query gets a task; the task sends message 100 a little later, so a burst
 * of triggers (both SIM slots reporting, the clock being set as the network comes up) runs one
 * query. CotaService checks needsSearch() again when the message is handled.
 */
public final class TriggerHelper {
    private static final String TAG = "TriggerHelper";
    /** Same wait as a START_SERVICE query request: the SIM records settle in the meantime. */
    public static final long QUERY_DELAY_MILLIS = 5000L;

    public final Context context;
    public final Handler handler;
    public final String from;
    /** The trigger to send as message 100; null when this trigger needs no query. */
    public TriggerTask task;

    public TriggerHelper(Context context, Handler handler, String from) {
        this.context = context;
        this.handler = handler;
        this.from = from;
        // CotaService also builds one with no source after a successful query; it sends nothing.
        if (from == null) {
            return;
        }
        TriggerTask candidate = new TriggerTask(from);
        if (candidate.needsSearch()) {
            this.task = candidate;
        } else {
            CotaLog.logDebug(TAG, "no query needed, trigger from " + from);
        }
    }

    public static final class TriggerTask {
        public final String from;

        public TriggerTask(String from) {
            this.from = from;
        }

        /**
         * A SIM change always needs a query: the SIM decides which carrier package applies. A time
         * change needs one except in the minute after the first successful query, when the
         * network setting the clock would only repeat the query that just ran.
         */
        public boolean needsSearch() {
            if ("timeChanged".equals(this.from)) {
                return !TriggerState.started.get() || TriggerState.settled.get();
            }
            return true;
        }

        /** Sends message 100 after the delay, replacing a query already queued. */
        public void dispatch(Handler handler, Message message) {
            if (handler.hasMessages(100)) {
                handler.removeMessages(100);
            }
            handler.sendMessageDelayed(message, QUERY_DELAY_MILLIS);
        }

        @Override
        public String toString() {
            return "TriggerTask{from=" + this.from + "}";
        }
    }

    public static final class TriggerState {
        /** Set after the first successful query, which also posts TriggerRunnable once. */
        public static final AtomicBoolean started = new AtomicBoolean(false);
        /** Set by TriggerRunnable one minute after the first successful query. */
        public static final AtomicBoolean settled = new AtomicBoolean(false);

        private TriggerState() {
        }
    }
}
