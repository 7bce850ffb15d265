/*
 * Builds and shows the app's update, download and company-rollback dialogs from one process-wide
 * instance. showDialogByType maps a 1-based type to a show method, either calling it directly or
 * posting it to the main-thread handler when asOverlay is set. Each show method picks its strings
 * from the company, carrier-info and locale state, attaches the given listeners and, with
 * asOverlay, sets the window type before show(). Three fields carry state between the show methods
 * and the button listeners. resetAlarm restarts the periodic alarm; it runs when the main-update
 * dialog is dismissed and from the company-clear confirm buttons.
 */
package cota;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import adapter.DialogListAdapter;
import app.dialog.window.CouiAlertDialogBuilder;
import app.sim.DownloadType;

import com.oplus.cota.main.receiver.AlarmReceiver;

import settings.SettingsHelper;
import theme.ThemeOverlay;

public final class CotaDialogHelper {
    /**
     * Set true once a company-clear dialog is shown, and cleared by AlarmResetClickListener. While
     * it is true, showCompanyClearConfirmDialog returns early. Opening the rollback dialog does
     * not reset it.
     */
    public boolean clearDialogShowing;
    /**
     * Set only by showPendingUpgradeDialog, to the dialog it just showed, and overwritten on each
     * call. Nothing in this class reads or clears it.
     */
    public AlertDialog currentDialog = null;
    /**
     * Bound to the main looper so that overlay requests from showDialogByType build their dialogs
     * on the UI thread, whatever thread the caller is on.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set true right after the main-update or retry dialog is shown, and set back to false by that
     * dialog's dismiss listener.
     */
    public boolean upgradeDialogShowing;

