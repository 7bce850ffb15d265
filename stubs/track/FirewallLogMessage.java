package track;

/**
 * Stand-in for the maker's track SDK firewall log text, built only when it is logged.
 */
public final class FirewallLogMessage {
    public final EventFirewall firewall;
    public final String key;
    public final long count;

    public FirewallLogMessage(EventFirewall firewall, String key, long count) {
        this.firewall = firewall;
        this.key = key;
        this.count = count;
    }

    @Override
    public String toString() {
        return "event " + key + " refused: " + count + " in " + firewall.windowMillis + " ms, limit "
                + firewall.maxCount;
    }
}
