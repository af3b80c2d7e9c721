package com.draravio.ninetyninenames;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver, can catch the pressed Volume Button
 * 
 */
public class OptionsVolumeKeyReceiver extends BroadcastReceiver {

	// own methods
	@Override
	public void onReceive(Context context, Intent intent) {

		// get Activity from Context
		// and do Action
		
		OptionsActivity optionsActivity = (OptionsActivity) context;
		
		// necessary for updating the GUI --> mute / verbose
		optionsActivity.setVolumeReceiverFlag(true);

		// check the prestate
		optionsActivity.getSoundMode().setChecked(
				Statics.isAudioEnabled(optionsActivity.getAudio()));

		// Always cleared after the sync, so later user toggles reach the audio again.
		optionsActivity.setVolumeReceiverFlag(false);
	}
}
