/*
 * Shows the settings screen: each start reads the stored preferences and the audio state into the
 * switches, check box and radio groups, then attaches listeners that write every change back
 * through the Statics helpers into the same SharedPreferences. An OptionsVolumeKeyReceiver is
 * registered in onCreate and unregistered in onDestroy; on each volume broadcast it resyncs the
 * sound switch, with the volume receiver flag raised so the switch listener does not call
 * Statics.enableAudio again. A hidden options menu offers maintenance toggles. It appears only
 * when openOptionsMenu raises m_optionMenuFlag, which onPrepareOptionsMenu checks and
 * onOptionsMenuClosed clears.
 */
package com.draravio.ninetyninenames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

public class OptionsActivity extends Activity {

	// file and settingsstuff
	private SharedPreferences m_settings;

	// audio stuff
	private AudioManager m_audio;
	/**
	 * True only while OptionsVolumeKeyReceiver sets the sound switch from the real audio state, so
	 * the switch listener skips writing that state back.
	 */
	private boolean m_isVolumeReceiverFlag = false;

	// broadcastreceiver stuff
	private IntentFilter m_intentFilter;

	// receiver
	private OptionsVolumeKeyReceiver m_keyReceiver;

	// options menu stuff
	private boolean m_optionMenuFlag = false;

	/**
	 * Autoplay speeds in milliseconds. onStart maps the stored speed to a radio button by exact
	 * equality, so any stored value other than slow or normal shows as fast.
	 */
	public static final long AUTOPLAY_NORMAL = 1500l;
	private static final long AUTOPLAY_FAST = 1000l;
	
	private static final long AUTOPLAY_SLOW = 2500l;
	
	/**
	 * Sleep timeouts in milliseconds: 15 minutes is 900000 and 30 minutes is 1800000. "Never" is
	 * stored as 10000 minutes, which is 600000000 ms. onStart shows every stored value other than
	 * 15 or 30 minutes as "never".
	 */
	public static final long AUTOPLAY_SLEEP_15 = TimeUnit.MINUTES.toMillis(15l);
	private static final long AUTOPLAY_SLEEP_30 = TimeUnit.MINUTES.toMillis(30l);
	private static final long AUTOPLAY_SLEEP_NEVER = TimeUnit.MINUTES
			.toMillis(10000l);

	// gui elements
	private Switch m_soundMode, m_gameMode, m_autoplayMode, m_learningMode;
	private CheckBox m_translationMode;
	private RadioGroup m_speedMode, m_timeoutMode;
	private LinearLayout m_languageMode, m_statisticLayout;
	private TextView m_languageModeSub; 
	private ImageView m_settingsBarTitle;
	private RelativeLayout m_settingsBar;
	
	private View m_readingModeLine1, m_readingModeLine2, m_readingModeLine3;

	// debug counter
	private final static int DEBUG_COUNTER = 20;
	/**
	 * Number of consecutive speed changes made while autoplay is on and sound is off. Any other
	 * speed change resets it to 0.
	 */
	private int m_counter;

