/*
 * Holds process-wide flags and the current download type in one lazily created shared instance.
 * The fields are public and read or written without any locking, so callers coordinate access
 * themselves.
 */
package cota;

import app.sim.DownloadType;

/**
 * 变量控制帮助类，对于cota中设计到一些开关和变量需要写的简单的api进行统一管理以及管控
 */
public final class CotaValueController {
    /**
     * CotaValueController单例
     */
    public static volatile CotaValueController instance;

    /**
     * Starts as the carrier type until a caller changes it; isType compares against this value.
     */
    public DownloadType currentType = DownloadType.TYPE_CARRIER;
    public boolean isFromGuide = false;
    public boolean isDownEnter = false;
    public boolean isStartAtNight = false;
    public boolean isGuideEnter = false;
    public long downLoadTimeTaken = 0;
    public boolean isSwitching = false;
    public boolean isChecked = false;
    public CotaValueController() {

    }

    /**
     * 获得单例
     *
     * @return 单例实例
     */
    public static CotaValueController getInstance() {
        // Double-checked creation: the volatile field plus the class lock give one construction
        // through this method even under concurrent first calls.
        if (instance == null) {
            synchronized (CotaValueController.class) {
                if (instance == null) {
                    instance = new CotaValueController();
                }
            }
        }
        return instance;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("CotaValueController{");
        sb.append(", isFromGuide=").append(isFromGuide);
        sb.append(", isDownEnter=").append(isDownEnter);
        sb.append(", isStartAtNight=").append(isStartAtNight);
        sb.append(", isGuideEnter=").append(isGuideEnter);
        sb.append(", downLoadTimeTaken=").append(downLoadTimeTaken);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Compares by reference with ==.
     */
    public final boolean isType(DownloadType type) {
        return currentType == type;
    }

}
