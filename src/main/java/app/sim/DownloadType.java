package app.sim;

/** The kinds of customization the app downloads, with the code stored in prefs and sent to the server. */
public enum DownloadType {
    TYPE_CARRIER(0),
    TYPE_COMPANY(1),
    TYPE_PAC(2),
    TYPE_APP_ICON(-1);

    public final int code;

    DownloadType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static final class Companion {
        private Companion() {
        }

        /** The type with this code; TYPE_CARRIER for an unknown code. */
        public static DownloadType fromValue(int code) {
            for (DownloadType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return TYPE_CARRIER;
        }
    }
}