	private Resources m_resources;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide the notification bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.options);

		// Lets the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		m_resources = getResources();

		// file and settings stuff
		m_settings = getSharedPreferences(m_resources.getString(R.string.MyPrefsFile), MODE_PRIVATE);

		// audio stuff
		m_audio = (AudioManager) getApplicationContext().getSystemService(
				Context.AUDIO_SERVICE);

		// layouts, texts and images
		m_languageMode = (LinearLayout) findViewById(R.id.languageMode);
		m_languageModeSub = (TextView) findViewById(R.id.languageModeSub);
		m_settingsBarTitle = (ImageView) findViewById(R.id.settings_bar_title);
		m_settingsBar = (RelativeLayout) findViewById(R.id.settings_bar);
		m_statisticLayout = (LinearLayout) findViewById(R.id.statisticsLayout);

		// Switches, CheckBoxes and RadioGroups
		m_soundMode = (Switch) findViewById(R.id.soundMode);
		m_translationMode = (CheckBox) findViewById(R.id.translationMode);
		m_learningMode = (Switch) findViewById(R.id.learningMode);
		m_autoplayMode = (Switch) findViewById(R.id.autoplayMode);
		m_speedMode = (RadioGroup) findViewById(R.id.speedMode);
		m_timeoutMode = (RadioGroup) findViewById(R.id.timeoutMode);
		m_gameMode = (Switch) findViewById(R.id.gameMode);

		m_readingModeLine1 = findViewById(R.id.readingModeLine1);
		m_readingModeLine2 = findViewById(R.id.readingModeLine2);
		m_readingModeLine3 = findViewById(R.id.readingModeLine3);

		// receiver stuff
		m_keyReceiver = new OptionsVolumeKeyReceiver();
		// The filter holds only the volume-change action named in the string resources.
		m_intentFilter = new IntentFilter();

		// get informed when the volume changes, e.g. by the volume keys
		m_intentFilter.addAction(m_resources.getString(R.string.VOLUME_CHANGED_ACTION));
		
		// Registered here and unregistered in onDestroy, so there is exactly one registration per
		// activity instance.
		registerReceiver(m_keyReceiver, m_intentFilter);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Everything from here runs on every start, so the controls are refreshed when returning
		// from another screen such as LanguageActivity. On the first start, the listeners are
		// attached only after the initial setChecked and check calls, so loading the stored state
		// does not write it back.
		setDrawablesByLanguage();

		// The else branch restores visibility explicitly, because these views keep their state
		// across restarts of the same instance.
		if (Statics.VISUAL_IMPAIRED_MODE) {
			m_soundMode.setVisibility(View.GONE);
			m_gameMode.setVisibility(View.GONE);
			m_learningMode.setVisibility(View.GONE);
			m_languageMode.setVisibility(View.GONE);
			m_autoplayMode.setVisibility(View.GONE);
			
			m_readingModeLine1.setVisibility(View.GONE);
			m_readingModeLine2.setVisibility(View.GONE);
			m_readingModeLine3.setVisibility(View.GONE);
		} else {
			m_soundMode.setVisibility(View.VISIBLE);
			m_gameMode.setVisibility(View.VISIBLE);
			m_learningMode.setVisibility(View.VISIBLE);
			m_languageMode.setVisibility(View.VISIBLE);
			m_autoplayMode.setVisibility(View.VISIBLE);
			
			m_readingModeLine1.setVisibility(View.VISIBLE);
			m_readingModeLine2.setVisibility(View.VISIBLE);
			m_readingModeLine3.setVisibility(View.VISIBLE);
		}

		m_soundMode.setChecked(Statics.isAudioEnabled(m_audio));
		// The learning switch shows the inverse of textLearningParam, and its listener stores
		// !isChecked. Switch on therefore means the stored parameter is off.
		m_learningMode.setChecked(!Statics.isParamActivated(m_settings,
				m_resources,
				m_resources.getString(R.string.textLearningParam)));

		m_autoplayMode.setChecked(Statics.isParamActivated(m_settings,
				m_resources,
				m_resources.getString(R.string.autoplayParam)));

		m_gameMode.setChecked(Statics.isParamActivated(m_settings,
				m_resources,
				m_resources.getString(R.string.gameModeParam)));

		// The translation check box is offered only when textLearningParam is on (the learning
		// switch is off) and the language is not Arabic.
		if (Statics.isParamActivated(m_settings,
				m_resources,
				m_resources.getString(R.string.textLearningParam))
				&& Statics.loadLanguage(m_settings, m_resources) != Part.ARABIC) {
			m_translationMode.setVisibility(View.VISIBLE);
			m_translationMode.setChecked(Statics.isParamActivated(
					m_settings,
					m_resources,
					m_resources.getString(R.string.translationParam)));
		} else {
			m_translationMode.setVisibility(View.GONE);
		}

		long speedParam = Statics.loadAutoplaySpeed(m_settings, m_resources);

		if (speedParam == AUTOPLAY_SLOW) {
			m_speedMode.check(R.id.slow_check);
		} else if (speedParam == AUTOPLAY_NORMAL) {
			m_speedMode.check(R.id.normal_check);
		} else {
			m_speedMode.check(R.id.fast_check);
		}

		long timeoutParam = Statics.loadAutoplayTimeout(m_settings, m_resources);

		// Example: a stored timeout of 1800000 ms matches AUTOPLAY_SLEEP_30 and checks the second
		// button.
		if (timeoutParam == AUTOPLAY_SLEEP_15) {
			m_timeoutMode.check(R.id.timeout_first_check);
		} else if (timeoutParam == AUTOPLAY_SLEEP_30) {
			m_timeoutMode.check(R.id.timeout_second_check);
		} else {
			m_timeoutMode.check(R.id.timeout_never_check);
		}
		
		// The language id from preferences selects the label text. ENGLISH and any id not listed
		// here fall through to the English label.
		if(Statics.loadLanguage(m_settings, m_resources) == Part.SPANISH)
			m_languageModeSub.setText(m_resources.getString(R.string.spanish_layout));
		else if(Statics.loadLanguage(m_settings, m_resources) == Part.GERMAN)
			m_languageModeSub.setText(m_resources.getString(R.string.german_layout));
		else if(Statics.loadLanguage(m_settings, m_resources) == Part.BOSNIAN)
			m_languageModeSub.setText(m_resources.getString(R.string.bosnian_layout));
		else if(Statics.loadLanguage(m_settings, m_resources) == Part.TURKISH)
			m_languageModeSub.setText(m_resources.getString(R.string.turkish_layout));
		else if(Statics.loadLanguage(m_settings, m_resources) == Part.ARABIC)
			m_languageModeSub.setText(m_resources.getString(R.string.arabic_layout));
		else if(Statics.loadLanguage(m_settings, m_resources) == Part.URDU)
			m_languageModeSub.setText(m_resources.getString(R.string.urdu_layout));
		else if(Statics.loadLanguage(m_settings, m_resources) == Part.FRANCE)
			m_languageModeSub.setText(m_resources.getString(R.string.french_layout));
		else if(Statics.loadLanguage(m_settings, m_resources) == Part.INDONESIA)
			m_languageModeSub.setText(m_resources.getString(R.string.indonesian_layout));
		else
			m_languageModeSub.setText(m_resources.getString(R.string.english_layout));
		
		m_gameMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// The first time game mode is turned on, autoplay is switched off both in
				// preferences and on the switch. Then gameReminderInit is stored, so the alert
				// shows only once per stored setting.
				if (isChecked
						&& !Statics.isParamActivated(m_settings,m_resources,
								getString(R.string.gameReminderInit))) {
					Statics.setParamActivated(m_settings,
							getString(R.string.autoplayParam), false);
					m_autoplayMode.setChecked(false);
					Statics.setParamActivated(m_settings,
							m_resources.getString(R.string.gameReminderInit),
							true);
					Statics.showGameModeAlert(OptionsActivity.this);
				}

				// The game mode value is stored on every change, whether or not the reminder
				// branch ran.
				Statics.setParamActivated(m_settings,
						m_resources.getString(R.string.gameModeParam),
						isChecked);
			}
		});

		m_translationMode
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Statics.setParamActivated(m_settings,
								m_resources
										.getString(R.string.translationParam),
								isChecked);
					}
				});

		m_learningMode
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Statics.setParamActivated(m_settings,
								m_resources
										.getString(R.string.textLearningParam),
								!isChecked);

						// For Arabic the check box is left untouched, and it stays hidden as
						// onStart set it.
						if (Statics.loadLanguage(m_settings, m_resources) != Part.ARABIC) {

							if (isChecked) {
								m_translationMode.setVisibility(View.GONE);
							} else {
								// The stored translation value is reloaded before the check box
								// becomes visible again, so it reflects the preferences, not a
								// stale view state.
								m_translationMode.setChecked(Statics
										.isParamActivated(
												m_settings,
												m_resources,
												m_resources
														.getString(R.string.translationParam)));
								m_translationMode.setVisibility(View.VISIBLE);
							}
						}
					}
				});

		m_soundMode
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Changes made by the volume receiver are skipped, so only user toggles
						// change the audio.
						if (!m_isVolumeReceiverFlag) {
							Statics.enableAudio(m_audio, isChecked);
						}
					}
				});

		m_languageMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is read back; the language label is refreshed by onStart when this
				// screen returns.
				startActivity(new Intent(OptionsActivity.this, LanguageActivity.class));

			}
		});

		m_autoplayMode
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The alert is shown each time autoplay is switched on, not just the first
						// time.
						if (isChecked) {
							Statics.showAutoPlayAlert(OptionsActivity.this);
						}

						Statics.setParamActivated(m_settings,
								m_resources.getString(R.string.autoplayParam),
								isChecked);
					}
				});

		m_speedMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Example: with autoplay on and sound off, the 21st consecutive speed change makes
				// m_counter 21, which exceeds 20 and opens the hidden menu. A change with any
				// other switch state resets the count.
				if (m_autoplayMode.isChecked() && !m_soundMode.isChecked()) {
					m_counter++;
				} else {
					m_counter = 0;
				}

				if (m_counter > DEBUG_COUNTER) {
					// if the counter is high enough
					// and the user changes the speed
					// the options menu will be opened
					openOptionsMenu();
				}

				// The new speed is stored whether or not the menu was opened.
				if (checkedId == R.id.fast_check) {
					Statics.setAutoplaySpeed(m_settings, m_resources,AUTOPLAY_FAST);
				} else if (checkedId == R.id.normal_check) {
					Statics.setAutoplaySpeed(m_settings, m_resources,AUTOPLAY_NORMAL);
				} else {
					Statics.setAutoplaySpeed(m_settings, m_resources,AUTOPLAY_SLOW);
				}
			}
		});

		m_timeoutMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button id is mapped back to the same constants that onStart compares
				// against.
				if (checkedId == R.id.timeout_first_check) {
					Statics.setAutoplayTimeout(m_settings, m_resources,
							AUTOPLAY_SLEEP_15);
				} else if (checkedId == R.id.timeout_second_check) {
					Statics.setAutoplayTimeout(m_settings, m_resources,
							AUTOPLAY_SLEEP_30);
				} else {
					Statics.setAutoplayTimeout(m_settings, m_resources,
							AUTOPLAY_SLEEP_NEVER);
				}
			}
		});
		
		m_statisticLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Statics.showStatisticsDialog(OptionsActivity.this);
			}
		});

		// Tapping the settings bar closes this screen.
		m_settingsBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OptionsActivity.this.finish();				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(m_keyReceiver);
		m_keyReceiver = null;
		m_intentFilter = null;
	}

	// own methods
	public Switch getSoundMode() {
		return m_soundMode;
	}

	/**
	 * Called by OptionsVolumeKeyReceiver around its update of the sound switch.
	 */
	public void setVolumeReceiverFlag(boolean receiverFlag) {
		m_isVolumeReceiverFlag = receiverFlag;
	}

	public AudioManager getAudio() {
		return m_audio;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the menu from showing on a plain menu key press. Only a call
		// through openOptionsMenu below sets the flag first.
		return m_optionMenuFlag && super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		// The flag is cleared on close, so the menu needs the speed-change trigger again next
		// time.
		m_optionMenuFlag = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.ImproveMode:
			// Toggles the stored improve flag and shows it as "key = value".
			boolean newImproveFlag = !Statics.isParamActivated(m_settings,m_resources,m_resources.getString(R.string.improveParam));
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.improveParam), newImproveFlag);
			Toast.makeText(getApplicationContext(),
					m_resources.getString(R.string.improveParam) + " = "
							+ newImproveFlag, Toast.LENGTH_SHORT).show();
			return true;

		case R.id.AlternativeMode:
			boolean newAlternativeFlag = !Statics.isParamActivated(m_settings,m_resources,m_resources.getString(R.string.alternativeParam));
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.alternativeParam),newAlternativeFlag);
			Toast.makeText(getApplicationContext(),
					m_resources.getString(R.string.alternativeParam) + " = "
							+ newAlternativeFlag, Toast.LENGTH_SHORT).show();
			return true;

		case R.id.ResetMode:
			// Resets stored category data and then closes the screen.
			Statics.resetAllCategories(m_settings, m_resources);
			finish();
			return true;

		case R.id.SendTeachModeFails:
			Statics.shareImproveModeFails(this);
			return true;

		// Clears stored fails and confirms with a toast.
		case R.id.ClearFails:
			Statics.clearFails(m_settings, m_resources);
			Toast.makeText(getApplicationContext(), m_resources.getString(R.string.clearToast),Toast.LENGTH_SHORT).show();
			return true;

		case R.id.ShowDeviceInfo:
			Statics.showPhoneInfoToast(getApplicationContext());
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void openOptionsMenu() {
		// This must be set before the framework asks onPrepareOptionsMenu.
		m_optionMenuFlag = true;
		Configuration config = m_resources.getConfiguration();

		// On screens larger than large, the shared configuration briefly reports LARGE while the
		// menu is opened. The original screenLayout value, including its other bit fields, is
		// restored right after.
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
			int originalScreenLayout = config.screenLayout;
			config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
			super.openOptionsMenu();
			config.screenLayout = originalScreenLayout;
		} else {
			super.openOptionsMenu();
		}
	}
	
	/**
	 * The title image is chosen by comparing the locale resource string. Locales other than bs, de
	 * and ar keep the image from the layout.
	 */
	private void setDrawablesByLanguage() {
		if (m_resources.getString(R.string.locale).equals(m_resources.getString(R.string.locale_bs))) {
			m_settingsBarTitle.setImageResource(R.drawable.app_settings_title_bar_label_bs);
		} else if(m_resources.getString(R.string.locale).equals(m_resources.getString(R.string.locale_de))) {
			m_settingsBarTitle.setImageResource(R.drawable.app_settings_title_bar_label_de);
		} else if(m_resources.getString(R.string.locale).equals(m_resources.getString(R.string.locale_ar))) {
			m_settingsBarTitle.setImageResource(R.drawable.app_settings_title_bar_label_ar);
		} 
	}
}
