/*
 * MainReceiver posts this after a delay. If simCache's "pref.sim_plugin" is not true (a missing
 * value counts as false), it sends a SIM card status report with the stored context.
 */
package com.oplus.cota.main.receiver;

import android.content.Context;

import cota.DomainTypePrefUtil;
import cota.StatisticsReporter;

public final class SimPluginChecker implements Runnable {
	@Override
	public final void run() {
		if (!(Boolean) DomainTypePrefUtil.simCache.getFieldValue("pref.sim_plugin", Boolean.FALSE)) {
			StatisticsReporter.sendSimCardStatus(mContext);
		}
	}

	private final Context mContext;

	public SimPluginChecker(Context context) {
		mContext = context;
	}

}
