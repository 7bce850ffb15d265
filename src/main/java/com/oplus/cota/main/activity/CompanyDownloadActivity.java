/*
 * Drives the screen for a company-domain update download. It reads the company info and launch
 * extras on create, redraws itself from DownloadHelper's shared download status, and turns button
 * presses into service intents, reboots, notifications or a result of 1 for the caller. The two
 * buttons are told apart by their current label, so refreshUi and onClick must use the same string
 * resources. Between onResume and onStop it registers its progress listener with DownloadHelper
 * and sets CotaValueController.isDownEnter, which gates network-change refreshes. On stop, once
 * setup is complete, statuses 2, 3 and 5 hand the download to CotaService.
 */
package com.oplus.cota.main.activity;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oplus.anim.EffectiveAnimationView;
import com.oplus.cota.R;
import com.oplus.cota.util.networkmonitor.bean.NetworkState;
import com.oplus.cota.main.service.CotaService;
import com.oplus.cota.views.RoundProgressBar;

import app.dialog.window.CouiAlertDialogBuilder;

import app.netmonitor.NetworkMonitor;
import app.sim.DownloadType;

import java.util.concurrent.ConcurrentHashMap;

import cota.CommonUtil;
import cota.CotaDialogHelper;
import cota.CotaInfoUtil;
import cota.CotaLog;
import cota.CotaValueController;
import cota.DomainTypePrefUtil;
import cota.NotificationHelper;
import cota.StatisticsReporter;

import cota.download.DownloadHelper;

import cota.ui.CompanyDownloadProgressListener;
import cota.ui.CompanyRetryClickListener;
import cota.ui.CompanyUpgradeConfirmListener;
import cota.ui.CompanyUpgradeDeclineListener;

import statemap.DownloadStatusMapper;

import app.error.ErrorReporter;

import settings.SettingsHelper;

