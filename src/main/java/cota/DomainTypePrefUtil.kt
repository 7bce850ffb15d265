/*
 * Keeps app settings in SharedPreferences files, one per DownloadType code plus one common file,
 * and mirrors them in memory so reads come from fields rather than the file. PrefHelper.init
 * builds a SimInfoCache over the common file and one DomainPrefs per DownloadType, and stores them
 * in the shared simCache and domainPrefValueMap; callers must not read these before init has run.
 * The first request for a file from credential-protected storage runs a one-time migration. It
 * moves two legacy files and the device-protected data into the domain 0 and common files. Each
 * cache loads every stored entry once when it is built, and its putValue writes the file and the
 * cached field together.
 */
package cota

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.sim.DownloadType
import app.sim.SimCardInfo

internal object DomainTypePrefUtil {
    private const val TAG = "DomainTypePrefUtil"
    private const val COTA_PREF_NAME_DEVICE_PROTECTED_MIGRATION = "pref.is_already_copy"
    /**
     * Starts true for the process and is cleared by the first credential-storage call to
     * getDomainPrefs or getCommonPrefs, so migration runs at most once per process.
     */
    private var migrationPending = true
    /**
     * Set by each init run that gets past the initialized check; reading it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var simCache: PrefHelper.SimInfoCache
    /**
     * Keyed by DownloadType. Each value is built from the file named after that type's code.
     */
    lateinit var domainPrefValueMap: HashMap<DownloadType, PrefHelper.DomainPrefs>
    /**
     * Becomes true only after an init with a credential-storage context, so init calls with
     * device-protected contexts keep rebuilding the caches.
     */
    @JvmField var initialized = false

    internal object PrefHelper {
        @Synchronized
        fun getDomainPrefs(context: Context, domainType: Int): SharedPreferences {
            // Both branches yield the given context. The credential branch only adds the one-time
            // migration before the file is opened.
            val storageContext = if (context.isDeviceProtectedStorage) {
                context
            } else {
                // The flag is cleared before migrating because migrateLegacyPrefs and
                // migrateDeviceProtectedData call this method again. Clearing it later would start
                // the migration over inside itself.
                if (migrationPending) {
                    migrationPending = false
                    migrateLegacyPrefs(context)
                    migrateDeviceProtectedData(context)
                }
                context
            }
            // In device-protected storage, domainType is ignored and every domain shares the
            // default preferences file of that context. Otherwise the name is the prefix plus the
            // code, so code 2 opens a file ending in "_domainType_2".
            return if (context.isDeviceProtectedStorage) {
                PreferenceManager.getDefaultSharedPreferences(context)
            } else {
                storageContext.getSharedPreferences("com.oplus.cota_domainType_" + domainType, Context.MODE_PRIVATE)
            }
        }

        /**
         * Returns the shared map itself, so it throws if init has not yet assigned it.
         */
        fun getDomainPrefValueMap(): HashMap<DownloadType, DomainPrefs> {
            return domainPrefValueMap
        }

        fun init(context: Context) {
            // A completed credential-storage init makes later calls no-ops. A device-protected
            // init leaves the flag false, so a later call with either kind of context builds
            // everything again.
            if (initialized) return
            simCache = SimInfoCache(context)
            // An existing map is kept and its entries are overwritten type by type, so any
            // reference a caller already holds stays current.
            if (!::domainPrefValueMap.isInitialized) {
                domainPrefValueMap = HashMap()
            }
            for (downloadType in DownloadType.values()) {
                val domainPrefs = DomainPrefs(context, downloadType)
                domainPrefValueMap[downloadType] = domainPrefs
            }
            // The flag is set and SIM info is refreshed only for credential storage. That is also
            // the only case in which the per-domain caches above read per-domain files rather than
            // the shared default file.
            if (!context.isDeviceProtectedStorage) {
                initialized = true
                CommonUtil.updateSimCardInfo(context, null)
            }
        }

