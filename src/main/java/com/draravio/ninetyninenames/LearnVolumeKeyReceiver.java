package com.draravio.ninetyninenames;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the volume icon on a LearnActivity. The context must be that activity, or the cast
 * throws ClassCastException.
 */
public class LearnVolumeKeyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LearnActivity m_optionsActivity = (LearnActivity) context;

		// The flag stays true while the icon is swapped and is cleared afterwards, so the activity
		// can tell this change came from the receiver.
		m_optionsActivity.setVolumeReceiverFlag(true);

		if (Statics.isAudioEnabled(m_optionsActivity.getAudio())) {

			m_optionsActivity.getVolumeDrawable().setImageResource(R.drawable.app_volume_on);
		} else {

			m_optionsActivity.getVolumeDrawable().setImageResource(R.drawable.app_volume_off);
		}

		m_optionsActivity.setVolumeReceiverFlag(false);

	}
}