public class CompanyDownloadActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "CompanyDownloadActivity";

    /**
     * Set to this in onCreate before anything else runs; used as the Context for helpers and from
     * the anonymous listeners.
     */
    public CompanyDownloadActivity self;

    /**
     * Company info read in onCreate. Outside fromCode and fromClear launches it is non-empty,
     * because onCreate finishes early otherwise; the fromCode and fromClear branches of refreshUi
     * do not read it.
     */
    public CotaInfoUtil.CotaInfo cotaInfo;

    public EffectiveAnimationView animationView;
    public ImageView statusImage;
    public RoundProgressBar progressBar;
    public TextView titleText;
    public TextView messageText;
    public Button primaryButton;
    public Button secondaryButton;

    /**
     * Created once in onCreate, added to DownloadHelper in onResume and removed in onStop, so this
     * one instance is attached only while the screen is started.
     */
    public CompanyDownloadProgressListener listener = null;

    /**
     * Launch flags, read in onCreate from the same-named intent extras (the two notification flags
     * from extras ending in Action). showHintMsg and the two notification flags are cleared after
     * their first onResume.
     */
    public boolean showHintMsg = false;
    public boolean fromDownloadingNotification = false;
    public boolean fromGuideActivity = false;
    public boolean fromCode = false;
    public boolean fromResume = false;
    public boolean fromBatteryLowNotification = false;
    public boolean fromInsufficientStorageNotification = false;
    /**
     * Read from the company domain prefs in onCreate and passed to every startDownload call in
     * this class.
     */
    public boolean appointmentUpgrade = false;
    /**
     * Set from CommonUtil.isDownloadAllowed() in onCreate. When true, the progress screen hides
     * the background-download button and the failure screen offers the resume label that onClick
     * turns into a reboot.
     */
    public boolean forceUpgradeResume = false;
    public boolean fromClear = false;

    private Handler handler = new Handler();

    /**
     * Starts the screen in a new task with the named boolean extra set to true; for example
     * launchWithExtra(ctx, "fromClear") sets fromClear in onCreate. CLEAR_TOP removes activities
     * above an existing instance.
     */
    public static void launchWithExtra(Context context, String extra) {
        Intent intent = new Intent(context, CompanyDownloadActivity.class);
        intent.putExtra(extra, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with fromGuideActivity set, using request code 1; the screen reports
     * result 1 through finishWithResult. With a context that is not an Activity nothing is
     * started.
     */
    public static void launchFromGuide(Context context) {
        Intent intent = new Intent(context, CompanyDownloadActivity.class);
        intent.putExtra("fromGuideActivity", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Sends CotaService the background-download action by explicit class name; used by the
     * background-download button and by onStop while a download is running.
     */
    public final void startCotaService() {
        Intent downloadIntent = new Intent("com.oplus.cota.COTA_DOWNLOAD_BACKGROUND");
        downloadIntent.setClassName(getPackageName(), CotaService.class.getName());
        startService(downloadIntent);
    }

    /**
     * fromCode and fromClear launches get fixed screens. Otherwise the layout follows
     * DownloadStatusMapper's category for DownloadHelper's current status, and the raw status
     * decides which launch-source prefs are recorded. Categories without a case leave the views as
     * they were.
     */
    public final void refreshUi() {
        RoundProgressBar.ProgressStatus status = RoundProgressBar.ProgressStatus.NONE;
        if (fromCode) {
            String newVersion = SettingsHelper.SettingsStore.getString(self.getContentResolver(), "pref.query_result_new_ver");
            String companyNick = SettingsHelper.SettingsStore.getString(self.getContentResolver(), "pref.query_result_company_usernickname");
            progressBar.setStatus(status);
            progressBar.setVisibility(View.INVISIBLE);
            animationView.setAnimation(R.raw.upgrade_success_animation);
            animationView.e();
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(R.string.system_update_ota_download_install);
            // With no new version stored, a generic title is shown and the message hidden;
            // otherwise the message is formatted with the company nickname and the new version.
            if (TextUtils.isEmpty(newVersion)) {
                titleText.setText(R.string.company_upgrade_dialog_title);
                messageText.setVisibility(View.INVISIBLE);
            } else {
                titleText.setText(R.string.system_guide_new_version);
                String message = getString(R.string.guide_query_notes, new Object[]{companyNick, newVersion});
                messageText.setText(message);
            }
        } else if (fromClear) {
            progressBar.setStatus(status);
            progressBar.setVisibility(View.INVISIBLE);
            animationView.setAnimation(R.raw.upgrade_success_animation);
            animationView.e();
            titleText.setText(R.string.notification_company_title_new_lite);
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(R.string.cota_wifi_appointment_lite);
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(R.string.cota_no_appointment);
            messageText.setText(R.string.cota_wifi_appointment_notes_upgrade);
        } else {
            int downloadStatus = DownloadHelper.getInstance().downloadStatus;

            CotaLog.logDebug(TAG, "----------------reFreshUI,getDownloadStatus is:" + ErrorReporter.statusText(downloadStatus));
            CotaLog.logError(TAG, "status: " + ErrorReporter.statusText(downloadStatus) + ";DownloadHelper.getInstance().getDownloadStatus():" + ErrorReporter.statusText(DownloadHelper.getInstance().downloadStatus));
            // The switch uses the mapped category, while the pref blocks below test the raw
            // status, so the two sets of numbers are not interchangeable.
            switch (DownloadStatusMapper.toCategory(downloadStatus)) {
                // Failure screen. When forceUpgradeResume is set, the primary label is the
                // force-resume label, which onClick turns into a reboot instead of a retry.
                case 7:
                    progressBar.setStatus(RoundProgressBar.ProgressStatus.ERROR);
                    progressBar.setVisibility(View.INVISIBLE);
                    animationView.setVisibility(View.VISIBLE);
                    animationView.setAnimation(R.raw.upgrade_failure_animation);
                    animationView.e();
                    titleText.setText(R.string.cota_network_exception_dialog_title);
                    messageText.setText(R.string.cota_retry_message);
                    primaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setVisibility(View.VISIBLE);
                    if (forceUpgradeResume) {
                        primaryButton.setText(R.string.force_upgrade_resume_button);
                    } else {
                        primaryButton.setText(R.string.notification_button_upgrade_retry);
                    }
                    secondaryButton.setText(R.string.notification_button_later);
                    break;

                // Progress screen for categories 2 and 4. The two visibility branches below are
                // exact complements, so exactly one runs: the background-download button appears
                // only when not forced and setup is complete.
                case 2:
                case 4:
                    statusImage.setVisibility(View.INVISIBLE);
                    animationView.setVisibility(View.INVISIBLE);
                    progressBar.setIsFinished(false);
                    progressBar.setStatus(RoundProgressBar.ProgressStatus.START);
                    progressBar.setVisibility(View.VISIBLE);
                    primaryButton.setVisibility(View.GONE);
                    progressBar.setProgress(DownloadHelper.getInstance().mPercent);
                    if (!forceUpgradeResume && CommonUtil.isUserSetupComplete(self)) {
                        secondaryButton.setVisibility(View.VISIBLE);
                        secondaryButton.setText(R.string.notification_button_background_download);
                    } else if (!CommonUtil.isUserSetupComplete(self) || forceUpgradeResume) {
                        secondaryButton.setVisibility(View.INVISIBLE);
                    }
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(R.string.notification_company_downloading);
                    String startText = self.getString(R.string.keep_foreground);
                    messageText.setText(startText);
                    break;

                // Categories 6 and 9 both show the success screen with an OK button; OK in onClick
                // may then chain into a carrier update.
                case 6:
                    progressBar.setIsFinished(true);
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.INVISIBLE);
                    animationView.setVisibility(View.VISIBLE);
                    animationView.setAnimation(R.raw.upgrade_success_animation);
                    animationView.e();
                    titleText.setText(R.string.cota_upgrade_success);
                    primaryButton.setVisibility(View.GONE);
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setText(R.string.oplus_ok);
                    // The two success screens read cotaInfo. onCreate guarantees it is non-empty
                    // outside fromCode and fromClear launches.
                    String message = getString(R.string.upgrade_manually, new Object[]{cotaInfo.userNickName, cotaInfo.resOrderName});
                    messageText.setText(message);
                    break;

                case 9:
                    progressBar.setIsFinished(true);
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.INVISIBLE);
                    animationView.setVisibility(View.VISIBLE);
                    animationView.setAnimation(R.raw.upgrade_success_animation);
                    animationView.e();
                    titleText.setText(R.string.cota_upgrade_success);
                    String progressMessage = getString(R.string.upgrade_manually, new Object[]{cotaInfo.userNickName, cotaInfo.resOrderName});
                    messageText.setText(progressMessage);
                    primaryButton.setVisibility(View.GONE);
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setText(R.string.oplus_ok);
                    break;

                // Verifying screen. The downloading notification is cancelled and neither button
                // is shown, so the user has nothing to press until the status changes.
                case 8:
                    NotificationHelper.getInstance(self).cancelDownloadingNotification();
                    progressBar.setIsFinished(false);
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.VISIBLE);
                    secondaryButton.setVisibility(View.INVISIBLE);
                    animationView.setVisibility(View.INVISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                    primaryButton.setVisibility(View.GONE);
                    titleText.setText(R.string.status_verifying);
                    messageText.setText(R.string.cota_install_ing);
                    break;

                default:
                    break;
            }
            // Remember where the install and download were started from
            if (downloadStatus != 1
                    && downloadStatus != 6
                    && downloadStatus != 8) {
                DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY)
                        .putValue("pref.install_from", fromGuideActivity ? "install_from_guide" : "install_from_normal");
            }
            if (downloadStatus == 2
                    || downloadStatus == 3
                    || downloadStatus == 5
                    || downloadStatus == 9) {
                DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY)
                        .putValue("pref.download_from", fromGuideActivity ? "download_from_guide" : "download_from_normal");
            }

        }
    }

    /**
     * Starts a company download through CotaService unless a precondition fails. It is blocked on
     * mobile data without an appointment, on battery below 20 percent, or when free storage is at
     * or below the download size. Battery is reported first, then storage, and a block caused only
     * by mobile data shows no dialog. Example: battery 15 shows the low-battery dialog even with
     * room to spare; battery 50 with storage equal to the size shows dialog type 4.
     */
    public final void startDownload(boolean isAppointment) {
        if ((!isAppointment && CommonUtil.isMobileNetwork(self)) || CommonUtil.getBatteryLevel(self) < 20
                || CommonUtil.getAvailableStorage() <= CommonUtil.getDownloadSizeOf(cotaInfo)) {
            if (CommonUtil.getBatteryLevel(self) < 20) {
                showLowBatteryDialog(self);
            } else if (CommonUtil.getAvailableStorage() <= CommonUtil.getDownloadSizeOf(cotaInfo)) {
                CotaDialogHelper.getInstance().showDialogByType(self, 4, false, new CompanyRetryClickListener(this), null);
            }
        } else {
            NotificationHelper.getInstance(self).cancelRebootNotification();
            NotificationHelper.getInstance(self).cancelWifiAppointmentNotification();
            Intent startDownloadIntent = new Intent("com.oplus.cota.COTA_START_DOWNLOAD");
            // The service receives the appointment flag under downloadWithCellular; an appointment
            // is also what lets the mobile-data check above pass.
            startDownloadIntent.putExtra("downloadWithCellular", isAppointment);
            startDownloadIntent.setClassName(getPackageName(), CotaService.class.getName());
            startService(startDownloadIntent);
        }
    }

    /**
     * Result 1 reaches a caller that started this screen through launchFromGuide.
     */
    public final void finishWithResult() {
        setResult(1);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Buttons are dispatched by their current label. A label set in refreshUi must match a
        // string compared here, or the press falls to a different branch.
        switch (view.getId()) {
            case R.id.primary_button:
                Button primaryButton = (Button) view;
                String pressText = primaryButton.getText().toString();
                // The force-resume label reboots the device with the company type selected and
                // does not finish the activity.
                if (forceUpgradeResume && pressText.equals(getString(R.string.force_upgrade_resume_button))) {
                    CotaValueController.getInstance().currentType = DownloadType.TYPE_COMPANY;
                    CommonUtil.rebootDevice(self);
                    return;
                } else if (pressText.equals(getString(R.string.cota_wifi_appointment_lite))) {
                    NotificationHelper notificationHelper = NotificationHelper.getInstance(self);
                    String title = notificationHelper.context.getString(R.string.notification_company_title_new_lite);
                    String content = notificationHelper.context.getString(R.string.notification_company_content_new_lite);
                    notificationHelper.showCompanyGroup("notify_company_update");
                    Notification.Builder builder = new Notification.Builder(notificationHelper.context, "notify_company_update")
                            .setAutoCancel(true).setContentTitle(title).setContentText(content)
                            .setSmallIcon(R.drawable.ic_notification_small)
                            .setGroup("company_group").setStyle(new Notification.BigTextStyle().bigText(content));
                    notificationHelper.setCompanyHeader(builder);
                    notificationHelper.notificationManager.notify(20230922, builder.build());
                } else if (pressText.equals(getString(R.string.notification_button_upgrade_retry))
                        && !CommonUtil.isUserSetupComplete(self)) {
                    if (!CommonUtil.isInfoEmpty(CotaInfoUtil.getCarrierInfo())) {
                        CotaValueController.getInstance().currentType = DownloadType.TYPE_CARRIER;
                    } else {
                        SettingsHelper.SettingsStore.putInt(getContentResolver(), "cota_has_update", 0);
                    }
                    NotificationHelper.getInstance(getApplicationContext()).showActionNotification(4);
                } else if (CommonUtil.isUserSetupComplete(self)) {
                    if (CotaValueController.getInstance().isType(DownloadType.TYPE_CARRIER)) {
                        CotaInfoUtil.CotaInfo carrierInfo = CotaInfoUtil.getCarrierInfo();
                        CotaInfoUtil.CotaInfo cota = CotaInfoUtil.getDomainInfo(0);
                        // Missing carrier or domain-0 info: offer a pending PAC, if there is one,
                        // and finish.
                        if (CommonUtil.isInfoEmpty(carrierInfo)
                                || CommonUtil.isInfoEmpty(cota)) {
                            if (CommonUtil.hasPendingPac() && CommonUtil.isUserSetupComplete(self)) {
                                CotaLog.logDebug("CompanyDownloadActivity", "cota has been install success. try to install pac.");
                                NotificationHelper.getInstance(self)
                                        .notifyPacHasUpdate();
                            }
                            finishWithResult();
                            return;
                        }
                        // If the update is skipped or the carrier is already at the domain
                        // version, only a pending PAC is offered; otherwise CotaService is asked
                        // to show the carrier update dialog. Both paths fall through to
                        // finishWithResult.
                        if (CommonUtil.isCotaSkipped(self)
                                || carrierInfo.newCotaVersion.equals(cota.newCotaVersion)) {
                            if (CommonUtil.hasPendingPac() && CommonUtil.isUserSetupComplete(self)) {
                                CotaLog.logDebug("CompanyDownloadActivity", "cota has been install success. try to install pac.");
                                NotificationHelper.getInstance(self)
                                        .notifyPacHasUpdate();
                            }
                        } else {
                            CotaValueController.getInstance().currentType = DownloadType.TYPE_CARRIER;
                            Intent showDialogIntent = new Intent("com.oplus.cota.COTA_SHOW_UPDATE_DIALOG");
                            showDialogIntent.setClassName(self.getPackageName(), CotaService.class.getName());
                            self.startService(showDialogIntent);
                        }
                    }
                }
                finishWithResult();
                break;
            case R.id.secondary_button:
                Button button = (Button) view;
                String btnText = button.getText().toString();
                CotaLog.logDebug("CompanyDownloadActivity", "----------------btn_multi_function,btn is:" + btnText);
                // Both labels start a download. On mobile data without Wi-Fi the user is asked
                // first, and the dialog listeners take over from there.
                if (btnText.equals(getString(R.string.notification_button_download_now))
                        || btnText.equals(getString(R.string.notification_button_later))) {
                    if (!CommonUtil.isWifiNetwork(self) && CommonUtil.isMobileNetwork(self)) {
                        // Ask before downloading over the mobile network
                        Context currentContext = self;
                        // The message is the no-Wi-Fi text looked up through OperatorStrings for
                        // the COTA package, with the formatted download size filled in.
                        String alertMsg = String.format(new com.airbnb.lottie.OperatorStrings(currentContext).getString(
                                CommonUtil.getCotaPackageName(), R.string.system_cota_no_wifi_message),
                                CommonUtil.getFormattedDownloadSize(currentContext));
                        String alertTitle = currentContext.getString(R.string.hint);

                        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(currentContext, R.style.dialogActivityTheme);
                        builder.setTitleText(alertTitle);
                        builder.setMessageText(alertMsg);
                        // Here the positive button declines the upgrade and the negative button
                        // continues the download.
                        builder.setPositiveButton(R.string.system_cota_cancel_upgrade, new CompanyUpgradeDeclineListener(this, currentContext));
                        builder.setNegativeButton(R.string.dialog_continue_download, new CompanyUpgradeConfirmListener(this));
                        builder.showDialog();
                        return;
                    } else {
                        // On Wi-Fi, or with no mobile network, this selects the company type and
                        // goes through startDownload's checks; the activity stays open.
                        CotaValueController.getInstance().currentType = DownloadType.TYPE_COMPANY;
                        startDownload(appointmentUpgrade);
                    }
                } else {
                    // Background download: reports the click, hands the download to CotaService
                    // and finishes.
                    if (btnText.equals(getString(R.string.notification_button_background_download))) {
                        StatisticsReporter.sendTimesClickDownloadBg(self);
                        startCotaService();
                        finishWithResult();
                    } else if (btnText.equals(getString(R.string.notification_button_customer_service))) {
                        NotificationHelper.getInstance(getApplicationContext()).clearNotifications();
                        finishWithResult();
                    } else if (btnText.equals(getString(R.string.oplus_ok))) {
                        CotaInfoUtil.CotaInfo operatorInfo = CotaInfoUtil.getCarrierInfo();
                        DownloadType carrierType = DownloadType.TYPE_CARRIER;
                        CotaInfoUtil.CotaInfo cotaInfo = CotaInfoUtil.getDomainInfo(0);

                        if (CommonUtil.isInfoEmpty(operatorInfo) || CommonUtil.isInfoEmpty(cotaInfo)) {
                            if (CommonUtil.hasPendingPac() && CommonUtil.isUserSetupComplete(self)) {
                                CotaLog.logDebug("CompanyDownloadActivity", "cota has been install success. try to install pac.");
                                NotificationHelper.getInstance(self)
                                        .notifyPacHasUpdate();
                            }
                            finishWithResult();
                            break;
                        }

                        // Example: with setup complete, the update not skipped, and carrier
                        // version V2 differing from domain version V1, execution reaches the
                        // carrier update dialog. Equal versions finish here.
                        if (!CommonUtil.isUserSetupComplete(self)
                                || CommonUtil.isCotaSkipped(self)
                                || operatorInfo.newCotaVersion.equals(cotaInfo.newCotaVersion)) {
                            if (CommonUtil.hasPendingPac() && CommonUtil.isUserSetupComplete(self)) {
                                CotaLog.logDebug("CompanyDownloadActivity", "cota has been install success. try to install pac.");
                                NotificationHelper.getInstance(self)
                                        .notifyPacHasUpdate();
                            }
                            finishWithResult();
                            break;
                        }

                        CotaValueController.getInstance().currentType = carrierType;
                        Intent showUpdateDialogIntent = new Intent("com.oplus.cota.COTA_SHOW_UPDATE_DIALOG");
                        showUpdateDialogIntent.setClassName(self.getPackageName(), CotaService.class.getName());

                        self.startService(showUpdateDialogIntent);
                        finishWithResult();

                    } else if (fromClear) {
                        CommonUtil.rebootDevice(self);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads launch flags and company info, finishes early when the info is empty outside fromCode
     * and fromClear, then builds the views and registers for network changes. The first refreshUi
     * happens in onResume, not here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        // Tablets leave the orientation unspecified; phones are held in portrait.
        if (CommonUtil.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        if (intent != null) {
            showHintMsg = intent.getBooleanExtra("showHintMsg", false);
            fromDownloadingNotification = intent.getBooleanExtra("fromDownloadingNotification", false);
            fromGuideActivity = intent.getBooleanExtra("fromGuideActivity", false);
            fromResume = intent.getBooleanExtra("fromResume", false);
            fromCode = intent.getBooleanExtra("fromCode", false);
            fromBatteryLowNotification = intent.getBooleanExtra("fromBatteryLowNotificationAction", false);
            fromInsufficientStorageNotification = intent.getBooleanExtra("fromInsufficientStorageNotificationAction", false);
            fromClear = intent.getBooleanExtra("fromClear", false);

            CotaLog.logDebug(TAG, "----------------onCreate,mShowHintMsgOnce:" + showHintMsg + ",mIsFromBatteryLowNotificationAction:" + fromBatteryLowNotification + ",mIsFromInsufficientStorageNotificationAction:" + fromInsufficientStorageNotification);
        }

        cotaInfo = CotaInfoUtil.getCompanyInfo();

        // fromCode and fromClear build their screens without company info. Any other launch
        // finishes here, before the layout, click listeners and network registration are set up.
        if (CommonUtil.isInfoEmpty(cotaInfo) && !fromCode && !fromClear) {
            CotaLog.logWarn(TAG, "cotaInfo is null return");
            finish();
            return;
        }

        // A missing pref defaults to false, so appointment downloads need the pref stored as true.
        appointmentUpgrade = (Boolean) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).getValueIfPresent("pref.company_appointment_upgrade", Boolean.FALSE);

        CommonUtil.hideNavigationBar(getWindow());
        setContentView(R.layout.activity_company_download);

        animationView = (EffectiveAnimationView) findViewById(R.id.animation_view);
        statusImage = (ImageView) findViewById(R.id.status_img);
        progressBar = (RoundProgressBar) findViewById(R.id.progress_bar);
        titleText = (TextView) findViewById(R.id.title);
        messageText = (TextView) findViewById(R.id.message_text);
        primaryButton = (Button) findViewById(R.id.primary_button);
        secondaryButton = (Button) findViewById(R.id.secondary_button);

        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);

        // A forced resume locks navigation and records download as the resume source in the
        // company prefs. onDestroy unlocks navigation whenever this flag is set.
        forceUpgradeResume = CommonUtil.isDownloadAllowed();
        if (forceUpgradeResume && !fromCode && !fromClear) {
            CommonUtil.setLockNavigation(true);
            final DomainTypePrefUtil.PrefHelper.DomainPrefs prefs =
                    DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY);
            prefs.putValue("pref.company_force_upgrade_resume_from", "download");
        }

        if (fromDownloadingNotification) {
            NotificationHelper.getInstance(self).cancelDownloadingNotification();
        }

        // This same instance is added in every onResume and removed in every onStop.
        if (listener == null) {
            listener = new CompanyDownloadProgressListener(this);
        }

        // Registration makes NetworkMonitor call onNetworkChanged; onDestroy removes this activity
        // from the monitor's observers.
        NetworkMonitor.getInstance().register(this);
    }


    /**
     * NetworkMonitor calls this (by reflection, on its callback thread) when the network changes.
     * The screen is refreshed on the UI thread while it is shown; onResume refreshes it anyway.
     */
    public final void onNetworkChanged(NetworkState state) {
        CotaLog.logDebug(TAG, "network changed: " + state);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isDownEnter is the shared flag set in onResume and cleared in onStop, so a
                // network change while stopped is ignored.
                if (CotaValueController.getInstance().isDownEnter && !isFinishing()) {
                    refreshUi();
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CotaLog.logDebug(TAG, "----------------onDestroy");
        // Unregisters by removing this activity directly from NetworkMonitor's observer map; the
        // null check covers a monitor with no map.
        ConcurrentHashMap listeners = NetworkMonitor.getInstance().observers;
        if (listeners != null) {
            listeners.remove(this);
        }
        // Releases the navigation lock taken in onCreate for a forced resume.
        if (forceUpgradeResume) {
            CommonUtil.setLockNavigation(false);
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Before setup is complete the back key does not finish the screen; after setup it
        // finishes with result 1. Either way the event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && CommonUtil.isUserSetupComplete(self)) {
            finishWithResult();
        }
        CotaLog.logDebug(TAG, "----------------onKeyUp,keyCode is:" + keyCode);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button behaves like back.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Runs on every return to the screen. It marks the download screen as entered, attaches the
     * listener and redraws, and only then acts on the one-shot launch flags.
     */
    @Override
    public final void onResume() {
        super.onResume();

        CotaValueController.getInstance().isDownEnter = true;
        DownloadHelper.getInstance().addDownloadListener(listener);
        refreshUi();
        // One-shot hint: low battery is reported first, then insufficient storage (here strictly
        // less than the size), then a connected mobile network starts the download. The flag is
        // cleared so later resumes skip it.
        if (showHintMsg) {
            if (CommonUtil.getBatteryLevel(self) < 20) {
                showLowBatteryDialog(self);
            } else if (cotaInfo != null
                    && CommonUtil.getAvailableStorage() < CommonUtil.getDownloadSizeOf(cotaInfo)) {
                CotaDialogHelper.getInstance().showDialogByType(self, 4, false, new CompanyRetryClickListener(this), null);
            } else if (CommonUtil.isNetworkConnected(self) && CommonUtil.isMobileNetwork(self)) {
                startDownload(appointmentUpgrade);
            }
            showHintMsg = false;
        }

        // The notification actions run once, their flags cleared below. Guide and resume launches
        // start a download only from status 1.
        if (fromBatteryLowNotification) {
            NotificationHelper.getInstance(self).cancelActionNotification();
            if (CommonUtil.getBatteryLevel(self) < 20) {
                showLowBatteryDialog(self);
            } else {
                startDownload(appointmentUpgrade);
            }
        } else if (fromInsufficientStorageNotification) {
            NotificationHelper.getInstance(self).cancelActionNotification();
            Context currentContext = self;
            // Opens the storage-clearing screen through an explicit intent; a null result starts
            // nothing.
            Intent clearIntent = CommonUtil.getExplicitIntent(currentContext, new Intent("oplus.intent.action.CLEAR_MAIN_ACTIVITY"));
            if (clearIntent != null) {
                currentContext.startActivity(clearIntent);
            }
        } else if (fromGuideActivity && DownloadHelper.getInstance().downloadStatus == 1) {
            startDownload(appointmentUpgrade);
        } else if (fromResume && DownloadHelper.getInstance().downloadStatus == 1) {
            startDownload(appointmentUpgrade);
        }
        fromBatteryLowNotification = fromInsufficientStorageNotification = false;
        CotaLog.logDebug(TAG, "----------------onResume");
    }

    /**
     * Detaches from DownloadHelper and clears isDownEnter. Once setup is complete, statuses 5, 3
     * and 2 start CotaService in the background and status 8 shows action notification 4; before
     * setup nothing is handed off.
     */
    @Override
    public final void onStop() {
        super.onStop();
        CotaValueController.getInstance().isDownEnter = false;
        DownloadHelper.getInstance().clearDownloadListener(listener);
        CotaLog.logDebug(TAG, "----------------onStop");

        int downloadStatus = DownloadHelper.getInstance().downloadStatus;
        if (CommonUtil.isUserSetupComplete(self)) {
            if (downloadStatus == 5
                    || downloadStatus == 3
                    || downloadStatus == 2) {
                startCotaService();
            } else if (downloadStatus == 8) {
                NotificationHelper.getInstance(self).showActionNotification(4);
            }
        }
    }

    /**
     * Shows dialog type 3. Its click listener rechecks the battery: below 20 it posts action
     * notification 5 and finishes; otherwise it calls startDownload, which runs all its checks
     * again.
     */
    public final void showLowBatteryDialog(final Context context) {
        CotaDialogHelper.getInstance().showDialogByType(context, 3, false, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CommonUtil.getBatteryLevel(self) < 20) {
                    NotificationHelper.getInstance(getApplicationContext()).showActionNotification(5);

                    finishWithResult();
                } else {
                    startDownload(appointmentUpgrade);
                }
            }
        });
    }
}
