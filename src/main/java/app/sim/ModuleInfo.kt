/*
 * Describes one downloadable module or app: its package, its download and icon details, its
 * version fields and whether the user has it selected. Its display name comes from
 * multiLangAppNames. resolveAppName searches that map from the most specific locale key down to
 * "default", and falls back to the package name if nothing matches. The map is lateinit, so it
 * must be assigned before either resolve call, or reading it throws.
 */
package app.sim

import android.content.Context
import android.text.TextUtils
import cota.CotaLog
import java.util.Locale

class ModuleInfo {
    /**
     * 应用包名
     */
    @JvmField var packageName: String = ""

    @JvmField var title: String = ""

    @JvmField var downloadUrl: String = ""

    var moduleType: String = ""

    @JvmField var sizeBytes: Long = 0

    @JvmField var imageMd5: String = ""

    @JvmField var moduleName: String = ""

    @JvmField var checksum: String = ""

    var timestamp: Long = 0

    @JvmField var sourcePath: String = ""

    @JvmField var versionName: String = ""

    @JvmField var versionCode: String = ""

    var remark: String = ""

    @JvmField var customImagePath: String = ""

    var extraInfo: String = ""

    /**
     * Starts true, so each app shows as checked until the user clears its checkbox.
     */
    @JvmField var selected: Boolean = true

    /**
     * Icon of the app, downloaded before the user picks apps: url, size in bytes and md5.
     */
    @JvmField var iconUrl: String = ""

    @JvmField var iconSize: Long = 0

    @JvmField var iconMd5: String = ""

    /**
     * The app-name map as the JSON text it is stored under, e.g. {"default":"Maps","zh_rCN":"地图"}.
     */
    @JvmField var multiLangAppNamesJson: String = ""

    private val tag: String? = ModuleInfo::class.simpleName

    lateinit var multiLangAppNames: HashMap<String, String>

    fun resolveAppNameFromContext(context: Context): String {
        val locale: Locale =
            context.getResources().getConfiguration().getLocales().get(0)
        return resolveAppName(locale)
    }

    fun resolveAppName(locale: Locale): String {
        // For Locale("zh", "CN") the keys tried are "zh_rCN", "zh", then "default". A locale with
        // no country gives "zh_r" as the first key.
        val localeTypes = arrayOf<String>(locale.getLanguage() + "_r" + locale.getCountry(),
            locale.getLanguage(),
            "default")

        CotaLog.logDebug(tag, "mMultiLangAppNames=" + multiLangAppNames + ", locale=" + locale)
        var name = ""
        for (type in localeTypes) {
            try {
                if (multiLangAppNames.containsKey(type)) {
                    name = multiLangAppNames.get(type).toString()
                    CotaLog.logDebug(tag, "match key=$type, label=$name")
                    break
                }
            } catch (e: Exception) {
                CotaLog.logError(tag, "get app name with locale error. $type")
            }
        }
        // An empty result, either from no matching key or from an empty stored value, falls back
        // to packageName.
        if (TextUtils.isEmpty(name)) {
            CotaLog.logError(tag, "can not match locale, should not happen. use the package name")
            name = this.packageName
        }
        return name
    }

    override fun toString(): String {
        return "ModuleInfo{" + packageName + ", " + title + ", " + downloadUrl + ", " + moduleType + ", " +
                sizeBytes + ", " + imageMd5 + ", " + moduleName + '}'
    }

    /**
     * Only points customImagePath at a fixed path; no file is checked or written here.
     */
    fun useCustomImage() {
        customImagePath = "/data/cota/custom.img"
    }
}