        @Synchronized
        fun getCommonPrefs(context: Context): SharedPreferences {
            // This follows the same steps as getDomainPrefs. Either method may be the first call
            // and so run the migration, and both share the same flag.
            val storageContext = if (context.isDeviceProtectedStorage) {
                context
            } else {
                if (migrationPending) {
                    migrationPending = false
                    migrateLegacyPrefs(context)
                    migrateDeviceProtectedData(context)
                }
                context
            }
            // In device-protected storage, the common settings and every domain share the default
            // preferences file.
            return if (context.isDeviceProtectedStorage) {
                PreferenceManager.getDefaultSharedPreferences(context)
            } else {
                storageContext.getSharedPreferences("com.oplus.cota_common", Context.MODE_PRIVATE)
            }
        }

        /**
         * Moves data from device-protected storage into credential storage. It runs while
         * migrationPending is already false, so the nested accessor calls below open files without
         * migrating again.
         */
        private fun migrateDeviceProtectedData(context: Context) {
            val protectedContext = context.createDeviceProtectedStorageContext()
            // Carrier domain type
            val protectedSp = getDomainPrefs(protectedContext, 0)
            val credentialSp = getDomainPrefs(context, 0)
            val defaultSp = getCommonPrefs(context)

            CotaLog.logDebug(TAG, "trying to move DeviceProtectedStorageData")

            // The marker in the common file shows that an earlier pass already seeded it. In that
            // case, protected data goes straight into the common file and is cleared from
            // protected storage.
            if (defaultSp.contains(COTA_PREF_NAME_DEVICE_PROTECTED_MIGRATION)) {
                copyPrefs(protectedSp, defaultSp)
                return
            }
            // On the first pass, protected entries go into the domain 0 file and the source is
            // cleared. The whole domain 0 file is then copied into the common file without
            // clearing it. apply() updates the in-memory map at once, so credentialSp.all already
            // holds the copied entries.
            copyPrefs(protectedSp, credentialSp)
            val src = credentialSp.all
            val dest = defaultSp.edit()
            // Only Int, Long, String and Boolean values are carried over. A Float or string-set
            // entry in the domain 0 file is skipped.
            for (entry in src.entries) {
                val value = entry.value
                when (value) {
                    is Int -> dest.putInt(entry.key, value)
                    is Long -> dest.putLong(entry.key, value)
                    is String -> dest.putString(entry.key, value)
                    is Boolean -> dest.putBoolean(entry.key, value)
                }
            }
            // The marker is written in the same edit as the copied entries. On later passes, only
            // the protected-to-common branch above runs.
            dest.putBoolean(COTA_PREF_NAME_DEVICE_PROTECTED_MIGRATION, true)
            dest.apply()
        }

        /**
         * Copies supported values from src to dest and then empties src. For example, src {a=1,
         * b=1.5f} leaves dest with a=1 only and src empty, so the Float is lost. A key already in
         * dest is overwritten.
         */
        private fun copyPrefs(src: SharedPreferences, dest: SharedPreferences) {
            val srcData = src.all
            val destSp = dest.edit()
            for (entry in srcData.entries) {
                val value = entry.value ?: continue
                when (value) {
                    is Int -> destSp.putInt(entry.key, value)
                    is Long -> destSp.putLong(entry.key, value)
                    is String -> destSp.putString(entry.key, value)
                    is Boolean -> destSp.putBoolean(entry.key, value)
                }
            }
            // dest is applied before src is cleared, so in memory the data always exists in at
            // least one of the two files.
            destSp.apply()
            src.edit().clear().apply()
        }

        /**
         * Moves two legacy credential files, in turn, into the domain 0 file. Each source is
         * emptied after the copy, so a later run finds nothing left to move. When the same key is
         * in both sources, the second file's value wins.
         */
        fun migrateLegacyPrefs(context: Context) {
            val oldCotaPrefs = context.applicationContext.getSharedPreferences(
                    "oplus_cota", Context.MODE_PRIVATE)
            CotaLog.logDebug(TAG, "trying to move sharedPref: oplus_cota")
            // Carrier domain type
            val defaultSp = getDomainPrefs(context.applicationContext, 0)
            copyPrefs(oldCotaPrefs, defaultSp)

            CotaLog.logDebug(TAG, "trying to move sharedPref: com.oplus.cota_preferences")
            val oldCotaPrefs2 = context.applicationContext
                    .getSharedPreferences("com.oplus.cota_preferences", Context.MODE_PRIVATE)
            val defaultSp2 = getDomainPrefs(context.applicationContext, 0)
            copyPrefs(oldCotaPrefs2, defaultSp2)
        }

