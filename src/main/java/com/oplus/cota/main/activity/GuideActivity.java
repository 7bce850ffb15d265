/*
 * Guide screen whose onCreate picks one of three flows: an app pre-install (pac) flow that either
 * intercepts a silent background image download or lists recommended apps to install or skip; a
 * company update flow with download, refuse and ask-later buttons and a privacy link; or a carrier
 * statement flow with start and not-now buttons. Every click goes through onClick, which updates
 * the "cota_has_update" setting, sends statistics and either finishes with a result code on
 * originalIntent or recreates the activity so onCreate chooses again from the changed pending
 * flags. clickHandled, timer and layoutHelper are shared across callbacks: clickHandled is cleared
 * in onResume, and timer and layoutHelper are released in onDestroy. The shared controller's
 * isGuideEnter flag is set while the guide is showing and cleared in onStop or onDestroy.
 */
package com.oplus.cota.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.operator.OplusOperatorManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.cota.R;
import com.oplus.cota.main.service.CotaService;
import com.oplus.os.OplusBuild;
import com.oplus.wrapper.os.SystemProperties;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import adapter.DialogListAdapter;
import app.dialog.window.CouiAlertDialogBuilder;
import app.sim.DownloadType;
import app.sim.ModuleInfo;
import app.sim.ModuleParser;
import app.sim.RecommendedAppsAdapter;

import cota.ActionReporter;
import cota.ColorClickableSpan;
import cota.CommonUtil;
import cota.CotaDialogHelper;
import cota.CotaInfoUtil;
import cota.CotaLog;
import cota.CotaValueController;
import cota.DomainTypePrefUtil;
import cota.DomainTypePrefUtil.PrefHelper.DomainPrefs;
import cota.ImmersiveWindowListener;
import cota.NotificationHelper;
import cota.StatisticsReporter;

import cota.download.DownloadAction;
import cota.download.DownloadHelper;
import cota.download.DownloadThread;

import cota.ui.CotaSilentInstallObserver;
import cota.ui.GuideCheckBoxListener;
import cota.ui.GuideDialogClickListener;
import cota.ui.GuideTimeoutTask;
import cota.ui.GuideWifiDialogClickListener;
import cota.ui.InterceptTimeoutTask;
import cota.ui.ItemDownloadFailHandler;
import cota.ui.NoOpClickListener;
import cota.ui.StatementOpenClickListener;
import cota.ui.TextViewHeightLogger;
import cota.ui.ViewLayoutRequester;
import cota.ui.WifiWaitConfirmListener;

import settings.SettingsHelper;

import app.error.ErrorReporter;

import theme.ThemeOverlay;

import widget.PageItem;
import widget.PagerWidget;

