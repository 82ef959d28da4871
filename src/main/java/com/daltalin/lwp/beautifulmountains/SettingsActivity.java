/*
 * Settings screen for the wallpaper; its whole preference list is built from the settings XML
 * resource.
 */
package com.daltalin.lwp.beautifulmountains;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.addPreferencesFromResource(R.xml.settings);
	}
}
