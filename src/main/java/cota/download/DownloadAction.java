package cota.download;

/**
 * Callback that receives the download thread once that download reports its result.
 */
public interface DownloadAction {

    /**
     * Result callback
     * @param thread the download thread reporting the result
     */
    void onResult(DownloadThread thread);
}
