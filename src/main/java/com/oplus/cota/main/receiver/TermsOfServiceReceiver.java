/*
 * Receives broadcasts and does nothing: onReceive is empty, so delivery has no effect.
 */
package com.oplus.cota.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TermsOfServiceReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

}
