/*
 * Shows a full-screen list of language rows and stores the one the user taps. Each row's listener
 * marks the language choice as made through the langInit flag, saves its Part language id with
 * Statics.saveLanguage and closes the screen. Tapping the settings bar closes the screen without
 * saving anything. Both writes go to the same private preferences file that MainActivity reads,
 * where langInit decides whether the play button opens the language dialog or the category screen.
 * The title image is swapped to match the resource locale once the views are bound.
 */
package com.draravio.ninetyninenames;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LanguageActivity extends Activity {

	/**
	 * Private preferences opened from the file name in R.string.MyPrefsFile; the row listeners
	 * write the language choice here.
	 */
	private SharedPreferences m_settings;
	private Resources m_resources;
	/**
	 * Title image in the settings bar; it is assigned in onCreate before setDrawablesByLanguage
	 * reads it.
	 */
	private ImageView m_settingsBarTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Hides the status bar for this screen before the layout is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.language);
		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		m_resources = getResources();
		m_settings = getSharedPreferences(m_resources.getString(R.string.MyPrefsFile), MODE_PRIVATE);

		final LinearLayout english = (LinearLayout) findViewById(R.id.englishLanguage);
		final LinearLayout german = (LinearLayout) findViewById(R.id.germanLanguage);
		final LinearLayout bosnian = (LinearLayout) findViewById(R.id.bosnianLanguage);
		final LinearLayout turkish = (LinearLayout) findViewById(R.id.turkishLanguage);
		final LinearLayout arabic = (LinearLayout) findViewById(R.id.arabicLanguage);
		final LinearLayout spanish = (LinearLayout) findViewById(R.id.spanishLanguage);
		final LinearLayout urdu = (LinearLayout) findViewById(R.id.urduLanguage);
		final LinearLayout france = (LinearLayout) findViewById(R.id.franceLanguage);
		final LinearLayout indonesia = (LinearLayout) findViewById(R.id.indonesiaLanguage);

		RelativeLayout settingsBar = (RelativeLayout) findViewById(R.id.settings_bar);
		m_settingsBarTitle = (ImageView) findViewById(R.id.settings_bar_title);

		english.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Setting langInit is what lets MainActivity's play button skip the language
				// dialog and open the category screen. Every other row repeats this same pair of
				// writes with its own Part id.
				Statics.setParamActivated(m_settings, m_resources.getString(R.string.langInit), true);
				Statics.saveLanguage(m_settings, m_resources, Part.ENGLISH);

				// Closing returns to the screen that opened this one; nothing is passed back, so
				// the caller reads the choice from the preferences.
				finish();

			}
		});

		german.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Statics.setParamActivated(m_settings, m_resources.getString(R.string.langInit), true);
				Statics.saveLanguage(m_settings, m_resources, Part.GERMAN);

				finish();
			}
		});

		bosnian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Statics.setParamActivated(m_settings, m_resources.getString(R.string.langInit), true);
				Statics.saveLanguage(m_settings, m_resources, Part.BOSNIAN);

				finish();
			}
		});

		turkish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Statics.setParamActivated(m_settings, m_resources.getString(R.string.langInit), true);
				// The id passed to saveLanguage is not the order of the rows here: Turkish comes
				// after Spanish in Part. Keep each row paired with its id, not its position.
				Statics.saveLanguage(m_settings, m_resources, Part.TURKISH);

				finish();
			}
		});

		arabic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Statics.setParamActivated(m_settings, m_resources.getString(R.string.langInit), true);
				Statics.saveLanguage(m_settings, m_resources, Part.ARABIC);
				// Choosing Arabic also turns the translation option off. Arabic is the only row
				// that changes a second setting.
				Statics.setParamActivated(m_settings, m_resources.getString(R.string.translationParam), false);

				finish();
			}
		});

		spanish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Statics.setParamActivated(m_settings, m_resources.getString(R.string.langInit), true);
				Statics.saveLanguage(m_settings, m_resources, Part.SPANISH);

				finish();

			}
		});

		urdu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Statics.setParamActivated(m_settings, m_resources.getString(R.string.langInit), true);
				Statics.saveLanguage(m_settings, m_resources, Part.URDU);

				finish();
			}
		});

		france.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Statics.setParamActivated(m_settings, m_resources.getString(R.string.langInit), true);
				Statics.saveLanguage(m_settings, m_resources, Part.FRANCE);

				finish();
			}
		});

		indonesia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Statics.setParamActivated(m_settings, m_resources.getString(R.string.langInit), true);
				Statics.saveLanguage(m_settings, m_resources, Part.INDONESIA);

				finish();
			}
		});

		// The bar only closes the screen, so langInit and the saved language keep whatever values
		// they had.
		settingsBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Must run after m_settingsBarTitle is bound above, or it dereferences a null view.
		setDrawablesByLanguage();
	
		
	}

	
	/**
	 * Picks the title image by comparing the locale string resource with the Bosnian, German and
	 * Arabic locale strings; any other locale leaves the image set in the layout. The comparison
	 * reads resources, not the language saved by the rows above.
	 */
	private void setDrawablesByLanguage() {

		if (m_resources.getString(R.string.locale).equals(m_resources.getString(R.string.locale_bs))) {

			m_settingsBarTitle.setImageResource(R.drawable.app_language_title_bar_label_bs);

		} else if (m_resources.getString(R.string.locale).equals(m_resources.getString(R.string.locale_de))) {

			m_settingsBarTitle.setImageResource(R.drawable.app_language_title_bar_label_de);
			
		} else if (m_resources.getString(R.string.locale).equals(m_resources.getString(R.string.locale_ar))) {

			m_settingsBarTitle.setImageResource(R.drawable.app_language_title_bar_label_ar);

		}
		
	}

}
