/*
 * Shows the carrier-customization download screen and drives its controls from the shared download
 * status held by DownloadHelper. onCreate reads the launch extras, finishes at once if no info of
 * type 0 exists, binds the views and registers with NetworkMonitor. onResume adds the progress
 * listener, calls refreshUi and runs any one-shot hint or notification action. onStop removes the
 * listener, saves a leave event and posts a notification chosen by the status. refreshUi maps the
 * status to a layout. startDownloadFlow and the dialogs either ask CotaService to download,
 * schedule the appointment job with id 20200511, or close the screen.
 */
package com.oplus.cota.main.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.OplusKeyEventManager;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.OperatorStrings;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.cota.R;
import com.oplus.cota.util.networkmonitor.bean.NetworkState;
import com.oplus.cota.main.service.AppointmentDownloadJobService;
import com.oplus.cota.main.service.CotaService;
import com.oplus.cota.views.RoundProgressBar;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import adapter.DialogListAdapter;
import app.dialog.window.CouiAlertDialogBuilder;
import app.netmonitor.NetworkMonitor;
import app.sim.DownloadType;
import app.util.CompatUtils;

import cota.CotaDialogHelper;
import cota.CotaInfoUtil;
import cota.CotaLog;
import cota.CotaOperator;
import cota.CotaValueController;
import cota.CommonUtil;
import cota.DomainTypePrefUtil;
import cota.NotificationHelper;
import cota.StatisticsReporter;
import cota.UserSetupObserver;
import cota.detail.VersionDetailPanelFragment;
import cota.download.DownloadHelper;
import cota.ui.ActivityRefreshRunnable;
import cota.ui.DownloadProgressListener;
import cota.ui.NightRebootConfirmListener;
import cota.ui.RebootFlagResetListener;
import cota.ui.DownloadRetryClickListener;

import statemap.DownloadStatusMapper;

import app.error.ErrorReporter;

import theme.ThemeOverlay;

/**
 * Acts as its own click listener: onCreate hands this to all five clickable views, so every tap
 * arrives in onClick.
 */
