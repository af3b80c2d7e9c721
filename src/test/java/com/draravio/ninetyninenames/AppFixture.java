/*
 * Base class for the Robolectric tests. Each test instance gets the application context, its
 * resources, the app's private preferences file and the audio service, and its helpers read and
 * write switches through Statics by string resource id.
 */
package com.draravio.ninetyninenames;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.widget.ImageView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The app's context, preferences and audio as the tests reach them. */
abstract class AppFixture {

    protected final Context m_context = RuntimeEnvironment.getApplication();
    protected final Resources m_resources = m_context.getResources();
    protected final SharedPreferences m_settings =
            m_context.getSharedPreferences(m_context.getString(R.string.MyPrefsFile), Context.MODE_PRIVATE);
    protected final AudioManager m_audio = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);

    /** Robolectric's MediaPlayer decodes nothing: every name's audio lasts 300 ms. */
    @Before
    public void giveAudioADuration() {
        // The second value is the preparation delay, so prepare finishes at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * param is a string resource id, and its text is the preference key.
     */
    protected void set(int param, boolean on) {
        Statics.setParamActivated(m_settings, m_context.getString(param), on);
    }

    protected boolean isOn(int param) {
        return Statics.isParamActivated(m_settings, m_resources, m_context.getString(param));
    }

    /**
     * Gives the drawable resource id that Robolectric recorded for the view's current image.
     */
    static int shownResource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
