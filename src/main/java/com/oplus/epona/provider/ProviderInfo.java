package com.oplus.epona.provider;

import java.util.Map;

/**
 * A statically registered provider: its name and its methods by name. EponaProvider.dump reads
 * the methods from the field mMethods.
 */
public final class ProviderInfo {

    private final String mName;
    private final Map<String, ProviderMethodInfo> mMethods;

    public ProviderInfo(String name, Map<String, ProviderMethodInfo> methods) {
        mName = name;
        mMethods = methods;
    }

    public String getName() {
        return mName;
    }
}