    /**
     * Lazily creates the single instance using double-checked locking. The second null check
     * inside the lock stops two threads that both saw null from each creating an instance.
     * INSTANCE is volatile, so the fully built object is visible to other threads.
     */
    public static CotaDialogHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (CotaDialogHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CotaDialogHelper();
                }
            }
        }
        return INSTANCE;
    }

    public static volatile CotaDialogHelper INSTANCE = null;

    public static void resetAlarm(CotaDialogHelper cotaDialogHelper, Context context) {
        // The preference holds hours, 8 when absent. Example: 8 * 60 * 60 gives 28,800 in int
        // arithmetic, and * 1000L widens the result to 28,800,000 ms.
        long periodMillis = ((Integer) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER)
                .getValueIfPresent("pref.query_result_hint_cycle", 8)).intValue() * 60 * 60 * 1000L;
        Intent intent = new Intent("oplus.cota.action.ALARM_RECEIVER");
        intent.setClass(context, AlarmReceiver.class);
        intent.putExtra("from", "UpdateDialog Dismiss");
        // Request code 1 with the same action and target class gives a PendingIntent that matches
        // one from an earlier call. The cancel below therefore removes the old schedule instead of
        // adding a second one.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 1, intent, 201326592);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        alarmManager.cancel(broadcast);
        // The first broadcast comes one full period after the current elapsed-realtime clock and
        // then repeats every period. The repeat is inexact, so the system may shift deliveries.
        alarmManager.setInexactRepeating(3, SystemClock.elapsedRealtime() + periodMillis, periodMillis, broadcast);
    }

    /**
     * type is 1-based. When asOverlay is true, a runnable is posted to the main looper. Otherwise
     * the dialog is built on the calling thread, which must be able to show UI.
     */
    public final void showDialogByType(Context context, int type, boolean asOverlay, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        // dialog types are numbered from 1
        switch (type - 1) {
            // Type 1 is the main update dialog. Every case uses the same split: with asOverlay the
            // call is queued on mainHandler, so this method returns before the dialog exists;
            // without it the dialog is shown before this method returns.
            case 0:
                if (asOverlay) {
                    this.mainHandler.post(new DialogMultiRunnable(this, context, asOverlay, onClickListener, onClickListener2, 0));
                    break;
                }
                showMainUpdateDialog(context, asOverlay, onClickListener, onClickListener2);
                break;
            // Type 2 is the notification dialog, which creates its own listeners, so neither
            // listener argument is passed on.
            case 1:
                if (asOverlay) {
                    this.mainHandler.post(() -> showNotificationDialog(context, asOverlay));
                    break;
                }
                showNotificationDialog(context, asOverlay);
                break;
            // Type 3 is the percent dialog; only onClickListener2 reaches it, as its single
            // button.
            case 2:
                if (asOverlay) {
                    this.mainHandler.post(new DialogMultiRunnable(this, context, asOverlay, onClickListener, onClickListener2, 1));
                    break;
                }
                showPercentDialog(context, asOverlay, onClickListener2);
                break;
            // Type 4 is the notice dialog; only onClickListener reaches it.
            case 3:
                if (asOverlay) {
                    this.mainHandler.post(new DialogPrimaryRunnable(this, context, asOverlay, onClickListener, onClickListener2, 0));
                    break;
                }
                showNoticeDialog(context, asOverlay, onClickListener);
                break;
            // Type 6 is the requirement dialog, with both listeners. There is no case 4, so type 5
            // shows nothing.
            case 5:
                if (asOverlay) {
                    this.mainHandler.post(new DialogSecondaryRunnable(this, context, asOverlay, onClickListener, onClickListener2, 0));
                    break;
                }
                showRequirementDialog(context, asOverlay, onClickListener, onClickListener2);
                break;
            // Type 7 is the pending-upgrade dialog, which is also stored in currentDialog.
            case 6:
                if (asOverlay) {
                    this.mainHandler.post(new DialogTertiaryRunnable(this, context, asOverlay, onClickListener, onClickListener2, 0));
                    break;
                }
                showPendingUpgradeDialog(context, asOverlay, onClickListener, onClickListener2);
                break;
            // Type 8 is the confirm dialog, with both listeners.
            case 7:
                if (asOverlay) {
                    this.mainHandler.post(new DialogMultiRunnable(this, context, asOverlay, onClickListener, onClickListener2, 2));
                    break;
                }
                showConfirmDialog(context, asOverlay, onClickListener, onClickListener2);
                break;
            // Type 9 is the single-button dialog, fed onClickListener2.
            case 8:
                if (asOverlay) {
                    this.mainHandler.post(new DialogPrimaryRunnable(this, context, asOverlay, onClickListener, onClickListener2, 1));
                    break;
                }
                showSingleButtonDialog(context, asOverlay, onClickListener2);
                break;
            // Type 10 is the double-option dialog, with both listeners.
            case 9:
                if (asOverlay) {
                    this.mainHandler.post(new DialogSecondaryRunnable(this, context, asOverlay, onClickListener, onClickListener2, 1));
                    break;
                }
                showDoubleOptionDialog(context, asOverlay, onClickListener, onClickListener2);
                break;
            // Type 11 is the retry dialog, whose first button may be left out depending on carrier
            // info.
            case 10:
                if (asOverlay) {
                    this.mainHandler.post(new DialogTertiaryRunnable(this, context, asOverlay, onClickListener, onClickListener2, 1));
                    break;
                }
                showRetryDialog(context, asOverlay, onClickListener, onClickListener2);
                break;
            // Type 12 is the carrier notice dialog, which creates its own listeners.
            case 11:
                if (asOverlay) {
                    this.mainHandler.post(() -> showCarrierNoticeDialog(context, asOverlay));
                    break;
                }
                showCarrierNoticeDialog(context, asOverlay);
                break;
            // Type 13 is the company-clear confirmation, which creates its own listeners and may
            // return without showing anything.
            case 12:
                if (asOverlay) {
                    this.mainHandler.post(() -> showCompanyClearConfirmDialog(context, asOverlay));
                    break;
                }
                showCompanyClearConfirmDialog(context, asOverlay);
                break;
            // Types below 1, type 5 and types above 13 land here and do nothing.
            default:
                break;
        }
    }

    /**
     * Shows a three-item choice list for a downloaded package packageName of size bytes.
     */
    public final void showDownloadPacDialog(Context context, String packageName, long size) {
        CotaLog.logDebug("CotaDialogHelper", "showDownloadPacDialog: " + packageName);
        DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).getValue("pref.appointment_install_" + packageName);
        // Formatter.formatFileSize renders size in the device locale's units, so the title shows a
        // readable amount rather than a raw byte count.
        String string = context.getString(2131820723, Formatter.formatFileSize(context, size));
        String[] strArr = {context.getString(2131820808), context.getString(2131821013), context.getString(2131820624)};
        ContextThemeWrapper baseWrapper = new ContextThemeWrapper(context, 2131886950);
        ContextThemeWrapper themedContext = new ContextThemeWrapper(baseWrapper, 2131886417);
        // Two theme layers are stacked, and the overlays are applied to the outer wrapper. Both
        // the list adapter and the builder are built on that themed wrapper.
        ThemeOverlay.Holder.INSTANCE.applyThemeOverlays(themedContext);
        // All three rows use the same style resource.
        DialogListAdapter itemListAdapter = new DialogListAdapter(themedContext, strArr, new int[]{2131886584, 2131886584, 2131886584});
        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(themedContext, 2131886417);
        builder.setTitleText(string);
        // The item handler receives the package name and the original context, not the themed
        // wrapper.
        builder.setAdapter(itemListAdapter, new CotaDialogClickListener(packageName, context));
        // Unlike the other dialogs here, the window type is set unconditionally, on the builder
        // rather than on the created window.
        builder.windowType = 2038;
        Dialog show = builder.showDialog();
        // The job id is packageName.hashCode() % 1000, which keeps the sign of the hash: a hash of
        // 123456 gives 456, and a hash of -123456 gives -456.
        CommonUtil.cancelJob(context, packageName.hashCode() % 1000);
        // The non-cancelable flag is applied only after showDialog returns, so it is set on a
        // dialog that is already on screen.
        show.setCancelable(false);
    }

    /**
     * Shows a dialog with two buttons: NotificationClickListener reboots the device, and
     * UpgradeRetryClickListener clears the notifications and posts a new one.
     */
    public final void showNotificationDialog(Context context, boolean asOverlay) {
        // The operator-specific text is looked up through OperatorStrings by the package name and
        // is replaced by a fixed text when a company configuration is active. Either way, the
        // package name fills its single format argument.
        String message = new com.airbnb.lottie.OperatorStrings(context).getString(CommonUtil.getCotaPackageName(), 2131820725);
        Object[] objArr = new Object[1];
        if (CommonUtil.isCompanyActive()) {
            message = context.getString(2131820726);
        }
        objArr[0] = CommonUtil.getCotaPackageName();
        String format = String.format(message, objArr);
        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(context, 2131887664);
        builder.setMessageText(format);
        NotificationClickListener notificationClickListener = new NotificationClickListener(context);
        AlertController.AlertParams alertParams = builder.a_5;
        alertParams.k = alertParams.a.getText(2131820928);
        builder.a_5.l = notificationClickListener;
        builder.hasButtons = true;
        builder.setPositiveButton(2131820599, new UpgradeRetryClickListener(context));
        Dialog create = builder.a();
        // With asOverlay, the window becomes an application overlay. The type is set before show()
        // so it takes effect.
        if (asOverlay) {
            create.getWindow().setType(2038);
        }
        // The back key and outside touches cannot close the dialog, so a button must be used.
        // Every show method here does this except showCarrierNoticeDialog.
        create.setCancelable(false);
        create.show();
    }

    public final void showSingleButtonDialog(Context context, boolean asOverlay, DialogInterface.OnClickListener onClickListener) {
        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(context, 2131887664);
        // Fixed title and message, with one negative button wired to the caller's listener.
        builder.setTitleResource(2131820970);
        builder.setMessageResource(2131820731);
        builder.setNegativeButton(2131820544, onClickListener);
        Dialog create = builder.a();
        if (asOverlay) {
            create.getWindow().setType(2038);
        }
        create.setCancelable(false);
        create.show();
    }

    public final void showRetryDialog(Context context, boolean asOverlay, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        String string = context.getString(2131820732);
        Object[] objArr = new Object[1];
        // The message switches to the company text when a company configuration is active, and the
        // title below makes the same choice.
        if (CommonUtil.isCompanyActive()) {
            string = context.getString(2131820733);
        }
        objArr[0] = CommonUtil.getCotaPackageName();
        String format = String.format(string, objArr);
        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(context, 2131887664);
        if (CommonUtil.isCompanyActive()) {
            builder.setTitleResource(2131820720);
        } else {
            builder.setTitleResource(2131820719);
        }
        builder.setMessageText(format);
        CotaInfoUtil.CotaInfo carrierInfo = CotaInfoUtil.getCarrierInfo();
        // The positive button needs non-empty carrier info, and is then shown unless forceDownload
        // is true while the network type is 1. For example, forced with type 1 hides it, while
        // forced with another type, or not forced at all, shows it.
        if (!CommonUtil.isInfoEmpty(carrierInfo) && (!carrierInfo.forceDownload || CommonUtil.getNetworkType(context) != 1)) {
            builder.setPositiveButton(2131820623, onClickListener);
        }
        builder.setNegativeButton(2131820601, onClickListener2);
        Dialog create = builder.a();
        // Resets upgradeDialogShowing however the dialog is closed, so the flag tracks only a
        // dialog still on screen.
        create.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override // android.content.DialogInterface.OnDismissListener
            public void onDismiss(DialogInterface dialogInterface) {
                CotaDialogHelper.this.upgradeDialogShowing = false;
            }
        });
        if (asOverlay) {
            create.getWindow().setType(2038);
        }
        create.setCancelable(false);
        create.show();
        this.upgradeDialogShowing = true;
    }

    public final void showPendingUpgradeDialog(Context context, boolean asOverlay, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(context, 2131887664);
        builder.setTitleResource(2131820765);
        // Message choice: free download with a company configuration active gives the company
        // text, because the second setMessageResource overrides the first. Free download without a
        // company gives the plain free text. Empty info, or a download that is not free, gives the
        // default text.
        if (!CommonUtil.isInfoEmpty(CotaInfoUtil.getCarrierInfo()) && CotaInfoUtil.getCarrierInfo().freeDownload) {
            builder.setMessageResource(2131820766);
            if (CommonUtil.isCompanyActive()) {
                builder.setMessageResource(2131820767);
            }
        } else {
            builder.setMessageResource(2131820764);
        }
        builder.setPositiveButton(2131820614, onClickListener);
        builder.setNegativeButton(2131820736, onClickListener2);
        AlertDialog create = builder.a();
        if (asOverlay) {
            create.getWindow().setType(2038);
        }
        create.setCancelable(false);
        create.show();
        this.currentDialog = create;
    }

    public final void showMainUpdateDialog(Context context, boolean asOverlay, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        // Same operator-text lookup and company override as showNotificationDialog, formatted with
        // the package name.
        String message = new com.airbnb.lottie.OperatorStrings(context).getString(CommonUtil.getCotaPackageName(), 2131820715);
        Object[] objArr = new Object[1];
        if (CommonUtil.isCompanyActive()) {
            message = context.getString(2131820716);
        }
        objArr[0] = CommonUtil.getCotaPackageName();
        String format = String.format(message, objArr);
        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(context, 2131887664);
        // Two package names get their own titles; for any other name, the title follows whether a
        // company configuration is active.
        if ("Vodafone".equals(CommonUtil.getCotaPackageName())) {
            builder.setTitleResource(2131820581);
        } else if ("Vodacom".equals(CommonUtil.getCotaPackageName())) {
            builder.setTitleResource(2131820580);
        } else if (CommonUtil.isCompanyActive()) {
            builder.setTitleResource(2131820720);
        } else {
            builder.setTitleResource(2131820719);
        }
        builder.setMessageText(format);
        CotaInfoUtil.CotaInfo carrierInfo = CotaInfoUtil.getCarrierInfo();
        // An update button appears only when carrier info exists and the update is neither forced
        // nor free. Its label depends on isPomVersion.
        if (!CommonUtil.isInfoEmpty(carrierInfo) && !carrierInfo.forceDownload && !carrierInfo.freeDownload) {
            builder.setPositiveButton(CommonUtil.isPomVersion() ? 2131820623 : 2131820611, onClickListener);
            // On the last allowed skip the dialog changes. If either the settings counter
            // cota_has_skipped_pom or the current type's pref.cancel_update_times equals
            // getCancelLimit() - 1, the positive button label and the message are replaced by
            // alternative strings. Example: with a limit of 3, a count of 2 triggers this, while 0
            // or 1 does not.
            if (SettingsHelper.SettingsStore.getInt(context.getContentResolver(), "cota_has_skipped_pom") == CommonUtil.getCancelLimit() - 1
                    || ((Integer) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType)
                            .getValueIfPresent("pref.cancel_update_times", Integer.valueOf(0))).intValue() == CommonUtil.getCancelLimit() - 1) {
                builder.setPositiveButton(2131820623, onClickListener);
                Object[] objArr2 = new Object[1];
                String string = context.getString(2131820721);
                if (CommonUtil.isCompanyActive()) {
                    string = context.getString(2131820722);
                }
                objArr2[0] = CommonUtil.getCotaPackageName();
                builder.setMessageText(String.format(string, objArr2));
            }
        }
        // The second button's label also differs for the two special package names;
        // onClickListener2 is attached with it.
        String string2 = !"Vodafone".equals(CommonUtil.getCotaPackageName()) && !"Vodacom".equals(CommonUtil.getCotaPackageName()) ? context.getString(2131820610) : context.getString(2131820612);
        AlertController.AlertParams alertParams = builder.a_5;
        alertParams.g = string2;
        alertParams.h = onClickListener2;
        builder.hasButtons = true;
        AlertDialog create = builder.a();
        if (asOverlay) {
            create.getWindow().setType(2038);
        }
        // Any dismissal clears upgradeDialogShowing and the pending-COTA flag, and restarts the
        // periodic alarm. The next reminder therefore comes one full period after the dialog
        // closes.
        create.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override // android.content.DialogInterface.OnDismissListener
            public void onDismiss(DialogInterface dialogInterface) {
                CotaDialogHelper.this.upgradeDialogShowing = false;
                CommonUtil.setHasPendingCota(false);
                CotaDialogHelper.resetAlarm(CotaDialogHelper.this, context);
            }
        });
        create.setCancelable(false);
        create.show();
        // Looked up after show(), because a dialog's content views are created when it is first
        // shown. Before that, findViewById would return null, hence the null check.
        TextView textView = (TextView) create.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTextDirection(5);
        }
        this.upgradeDialogShowing = true;
        CotaOperator.setKeepLive(true);
    }

    public final void showPercentDialog(Context context, boolean asOverlay, DialogInterface.OnClickListener onClickListener) {
        String string = context.getString(2131820828);
        // The PAC-domain text is used only when the download is not silent; otherwise the default
        // text stays.
        if (CommonUtil.isPacDomainType()) {
            if (!CommonUtil.isSilentDownload()) {
                string = context.getString(2131820952);
            }
        }
        // The percentage is localized by hand. Most languages get 20%, Norwegian Bokmål (nb) gets
        // 20 % with a space, and Turkish (tr) puts the sign first as %20.
        String string2 = String.format(string, "20%");
        if ("nb".equals(context.getResources().getConfiguration().locale.getLanguage())) {
            string2 = String.format(string, "20 %");
        } else if ("tr".equals(context.getResources().getConfiguration().locale.getLanguage())) {
            string2 = String.format(string, "%20");
        }
        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(context, 2131887664);
        builder.setTitleResource(2131820829);
        builder.setMessageText(string2);
        builder.setNegativeButton(2131820544, onClickListener);
        Dialog create = builder.a();
        if (asOverlay) {
            create.getWindow().setType(2038);
        }
        create.setCancelable(false);
        create.show();
    }

    public final void showDoubleOptionDialog(Context context, boolean asOverlay, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(context, 2131887664);
        builder.setTitleResource(2131821012);
        builder.setMessageResource(2131821008);
        // With a company configuration active, the message resource is replaced by the company
        // variant; the buttons stay the same.
        if (CommonUtil.isCompanyActive()) {
            builder.setMessageResource(2131821009);
        }
        builder.setPositiveButton(2131820623, onClickListener);
        builder.setNegativeButton(2131820544, onClickListener2);
        Dialog create = builder.a();
        if (asOverlay) {
            create.getWindow().setType(2038);
        }
        create.setCancelable(false);
        create.show();
    }

    public final void showConfirmDialog(Context context, boolean asOverlay, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(context, 2131887664);
        builder.setTitleResource(2131820549);
        builder.setMessageResource(2131820548);
        builder.setPositiveButton(2131820611, onClickListener);
        builder.setNegativeButton(2131820547, onClickListener2);
        Dialog create = builder.a();
        if (asOverlay) {
            create.getWindow().setType(2038);
        }
        create.setCancelable(false);
        create.show();
    }

    public final void showRequirementDialog(Context context, boolean asOverlay, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        // The default message is the operator-specific text formatted with the download size. With
        // free download, both the message and the title are replaced by fixed texts that carry no
        // size.
        String format = String.format(new com.airbnb.lottie.OperatorStrings(context).getString(CommonUtil.getCotaPackageName(), 2131820744), CommonUtil.getFormattedDownloadSize(context));
        String string2 = context.getString(2131820747);
        if (!CommonUtil.isInfoEmpty(CotaInfoUtil.getCarrierInfo()) && CotaInfoUtil.getCarrierInfo().freeDownload) {
            format = context.getString(2131820741);
            if (CommonUtil.isCompanyActive()) {
                format = context.getString(2131820742);
            }
            string2 = context.getString(2131820743);
        }
        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(context, 2131887664);
        builder.setTitleText(string2);
        builder.setMessageText(format);
        // Two buttons appear only when carrier info exists and waitingForWifi is 0. Otherwise only
        // onClickListener2 is passed to the builder, and onClickListener is never attached.
        if (!CommonUtil.isInfoEmpty(CotaInfoUtil.getCarrierInfo()) && CotaInfoUtil.getCarrierInfo().waitingForWifi == 0) {
            builder.setPositiveButton(2131820614, onClickListener);
            builder.setNegativeButton(2131820768, onClickListener2);
        } else {
            AlertController.AlertParams alertParams = builder.a_5;
            alertParams.k = alertParams.a.getText(2131820544);
            builder.a_5.l = onClickListener2;
            builder.hasButtons = true;
        }
        Dialog create = builder.a();
        if (asOverlay) {
            create.getWindow().setType(2038);
        }
        create.setCancelable(false);
        // When the flow started from the guide, system UI is kept hidden on this window; this is
        // applied before show().
        if (CotaValueController.getInstance().isFromGuide) {
            CommonUtil.keepSystemUiHidden(create.getWindow());
        }
        create.show();
    }

    public final void showNoticeDialog(Context context, boolean asOverlay, DialogInterface.OnClickListener onClickListener) {
        // The message embeds the formatted download size, and the single positive button uses the
        // caller's listener.
        String string = String.format(context.getString(2131820708), CommonUtil.getFormattedDownloadSize(context));
        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(context, 2131887664);
        builder.setTitleResource(2131820709);
        builder.setMessageText(string);
        builder.setPositiveButton(2131820623, onClickListener);
        Dialog create = builder.a();
        if (asOverlay) {
            create.getWindow().setType(2038);
        }
        create.setCancelable(false);
        create.show();
    }

    /**
     * Offers the company download. The positive button records a declined appointment and may
     * finish the host Activity; the negative button records acceptance and opens the download
     * screen.
     */
    public final void showCarrierNoticeDialog(Context context, boolean asOverlay) {
        String format = String.format(new com.airbnb.lottie.OperatorStrings(context).getString(CommonUtil.getCotaPackageName(), 2131820650), CommonUtil.getFormattedDownloadSize(context));
        String string = context.getString(2131820649);
        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(context, 2131887664);
        builder.setTitleText(string);
        builder.setMessageText(format);
        builder.setPositiveButton(2131820623, new CancelAppointmentClickListener(context));
        builder.setNegativeButton(2131820665, new CompanyDownloadClickListener(context));
        Dialog create = builder.a();
        if (asOverlay) {
            create.getWindow().setType(2038);
        }
        // No setCancelable(false) call is made here, unlike the other show methods.
        create.show();
    }

    public final void showCompanyClearConfirmDialog(final Context context, final boolean asOverlay) {
        // Keeps clear dialogs from stacking: nothing is shown while an earlier one has not been
        // released by AlarmResetClickListener.
        if (this.clearDialogShowing) {
            CotaLog.logDebug("CotaDialogHelper", "CompanyClearConfirmDialog is already show return");
            return;
        }
        String string = context.getString(2131820635);
        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(context, 2131887664);
        builder.setTitleText(string);
        builder.setPositiveButton(2131820623, new AlarmResetClickListener(this, context));
        // This button does not act at once. It opens a second dialog, and only that dialog's
        // second button sends the rollback command.
        builder.setNegativeButton(2131820640, new DialogInterface.OnClickListener() {

            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
                // second confirmation before rolling the company configuration back
                String title = context.getString(2131820643);
                String message = context.getString(2131820642);
                CouiAlertDialogBuilder rollbackBuilder = new CouiAlertDialogBuilder(context, 2131887664);
                rollbackBuilder.setTitleText(title);
                rollbackBuilder.setMessageText(message);
                // Same confirm behaviour as the first dialog: it releases the guard and restarts
                // the alarm.
                rollbackBuilder.setPositiveButton(2131820623, new AlarmResetClickListener(CotaDialogHelper.this, context));
                rollbackBuilder.setNegativeButton(2131820640, new CompanyRollbackClickListener());
                Dialog rollbackDialog = rollbackBuilder.a();
                rollbackDialog.setCancelable(false);
                if (asOverlay) {
                    rollbackDialog.getWindow().setType(2038);
                }
                rollbackDialog.show();
                // The first dialog is dismissed only after the second is on screen.
                // clearDialogShowing stays true throughout, so a new request cannot open another
                // clear dialog meanwhile.
                dialogInterface.dismiss();
            }
        });
        Dialog create = builder.a();
        create.setCancelable(false);
        if (asOverlay) {
            create.getWindow().setType(2038);
        }
        create.show();
        // Set after show(), and cleared only when an AlarmResetClickListener button is pressed.
        this.clearDialogShowing = true;
    }
}
