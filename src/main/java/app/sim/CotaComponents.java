package app.sim;

/** The device's customization partitions that a command can name. */
public final class CotaComponents {
    private CotaComponents() {
    }

    public enum Component {
        MY_COMPANY
    }
}
