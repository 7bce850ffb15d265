/*
 * Shows a one-button screen whose button asks CotaService, by explicit intent, to show the update
 * dialog, and releases the navigation lock on each resume.
 */
package com.oplus.cota.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oplus.cota.R;
import com.oplus.cota.main.service.CotaService;

import cota.CommonUtil;

public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.button1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			Intent intent = new Intent("com.oplus.cota.COTA_SHOW_UPDATE_DIALOG");
			intent.setClassName(this.getPackageName(), CotaService.class.getName());
			this.startService(intent);
			break;

		default:
			break;
		}
	}

	@Override
    public final void onResume() {
        super.onResume();
        // Undoes CommonUtil.setLockNavigation(true), which CompanyDownloadActivity sets for a
        // forced resume.
        CommonUtil.setLockNavigation(false);
    }
}