        /**
         * In-memory copy of one download type's file. Reads come from the fields, and putValue
         * keeps the file and the fields together. Any key with no stored entry keeps the default
         * below; triggerMode, for example, starts at 3.
         */
        class DomainPrefs(context: Context, downloadType: DownloadType) {
            private val prefs = getDomainPrefs(context, downloadType.code)
            /**
             * Filled from keys of the form "item_<n>"; "item_4" is stored under index 4.
             */
            private var itemValues: HashMap<Int, String> = HashMap()
            private var status = 0
            private var apkIconDownloadFailureList = ""
            private var count = 0
            private var successCount = 0
            private var triggeredHasPac = false
            private var historicalDownloadFailureReported = false
            private var userUninstallReported = false
            private var pacWlanNotification = false
            private var queryResultSilentDownload = false
            private var queryResultDomainType = 0
            private var queryResultHintCycle = 0
            private var queryResultMaxCancelTimes = 0
            private var queryResultQueryCycle = 0
            private var queryResultQueryCycleOffset = 0L
            private var queryResultJsonData = ""
            private var queryResultZipMd5 = ""
            private var lastCotaVer = ""
            private var cancelUpdateTimes = 0
            private var promptUpdateTimes = 0
            private var pkgVerityFailedTimes = 0
            private var pendingVerityVersion = ""
            private var cotaHasNewVer = 0
            private var hasPendingCota = false
            private var hasPendingCompany = false
            private var hasPendingPac = false
            private var mountCompanyVersionName = ""
            private var mountCompanyPkgName = ""
            private var detailInstallFrom = ""
            private var downloadFrom = ""
            private var lastScreenOffTime = 0L
            private var companyForceUpgrade = false
            private var companyForceUpgradeResumeFrom = ""
            private var companyAppointmentUpgrade = false
            private var wifiAppointment = 0
            private var companyOrderId = ""
            private var triggerMode = 3
            private var rebootNotifyUpgrade = false
            private var reportResultAgain = 0
            private var downloadedSize = 0L
            private var companyClearDone = false
            private var operationDownloadType = ""
            private var operationUpdateType = ""
            /**
             * Filled from "pref.appointment_install_<package>" keys, one Boolean per package.
             */
            private var appointmentInstallMap = HashMap<String, Boolean>()

            init {
                // Every stored entry is loaded once. Later changes made to the file without going
                // through putValue are not seen by this cache.
                val prefsData = prefs.all
                for (entry in prefsData.entries) {
                    setValueFromPref(entry.key, entry.value)
                }
            }

