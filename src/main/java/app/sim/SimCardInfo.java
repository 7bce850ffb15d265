/*
 * Plain holder for one SIM card's identifiers, filled either field by field after the empty
 * constructor or all at once through the full one; no field is checked or derived.
 */
package app.sim;

public final class SimCardInfo {
    /**
     * Mobile Country Code, 移动国家代码
     */
    public String mcc;
    /**
     * Mobile Network Code, 移动网络号码
     */
    public String mnc;
    /**
     * Service Provider Name, 服务提供商名称
     */
    public String spn;
    /**
     * EF GID1
     */
    public String efGid1;
    /**
     * EF GID2
     */
    public String efGid2;
    /**
     * International Mobile Subscriber Identity (LTE), 国际移动用户识别码
     */
    public String imsiLte;
    /**
     * International Mobile Subscriber Identity (CDMA), 国际移动用户识别码
     */
    public String imsiCdma;
    /**
     * 卡插槽
     */
    public String slot;
    /**
     * 集成电路卡识别码
     */
    public String iccId;

    /**
     * Leaves every field null until assigned.
     */
    public SimCardInfo() {
    }

    /**
     * Takes slot first, unlike the field order, so callers must match this argument order; each
     * value, null included, is stored as given.
     */
    public SimCardInfo(String slot, String mcc, String mnc, String spn, String efGid1, String efGid2, String imsiLte, String imsiCdma, String iccId) {
        this.slot = slot;
        this.mcc = mcc;
        this.mnc = mnc;
        this.spn = spn;
        this.efGid1 = efGid1;
        this.efGid2 = efGid2;
        this.imsiLte = imsiLte;
        this.imsiCdma = imsiCdma;
        this.iccId = iccId;
    }

    @Override
    public final String toString() {
        // Labels use m-prefixed names such as mMCC rather than the field names, and every value is
        // wrapped in single quotes, so a null field prints as 'null'.
        return "SimCardInfo{" +
                "mMCC='" + mcc + '\'' +
                ", mMNC='" + mnc + '\'' +
                ", mSpn='" + spn + '\'' +
                ", mEfGid1='" + efGid1 + '\'' +
                ", mEfGid2='" + efGid2 + '\'' +
                ", mImsi_LTE='" + imsiLte + '\'' +
                ", mImsi_CDMA='" + imsiCdma + '\'' +
                ", mSlot='" + slot + '\'' +
                ", mIccID='" + iccId + '\'' +
                '}';
    }
}
