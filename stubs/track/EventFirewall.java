package track;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's track SDK event firewall: the limit of events per key
 * (appId_logTag_eventId) within a sliding time window, and the recent event times per key that
 * the caller keeps.
 */
public final class EventFirewall {
    public final Map<String, Queue<Long>> eventTimes = new ConcurrentHashMap<>();
    public final long windowMillis;
    public final long maxCount;

    public EventFirewall(long windowMillis, long maxCount) {
        this.windowMillis = windowMillis;
        this.maxCount = maxCount;
    }
}
