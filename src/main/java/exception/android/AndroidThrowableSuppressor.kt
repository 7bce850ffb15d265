package exception.android

import exception.reflect.ReflectiveThrowableSuppressor

internal open class AndroidThrowableSuppressor : ReflectiveThrowableSuppressor() {

    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkInt = SdkVersion.SDK_INT
        // A null level (not Android, or unreadable) uses the direct call; only levels below 19
        // take the reflective path.
        if (sdkInt != null && sdkInt < 19) {
            super.addSuppressed(cause, exception)
        } else {
            cause.addSuppressed(exception)
        }
    }

    object SdkVersion {
        // SDK level read by reflection; null when it cannot be read or is not positive
        @JvmField
        val SDK_INT: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null)
        }.getOrNull().let { if (it is Int && it > 0) it else null }
    }
}
