package app.dialog;

import com.oplus.cota.main.service.CotaService;

import cota.CotaDialogHelper;

/**
 * Shows the three-choice PAC download dialog (download now, on Wi-Fi, cancel) for one package
 * with the bytes still to fetch. CotaService messages 1003 and 1004 post it to the main looper.
 */
public final class PacDialogRunnable implements Runnable {
    public final CotaService service;
    public final String pacName;
    public final long remainingBytes;

    public PacDialogRunnable(CotaService service, String pacName, long remainingBytes) {
        this.service = service;
        this.pacName = pacName;
        this.remainingBytes = remainingBytes;
    }

    @Override
    public void run() {
        CotaDialogHelper.getInstance().showDownloadPacDialog(this.service.context, this.pacName, this.remainingBytes);
    }
}