            /**
             * Known keys are cast to the field's type, so a stored value of the wrong kind throws
             * ClassCastException. String fields use toString, so a null value is stored as the
             * text "null". Unknown keys are ignored.
             */
            private fun setValueFromPref(key: String, value: Any?) {
                when (key) {
                    "status"                                    -> status = value as Int
                    "apk_icon_download_failure_list"            -> apkIconDownloadFailureList = value.toString()
                    "count"                                     -> count = value as Int
                    "success_count"                             -> successCount = value as Int
                    "triggered_has_pac"                         -> triggeredHasPac = value as Boolean
                    "historical_download_failure_reported"      -> historicalDownloadFailureReported = value as Boolean
                    "user_uninstall_reported"                   -> userUninstallReported = value as Boolean
                    "pac_wlan_notification"                     -> pacWlanNotification = value as Boolean
                    "pref.query_result_silent_download"         -> queryResultSilentDownload = value as Boolean
                    "pref.query_result_domain_type"             -> queryResultDomainType = value as Int
                    "pref.query_result_hint_cycle"              -> queryResultHintCycle = value as Int
                    "pref.query_result_max_cancel_times"        -> queryResultMaxCancelTimes = value as Int
                    "pref.query_result_query_cycle"             -> queryResultQueryCycle = value as Int
                    "pref.query_result_query_cycle_offset"      -> queryResultQueryCycleOffset = value as Long
                    "pref.query_result_json_data"               -> queryResultJsonData = value.toString()
                    "pref.query_result_zip_md5"                 -> queryResultZipMd5 = value.toString()
                    "pref.last_cota_ver"                        -> lastCotaVer = value.toString()
                    "pref.cancel_update_times"                  -> cancelUpdateTimes = value as Int
                    "pref.prompt_update_times"                  -> promptUpdateTimes = value as Int
                    "pref.pkg_verity_failed_times"              -> pkgVerityFailedTimes = value as Int
                    "pref.pending_verity_version"               -> pendingVerityVersion = value.toString()
                    "pref.cota_has_new_ver"                     -> cotaHasNewVer = value as Int
                    "has_pending_cota"                          -> hasPendingCota = value as Boolean
                    "has_pending_company"                       -> hasPendingCompany = value as Boolean
                    "has_pending_pac"                           -> hasPendingPac = value as Boolean
                    "pref.mount_company_version_name"           -> mountCompanyVersionName = value.toString()
                    "pref.mount_company_pkg_name"               -> mountCompanyPkgName = value.toString()
                    "pref.install_from"                         -> detailInstallFrom = value.toString()
                    "pref.download_from"                        -> downloadFrom = value.toString()
                    "pref.last_screenoff_time"                  -> lastScreenOffTime = value as Long
                    "pref.company_force_upgrade"                -> companyForceUpgrade = value as Boolean
                    "pref.company_force_upgrade_resume_from"    -> companyForceUpgradeResumeFrom = value.toString()
                    "pref.company_appointment_upgrade"          -> companyAppointmentUpgrade = value as Boolean
                    "pref.wifi_appointment"                     -> wifiAppointment = value as Int
                    "pref.company_orderId"                      -> companyOrderId = value.toString()
                    "pref.trigger_mode"                         -> triggerMode = value as Int
                    "pref.reboot_notify_upgrade"                -> rebootNotifyUpgrade = value as Boolean
                    "pref.report_result_again"                  -> reportResultAgain = value as Int
                    "pref.downloaded_size"                      -> downloadedSize = value as Long
                    "pref.company_clear_done"                   -> companyClearDone = value as Boolean
                    "pref.operation_download_type"              -> operationDownloadType = value.toString()
                    "pref.operation_update_type"                -> operationUpdateType = value.toString()
                    else                                        -> {
                        // Only the second "_" segment is used, so "item_7_x" still maps to index
                        // 7, while "item_x" throws NumberFormatException.
                        if (key.startsWith("item_")) {
                            val index = key.split("_")[1].toInt()
                            itemValues[index] = value.toString()
                        } else if (key.startsWith("pref.appointment_install_")) {
                            // The package name is all that follows the prefix, e.g.
                            // "pref.appointment_install_com.a_b" gives "com.a_b".
                            val pkgName = key.removePrefix("pref.appointment_install_")
                            appointmentInstallMap[pkgName] = value as Boolean
                        }
                    }
                }
            }

