/*
 * Shows a settings screen whose entries all come from the audio_video_preference XML resource,
 * adding no behavior beyond loading it.
 */
package com.symetec.preference;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import dl.cjmlsc3.R;

public class Audio_Video_Preference extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.audio_video_preference);
	}

}