public class DownloadActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used as the value paired with each intercepted key code in setKeyInterceptorEnabled.
     */
    public static final int ZERO = 0;
    public ActionBar actionBar;
    public EffectiveAnimationView animationView;
    public Button closeButton;
    public TextView carrierText;
    public COUIButton detailButton;
    /**
     * Set to this in onCreate and used as the Context for helpers, dialogs and statistics; it is
     * null until onCreate runs.
     */
    public DownloadActivity hostActivity;
    /**
     * Created in onCreate, added to DownloadHelper in onResume and removed in onStop, so it gets
     * download updates only while the screen is started.
     */
    public DownloadProgressListener progressListener = null;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity;
     * onCreate uses it for the delayed refresh.
     */
    public Handler handler;
    /**
     * Read from the launch extras, acted on by the first onResume, then cleared so the hint
     * dialogs appear once.
     */
    public boolean showHintMsg = false;

    public TextView helpText;
    public View divider;

    public ImageView iconView;
    public ComponentName jobComponent;
    public Button multiFunctionButton;
    /**
     * These launch flags come from intent extras in onCreate; the battery, storage and switch
     * flags are cleared after the first onResume, while the others stay set for the life of the
     * screen.
     */
    public boolean fromDownloadingNotification = false;
    public boolean fromDownloadFinishNotification = false;
    public boolean fromBatteryLowNotification = false;
    public boolean fromInsufficientStorageNotification = false;
    public boolean fromSwitchToStorageNotification = false;
    public boolean fromWifiAppointmentNotification = false;
    public boolean fromGuideActivity = false;
    /**
     * Tracks whether the interceptor is registered; callers test it first so registering and
     * releasing are not repeated, and onPause, onStop and the download paths release it.
     */
    public boolean keyInterceptorEnabled = false;
    /**
     * With fromGuideActivity, this extra makes onCreate post a delayed refresh.
     */
    public boolean resultWaitWifiDialog = false;
    /**
     * Created lazily on the first detail click and reused by later clicks.
     */
    public COUIBottomSheetDialogFragment sheetFragment;
    public TextView networkSettingsText;
    public RoundProgressBar progressBar;
    public TextView statusText;
    public TextView summaryText;
    public TextView titleText;
    /**
     * Loaded in onCreate; every later method reads it without a null check, which relies on
     * onCreate finishing early when it is empty.
     */
    public CotaInfoUtil.CotaInfo cotaInfo;

    public DownloadActivity() {
        handler = new Handler();
    }

    /**
     * Makes the intent explicit to CotaService in this package before starting it; callers set the
     * action and extras first.
     */
    public final void startCotaService(Intent intent)
    {
        intent.setClassName(getPackageName(),CotaService.class.getName());
        startService(intent);
    }

    /**
     * The multi-function button has no fixed action: refreshUi sets its label for each status, and
     * this method picks the action by matching that label against string resources, so a label
     * changed in refreshUi must also be changed here.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_multi_function: {
                String title = ((Button) view).getText().toString();
                CotaLog.logDebug("DownloadActivity", "----------------btn_multi_function,btn is:" + title);
                // Both labels mean start or retry, so the flow runs without permission to use
                // cellular data.
                if (title.equals(getString(2131820602)) || title.equals(getString(2131820748))) {
                    startDownloadFlow(false);
                } else if (title.equals(getString(2131820603))) {
                    StatisticsReporter.sendTimesClickDownloadBg(hostActivity);
                    Intent intent = new Intent("com.oplus.cota.COTA_DOWNLOAD_BACKGROUND");
                    startCotaService(intent);
                    finish();
                } else if (title.equals(getString(2131820929))) {
                    if (fromGuideActivity) {
                        StatisticsReporter.sendTimesClickReboot(hostActivity, "click_from_guide");
                        CommonUtil.userSetupObserver = new UserSetupObserver(hostActivity);
                        Uri uriFor = Settings.Secure.getUriFor(CommonUtil.getUserSetupCompleteKey());
                        hostActivity.getContentResolver().registerContentObserver(uriFor, false, CommonUtil.userSetupObserver);
                        finishWithResult(2);
                    } else {
                        StatisticsReporter.sendTimesClickReboot(hostActivity, "click_from_normal_download_page");
                        CommonUtil.rebootDevice(hostActivity);
                    }
                } else if (title.equals(getString(2131820739))) {
                    NotificationHelper.getInstance(getApplicationContext()).clearNotifications();
                    finish();
                } else if (title.equals(getString(2131820673)) || title.equals(getString(2131820797))) {
                    if (fromGuideActivity) {
                        finishWithResult(1);
                    } else {
                        finish();
                    }
                }
                break;
            }
            case R.id.btn_cancel: {
                // Result 1 also clears the pending COTA flag through finishWithResult.
                finishWithResult(1);
                break;
            }
            case R.id.btn_detail: {
                if (sheetFragment == null) {
                    sheetFragment = new COUIBottomSheetDialogFragment();
                }

                // The fragment manager throws when an already added fragment is shown again, so a
                // still-added sheet is dismissed first.
                if (sheetFragment.isAdded()) {
                    CotaLog.logDebug("DownloadActivity", "sheetDialogFragment.isAdded ,dismiss first");
                    sheetFragment.dismiss();
                }
                // A new detail panel is attached to the reused sheet on every click.
                VersionDetailPanelFragment detailPanel = new VersionDetailPanelFragment();
                sheetFragment.panelFragment = detailPanel;
                sheetFragment.show(getSupportFragmentManager(), "cota_version_detail_panel");
                break;
            }
            case R.id.btn_help: {
                // Dialog type 9 gets a listener that resets the reboot flag and one that confirms
                // the night reboot.
                CotaDialogHelper.getInstance().showDialogByType(hostActivity, 9, false, new RebootFlagResetListener(), new NightRebootConfirmListener(this, hostActivity));
                break;
            }
            case R.id.btn_network_settings: {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                hostActivity.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Order matters: extras are read first, the empty-info check ends creation before any view is
     * bound, and the theme is set before the layout is inflated.
     */
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        Intent intent = getIntent();
        if (intent != null) {
            showHintMsg = intent.getBooleanExtra("showHintMsg", false);
            fromDownloadingNotification = intent.getBooleanExtra("fromDownloadingNotification", false);
            fromDownloadFinishNotification = intent.getBooleanExtra("fromDownloadFinishNotification", false);
            fromGuideActivity = intent.getBooleanExtra("fromGuideActivity", false);
            resultWaitWifiDialog = intent.getBooleanExtra("resultWaitWifiDialog", false);
            fromBatteryLowNotification = intent.getBooleanExtra("fromBatteryLowNotificationAction", false);
            fromInsufficientStorageNotification = intent.getBooleanExtra("fromInsufficientStorageNotificationAction", false);
            fromSwitchToStorageNotification = intent.getBooleanExtra("fromSwitchToStorageNotificationAction", false);
            fromWifiAppointmentNotification = intent.getBooleanExtra("fromWifiAppointmentNotificationAction", false);
            CotaLog.logDebug("DownloadActivity", "----------------onCreate"
                    + ",mShowHintMsgOnce:" + showHintMsg
                    + ",mIsFromBatteryLowNotificationAction:" + fromBatteryLowNotification
                    + ",mIsFromInsufficientStorageNotificationAction:" + fromInsufficientStorageNotification
                    + ",mIsFromSwitchToCellularNotificationAction:" + fromSwitchToStorageNotification);
        }

        // Finishing here returns before setContentView, so no view field is set; the platform then
        // calls onDestroy without onStart, onResume or onStop, so those never touch null views.
        cotaInfo = CotaInfoUtil.getInfoByType(0);
        if (CommonUtil.isInfoEmpty(cotaInfo)) {
            CotaLog.logWarn("DownloadActivity", "cotaInfo is null return");
            finish();
            return;
        }

        // The guide flag is copied into the shared controller so other classes see where the
        // download started; the guide keeps the system UI hidden, other launches set a navigation
        // bar colour.
        if (fromGuideActivity) {
            CotaValueController.getInstance().isFromGuide = true;
            CommonUtil.keepSystemUiHidden(getWindow());
        } else {
            CotaValueController.getInstance().isFromGuide = false;
            getWindow().setNavigationBarColor(getColor(2131099709));
        }

        // The action bar is hidden for normal launches; from the guide it shows an up button that
        // onOptionsItemSelected turns into back.
        actionBar = getActionBar();
        if (actionBar != null) {
            if (!fromGuideActivity) {
                actionBar.hide();
            } else {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }

        // Overlays and theme must be applied before setContentView so the inflated views pick them
        // up.
        ThemeOverlay.Holder.INSTANCE.applyThemeOverlays(this);
        setTheme(2131886561);
        setContentView(2131492893);
        getDelegate().f();
        animationView = (EffectiveAnimationView) findViewById(R.id.animation_view);
        iconView = (ImageView) findViewById(R.id.icon_view);
        progressBar = (RoundProgressBar) findViewById(R.id.rpb_progress);
        titleText = (TextView) findViewById(R.id.text_title);
        carrierText = (TextView) findViewById(R.id.text_carrier);
        summaryText = (TextView) findViewById(R.id.text_summary);
        statusText = (TextView) findViewById(R.id.text_status);
        detailButton = (COUIButton) findViewById(R.id.btn_detail);
        closeButton = (Button) findViewById(R.id.btn_cancel);
        multiFunctionButton = (Button) findViewById(R.id.btn_multi_function);
        helpText = (TextView) findViewById(R.id.btn_help);
        divider = findViewById(R.id.divider);
        networkSettingsText = (TextView) findViewById(R.id.btn_network_settings);
        detailButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        multiFunctionButton.setOnClickListener(this);
        helpText.setOnClickListener(this);
        networkSettingsText.setOnClickListener(this);

        // Opening from the downloading notification removes that notification.
        if (fromDownloadingNotification) {
            NotificationHelper.getInstance(hostActivity).cancelDownloadingNotification();
        }

        // Forces the shared status to 7 before the first refresh, so refreshUi and onKeyUp treat
        // the download as done.
        if (fromDownloadFinishNotification) {
            DownloadHelper.getInstance().downloadStatus = 7;
        }

        // The summary resource is a format string filled with the formatted download size.
        String formattedDownloadSize = CommonUtil.getFormattedDownloadSize(this);
        String summary = String.format(getString(2131820750), formattedDownloadSize);
        summaryText.setText(summary);
        // Example: version type "A" gives prefix "A_"; a stored package "x@B" then gives codename
        // "A_B", and with version "12" the carrier text ends in "A_B012".
        String prefix = String.format("%s_", cotaInfo.cotaVersionType);

        // The carrier pref defaults to an empty string, which holds no "@", so the codename then
        // comes from CommonUtil.getCodename.
        String packageName = (String) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER).getValueIfPresent("pref.mount_company_pkg_name", "");
        String codename;
        if (packageName.contains("@")) {
            String[] info = packageName.split("@");
            codename = prefix + info[1];

        } else {
            codename = prefix + CommonUtil.getCodename();
        }
        String versionText = CommonUtil.getCotaPackageName() + " " + codename + formatVersion(CommonUtil.getCotaVersion());

        // For the two carrier names checked here, the package name is replaced by a string
        // resource plus a line break and the text is centred; every other package is left-aligned.
        if ("Vodafone".equals(CommonUtil.getCotaPackageName())) {
            versionText = getString(2131820581) + "\n" + codename + formatVersion(CommonUtil.getCotaVersion());
            carrierText.setGravity(Gravity.CENTER);
        } else if ("Vodacom".equals(CommonUtil.getCotaPackageName())) {
            versionText = getString(2131820580) + "\n" + codename + formatVersion(CommonUtil.getCotaVersion());
            carrierText.setGravity(Gravity.CENTER);
        } else {
            carrierText.setGravity(Gravity.LEFT);
        }

        carrierText.setText(versionText);
        // Refreshes again 200 ms after creation when opened from the guide or with the wait-wifi
        // result flag.
        if (fromGuideActivity || resultWaitWifiDialog) {
            handler.postDelayed(new ActivityRefreshRunnable(this), 200);
        }
        if (progressListener == null) {
            progressListener = new DownloadProgressListener(this);
        }

        // Names the appointment job service; onStop passes it with job id 20200511 to check for a
        // pending appointment.
        jobComponent = new ComponentName(hostActivity.getPackageName(), AppointmentDownloadJobService.class.getName());
        // Registers this screen for network changes; onDestroy removes it again from the monitor's
        // observer map.
        NetworkMonitor.getInstance().register(this);
    }

    /**
     * NetworkMonitor calls this (by reflection, on its callback thread) when the network changes.
     * The screen is refreshed on the UI thread while it is shown; onResume refreshes it anyway.
     */
    public final void onNetworkChanged(NetworkState state) {
        CotaLog.logDebug("DownloadActivity", "network changed: " + state);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isDownEnter is true only between onResume and onStop, so a change while the
                // screen is stopped or finishing updates nothing.
                if (CotaValueController.getInstance().isDownEnter && !isFinishing()) {
                    refreshUi();
                }
            }
        });
    }

    /**
     * Removes this screen from the monitor's observer map; requireNonNull throws if no monitor
     * instance exists, and a null map is skipped.
     */
    public final void onDestroy() {
        super.onDestroy();
        CotaLog.logDebug("DownloadActivity", "----------------onDestroy");
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
        Objects.requireNonNull(networkMonitor);
        ConcurrentHashMap observers = networkMonitor.observers;
        if (observers != null) {
            observers.remove(this);
        }
    }



    /**
     * Back is consumed, returning true, during statuses 2, 3 or 5 when opened from the guide, and
     * during statuses 7, 9 or 10 from any launch; only keys not consumed are logged and passed on.
     */
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            int status = DownloadHelper.getInstance().downloadStatus;
            if (fromGuideActivity && (status == 2
                    || status == 3
                    || status == 5)) {
                return true;
            }

            if (status == 7
                    || status == 9
                    || status == 10) {
                return true;
            }
        }

        CotaLog.logDebug("DownloadActivity", "----------------onKeyUp,keyCode is:" + keyCode);
        return super.onKeyUp(keyCode, event);
    }


    public final boolean onOptionsItemSelected(MenuItem item) {
        int idItemId = item.getItemId();
        switch (idItemId){
            // The up button, enabled only for guide launches, behaves like back.
            case android.R.id.home:{
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the interceptor so keys and status bar return to normal when the screen loses
     * focus; the next refreshUi in category 6, 8 or 9 enables it again.
     */
    public final void onPause() {
        super.onPause();
        if (keyInterceptorEnabled) {
            setKeyInterceptorEnabled(false);
        }
    }

    /**
     * isDownEnter and the listener are set before refreshUi, so network callbacks and progress
     * updates arriving after the refresh still reach this screen.
     */
    public final void onResume() {
        super.onResume();
        CotaValueController.getInstance().isDownEnter = true;
        DownloadHelper.getInstance().addDownloadListener(progressListener);
        // Status 5 removes the downloading notification while the screen is visible.
        if (DownloadHelper.getInstance().downloadStatus == 5) {
            NotificationHelper.getInstance(this.hostActivity).cancelDownloadingNotification();
        }

        refreshUi();
        // Only the first matching check shows a dialog: battery under 20, then storage strictly
        // less than the download size, then a connected mobile network. Example: battery 15 shows
        // only the battery dialog. Storage exactly equal to the size passes here but is blocked in
        // startDownloadFlow.
        if(showHintMsg){
            if (CommonUtil.getBatteryLevel(hostActivity) < 20) {
                showLowBatteryDialog(this.hostActivity);
            } else if (CommonUtil.getAvailableStorage() < CommonUtil.getDownloadSizeOf(cotaInfo)) {
                CotaDialogHelper.getInstance().showDialogByType(hostActivity, 4, false, new DownloadRetryClickListener(this), null);
            } else if (CommonUtil.isNetworkConnected(hostActivity) && CommonUtil.isMobileNetwork(hostActivity)) {
                // Forced downloads, guide launches and wifi-appointment launches get the
                // two-button confirm dialog (type 6); others get the three-item list dialog.
                if (cotaInfo.forceDownload || fromGuideActivity || fromWifiAppointmentNotification) {
                    showWaitWifiConfirmDialog(hostActivity);
                } else {
                    showWaitWifiDialog(hostActivity);
                }
            }
            showHintMsg = false;
        }

        // At most one of these notification actions runs: low battery re-checks the level and
        // either shows the dialog or starts without cellular; storage opens the explicit clear
        // activity if one resolves; switch starts with cellular allowed.
        if(fromBatteryLowNotification){
            NotificationHelper.getInstance(this.hostActivity).cancelActionNotification();
            if (CommonUtil.getBatteryLevel(hostActivity) < 20) {
                showLowBatteryDialog(this.hostActivity);
            }else{
                startDownloadFlow(false);
            }
        }else if(fromInsufficientStorageNotification){
            NotificationHelper.getInstance(this.hostActivity).cancelActionNotification();
            Context activity = this.hostActivity;
            Intent clearIntent = new Intent("oplus.intent.action.CLEAR_MAIN_ACTIVITY");
            // getExplicitIntent can return null, in which case nothing is started.
            Intent intent = CommonUtil.getExplicitIntent(activity,clearIntent);
            if(null != intent){
                activity.startActivity(intent);
            }
        }else if(fromSwitchToStorageNotification){
            NotificationHelper.getInstance(this.hostActivity).cancelActionNotification();
            startDownloadFlow(true);
        }
        // Each notification action runs once, so a later resume does not repeat it.
        fromBatteryLowNotification = fromInsufficientStorageNotification = fromSwitchToStorageNotification = false;
    }


    /**
     * After saving the leave event, the first matching status branch chooses the notification left
     * behind, then the interceptor is released.
     */
    public final void onStop()
    {
        super.onStop();
        // Clearing isDownEnter stops onNetworkChanged from refreshing a stopped screen.
        CotaValueController.getInstance().isDownEnter = false;
        DownloadHelper.getInstance().clearDownloadListener(progressListener);
        CotaLog.logDebug("DownloadActivity", "----------------onStop");
        Context applicationContext = getApplicationContext();
        // The leave event gathers base params and package info into a map and saves it to the
        // database under "cota_status_leave_activity".
        ArrayMap<String, String> leaveParams = new ArrayMap<>();
        StatisticsReporter.putBaseParams(applicationContext, leaveParams);
        StatisticsReporter.putPackageInfo(leaveParams);
        CotaLog.logDebug("StatisticsUtil", "report sendLeaveDownloadPage : " + leaveParams.toString());
        CommonUtil.saveEventToDb(applicationContext, "cota_status_leave_activity", leaveParams);
        int status = DownloadHelper.getInstance().downloadStatus;
        // Statuses 5, 3 or 2: the toast appears only once setup is complete, and the background
        // action keeps the download going after the screen leaves.
        if (status == 5
                || status == 3
                || status == 2) {
            if (CommonUtil.isUserSetupComplete(hostActivity)) {
                Toast.makeText(hostActivity, 2131820993, Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent("com.oplus.cota.COTA_DOWNLOAD_BACKGROUND");
            startCotaService(intent);
        } else if ((status == 7
                || status == 9
                || status == 10)
                && !CotaValueController.getInstance().isStartAtNight) {
            NotificationHelper.getInstance(hostActivity).clearNotifications();
            if (cotaInfo.domainInfo.rebootLoad) {
                NotificationHelper.getInstance(hostActivity).notifyDownloadFinish();
            }
        } else if (!CotaDialogHelper.getInstance().upgradeDialogShowing
                && (!CommonUtil.hasNewVersion(hostActivity) || status == 8)
                && !CommonUtil.isDownloadComplete(hostActivity)) {
            if (!CommonUtil.isUserSetupComplete(hostActivity) && !CommonUtil.hasPendingAppointmentJob(hostActivity)) {
                NotificationHelper.getInstance(hostActivity).showActionNotification(4);
            } else if (CommonUtil.isUserSetupComplete(hostActivity) && !CommonUtil.hasPendingAppointmentJob(hostActivity)) {
                NotificationHelper.getInstance(hostActivity).showActionNotification(4);
            } else if (!CommonUtil.hasPendingAppointmentJob(hostActivity)) {
                NotificationHelper.getInstance(hostActivity).notifyResumeDownload();
            }
        } else if ((status != 1
                && (status != 8
                || ((Long) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER).getValueIfPresent("pref.downloaded_size", Long.valueOf(0L))).longValue() != 0L))
                || CommonUtil.isJobPending(hostActivity, 20200511, jobComponent)) {
            if (status == 1
                    && CommonUtil.isJobPending(hostActivity, 20200511, jobComponent)) {
                NotificationHelper.getInstance(hostActivity).clearNotifications();
                NotificationHelper.getInstance(hostActivity).notifyWifiAppointment();
            }
        } else {
            NotificationHelper.getInstance(hostActivity).clearNotifications();
            NotificationHelper.getInstance(hostActivity).notifyUpgrade();
        }

        if (keyInterceptorEnabled) {
            setKeyInterceptorEnabled(false);
        }
    }


    // While enabled, recents, home and back keys are intercepted and the status bar is locked
    public final void setKeyInterceptorEnabled(boolean enabled) {
        // Both branches use the tag "carrierSettingsUpdate", so the release call matches the
        // registration; releasing passes flag 0 to disableStatusBar.
        if (!enabled) {
            OplusKeyEventManager.getInstance().unregisterKeyEventInterceptor(hostActivity, "carrierSettingsUpdate", null);
            CompatUtils.disableStatusBar(this, 0);
            keyInterceptorEnabled = false;
        } else {
            ArrayMap<Integer, Integer> interceptKeys = new ArrayMap<>();
            interceptKeys.put(KeyEvent.KEYCODE_APP_SWITCH, ZERO);
            interceptKeys.put(KeyEvent.KEYCODE_HOME, ZERO);
            interceptKeys.put(KeyEvent.KEYCODE_BACK, ZERO);
            OplusKeyEventManager.getInstance().registerKeyEventInterceptor(hostActivity, "carrierSettingsUpdate", null, interceptKeys);
            CompatUtils.disableStatusBar(this, 23068672);
            keyInterceptorEnabled = true;
        }
    }

    /**
     * Rebuilds the carrier text from cotaInfo.cotaPackageName, sets fixed labels, picks the layout
     * by status category, then sets divider, close button and multi-function button. Views hidden
     * here are not always shown again: carrier and summary text hidden in categories 6 or 9 stay
     * hidden for this instance.
     */
    public final void refreshUi() {
        String prefix = String.format("%s_", cotaInfo.cotaVersionType);
        String versionText;
        String codename;
        if (cotaInfo.cotaPackageName.contains("@")) {
            String[] info = cotaInfo.cotaPackageName.split("@");
            codename = prefix + info[1];
        } else {
            codename = prefix + CommonUtil.getCodename();
        }
        versionText = CommonUtil.getCotaPackageName() + " " + codename + formatVersion(CommonUtil.getCotaVersion());
        if ("Vodafone".equals(CommonUtil.getCotaPackageName())) {
            versionText = getString(2131820581)
                    + "\n"
                    + codename + formatVersion(CommonUtil.getCotaVersion());
            carrierText.setGravity(Gravity.CENTER);
        } else if ("Vodacom".equals(CommonUtil.getCotaPackageName())) {
            versionText = getString(2131820580)
                    + "\n"
                    + codename + formatVersion(CommonUtil.getCotaVersion());
            carrierText.setGravity(Gravity.CENTER);
        } else {
            carrierText.setGravity(Gravity.LEFT);
        }
        carrierText.setText(versionText);
        String formattedDownloadSize = CommonUtil.getFormattedDownloadSize(hostActivity);
        String summary = String.format(getString(2131820750), formattedDownloadSize);
        summaryText.setText(summary);
        detailButton.setText(2131820974);
        helpText.setText(2131820970);
        // Forced downloads label the close button differently from optional ones.
        if (cotaInfo.forceDownload) {
            closeButton.setText(2131820611);
        } else {
            closeButton.setText(2131820739);
        }

        int status = DownloadHelper.getInstance().downloadStatus;
        CotaLog.logDebug("DownloadActivity", "----------------reFreshUI,getDownloadStatus is:" + ErrorReporter.statusText(status));
        // The verify state of the "my_carrier" image is read only for the status override below.
        int verifyState = CotaOperator.getImageVerifyState("my_carrier");
        CotaLog.logError("DownloadActivity", "mountStatus:" + verifyState);
        // For the two carrier names, with reboot loading and not opened from the finish
        // notification, only the local status changes: 7 or 9 with verify state 0 becomes 5, and
        // 10 with state 1 becomes 7. DownloadHelper keeps its value, as the next log shows both.
        if (("Vodafone".equals(CommonUtil.getCotaPackageName()) || "Vodacom".equals(CommonUtil.getCotaPackageName())) && !fromDownloadFinishNotification && cotaInfo.domainInfo.rebootLoad) {
            if ((status == 7
                    || status == 9) && verifyState == 0) {
                status = 5;
            } else if (status == 10 && verifyState == 1) {
                status = 7;
            }
        }
        CotaLog.logError("DownloadActivity", "status: " + ErrorReporter.statusText(status)
                + ";DownloadHelper.getInstance().getDownloadStatus():" + ErrorReporter.statusText(DownloadHelper.getInstance().downloadStatus));
        // The mapper's category picks the layout; any category without a case here only hides the
        // help text.
        switch (DownloadStatusMapper.toCategory(status)) {
            // Shows the icon instead of progress and the label onClick treats as start; the detail
            // button is hidden for the two carrier names.
            case 0: {
                multiFunctionButton.setText(2131820602);
                progressBar.setStatus(RoundProgressBar.ProgressStatus.NONE);
                progressBar.setVisibility(View.INVISIBLE);
                animationView.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.INVISIBLE);
                iconView.setVisibility(View.VISIBLE);
                if ("Vodafone".equals(CommonUtil.getCotaPackageName()) || "Vodacom".equals(CommonUtil.getCotaPackageName())) {
                    detailButton.setVisibility(View.INVISIBLE);
                } else {
                    detailButton.setVisibility(View.VISIBLE);
                }
                // The notice string is replaced when a company is pending, then formatted with the
                // package name.
                String noticeText = getString(2131820734);
                if (CommonUtil.hasPendingCompany()) {
                    noticeText = getString(2131820735);
                }
                noticeText = String.format(noticeText, CommonUtil.getCotaPackageName());
                statusText.setText(noticeText);
                break;
            }
            // While downloading: a guide action bar is hidden, any showing helper dialog is
            // dismissed, the action notification is cancelled, and progress is set from
            // DownloadHelper.mPercent.
            case 2:
            case 4: {
                if (actionBar != null && fromGuideActivity) {
                    actionBar.hide();
                }
                CotaDialogHelper dialogHelper = CotaDialogHelper.getInstance();
                Dialog currentDialog = dialogHelper.currentDialog;
                if (currentDialog != null && currentDialog.isShowing()) {
                    dialogHelper.currentDialog.dismiss();
                }
                NotificationHelper.getInstance(hostActivity).cancelActionNotification();
                iconView.setVisibility(View.INVISIBLE);
                animationView.setVisibility(View.INVISIBLE);
                progressBar.setIsFinished(false);
                progressBar.setStatus(RoundProgressBar.ProgressStatus.START);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(DownloadHelper.getInstance().mPercent);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(2131820737);
                // The pending-company check comes last, so its text wins over both the default and
                // the carrier text.
                String descriptionText = hostActivity.getString(2131820752);
                if ("Vodafone".equals(CommonUtil.getCotaPackageName()) || "Vodacom".equals(CommonUtil.getCotaPackageName())) {
                    descriptionText = hostActivity.getString(2131820754);
                }
                if (CommonUtil.hasPendingCompany()) {
                    descriptionText = hostActivity.getString(2131820753);
                }
                statusText.setText(descriptionText);
                // This label makes onClick send the download to the background.
                multiFunctionButton.setText(2131820603);
                helpText.setVisibility(View.GONE);
                if ("Vodafone".equals(CommonUtil.getCotaPackageName()) || "Vodacom".equals(CommonUtil.getCotaPackageName())) {
                    detailButton.setVisibility(View.INVISIBLE);
                } else {
                    detailButton.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Completed layout: the interceptor is enabled, progress is set to 100 and the reboot
            // label is shown, which onClick turns into a reboot or result 2.
            case 6: {
                NotificationHelper.getInstance(hostActivity).cancelDownloadingNotification();
                if (!keyInterceptorEnabled) {
                    setKeyInterceptorEnabled(true);
                }
                progressBar.setIsFinished(true);
                progressBar.setProgress(100);
                progressBar.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.INVISIBLE);
                titleText.setText(2131820763);
                float completedTextSize = getResources().getDimension(2131166466);
                // The dimension is read in pixels, so the size is applied with COMPLEX_UNIT_PX to
                // avoid scaling it twice.
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, completedTextSize);
                multiFunctionButton.setText(2131820929);
                carrierText.setVisibility(View.INVISIBLE);
                summaryText.setVisibility(View.INVISIBLE);
                detailButton.setVisibility(View.INVISIBLE);
                // Forced guide downloads hide help and use their own description, with a
                // pending-company override; all others show help and the normal description.
                if (fromGuideActivity && cotaInfo.forceDownload) {
                    helpText.setVisibility(View.INVISIBLE);
                    String description = new OperatorStrings(this).getString(CommonUtil.getCotaPackageName(), 2131820759);
                    if (CommonUtil.hasPendingCompany()) {
                        description = getString(2131820760);
                    }
                    statusText.setText(description);
                } else {
                    helpText.setVisibility(View.VISIBLE);
                    String description = new OperatorStrings(this).getString(CommonUtil.getCotaPackageName(), 2131820756);
                    statusText.setText(description);
                }

                // For diff updates the diff image is removed once this layout is reached.
                if (CommonUtil.isDiffUpdate(cotaInfo)) {
                    final File diffFile = new File("/data/cota/diffzip.img");
                    if (diffFile.exists()) {
                        CotaLog.logDebug("DownloadActivity", "delete difffile File");
                        CommonUtil.deleteRecursively(diffFile);
                    }
                }
                break;
            }
            // Error layout: plays the error animation and offers the retry label, except that a
            // diff update with error code 12 gets the close label; diff updates also remove both
            // image files.
            case 7: {
                progressBar.setStatus(RoundProgressBar.ProgressStatus.ERROR);
                progressBar.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(2131820740);
                animationView.setAnimation(2131755008);
                animationView.e();
                animationView.setVisibility(View.VISIBLE);
                if ("Vodafone".equals(CommonUtil.getCotaPackageName()) || "Vodacom".equals(CommonUtil.getCotaPackageName())) {
                    detailButton.setVisibility(View.INVISIBLE);
                }
                if (CommonUtil.isDiffUpdate(cotaInfo)) {
                    if (DownloadHelper.getInstance().errorCode == 12)
                        multiFunctionButton.setText(2131820739);
                    else
                        multiFunctionButton.setText(2131820748);

                    final File file = new File("/data/cota/newcustom.img");
                    if (file.exists()) {
                        CotaLog.logDebug("DownloadActivity", "delete newcustom File");
                        CommonUtil.deleteRecursively(file);
                    }
                    final File diffFile = new File("/data/cota/diffzip.img");
                    if (diffFile.exists()) {
                        CotaLog.logDebug("DownloadActivity", "delete difffile File");
                        CommonUtil.deleteRecursively(diffFile);
                    }
                } else {
                    multiFunctionButton.setText(2131820748);
                }
                break;
            }
            // The progress bar shows 100 but not finished; the close button for this state is
            // handled below for guide launches.
            case 8: {
                NotificationHelper.getInstance(hostActivity).cancelDownloadingNotification();
                if (!keyInterceptorEnabled) {
                    setKeyInterceptorEnabled(true);
                }
                progressBar.setIsFinished(false);
                progressBar.setProgress(100);
                progressBar.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(2131820796);
                statusText.setText(2131820798);
                if (CommonUtil.hasPendingCompany()) {
                    statusText.setText(2131820799);
                }

                if ("Vodafone".equals(CommonUtil.getCotaPackageName()) || "Vodacom".equals(CommonUtil.getCotaPackageName())) {
                    detailButton.setVisibility(View.INVISIBLE);
                } else {
                    detailButton.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Like the completed layout, but with an animation; when the domain info does not ask
            // for reboot loading, the description is formatted with the package name and the
            // button gets a close label, which returns result 1 in the guide.
            case 9: {
                NotificationHelper.getInstance(hostActivity).cancelDownloadingNotification();
                if (!keyInterceptorEnabled) {
                    setKeyInterceptorEnabled(true);
                }
                progressBar.setIsFinished(true);
                progressBar.setProgress(100);
                progressBar.setVisibility(View.INVISIBLE);
                animationView.setAnimation(2131755009);
                animationView.e();
                animationView.setVisibility(View.VISIBLE);
                float readyTextSize = getResources().getDimension(2131166466);
                titleText.setText(2131820800);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, readyTextSize);
                multiFunctionButton.setText(2131820929);
                carrierText.setVisibility(View.INVISIBLE);
                summaryText.setVisibility(View.INVISIBLE);
                detailButton.setVisibility(View.INVISIBLE);
                if (fromGuideActivity && cotaInfo.forceDownload) {
                    helpText.setVisibility(View.INVISIBLE);
                    String forceDescription = new OperatorStrings(this).getString(CommonUtil.getCotaPackageName(), 2131820759);
                    if (CommonUtil.hasPendingCompany()) {
                        forceDescription = getString(2131820760);
                    }
                    statusText.setText(forceDescription);
                } else {
                    helpText.setVisibility(View.VISIBLE);
                    String normalDescription = new OperatorStrings(this).getString(CommonUtil.getCotaPackageName(), 2131820756);
                    statusText.setText(normalDescription);
                }

                if (!cotaInfo.domainInfo.rebootLoad) {
                    helpText.setVisibility(View.INVISIBLE);
                    String newCompleted = String.format(getString(2131820795), CommonUtil.getCotaPackageName());
                    statusText.setText(newCompleted);
                    helpText.setVisibility(View.INVISIBLE);
                    if (fromGuideActivity) {
                        multiFunctionButton.setText(2131820797);
                    } else {
                        multiFunctionButton.setText(2131820673);
                    }
                }
                break;
            }
            default:
                helpText.setVisibility(View.INVISIBLE);
        }

        // Statuses 7, 9 and 10 hide the divider and store the install source; otherwise the
        // divider shows when connection state is 0 or the error code is 8.
        if (status == 7
                || status == 9
                || status == 10) {
            divider.setVisibility(View.INVISIBLE);
            DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER).putValue("pref.install_from", fromGuideActivity ? "install_from_guide" : "install_from_normal");
        } else if (CommonUtil.getNetworkConnectionState(hostActivity) == 0
                || DownloadHelper.getInstance().errorCode == 8) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }

        // Only status 8 in the guide shows the close button, and the multi-function button
        // switches between two width dimensions.
        if (status == 8 && fromGuideActivity) {
            closeButton.setVisibility(View.VISIBLE);
            LayoutParams params = multiFunctionButton.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(2131166454);
        } else {
            closeButton.setVisibility(View.GONE);
            LayoutParams params = multiFunctionButton.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(2131166457);
        }

        // Statuses 2, 3, 5 and 9 store the download source; the button is hidden for guide
        // launches or status 9, and outside the guide keeps its previous visibility for 2, 3 and
        // 5.
        if (status == 2
                || status == 3
                || status == 5
                || status == 9) {
            if (fromGuideActivity || status == 9) {
                multiFunctionButton.setVisibility(View.INVISIBLE);
            }
            DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER).putValue("pref.download_from", fromGuideActivity ? "download_from_guide" : "download_from_normal");
        } else {
            multiFunctionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The interceptor is released first, so dialogs opened below are not blocked. Worked example:
     * when available storage exactly equals the download size, the storage dialog is shown.
     */
    public final void startDownloadFlow(boolean downloadWithCellular) {
        if (keyInterceptorEnabled) {
            setKeyInterceptorEnabled(false);
        }
        // Any blocker stops the start: a mobile network without cellular permission, battery under
        // 20, or storage at most the download size. Battery is checked first, then storage; a
        // mobile network that is not connected shows nothing. Example: wifi, battery 50 and
        // storage above the size reach the service.
        if ((!downloadWithCellular && CommonUtil.isMobileNetwork(hostActivity))
                || CommonUtil.getBatteryLevel(hostActivity) < 20
                || CommonUtil.getAvailableStorage() <= CommonUtil.getDownloadSizeOf(cotaInfo)) {
            if (CommonUtil.getBatteryLevel(hostActivity) < 20) {
                showLowBatteryDialog(hostActivity);
            } else if (CommonUtil.getAvailableStorage() <= CommonUtil.getDownloadSizeOf(cotaInfo)) {
                CotaDialogHelper.getInstance().showDialogByType(hostActivity, 4, false, new DownloadRetryClickListener(this), null);
            } else if (!downloadWithCellular
                    && CommonUtil.isNetworkConnected(hostActivity) && CommonUtil.isMobileNetwork(hostActivity)) {
                if (cotaInfo.forceDownload || fromGuideActivity || fromWifiAppointmentNotification) {
                    showWaitWifiConfirmDialog(hostActivity);
                } else {
                    showWaitWifiDialog(hostActivity);
                }
            }
        } else {
            // Cancels the reboot and wifi-appointment notifications before sending the start
            // action with the cellular flag.
            NotificationHelper.getInstance(hostActivity).cancelRebootNotification();
            NotificationHelper.getInstance(hostActivity).cancelWifiAppointmentNotification();
            Intent intent = new Intent("com.oplus.cota.COTA_START_DOWNLOAD");
            intent.putExtra("downloadWithCellular", downloadWithCellular);
            startCotaService(intent);
        }
    }

    /**
     * The carrier version zero-padded to three digits, as "%03d" pads a number: "7" gives "007".
     * The version is the String newCotaVersion; one that is not a number is shown as it is.
     */
    public static String formatVersion(String version) {
        try {
            // Example: "12" gives "012", "1234" stays "1234", and "-5" gives "-05" because the
            // sign counts in the width.
            return String.format("%03d", Long.parseLong(version.trim()));
        } catch (NumberFormatException e) {
            return version;
        }
    }

    /**
     * Result 1 clears the pending COTA flag and result 2 leaves it; the result is set before
     * finish so the caller receives it.
     */
    public final void finishWithResult(int result) {
        if (result == 1) {
            CommonUtil.setHasPendingCota(false);
        }
        setResult(result);
        finish();
    }

    /**
     * The message comes from operator-specific strings formatted with the download size; a free
     * download replaces both title and message, with a pending-company variant.
     */
    public final void showWaitWifiDialog(final Context context) {
        OperatorStrings c2 = new OperatorStrings(context);
        String message = c2.getString(CommonUtil.getCotaPackageName(), 2131820744);
        String formattedDownloadSize = CommonUtil.getFormattedDownloadSize(context);
        message = String.format(message, formattedDownloadSize);
        String title = context.getString(2131820747);
        if (cotaInfo.freeDownload) {
            message = context.getString(2131820741);
            if (CommonUtil.hasPendingCompany()) {
                message = context.getString(2131820742);
            }

            title = context.getString(2131820743);
        }

        // Items 0, 1 and 2 match the cases in the click listener below, all in one style.
        String[] items = new String[]{context.getString(2131820606), context.getString(2131821007), context.getString(2131820623)};
        int[] itemStyles = new int[]{2131886584,
                2131886584,
                2131886584};

        DialogListAdapter adapter = new DialogListAdapter(context, items, itemStyles);

        CouiAlertDialogBuilder builder = new CouiAlertDialogBuilder(context, 2131886417);
        builder.setTitleText(title);
        builder.setMessageText(message);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Starts the download over cellular by sending the action straight to
                    // CotaService.
                    case 0: {
                        NotificationHelper.getInstance(context).cancelRebootNotification();
                        NotificationHelper.getInstance(context).cancelWifiAppointmentNotification();
                        Intent intent = new Intent("com.oplus.cota.COTA_START_DOWNLOAD");
                        intent.putExtra("downloadWithCellular", true);
                        intent.setClassName(context.getPackageName(), CotaService.class.getName());
                        context.startService(intent);
                        dialog.dismiss();
                        break;
                    }

                    // Clears the pending flag, schedules the appointment job with id 20200511,
                    // posts the wifi-appointment notification and closes.
                    case 1: {
                        CommonUtil.setHasPendingCota(false);
                        CommonUtil.scheduleAppointmentJob(context, 20200511, null);
                        StatisticsReporter.sendTimesClickNotNow(hostActivity, "click_from_download_wait_wifi");
                        NotificationHelper.getInstance(context).clearNotifications();
                        NotificationHelper.getInstance(context).notifyWifiAppointment();
                        dialog.dismiss();
                        if (fromGuideActivity) {
                            finishWithResult(1);
                        }
                        finish();
                        break;
                    }
                    case 2: {
                        dialog.dismiss();
                        finish();
                        break;
                    }
                }
            }
        });
        builder.showDialog();
    }

    /**
     * On confirm the battery is read again: still under 20 posts action notification 5 and returns
     * result 1; otherwise the flow is restarted without cellular. Example: level 18 gives the
     * notification.
     */
    public final void showLowBatteryDialog(final Context context) {
        CotaDialogHelper.getInstance().showDialogByType(context, 3, false, null, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (CommonUtil.getBatteryLevel(hostActivity) < 20) {
                    NotificationHelper.getInstance(getApplicationContext()).showActionNotification(5);
                    finishWithResult(1);
                } else {
                    startDownloadFlow(false);
                }
            }
        });
    }

    /**
     * Dialog type 6: the first listener waits for wifi by scheduling the appointment job, showing
     * a toast and closing; the second releases the interceptor and starts over cellular while the
     * screen stays open.
     */
    public final void showWaitWifiConfirmDialog(final Context context) {
        CotaDialogHelper.getInstance().showDialogByType(context, 6, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CotaValueController.getInstance().isFromGuide = false;
                CommonUtil.setHasPendingCota(false);
                StatisticsReporter.sendTimesClickNotNow(hostActivity, "click_from_dialog_wait_wifi");
                CommonUtil.scheduleAppointmentJob(context, 20200511, null);
                Toast.makeText(hostActivity, 2131820994, Toast.LENGTH_SHORT).show();
                NotificationHelper.getInstance(getApplicationContext()).clearNotifications();
                NotificationHelper.getInstance(getApplicationContext()).notifyWifiAppointment();
                if (fromGuideActivity) {
                    finishWithResult(1);
                }
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CotaValueController.getInstance().isFromGuide = false;
                NotificationHelper.getInstance(hostActivity).cancelRebootNotification();
                NotificationHelper.getInstance(hostActivity).cancelWifiAppointmentNotification();
                if (keyInterceptorEnabled) {
                    setKeyInterceptorEnabled(false);
                }
                Intent intent = new Intent("com.oplus.cota.COTA_START_DOWNLOAD");
                intent.putExtra("downloadWithCellular", true);
                startCotaService(intent);
            }
        });
    }
}
