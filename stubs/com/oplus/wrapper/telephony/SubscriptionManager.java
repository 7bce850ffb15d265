package com.oplus.wrapper.telephony;

import android.telephony.SubscriptionInfo;

/**
 * Stand-in for the vendor framework's public wrapper over the platform SubscriptionManager; it
 * delegates to the manager it wraps.
 */
public final class SubscriptionManager {
    private final android.telephony.SubscriptionManager subscriptionManager;

    public SubscriptionManager(android.telephony.SubscriptionManager subscriptionManager) {
        this.subscriptionManager = subscriptionManager;
    }

    /** The active subscription that carries mobile data, or null. */
    public SubscriptionInfo getDefaultDataSubscriptionInfo() {
        return subscriptionManager.getActiveSubscriptionInfo(
                android.telephony.SubscriptionManager.getDefaultDataSubscriptionId());
    }
}