            /**
             * Answers from the cached fields, never the file. A known key with no stored entry
             * returns its default, an absent item index or package returns null, and any other key
             * returns "".
             */
            fun getValue(key: String): Any? {
                val value: Any? = when (key) {
                    "status"                                    -> status
                    "apk_icon_download_failure_list"            -> apkIconDownloadFailureList
                    "count"                                     -> count
                    "success_count"                             -> successCount
                    "triggered_has_pac"                         -> triggeredHasPac
                    "historical_download_failure_reported"      -> historicalDownloadFailureReported
                    "user_uninstall_reported"                   -> userUninstallReported
                    "pac_wlan_notification"                     -> pacWlanNotification
                    "pref.query_result_silent_download"         -> queryResultSilentDownload
                    "pref.query_result_domain_type"             -> queryResultDomainType
                    "pref.query_result_hint_cycle"              -> queryResultHintCycle
                    "pref.query_result_max_cancel_times"        -> queryResultMaxCancelTimes
                    "pref.query_result_query_cycle"             -> queryResultQueryCycle
                    "pref.query_result_query_cycle_offset"      -> queryResultQueryCycleOffset
                    "pref.query_result_json_data"               -> queryResultJsonData
                    "pref.query_result_zip_md5"                 -> queryResultZipMd5
                    "pref.last_cota_ver"                        -> lastCotaVer
                    "pref.cancel_update_times"                  -> cancelUpdateTimes
                    "pref.prompt_update_times"                  -> promptUpdateTimes
                    "pref.pkg_verity_failed_times"              -> pkgVerityFailedTimes
                    "pref.pending_verity_version"               -> pendingVerityVersion
                    "pref.cota_has_new_ver"                     -> cotaHasNewVer
                    "has_pending_cota"                          -> hasPendingCota
                    "has_pending_company"                       -> hasPendingCompany
                    "has_pending_pac"                           -> hasPendingPac
                    "pref.mount_company_version_name"           -> mountCompanyVersionName
                    "pref.mount_company_pkg_name"               -> mountCompanyPkgName
                    "pref.install_from"                         -> detailInstallFrom
                    "pref.download_from"                        -> downloadFrom
                    "pref.last_screenoff_time"                  -> lastScreenOffTime
                    "pref.company_force_upgrade"                -> companyForceUpgrade
                    "pref.company_force_upgrade_resume_from"    -> companyForceUpgradeResumeFrom
                    "pref.company_appointment_upgrade"          -> companyAppointmentUpgrade
                    "pref.wifi_appointment"                     -> wifiAppointment
                    "pref.company_orderId"                      -> companyOrderId
                    "pref.trigger_mode"                         -> triggerMode
                    "pref.reboot_notify_upgrade"                -> rebootNotifyUpgrade
                    "pref.report_result_again"                  -> reportResultAgain
                    "pref.downloaded_size"                      -> downloadedSize
                    "pref.company_clear_done"                   -> companyClearDone
                    "pref.operation_download_type"              -> operationDownloadType
                    "pref.operation_update_type"                -> operationUpdateType
                    else                                        -> {
                        if (key.startsWith("item_")) {
                            // The key is parsed in the same way as when loading, so a non-numeric
                            // index throws NumberFormatException here too.
                            val index = key.split("_")[1].toInt()
                            itemValues[index]
                        } else if (key.startsWith("pref.appointment_install_")) {
                            val pkgName = key.removePrefix("pref.appointment_install_")
                            appointmentInstallMap[pkgName]
                        } else {
                            ""
                        }
                    }
                }
                return value
            }

            /**
             * Presence is checked in the file but the value comes from the cache, so a key removed
             * with removeKey returns defaultValue here.
             */
            fun getValueIfPresent(key: String, defaultValue: Any?): Any? {
                if (!prefs.contains(key)) return defaultValue
                return getValue(key)
            }

            fun removeKey(key: String) {
                // Only the file is changed. The cached field keeps its old value, so getValue
                // still returns it, while getValueIfPresent returns the default.
                prefs.edit().remove(key).apply()
            }

            /**
             * Writes the file and then the field for the same key. A value that is not Int, Long,
             * String or Boolean is not written to the file, but setValueFromPref is still called
             * with it.
             */
            fun putValue(key: String, value: Any) {
                val editor = prefs.edit()
                when (value) {
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is String -> editor.putString(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                }
                editor.apply()
                // This updates the cache right away, so a getValue call made before the
                // asynchronous disk write finishes already sees the new value.
                setValueFromPref(key, value)
            }
        }

        /**
         * In-memory copy of SIM and query settings from the common file. Slot "0" holds the sim1
         * keys and slot "1" holds the sim2 keys.
         */
        class SimInfoCache(context: Context) {
            /**
             * Built on the common file, so in device-protected storage this shares the default
             * preferences file with every domain.
             */
            @JvmField val prefs: SharedPreferences = getCommonPrefs(context)
            @JvmField val simInfoBySlot = HashMap<String, SimCardInfo>()
            private var lastMountType = 0
            private var simAlreadyReportFalse = false
            private var reportNetworkStatusOnce = false
            private var simPlugin = false
            private var querySuccess = false
            private var queryRefuseTime = 0L

