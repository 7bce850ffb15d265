package event;

/**
 * One stored statistics event: a row of the statistics table. eventMap is the event's parameter
 * map as JSON text, e.g. {"timestamp":"1700000000000","networkStatus":"2"}. id is the row id
 * that deleteEvents removes once the upload succeeded.
 */
public final class ReportEvent {
    public long id;
    public String logTag;
    public String eventId;
    public String eventMap;

    public ReportEvent(long id, String logTag, String eventId, String eventMap) {
        this.id = id;
        this.logTag = logTag;
        this.eventId = eventId;
        this.eventMap = eventMap;
    }

    @Override
    public String toString() {
        return "ReportEvent{" + id + ", " + logTag + ", " + eventId + ", " + eventMap + '}';
    }
}
