package app.error;

import cota.CotaLog;

/**
 * Logs caught exceptions and names the download states and error codes for logs and feedback.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** Logs {@code prefix} followed by the exception under {@code tag}. */
    public static void logException(Throwable e, CharSequence prefix, String tag) {
        CotaLog.logError(tag, prefix + String.valueOf(e));
    }

    /** The name of a DownloadHelper.downloadStatus value. */
    public static String statusText(int status) {
        switch (status) {
            case 0:
            case 1:
                return "STATUS_IDLE";
            case 2:
                return "STATUS_QUERY_START";
            case 3:
                return "STATUS_DOWNLOAD_START";
            case 5:
                return "STATUS_DOWNLOADING";
            case 6:
                return "STATUS_DOWNLOAD_INTERRUPTED";
            case 7:
                return "STATUS_INSTALL_START";
            case 8:
                return "STATUS_DOWNLOAD_FAILED";
            case 9:
                return "STATUS_DOWNLOADED";
            case 10:
                return "STATUS_INSTALLED";
            default:
                return "STATUS_UNKNOWN(" + status + ")";
        }
    }

    /** The text of a download error code, as it is sent to the server in feedback. */
    public static String errorCodeText(int errorCode) {
        switch (errorCode) {
            case 1:
                return "ERROR_NONE_OR_INTERRUPTED";
            case 2:
                return "ERROR_SIZE_ZERO";
            case 3:
                return "ERROR_NO_STORAGE";
            case 4:
                return "ERROR_FILE_CREATE";
            case 5:
                return "ERROR_NETWORK_WAIT";
            case 6:
                return "ERROR_NO_NETWORK";
            case 7:
                return "ERROR_CELLULAR_NOT_ALLOWED";
            case 8:
                return "ERROR_RETRY_EXHAUSTED";
            case 9:
                return "ERROR_UNZIP";
            case 10:
                return "ERROR_RENAME";
            case 11:
                return "ERROR_MD5";
            case 12:
                return "ERROR_BSPATCH";
            default:
                return "ERROR_UNKNOWN(" + errorCode + ")";
        }
    }
}
