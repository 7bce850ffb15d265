package trackholder;

import track.EventFirewall;

/**
 * Stand-in for the maker's track SDK firewall holder: one firewall for the process, allowing 100
 * events of a key per minute.
 */
public final class FirewallHolder {
    public static final EventFirewall firewall = new EventFirewall(60_000L, 100L);

    private FirewallHolder() {
    }
}
