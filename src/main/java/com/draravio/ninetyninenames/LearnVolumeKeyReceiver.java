/*
 * Refreshes the learn screen's volume icon to match whether audio is enabled, each time the
 * broadcast arrives.
 */
package com.draravio.ninetyninenames;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LearnVolumeKeyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The cast requires this receiver to be registered with a LearnActivity context.
		LearnActivity learnActivity = (LearnActivity) context;

		learnActivity.setVolumeReceiverFlag(true);

		if (Statics.isAudioEnabled(learnActivity.getAudio())) {

			learnActivity.getVolumeDrawable().setImageResource(R.drawable.app_volume_on);
		} else {

			learnActivity.getVolumeDrawable().setImageResource(R.drawable.app_volume_off);
		}

		learnActivity.setVolumeReceiverFlag(false);

	}
}