            /**
             * Flags and times are cast, so a stored value of the wrong kind throws
             * ClassCastException. SIM fields are written into the slot objects and become text
             * through toString. A key not listed here is ignored.
             */
            private fun applyPrefValue(key: String, value: Any?) {
                when (key) {
                    "pref.last_mount_type"              -> lastMountType = value as Int
                    "pref.sim_already_report_false"     -> simAlreadyReportFalse = value as Boolean
                    "pref.report_network_status_once"   -> reportNetworkStatusOnce = value as Boolean
                    "pref.sim_plugin"                   -> simPlugin = value as Boolean
                    "pref.query_sucess"                 -> querySuccess = value as Boolean
                    "pref.query_refuse_time"            -> queryRefuseTime = value as Long
                    "pref.sim1_lteimsi"                 -> simInfoBySlot["0"]?.imsiLte = value.toString()
                    "pref.sim1_cdmaimsi"                -> simInfoBySlot["0"]?.imsiCdma = value.toString()
                    "pref.sim1_iccId"                   -> simInfoBySlot["0"]?.iccId = value.toString()
                    "pref.sim1_gid1"                    -> simInfoBySlot["0"]?.efGid1 = value.toString()
                    "pref.sim1_gid2"                    -> simInfoBySlot["0"]?.efGid2 = value.toString()
                    "pref.sim1_mcc"                     -> simInfoBySlot["0"]?.mcc = value.toString()
                    "pref.sim1_mnc"                     -> simInfoBySlot["0"]?.mnc = value.toString()
                    "pref.sim1_spn"                     -> simInfoBySlot["0"]?.spn = value.toString()
                    "pref.sim2_lteimsi"                 -> simInfoBySlot["1"]?.imsiLte = value.toString()
                    "pref.sim2_cdmaimsi"                -> simInfoBySlot["1"]?.imsiCdma = value.toString()
                    "pref.sim2_iccId"                   -> simInfoBySlot["1"]?.iccId = value.toString()
                    "pref.sim2_gid1"                    -> simInfoBySlot["1"]?.efGid1 = value.toString()
                    "pref.sim2_gid2"                    -> simInfoBySlot["1"]?.efGid2 = value.toString()
                    "pref.sim2_mcc"                     -> simInfoBySlot["1"]?.mcc = value.toString()
                    "pref.sim2_mnc"                     -> simInfoBySlot["1"]?.mnc = value.toString()
                    "pref.sim2_spn"                     -> simInfoBySlot["1"]?.spn = value.toString()
                }
            }

            init {
                val all = prefs.all
                // Both slots are created before the entries are applied. Without them, the ?.
                // calls would skip every SIM key and the stored values would be lost from the
                // cache.
                simInfoBySlot["0"] = SimCardInfo()
                simInfoBySlot["1"] = SimCardInfo()
                for (entry in all) {
                    applyPrefValue(entry.key, entry.value)
                }
            }

            /**
             * Only the six flag and time keys return their cached value. Any other key that exists
             * in the file returns "", and SIM values must be read from simInfoBySlot.
             */
            fun getFieldValue(key: String, defaultValue: Any): Any {
                // An absent key returns defaultValue even when the cached field still holds a
                // value.
                if (!prefs.contains(key)) return defaultValue
                val value: Any = when (key) {
                    "pref.last_mount_type"              -> lastMountType
                    "pref.sim_already_report_false"     -> simAlreadyReportFalse
                    "pref.report_network_status_once"   -> reportNetworkStatusOnce
                    "pref.sim_plugin"                   -> simPlugin
                    "pref.query_sucess"                 -> querySuccess
                    "pref.query_refuse_time"            -> queryRefuseTime
                    else                                -> ""
                }
                return value
            }

            /**
             * Follows the same steps as DomainPrefs.putValue: write the file, then update the
             * matching field or slot through applyPrefValue.
             */
            fun putValue(key: String, value: Any) {
                val editor = prefs.edit()
                when (value) {
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is String -> editor.putString(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                }
                editor.apply()
                applyPrefValue(key, value)
            }
        }
    }
}