/**
 * Result codes used: 0 for back or refusal, 1 for normal completion, and 2 passed on from
 * DownloadActivity.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

    /**
     * Result code sent by finishWithBackResult, on back, refuse and back-button paths.
     */
    public static final int RESULT_CANCEL = 0;
    /**
     * Self-reference assigned at the start of onCreate; it is null before that, so every method
     * using it must run after onCreate.
     */
    public GuideActivity activity = null;
    public TextView subtitleView = null;
    public TextView titleView = null;
    public Button startButton = null;
    public TextView infoView = null;
    public TextView refuseView = null;
    public COUITextView skipText;
    public COUIButton backButton;
    public COUIButton installButton;
    public PagerWidget layoutHelper;
    public RecyclerView appListView;
    public COUIButton companyDownloadButton;
    /**
     * Copy of the launching intent, returned with every setResult call; stays null if getIntent
     * returned null.
     */
    public Intent originalIntent = null;
    /**
     * Recommended modules shown in the list, set only in the app-icon pac flow; onResume reads it
     * to decide whether the install button stays enabled.
     */
    public ArrayList<ModuleInfo> appItems = null;
    /**
     * Set on the first install click so repeated taps do nothing; onResume clears it, so the
     * button works again after a dialog or another screen returns.
     */
    public boolean clickHandled = false;
    /** The intercept timeout's timer, cancelled in onDestroy. */
    public Timer timer = null;
    /**
     * True in the company flow when CommonUtil.isDownloadAllowed reports true; it stops back from
     * discarding the update and keeps the skip and ask-later buttons hidden.
     */
    public boolean forceUpgrade = false;
    /**
     * Read from the "fromCompany" extra; it chooses the orientation on tablets and decides whether
     * a user who has finished setup gets the pac flow or the company flow.
     */
    public boolean fromCompany = false;

    /**
     * Makes onCreate run again, so the flow is chosen anew after pending pac, carrier or company
     * flags change.
     */
    public final void recreateActivity() {
        CotaLog.logDebug("GuideActivity", "recreate activity.");
        recreate();
    }

    /**
     * Sends an unselected event for every module returned by loadModules, and for each pending
     * module unless its icon download is recorded as failed.
     */
    public final void reportUnselectedApps() {
        DownloadHelper helper = DownloadHelper.getInstance();
        ModuleParser parser = helper.getParser(2);
        List<ModuleInfo> pacList = parser.loadModules(activity);
        List<ModuleInfo> carrierList = parser.loadPendingModules(activity);
        DomainPrefs iconPref = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_APP_ICON);
        String failedIconPackages = (String) iconPref.getValueIfPresent(
                "apk_icon_download_failure_list",
                "");
        if (!pacList.isEmpty()) {
            for (int index = 0; index < pacList.size(); index++) {
                ModuleInfo module = pacList.get(index);
                StatisticsReporter.sendUserUnselectedEvent(activity, module.packageName);
            }
        }
        if (!carrierList.isEmpty()) {
            for (int index = 0; index < carrierList.size(); index++) {
                ModuleInfo module = carrierList.get(index);
                // String.contains searches the whole stored failure text, so any package name
                // found as a substring of it is skipped and not reported.
                if (failedIconPackages.contains(module.packageName)) {
                    CotaLog.logDebug(
                            "GuideActivity",
                            "Icon download for " + module.packageName + " failed,ignore it");
                    continue;
                }
                StatisticsReporter.sendUserUnselectedEvent(activity, module.packageName);
            }
        }
    }

    /**
     * Ends with result 0 and the launching intent.
     */
    public final void finishWithBackResult() {
        CotaLog.logDebug("GuideActivity", "set Back result");
        setResult(RESULT_CANCEL, originalIntent);
        finish();
    }

    /**
     * Ends with result 1 and the launching intent.
     */
    public final void finishWithResult() {
        setResult(1, originalIntent);
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        CotaLog.logDebug("GuideActivity", "----------------" + "requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (requestCode == 1) {
            if (resultCode == 1) {

                // During setup, if a pac is still pending, or carrier info exists with a pending
                // cota, recreate to show the next guide step instead of finishing. For example, a
                // finished carrier download with a pac still pending shows the pac flow next.
                if ((CommonUtil.hasPendingPac()
                     || (!CommonUtil.isInfoEmpty(CotaInfoUtil.getCarrierInfo())
                         && CommonUtil.hasPendingCota()))
                        && !CommonUtil.isUserSetupComplete(activity)) {
                    recreateActivity();
                    return;
                }

                setResult(1, originalIntent);
                finish();
            } else if (resultCode == 2) {
                setResult(2, originalIntent);
                finish();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        if (!CommonUtil.isUserSetupComplete(activity)) {
            SettingsHelper.SettingsStore.putInt(getContentResolver(), "cota_has_update", 1);
            ActionReporter.INSTANCE.report(activity, 4);
            finishWithBackResult();
        } else if (CommonUtil.isUserSetupComplete(activity) && CotaValueController.getInstance().isType(DownloadType.TYPE_COMPANY) && !forceUpgrade){
            StatisticsReporter.sendDiscardDownloadEvent(activity);
            finishWithBackResult();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // Each branch either finishes, recreates, opens another screen or shows a dialog; the
        // default case ignores unknown views.
        switch (view.getId()) {
        // Starts DownloadActivity with request code 1; its result is handled in onActivityResult.
        // The extra tells it the launch came from the guide.
        case R.id.start_download:
            StatisticsReporter.sendTimesClickUpdate(activity, "click_from_guide");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromGuideActivity", true);
            intent.setClass(activity, DownloadActivity.class);
            startActivityForResult(intent, 1);
            break;

        // Company refuse: records a pending update (1) and returns result 0.
        case R.id.btn_refuse:
            SettingsHelper.SettingsStore.putInt(getContentResolver(), "cota_has_update", 1);
            finishWithBackResult();
            break;

        // Ask-me-later clears the pending marker (0) and switches the controller to the carrier
        // type when carrier info exists. It finishes with 1 when no pac is pending and the type is
        // not carrier, or once setup is complete; otherwise it recreates. Example: during setup
        // with carrier info present, the type becomes carrier, the first test fails and the
        // activity recreates into the carrier flow.
        case R.id.btn_askme:
            SettingsHelper.SettingsStore.putInt(getContentResolver(), "cota_has_update", 0);
            StatisticsReporter.sendDiscardDownloadEvent(activity);
            if (!CommonUtil.isInfoEmpty(CotaInfoUtil.getCarrierInfo())) {
                CotaValueController.getInstance().currentType = DownloadType.TYPE_CARRIER;
            }
            if (!CommonUtil.hasPendingPac() && !CotaValueController.getInstance().isType(DownloadType.TYPE_CARRIER)
                    || CommonUtil.isUserSetupComplete(activity)) {
                finishWithResult();
                break;
            }
            recreateActivity();
            break;

        // Skip drops the whole pac offer: it reports every module as unselected, marks historical
        // failures as reported, deletes the stored pac images, clears the pending-pac flag and
        // finishes with 1.
        case R.id.skip_text_btn: {
            CotaLog.logDebug("GuideActivity", "skip btn click");
            reportUnselectedApps();
            ActionReporter.INSTANCE.report(activity, 1);
            // set true to reported
            DomainPrefs pacPref = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC);
            pacPref.putValue("historical_download_failure_reported", Boolean.TRUE);
            CommonUtil.clearAllPacPngFiles(activity);
            CommonUtil.setHasPendingPac(false);
            finishWithResult();
            break;
        }

        // Install starts the pac image downloads or asks first on low battery or mobile data.
        case R.id.install_text_btn:
            CotaLog.logDebug("GuideActivity", "install btn click");
            if (clickHandled) {
                return;
            }
            clickHandled = true;
            ActionReporter.INSTANCE.report(activity, 2);
            // On low battery the click ends at a dialog of type 3; clickHandled stays true until
            // onResume runs.
            if (CommonUtil.isBatteryLow(activity)) {
                CotaLog.logDebug("GuideActivity", "show low battery dialog for pac");
                CotaDialogHelper.getInstance().showDialogByType(activity,
                        3, false, null,
                        new GuideWifiDialogClickListener(this, activity));
                return;
            }
            // On mobile data the dialog title shows the total size of all pac modules. Example:
            // modules of 10 MB and 5 MB give 15 MB in the tip. The three list items are handled by
            // GuideDialogClickListener.
            if (CommonUtil.isMobileNetwork(activity)) {
                Context context = activity;
                DownloadHelper helper = DownloadHelper.getInstance();
                ModuleParser provider = helper.getParser(2);
                List<ModuleInfo> pacModules = provider.loadModules(activity);
                long pacModulesSize = 0L;
                for (int index = 0; index < pacModules.size(); index++) {
                    pacModulesSize += pacModules.get(index).sizeBytes;
                }
                String totalSize = Formatter.formatFileSize(context, pacModulesSize);
                String tip = context.getString(R.string.cota_open_app_tips, totalSize);
                String[] items = new String[3];
                items[0] = context.getString(R.string.cota_download_now);
                items[1] = context.getString(R.string.cota_reserve_apps);
                items[2] = context.getString(2131820623);
                DialogListAdapter adapter =
                        new DialogListAdapter(
                                context,
                                items,
                                new int[] {2131886584, 2131886584, 2131886584});
                CouiAlertDialogBuilder builder =
                        new CouiAlertDialogBuilder(
                                context, R.style.COUIAlertDialog_BottomAssignment);
                builder.setTitleText(tip);
                builder.setAdapter(adapter, new GuideDialogClickListener(this, context));
                builder.showDialog();
            } else {
                // On a non-mobile network, cellular download is turned off for domain 2 and image
                // downloads start with the GUIDE failure handler for that same key 2; the guide
                // then finishes with 1 without waiting.
                DownloadHelper helper = DownloadHelper.getInstance();
                helper.setDomainAllowDownloadWithCellular(false, 2);
                SparseArray<DownloadAction> actionArray = new SparseArray<>();
                actionArray.put(2,
                        ItemDownloadFailHandler.GUIDE);
                DownloadHelper.getInstance().startImageDownloads(getApplicationContext(),
                        2, actionArray);
                finishWithResult();
            }
            break;

        // Back button: after setup it posts a pac update notification and discards the offer as
        // skip does, but finishes with 0. During setup it only records a pending update (1) before
        // finishing.
        case R.id.back_btn:
            CotaLog.logDebug("GuideActivity", "back btn click");
            if (CommonUtil.isUserSetupComplete(activity)) {
                NotificationHelper.getInstance(activity).notifyPacHasUpdate();
                reportUnselectedApps();
                // set true to reported
                DomainPrefs pacPref = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC);
                pacPref.putValue("historical_download_failure_reported", Boolean.TRUE);
                CommonUtil.clearAllPacPngFiles(activity);
                CommonUtil.setHasPendingPac(false);
            } else {
                SettingsHelper.SettingsStore.putInt(getContentResolver(), "cota_has_update", 1);
            }
            ActionReporter.INSTANCE.report(activity, 4);
            finishWithBackResult();
            break;

        // Company download is blocked with dialog type 12 when only mobile data is connected;
        // otherwise it counts the click and hands off to CompanyDownloadActivity.
        case R.id.btn_download:
            if (!CommonUtil.isWifiNetwork(activity) && CommonUtil.isMobileNetwork(activity)) {
                CotaDialogHelper.getInstance().showDialogByType(activity,
                        12, false, null, null);
                return;
            }
            StatisticsReporter.sendTimesClickUpdate(activity, "click_from_guide");
            CompanyDownloadActivity.launchFromGuide(activity);
            break;

        case R.id.cota_failure_btn:
            // Not-now acts only on POM builds; on other builds the click does nothing.
            // countPomCancel runs before isPomSkipped, so the skip check already includes this
            // click.
            if (CommonUtil.isPomVersion()){
                CommonUtil.countPomCancel(activity);
                if (CommonUtil.isPomSkipped(activity)) {
                    CotaLog.logInfo("GuideActivity", "showUpdateConfigurationDialog user has skip to download POM");
                    CommonUtil.sendFeedback(getApplicationContext(), 1, "refuse");
                    StatisticsReporter.sendDiscardDownloadEvent(activity);
                    StatisticsReporter.sendTimesClickSkip(activity, "click_from_guide");
                    // Once skipped, the refusal is sent as feedback and the pending-update marker
                    // is cleared (0).
                    SettingsHelper.SettingsStore.putInt(activity.getContentResolver(), "cota_has_update", 0);
                } else {
                    StatisticsReporter.sendTimesClickNotNow(activity, "click_from_guide");
                }
                // The pending cota is dropped either way; a pending pac then recreates into the
                // pac flow, otherwise the guide finishes with 1.
                CommonUtil.setHasPendingCota(false);
                if (CommonUtil.hasPendingPac()) {
                    recreateActivity();
                    return;
                } else {
                    setResult(1, originalIntent);
                    finish();
                }
            }
            break;

        case R.id.open_info_tv:
            // Shows dialog type 10 with a no-op negative listener and WifiWaitConfirmListener for
            // the positive action.
            CotaDialogHelper.getInstance().showDialogByType(activity, 10,
                    false, new NoOpClickListener(), new WifiWaitConfirmListener(this, activity));
            break;

        default:
            break;
        }
    }

    @SuppressLint("ScreencaptureDetector")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = getIntent();
        // With no intent, originalIntent stays null and fromCompany stays false.
        if (intent != null) {
            originalIntent = new Intent(intent);
            fromCompany = intent.getBooleanExtra("fromCompany", false);
        }

        // Tablets opened from the company flow may rotate freely; folding devices still in setup
        // are held in landscape; all other cases are held in portrait.
        if (CommonUtil.isTablet() && fromCompany) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (CommonUtil.isFoldingMode(activity) && !CommonUtil.isUserSetupComplete(activity)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // On low battery or a skipped POM the guide closes with 1, unless it is a pac domain
        // without silent download and no cota is pending. Example: pac domain, non-silent, no
        // pending cota gives ignore=true, the test fails and the pac flow continues; a silent pac
        // finishes at once.
        if (CommonUtil.isBatteryLow(activity) || CommonUtil.isPomSkipped(activity)) {
            boolean ignoreBatteryLowPac = (CommonUtil.isPacDomainType()
                && !CommonUtil.isSilentDownload());

            if (!ignoreBatteryLowPac || CommonUtil.hasPendingCota()) {
                CotaLog.logDebug("GuideActivity", "low battery status or skip pom, ignore it.");
                setResult(1, originalIntent);
                finish();
                return;
            } else {
                CotaLog.logDebug("GuideActivity", "should ignore low battery with pac.");
            }
        }
        // Sets the shared helper's status to 1 before any flow is built.
        DownloadHelper.getInstance().downloadStatus = 1;

        // Pac flow runs for a pac domain when setup is incomplete and no cota is pending, or when
        // setup is complete and the guide was not opened from the company flow.
        if (CommonUtil.isPacDomainType()
                && (!CommonUtil.hasPendingCota() && !CommonUtil.isUserSetupComplete(activity)
                    || !fromCompany && CommonUtil.isUserSetupComplete(activity))) {
            // Silent pac downloads are intercepted instead of showing the app list.
            if (CommonUtil.isSilentDownload()) {
                CotaLog.logWarn("GuideActivity", "jump to InterceptActivity");
                SettingsHelper.SettingsStore.putInt(getContentResolver(), "cota_has_update", 0);

                // The system property forces the intercept screen to stay up; GuideTimeoutTask
                // runs after 60 000 ms.
                if(SystemProperties.getBoolean("ro.oplus.cota.force_show_intercept_activity",
                        false)){
                    CotaLog.logDebug("GuideActivity", "force show intercept activity.");
                    int interceptTimeoutValue = 60000;
                    CotaLog.logDebug("GuideActivity",
                            "setting intercept activity timer=" + interceptTimeoutValue);
                    timer = new Timer();
                    timer.schedule(new GuideTimeoutTask(this), interceptTimeoutValue);

                } else {
                    DownloadHelper helper = DownloadHelper.getInstance();
                    DownloadThread downloadInfo;
                    // The download task map is read under its own lock, and only entry 2 is looked
                    // at.
                    synchronized (helper.downloadTasks) {
                        downloadInfo = helper.downloadTasks.get(2);
                    }

                    // With no task for key 2 there is nothing to intercept, so the guide finishes.
                    if (downloadInfo == null) {
                        CotaLog.logDebug("GuideActivity", "no download thread running, return");
                        finishWithResult();
                    } else {
                        int status = downloadInfo.downloadStatus;

                        // 5: image downloading, 9: image being created and renamed
                        if (status == 5 || status == 9) {
                            CotaLog.logDebug("GuideActivity", "img downloading or installing... ... cancel");
                            CotaInfoUtil.CotaInfo pacInfo = null;
                            // An abort event with the last percentage is sent only for status 5:
                            // when pac info is empty, or when it has a non-empty package name.
                            if (status == 5) {
                                CotaLog.logDebug("GuideActivity", "img downloading... ... cancel");
                                pacInfo = CotaInfoUtil.getPacInfo();
                                if (CommonUtil.isInfoEmpty(pacInfo)) {
                                    StatisticsReporter.sendDownloadAbortEvent(activity, downloadInfo.lastPercent);
                                } else if (!TextUtils.isEmpty(pacInfo.cotaPackageName)) {
                                    StatisticsReporter.sendDownloadAbortEvent(activity, downloadInfo.lastPercent);
                                }
                            }

                            String packageName = downloadInfo.pkgName;
                            // The running task is flagged as interrupted for both status 5 and
                            // status 9, before the checks below.
                            downloadInfo.interrupted = true;
                            // If the task's package is already installed, nothing remains to wait
                            // for.
                            if (CommonUtil.getPackageInfoOrNull(activity, packageName) != null) {
                                CotaLog.logDebug("GuideActivity", "the last package has been installed: " + downloadInfo.pkgName);
                                finishWithResult();
                            } else if (status == 9) {
                                int interceptTimeoutValue = 5000;
                                timer = new Timer();
                                timer.schedule(new InterceptTimeoutTask(this), interceptTimeoutValue);
                                OplusOperatorManager
                                        .getInstance()
                                        .registerCotaObserver(
                                                new CotaSilentInstallObserver(this, packageName));
                                CotaLog.logDebug("GuideActivity", "img create and rename... ... wait");
                            } else {
                                CotaLog.logDebug("GuideActivity", "the package is downloading: " + downloadInfo.pkgName);
                                finishWithResult();
                            }
                        } else if (status == 10) {
                            CotaLog.logDebug("GuideActivity", "img install finish... ... finish");
                            finishWithResult();
                        } else if (status == 8) {
                            CotaLog.logDebug("GuideActivity", "img error... ... finish");
                            finishWithResult();
                        } else if (status == 7) {
                            CotaLog.logDebug("GuideActivity", "img installing... ... wait");
                            finishWithResult();
                        } else if (status == 3) {
                            CotaLog.logDebug("GuideActivity", "img start... ... interrupt and finish");
                            downloadInfo.interrupted = true;
                            finishWithResult();
                        } else if (status == 1
                                   || status == 2) {
                            CotaLog.logDebug("GuideActivity", "img none or wait start... ... intercept and finish");
                            downloadInfo.interrupted = true;
                            finishWithResult();
                        } else {
                            String statusValue = ErrorReporter.statusText(status);
                            CotaLog.logDebug("GuideActivity", "img unknown case:" + statusValue + "... ... finish");
                            finishWithResult();
                        }
                    }
                }
                // Runs on every intercept path, including those that already called finish,
                // because finish only schedules the close; the layout is still set.
                ThemeOverlay.Holder.INSTANCE.applyThemeOverlays(this);
                setTheme(R.style.Theme_Statements);
                setContentView(R.layout.intercept_main);
                CommonUtil.keepSystemUiHidden(getWindow());
            } else {
                // Normal pac flow: the pending marker is cleared to 0 before the list is built.
                CotaLog.logDebug("GuideActivity", "common pac flow.");
                SettingsHelper.SettingsStore.putInt(getContentResolver(), "cota_has_update", 0);
                DomainPrefs pacPref = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC);
                // After setup, action 7 is reported unless pac_wlan_notification is already true;
                // the flag is reset to false further down when the list is shown.
                if (CommonUtil.isUserSetupComplete(activity)) {
                    Boolean hasReported = (Boolean) pacPref.getValueIfPresent("pac_wlan_notification", Boolean.FALSE);
                    if (!hasReported) {
                        ActionReporter.INSTANCE.report(activity, 7);
                    }
                }
                // The pending-pac flag is cleared before the layout is built, so a later recreate
                // does not pick this flow again by that flag.
                CommonUtil.setHasPendingPac(false);

                // The recommendation list needs the app icons; without them the guide finishes at
                // once.
                if (CommonUtil.isAppIconEnabled()) {
                    ThemeOverlay.Holder.INSTANCE.applyThemeOverlays(this);
                    setTheme(R.style.Theme_Guide);
                    setContentView(2131493136);
                    skipText = findViewById(R.id.skip_text_btn);
                    backButton = findViewById(R.id.back_btn);
                    COUITextView title = findViewById(2131296868);
                    title.getViewTreeObserver()
                            .addOnGlobalLayoutListener(new TextViewHeightLogger(title));
                    // After setup, skip is hidden but keeps its space, and back is shown with its
                    // own label. During setup the status bar uses light icons, and
                    // ImmersiveWindowListener handles later system UI visibility changes.
                    if (CommonUtil.isUserSetupComplete(activity)) {
                        skipText.setVisibility(View.INVISIBLE);
                        backButton.setText(2131820623);
                        CommonUtil.hideNavigationBar(getWindow());
                    } else {
                        Window window = getWindow();
                        if (window != null) {
                            View decorView = window.getDecorView();
                            if (decorView != null) {
                                int options = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                                decorView.setSystemUiVisibility(options);
                                decorView.setOnSystemUiVisibilityChangeListener
                                        ( new ImmersiveWindowListener(window));
                            }
                        }
                        getWindow().setNavigationBarColor(getColor(R.color.statement_bar_color_default_night));
                    }
                    installButton = findViewById(R.id.install_text_btn);

                    skipText.setOnClickListener(this);
                    installButton.setOnClickListener(this);
                    backButton.setOnClickListener(this);

                    // During setup on SDK above 30, back is removed and the install button gets
                    // start and end margins. Otherwise a PagerWidget manages install and back, and
                    // onDestroy releases it.
                    boolean canSetButtonsMargin =
                            !CommonUtil.isUserSetupComplete(activity)
                                    && (OplusBuild.VERSION.SDK_VERSION > 30);
                    if (canSetButtonsMargin) {
                        backButton.setVisibility(View.GONE);
                        LinearLayout.LayoutParams params =
                                (LinearLayout.LayoutParams) installButton.getLayoutParams();
                        int margin =
                                (int)
                                        activity.getResources()
                                                .getDimension(
                                                        R.dimen.cota_app_install_view_margin);
                        params.setMarginStart(margin);
                        params.setMarginEnd(margin);
                    } else {
                        layoutHelper = new PagerWidget();
                        layoutHelper.attach(installButton);
                        layoutHelper.attach(backButton);
                    }

                    appListView = findViewById(R.id.recommended_app_list);

                    // Each non-empty stored "item_i" entry is split on commas: field 0 is the
                    // package name, and the package counts as high priority when fields 1 and 2
                    // are equal. Example: "pkg,3,3" is kept, "pkg,2,3" is not. Each entry needs at
                    // least three fields.
                    ArrayList<String> highPriorityPackageNames = new ArrayList<>();
                    DomainPrefs pref = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_APP_ICON);
                    // "count" gives the number of item_ entries to read, starting at item_0.
                    int iconCount = (int) pref.getValue("count");
                    for (int index = 0; index < iconCount; index++) {
                        String itemInfo = (String) pref.getValue("item_" + index);
                        CotaLog.logDebug("GuideActivity", "from share pref: " + itemInfo);
                        if (!TextUtils.isEmpty(itemInfo)) {
                            String[] splits = itemInfo.split(",");
                            String packageName = splits[0];
                            if (splits[1].equals(splits[2])) {
                                highPriorityPackageNames.add(packageName);
                            }
                        }
                    }
                    DownloadHelper helper = DownloadHelper.getInstance();
                    ModuleParser provider = helper.getParser(2);
                    ArrayList<ModuleInfo> tempModules = new ArrayList<>();
                    // Package names with no module in parser 2 are dropped, so the list may be
                    // shorter than the number of high-priority names.
                    for (int index = 0; index < highPriorityPackageNames.size(); index++) {
                        ModuleInfo module =
                                provider.findByPackage(highPriorityPackageNames.get(index));
                        if (module != null) {
                            tempModules.add(module);
                        }
                    }
                    appItems = tempModules;
                    // An empty list has nothing to offer, so the guide finishes with 1.
                    if (appItems.isEmpty()) {
                        finishWithResult();
                    } else {
                        CotaLog.logDebug("GuideActivity", "setting recyclerview.");
                        // Before the list is shown, the cached query JSON is removed, the pac is
                        // marked as triggered and the WLAN notification flag is reset.
                        DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).removeKey("pref.query_result_json_data");
                        DomainPrefs pacPrefs = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC);
                        pacPrefs.putValue("triggered_has_pac", Boolean.TRUE);
                        pacPrefs.putValue("pac_wlan_notification", Boolean.FALSE);
                        RecommendedAppsAdapter appsAdapter =
                                new RecommendedAppsAdapter(this, appItems);
                        appListView.setAdapter(appsAdapter);
                        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                        appListView.setLayoutManager(manager);
                    }
                } else {
                    CotaLog.logError("GuideActivity", "app icon download not finish.");
                    finishWithResult();
                }
            }
        } else if (((fromCompany && CommonUtil.isCompanyActive()) || (CommonUtil.isCompanyActive()
                && !CommonUtil.isUserSetupComplete(activity))) && CommonUtil.hasPendingCompany()) {
            // Forced upgrades store their force flag and "guide" as the resume point, lock
            // navigation and widen the download button for tablet or fold layouts.
            forceUpgrade = CommonUtil.isDownloadAllowed();
            CommonUtil.hideNavigationBar(getWindow());
            if (CommonUtil.isFoldingMode(activity)) {
                setContentView(R.layout.company_guide_main_fold);
            } else {
                setContentView(R.layout.company_guide_main);
            }
            companyDownloadButton = findViewById(R.id.btn_download);
            companyDownloadButton.setOnClickListener(this);
            COUITextView title = findViewById(R.id.company_guide_title);
            title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutRequester(title));
            COUIButton skipButton = findViewById(R.id.btn_refuse);
            skipButton.setOnClickListener(this);
            COUITextView askMeLater = findViewById(R.id.btn_askme);
            askMeLater.setOnClickListener(this);
            if (forceUpgrade) {
                companyDownloadButton.setSingleLine(false);
                DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).putValue("pref.company_force_upgrade", Boolean.TRUE);
                DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).putValue("pref.company_force_upgrade_resume_from", "guide");
                CommonUtil.setLockNavigation(true);
                if (CommonUtil.isTablet() || CommonUtil.isFoldingMode(activity)) {
                    companyDownloadButton.getLayoutParams().width =
                            getResources().getDimensionPixelSize(R.dimen.company_download_btn_width_tab);
                } else {
                    companyDownloadButton.getLayoutParams().width =
                            getResources().getDimensionPixelSize(R.dimen.company_download_btn_width);
                }
            } else if (!CommonUtil.isUserSetupComplete(activity)) {
                skipButton.setVisibility(View.VISIBLE);
                askMeLater.setVisibility(View.VISIBLE);
                layoutHelper = new PagerWidget();
                layoutHelper.attach(skipButton);
                layoutHelper.attach(companyDownloadButton);
            } else {
                companyDownloadButton.setSingleLine(false);
                if (CommonUtil.isTablet() || CommonUtil.isFoldingMode(activity)) {
                    companyDownloadButton.getLayoutParams().width =
                            getResources().getDimensionPixelSize(R.dimen.company_download_btn_width_tab);
                } else {
                    companyDownloadButton.getLayoutParams().width =
                            getResources().getDimensionPixelSize(R.dimen.company_download_btn_width);
                }
            }
            TextView appVersion = findViewById(R.id.app_version_content);
            TextView appDate = findViewById(R.id.app_update_time_content);
            TextView size = findViewById(R.id.app_install_size_content);
            TextView content = findViewById(R.id.company_upgrade_content);
            COUITextView privacy = findViewById(R.id.privacy_text);

            // Only the link text inside the formatted privacy string becomes clickable. Its range
            // is found with indexOf, so the formatted string must contain that text. Flag 18 is
            // Spanned.SPAN_INCLUSIVE_INCLUSIVE.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            CharSequence single = getString(R.string.cota_privacy_text);
            String fullString = getString(R.string.cota_company_privacy, single);
            builder.append(fullString);
            ColorClickableSpan span = new ColorClickableSpan(getResources().getColor(R.color.dialog_link_text_color), new StatementOpenClickListener(this));
            int start = fullString.indexOf(single + "");
            int end = start + single.length();
            builder.setSpan(span, start, end, 18);
            privacy.setMovementMethod(LinkMovementMethod.getInstance());
            privacy.setText(builder);

            COUICheckBox privacyCheckBox = findViewById(R.id.privacy_checkbox);
            privacyCheckBox.setOnStateChangeListener(new GuideCheckBoxListener(this));

            // Company info supplies the version name, request time, patch size and upgrade text.
            CotaInfoUtil.CotaInfo info = CotaInfoUtil.getCompanyInfo();
            appVersion.setText(info.resOrderName);
            long requestTime = info.requestTime;
            // requestTime is taken as epoch milliseconds and shown as yyyy/MM/dd.
            appDate.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date(requestTime)));
            // patchSize is stored as text and parsed as a byte count; text that is not numeric
            // throws NumberFormatException here.
            size.setText(Formatter.formatFileSize(activity, Long.parseLong(info.patchSize)));
            float fontScale = getResources().getConfiguration().fontScale;

            // Above the default font scale, the button row gets a larger bottom margin.
            if(fontScale > 1.0f){
                LinearLayout layout = findViewById(R.id.ll_download_scale_btn);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.company_download_text_btn_margin_bottom);
                layout.setLayoutParams(layoutParams);
            }
            content.setText(info.upgradeString);
            // Starts CotaService with removeProvisionedMsg set.
            Intent intent2 = new Intent("com.oplus.cota.START_SERVICE");
            intent2.putExtra("removeProvisionedMsg", true);
            intent2.setClassName(getPackageName(), CotaService.class.getName());
            startService(intent2);
        } else {
            // Carrier statement flow: the default when neither the pac nor the company condition
            // holds.
            ThemeOverlay.Holder.INSTANCE.applyThemeOverlays(this);
            setTheme(R.style.Theme_Statements);
            setContentView(2131492894);
            titleView = (TextView) findViewById(2131297071);
            subtitleView = (TextView) findViewById(R.id.sub_title);
            startButton = (Button) findViewById(R.id.start_download);
            refuseView = (TextView) findViewById(R.id.cota_failure_btn);
            infoView = (TextView) findViewById(R.id.open_info_tv);
            startButton.setOnClickListener(this);
            refuseView.setOnClickListener(this);
            // The title comes from the operator strings for the cota package name; an active
            // company replaces it with the company display name.
            String carrierDisplayName = new com.airbnb.lottie.OperatorStrings(activity)
                    .getString(CommonUtil.getCotaPackageName(), 2131820578);
            carrierDisplayName =
                    CommonUtil.isCompanyActive() ? getString(R.string.cota_display_name)
                            : carrierDisplayName;
            titleView.setText(carrierDisplayName);
            // Two specific operators get the automatic installation label; all others get the
            // check label.
            String buttonText =
                    ("Vodafone".equals(CommonUtil.getCotaPackageName())
                                    || "Vodacom".equals(CommonUtil.getCotaPackageName()))
                            ? getString(R.string.cota_automatic_installation_button)
                            : getString(R.string.cota_check_button);
            startButton.setText(buttonText);

            String subTitle = new com.airbnb.lottie.OperatorStrings(activity)
                    .getString(CommonUtil.getCotaPackageName(), 2131820784);
            subTitle = CommonUtil.isCompanyActive() ? getString(R.string.cota_Subtitle) : subTitle;
            // The subtitle template receives the device codename as its format argument.
            subTitle = String.format(subTitle, CommonUtil.getCodename());
            subtitleView.setText(subTitle);
            int networkState = CommonUtil.getNetworkConnectionState(activity);
            CotaInfoUtil.CotaInfo info = CotaInfoUtil.getCarrierInfo();
            // The info link appears only when carrier info exists, the download is neither forced
            // nor free, and the network state is not 2.
            if (!CommonUtil.isInfoEmpty(info) && !info.forceDownload && !info.freeDownload
                    && networkState != 2) {
                infoView.setVisibility(View.VISIBLE);
                infoView.setOnClickListener(this);
            }
            // The not-now button is shown only on POM builds, matching onClick, which acts on it
            // only there.
            if (CommonUtil.isPomVersion()) {
                refuseView.setVisibility(View.VISIBLE);
            } else {
                refuseView.setVisibility(View.GONE);
            }

            Intent intent2 = new Intent("com.oplus.cota.START_SERVICE");
            intent2.putExtra("removeProvisionedMsg", true);
            intent2.setClassName(getPackageName(), CotaService.class.getName());
            startService(intent2);

            CommonUtil.keepSystemUiHidden(getWindow());
            // Marks the guide as showing; onDestroy clears it.
            CotaValueController.getInstance().isGuideEnter = true;
            String language = activity.getResources().getConfiguration().locale.getLanguage();
            boolean isDELanguage = "de".equals(language);
            // German titles other than the two operators get a fixed two-line text at 22 sp. All
            // other titles use 32 sp.
            if (isDELanguage) {
                if (!("Vodafone".equals(CommonUtil.getCotaPackageName()))
                       && !"Vodacom".equals(CommonUtil.getCotaPackageName())) {
                    titleView.setText("Update der Netzbetreiber-\neinstellungen und neue Apps");
                    titleView.setTextSize(22.0F);
                } else {
                    titleView.setTextSize(32.0F);
                }
            } else {
                titleView.setTextSize(32.0F);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CotaLog.logDebug("GuideActivity", "----------------onDestroy");
        CotaValueController.getInstance().isGuideEnter = false;
        if (timer != null) {
            timer.cancel();
        }
        PagerWidget layoutHelper = this.layoutHelper;
        if (layoutHelper != null) {
            for (PageItem item : (LinkedList<PageItem>) layoutHelper.items) {
                item.view.removeOnLayoutChangeListener(layoutHelper);
                item.release();
            }
            layoutHelper.items.clear();
            layoutHelper.callback = null;
        }
    }

    @Override
    public final void onResume() {
        CotaLog.logDebug("GuideActivity", "onResume");
        super.onResume();
        clickHandled = false;
        if (appItems != null && installButton != null) {
            int unselectedCount = 0;
            for (int index = 0; index < appItems.size(); index++) {
                boolean isSelected = appItems.get(index).selected;
                if (!isSelected) {
                    unselectedCount++;
                }
            }
            if (unselectedCount == appItems.size()) {
                installButton.setEnabled(false);
            }
        }
        // In the company flow the showing flag follows visibility, set here and cleared in onStop.
        if (CommonUtil.isCompanyActive()) {
            CotaValueController.getInstance().isGuideEnter = true;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (CommonUtil.isCompanyActive()) {
            CotaValueController.getInstance().isGuideEnter = false;
        }
        CotaLog.logDebug("GuideActivity", "----------------onStop");
    }
}
