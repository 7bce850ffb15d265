package app.sim;

/** What started a piece of work: the boot bookkeeping or a dialog. */
public enum TriggerSource {
    BOOT,
    DIALOG
}
