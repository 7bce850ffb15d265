package event;

/**
 * One stored statistics event: a row of the statistics table. data is the event's parameter
 * map as JSON text, e.g. {"timestamp":"1700000000000","networkStatus":"2"}. id is the row id
 * that deleteEvents removes once the upload succeeded.
 */
public final class ReportEvent {
    public long id;
    public String logTag;
    public String eventName;
    public String data;

    public ReportEvent(long id, String logTag, String eventName, String data) {
        this.id = id;
        this.logTag = logTag;
        this.eventName = eventName;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ReportEvent{" + id + ", " + logTag + ", " + eventName + ", " + data + '}';
    }
}
