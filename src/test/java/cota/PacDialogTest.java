package cota;

import static cota.ScreenHost.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.format.Formatter;
import android.widget.ListView;

import cota.download.DownloadHelper;
import com.oplus.cota.main.service.CotaService;
import cotaserver.Catalogue;
import cotaserver.CotaServer;
import host.Catalogues;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** The service's dialog for downloading one recommended app over mobile data. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PacDialogTest {
    private static final String PACKAGE = "com.example.maps";
    private static final String OTHER = "com.example.music";

    @Test
    public void downloadOneAppOnMobileDataAsksNowLaterOrNot() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.pac(catalogue, "PacA", PACKAGE, OTHER);
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        ScreenHost.query(app);
        DeviceHost.await(CommonUtil::isAppIconEnabled);
        DeviceHost.setNetwork(ConnectivityManager.TYPE_MOBILE);

        // Later: a Wi-Fi job for the app, and its notice.
        ListView items = showDialog(app, null, downloadOne(PACKAGE));
        assertEquals(string("pac_dialog_item_appointment"), ScreenHost.itemText(items, 1));
        shadowOf(items).performItemClick(1);
        ScreenHost.idle();
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(CommonUtil.getJobIdForPackage(PACKAGE));
        assertEquals(PACKAGE, job.getExtras().getString("packageName"));
        assertNotNull(DeviceHost.notification(20230701));

        // Now: the app is downloaded from the server over mobile data.
        items = showDialog(app, (AlertDialog) ShadowDialog.getLatestDialog(), downloadOne(PACKAGE));
        assertEquals(string("pac_dialog_item_download_now"), ScreenHost.itemText(items, 0));
        assertEquals(string("pac_dialog_item_cancel"), ScreenHost.itemText(items, 2));
        shadowOf(items).performItemClick(0);
        ScreenHost.idle();
        CotaServer server = DeviceHost.server();
        DeviceHost.await(() -> server.getDownloads().stream().anyMatch(d -> d.getString("name").equals(PACKAGE + ".zip")));

        // The other app, of which nothing is downloaded yet, gets its dialog too: asked for, and
        // from its fail notice as a failed download posts it.
        showDialog(app, (AlertDialog) ShadowDialog.getLatestDialog(), downloadOne(OTHER));
        NotificationHelper.getInstance(app).notifyPacFailDialog(OTHER);
        showDialog(app, (AlertDialog) ShadowDialog.getLatestDialog(),
                shadowOf(DeviceHost.notification(OTHER.hashCode() % 1000).contentIntent).getSavedIntent());
    }

    /** DOWNLOAD_ONE_PAC as the app's notification sends it. */
    private static Intent downloadOne(String pacName) {
        return new Intent("com.oplus.cota.action.DOWNLOAD_ONE_PAC").putExtra("pacName", pacName);
    }

    /** The service started with this intent; on mobile data it asks. */
    private static ListView showDialog(Application app, AlertDialog previous, Intent start) throws Exception {
        DeviceHost.startService(CotaService.class, start);
        AlertDialog dialog = ScreenHost.awaitDialog(previous);
        long size = DownloadHelper.getInstance().getParser(2).findByPackage(start.getStringExtra("pacName")).sizeBytes;
        assertEquals(String.format(string("pac_download_dialog_title"), Formatter.formatFileSize(app, size)),
                ScreenHost.title(dialog).toString());
        ListView items = ScreenHost.findList(dialog);
        assertEquals(3, items.getAdapter().getCount());
        return items;
    }
}
