package statemap;

/**
 * Maps the raw DownloadHelper.downloadStatus to the category the download screens switch on:
 * 0 idle, 2 starting, 4 downloading, 6 finished, 7 error or interrupted, 8 verifying, 9 installed.
 */
public final class DownloadStatusMapper {
    private DownloadStatusMapper() {
    }

    public static int toCategory(int status) {
        switch (status) {
            case 1:
                return 0;
            case 2:
            case 3:
                return 2;
            case 5:
                return 4;
            case 7:
                return 6;
            case 6:
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 9;
            default:
                return -1;
        }
    }
}
