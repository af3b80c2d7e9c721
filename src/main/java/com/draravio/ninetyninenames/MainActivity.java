/*
 * Runs the home menu. Its image buttons are hit-tested against their own pixels, and each accepted
 * touch opens another screen or dialog. At most one of the word-counter prompts is shown per
 * creation. Settings live in the private preferences file and are read and written through Statics
 * helpers, while the part lists are shared through the application object. onCreate applies
 * settings and prompts, onStart handles first launch and starts the heart blinker, and onStop and
 * onDestroy cancel it.
 */
package com.draravio.ninetyninenames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends Activity implements OnTouchListener {

	/**
	 * Word-counter thresholds, each compared with strict greater-than: the rate prompt after 1000,
	 * the heart icon after 2000 and the game-mode reminder after 3000.
	 */
	private static final int GAME_MODE_REMINDER_WORD_COUNTER = 3000;
	private static final int RATE_DIALOG_ACTIVATION_COUNTER = 1000;
	private static final int DONATION_ACTIVATION_WORD_COUNTER = 2000;

	private SharedPreferences m_settings;
	private Resources m_resources;
	private AudioManager m_audio;

	private Toast m_exitToast;
	private AHeartBlinking m_heartBlinker;

	private ImageView m_play_button_label;
	private ImageView m_options_button_label;
	private ImageView m_rate_button_label;
	private ImageView m_feedback_button_label;
	private ImageView m_share_button_label;
	private ImageView m_heartIcon;

	private long m_lastClickTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		m_resources = getResources();
		m_settings = getSharedPreferences(m_resources.getString(R.string.MyPrefsFile), MODE_PRIVATE);
		m_audio = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

		// Created once and reused, so onBackPressed can tell from its window token whether it is
		// currently on screen.
		m_exitToast = Toast.makeText(getApplicationContext(), m_resources.getString(R.string.exitWarning),
				Toast.LENGTH_SHORT);

		ImageView play_button = (ImageView) findViewById(R.id.play_button);
		ImageView options_button = (ImageView) findViewById(R.id.options_button);
		ImageView share_button = (ImageView) findViewById(R.id.share_button);
		ImageView feedback_button = (ImageView) findViewById(R.id.feedback_button);
		ImageView rate_button = (ImageView) findViewById(R.id.rate_button);

		m_play_button_label = (ImageView) findViewById(R.id.play_button_label);
		m_options_button_label = (ImageView) findViewById(R.id.options_button_label);
		m_share_button_label = (ImageView) findViewById(R.id.share_button_label);
		m_feedback_button_label = (ImageView) findViewById(R.id.feedback_button_label);
		m_rate_button_label = (ImageView) findViewById(R.id.rate_button_label);
			
		m_heartIcon = (ImageView) findViewById(R.id.heart_icon);
		
		play_button.setOnTouchListener(this);
		options_button.setOnTouchListener(this);
		share_button.setOnTouchListener(this);
		feedback_button.setOnTouchListener(this);
		rate_button.setOnTouchListener(this);		
		m_heartIcon.setOnTouchListener(this);

		// Drawing caches give onTouch a bitmap of each button to read the touched pixel from.
		play_button.setDrawingCacheEnabled(true);
		options_button.setDrawingCacheEnabled(true);
		share_button.setDrawingCacheEnabled(true);
		feedback_button.setDrawingCacheEnabled(true);
		rate_button.setDrawingCacheEnabled(true);		
		m_heartIcon.setDrawingCacheEnabled(true);
		
		// A one-time migration. When improveParam is set, it is cleared, text learning is switched
		// off and translation is switched on, so the block does not run again on later launches.
		if (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.improveParam))) {

			Statics.setParamActivated(m_settings, m_resources.getString(R.string.improveParam), false);
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.textLearningParam), false);
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.translationParam), true);

			Toast.makeText(getApplicationContext(), m_resources.getString(R.string.improveParam) + "= false",
					Toast.LENGTH_SHORT).show();

		}

		setDrawablesByLanguage();

	
		// The rate prompt and the game-mode reminder never both show in one creation, and each is
		// marked shown before its dialog opens. Example: with a counter of 3500 and neither flag
		// set, this launch shows the rate prompt and the next launch shows the reminder.
		if (!Statics.isParamActivated(m_settings, m_resources, getString(R.string.ratedInit)) && 
				Statics.loadWordCounter(m_settings, m_resources) > RATE_DIALOG_ACTIVATION_COUNTER) {

			Statics.setParamActivated(m_settings, m_resources.getString(R.string.ratedInit), true);
			Statics.showRateMeDialog(this);

		} else if (!Statics.isParamActivated(m_settings, m_resources,
				getString(R.string.gameReminderInit))
				&& Statics.loadWordCounter(m_settings, m_resources) > GAME_MODE_REMINDER_WORD_COUNTER) {

			Statics.setParamActivated(m_settings, m_resources.getString(R.string.gameReminderInit), true);
			Statics.showGameModeDialog(this);

		}

		// The application object keeps the part lists across activities but loses them when the
		// process restarts, so they are reloaded whenever they are null.
		if (((NinetyNineNames) getApplicationContext()).getData() == null) {			
			Statics.loadPartListsToContext(this);
		}

		// set special settings for visual impaired people if option detected
		AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);

		// Touch exploration turns on the accessible mode. This forces Arabic, text learning
		// and audio on, and overrides the saved settings on every launch.
		Statics.VISUAL_IMPAIRED_MODE = am.isTouchExplorationEnabled();

		if (Statics.VISUAL_IMPAIRED_MODE) {


			Statics.setParamActivated(m_settings, m_resources.getString(R.string.langInit), true);
			Statics.saveLanguage(m_settings, this.m_resources, Part.ARABIC);
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.translationParam), false);
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.textLearningParam), true);
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.gameModeParam), false);
			Statics.enableAudio(m_audio, true);

		}
		
		if (!Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.newVersionParam))) {

			Statics.showNewVersionDialog(this);
		}

	}

	@Override
	public void onStart() {

		super.onStart();

		// First-run setup guarded by appInit. Audio is enabled and the current day is stored in
		// the dd.MM.yyyy pattern of the default locale, then the flag is set so this happens once.
		if (!Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.appInit))) {

			Statics.enableAudio(m_audio, true);
			Statics.saveDate(m_settings, m_resources, new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
					.format(new Date()));
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.appInit), true);
		}
		
		// A new blinker is started on each onStart; onStop cancels and clears it, so only one runs
		// while the screen is visible.
		if (Statics.loadWordCounter(m_settings, m_resources) > DONATION_ACTIVATION_WORD_COUNTER || Statics.VISUAL_IMPAIRED_MODE) {

			m_heartBlinker = new AHeartBlinking(m_heartIcon);
			m_heartBlinker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (m_heartBlinker != null){
			
			// cancel(false) lets a running step finish while marking the task cancelled.
			m_heartBlinker.cancel(false);
			m_heartBlinker = null;			
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (m_heartBlinker != null){
			
			// cancel(true) may also interrupt the worker thread.
			m_heartBlinker.cancel(true);
			m_heartBlinker = null;			
			
		}
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is handled; every other action falls through to return true and is
		// consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The cache is copied and then destroyed so the next touch builds a fresh cache.
			Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
			v.destroyDrawingCache();

			int x = (int) event.getX();
			int y = (int) event.getY();

			if (y >= 0 && y < bmp.getHeight()) {
				if (x >= 0 && x < bmp.getWidth()) {
					int color = bmp.getPixel(x, y);

					// A pixel value of 0 is fully transparent, so taps on transparent parts of a
					// button's image are consumed and ignored. In visual impaired mode every tap
					// inside the bounds counts.
					if (color != 0 || Statics.VISUAL_IMPAIRED_MODE) {
						// A second tap within 1000 ms of the last accepted one returns false
						// instead of acting.
						if( !isClicked() ) {
							if (v.getId() == R.id.play_button) {
								// Until a language has been chosen, the play button opens the
								// language dialog. After that it opens the category screen and
								// closes this one.
								if (!Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.langInit))) {

									Statics.showLanguageSelectionDialog(this);

								} else {

									startActivity(new Intent(this, CategoryActivity.class));
									finish();
								}
							} else if (v.getId() == R.id.options_button) {

								startActivity(new Intent(this, OptionsActivity.class));
								
							} else if (v.getId() == R.id.rate_button) {

								Statics.showRateMeDialog(this);
								
							} else if (v.getId() == R.id.feedback_button) {

								startActivity(new Intent(this, FeedbackActivity.class));
								
							} else if (v.getId() == R.id.share_button) {

								Statics.shareMarvinAppStoreLink(this);
								
							} else if  (v.getId() == R.id.heart_icon) {
								
								startActivity(new Intent(this, DonationsActivity.class));
								
							}
							v.playSoundEffect(SoundEffectConstants.CLICK);
							return true;
						}
						return false;
					}
				}
			}

		}
		return true;
	}

	// check for back button tap
	@Override
	public void onBackPressed() {

		// A null token means the toast is not showing. The first Back press shows it, and a second
		// press while it is still visible runs the default exit.
		if (m_exitToast.getView().getWindowToken() == null) {

			m_exitToast.show();
		} else {

			super.onBackPressed();
		}
	}

	// set drawables based on chosen language
	private void setDrawablesByLanguage() {

		// Compares the currentLocale resource with the Bosnian, German and Arabic locale strings;
		// for any other value the labels keep the images from the layout.
		if (m_resources.getString(R.string.currentLocale).equals(m_resources.getString(R.string.locale_bs))) {

			m_play_button_label.setImageResource(R.drawable.app_button_label_start_bs);
			m_options_button_label.setImageResource(R.drawable.app_button_label_settings_bs);
			m_rate_button_label.setImageResource(R.drawable.app_button_label_rate_bs);
			m_feedback_button_label.setImageResource(R.drawable.app_button_label_feedback_bs);
			m_share_button_label.setImageResource(R.drawable.app_button_label_share_bs);

		} else if (m_resources.getString(R.string.currentLocale).equals(m_resources.getString(R.string.locale_de))) {

			m_play_button_label.setImageResource(R.drawable.app_button_label_start_de);
			m_options_button_label.setImageResource(R.drawable.app_button_label_settings_de);
			m_rate_button_label.setImageResource(R.drawable.app_button_label_rate_de);
			m_feedback_button_label.setImageResource(R.drawable.app_button_label_feedback_de);
			m_share_button_label.setImageResource(R.drawable.app_button_label_share_de);

		} else if (m_resources.getString(R.string.currentLocale).equals(m_resources.getString(R.string.locale_ar))) {

			m_play_button_label.setImageResource(R.drawable.app_button_label_start_ar);
			m_options_button_label.setImageResource(R.drawable.app_button_label_settings_ar);
			m_rate_button_label.setImageResource(R.drawable.app_button_label_rate_ar);
			m_feedback_button_label.setImageResource(R.drawable.app_button_label_feedback_ar);
			m_share_button_label.setImageResource(R.drawable.app_button_label_share_ar);
		}

	}
	
	/**
	 * Returns true within 1000 ms of the last accepted tap without updating the time, so steady
	 * tapping cannot extend the window. Example: taps at 5000, 5600 and 6100 ms accept the first,
	 * reject the second and accept the third.
	 */
	private boolean isClicked() {
		
		boolean clicked; 
		
	    if (SystemClock.elapsedRealtime() - m_lastClickTime < 1000){
	        clicked = true;
	    }
	    else {
	    	
	    	clicked = false;
	    	m_lastClickTime = SystemClock.elapsedRealtime();
	    }
		return clicked;
	}

	
		
}
