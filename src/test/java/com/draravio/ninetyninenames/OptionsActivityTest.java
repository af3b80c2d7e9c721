/*
 * Exercises the options screen through Robolectric. It checks that the screen shows saved
 * preferences on start and saves each switch, speed, timeout and language change. It also keeps
 * the translation switch tied to text mode and language, and follows outside volume changes. A
 * hidden menu toggles the improve and alternative flags, mails or clears the fail log, shows
 * device info and resets everything. Each test writes the preferences it needs before building the
 * activity, since the screen reads them when it starts.
 */
package com.draravio.ninetyninenames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest extends AppFixture {

    private OptionsActivity start() {
        return Robolectric.buildActivity(OptionsActivity.class).setup().get();
    }

    private static CompoundButton control(OptionsActivity activity, int id) {
        return (CompoundButton) activity.findViewById(id);
    }

    private String latestDialogTitle() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
    }

    @Test
    public void showsTheSavedStateAndSavesEachChange() {
        Statics.enableAudio(m_audio, true);
        set(R.string.textLearningParam, true);
        Statics.setAutoplaySpeed(m_settings, m_resources, 2500);
        Statics.setAutoplayTimeout(m_settings, m_resources, 30 * 60 * 1000);
        Statics.saveLanguage(m_settings, m_resources, Part.TURKISH);
        OptionsActivity activity = start();
        // The learning switch shows unchecked while text learning is stored on, so it runs
        // opposite to that flag.
        assertTrue(control(activity, R.id.soundMode).isChecked());
        assertFalse(control(activity, R.id.learningMode).isChecked());
        assertTrue(control(activity, R.id.translationMode).isShown() && control(activity, R.id.translationMode).isChecked());
        assertFalse(control(activity, R.id.autoplayMode).isChecked());
        // 2500 ms maps to the slow button, and 30 minutes to the second timeout button.
        assertEquals(R.id.slow_check, ((RadioGroup) activity.findViewById(R.id.speedMode)).getCheckedRadioButtonId());
        assertEquals(R.id.timeout_second_check, ((RadioGroup) activity.findViewById(R.id.timeoutMode)).getCheckedRadioButtonId());
        assertEquals(m_context.getString(R.string.turkish_layout), ((TextView) activity.findViewById(R.id.languageModeSub)).getText().toString());

        control(activity, R.id.translationMode).performClick();
        assertFalse(isOn(R.string.translationParam));
        // Turning text learning off hides the translation switch, which is offered only in text
        // mode.
        control(activity, R.id.learningMode).performClick();
        assertFalse(isOn(R.string.textLearningParam));
        assertEquals(View.GONE, activity.findViewById(R.id.translationMode).getVisibility());
        control(activity, R.id.soundMode).performClick();
        // The sound switch works on the music stream volume, which turning it off sets to 0.
        assertEquals(0, m_audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Fast, normal and slow store 1000, 1500 and 2500 ms.
        long[] speeds = {1000, 1500, 2500};
        int[] speedIds = {R.id.fast_check, R.id.normal_check, R.id.slow_check};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(speedIds[i]).performClick();
            assertEquals(speeds[i], Statics.loadAutoplaySpeed(m_settings, m_resources));
        }
        // Never is stored as 10000 minutes, 600,000,000 ms, rather than as a special value.
        long[] timeouts = {15 * 60 * 1000L, 30 * 60 * 1000L, 10000 * 60 * 1000L};
        int[] timeoutIds = {R.id.timeout_first_check, R.id.timeout_second_check, R.id.timeout_never_check};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(timeoutIds[i]).performClick();
            assertEquals(timeouts[i], Statics.loadAutoplayTimeout(m_settings, m_resources));
        }

        control(activity, R.id.autoplayMode).performClick();
        assertTrue(isOn(R.string.autoplayParam));
        assertEquals(m_context.getString(R.string.autoplayDialogTitle), latestDialogTitle());
        // Turning game mode on here switches autoplay off and unchecks it.
        control(activity, R.id.gameMode).performClick();
        assertTrue(isOn(R.string.gameModeParam));
        assertFalse(isOn(R.string.autoplayParam));
        assertFalse(control(activity, R.id.autoplayMode).isChecked());
        assertEquals(m_context.getString(R.string.gameModeDialogTitle), latestDialogTitle());
        control(activity, R.id.gameMode).performClick();
        control(activity, R.id.autoplayMode).performClick();
        control(activity, R.id.gameMode).performClick();
        // Game mode is switched off and autoplay back on, then game mode on again, and both stay
        // on: autoplay was cleared only the first time in this run.
        assertTrue(isOn(R.string.autoplayParam) && isOn(R.string.gameModeParam));

        activity.findViewById(R.id.languageMode).performClick();
        assertEquals(LanguageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settings_bar).performClick();
        // Tapping the settings bar closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void translationIsOfferedOnlyInTextModeAndNotForArabic() {
        set(R.string.textLearningParam, true);
        // Arabic hides the translation switch even in text mode, and toggling text mode off and on
        // does not bring it back.
        Statics.saveLanguage(m_settings, m_resources, Part.ARABIC);
        OptionsActivity arabic = start();
        assertEquals(View.GONE, arabic.findViewById(R.id.translationMode).getVisibility());
        control(arabic, R.id.learningMode).performClick();
        control(arabic, R.id.learningMode).performClick();
        assertEquals(View.GONE, arabic.findViewById(R.id.translationMode).getVisibility());

        Statics.saveLanguage(m_settings, m_resources, Part.ENGLISH);
        set(R.string.textLearningParam, false);
        OptionsActivity english = start();
        assertEquals(View.GONE, english.findViewById(R.id.translationMode).getVisibility());
        control(english, R.id.learningMode).performClick();
        // For English, turning text mode on from off shows the switch.
        assertEquals(View.VISIBLE, english.findViewById(R.id.translationMode).getVisibility());
    }

    @Test
    public void volumeChangeSyncsTheSwitchWithoutTouchingTheVolume() {
        Statics.enableAudio(m_audio, true);
        OptionsActivity activity = start();
        m_audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // The volume goes up and then to zero after start, so the switch must follow the later
        // change.
        m_audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        LearnModesTest.deliverVolumeChange(activity);
        assertFalse(control(activity, R.id.soundMode).isChecked());
        // Syncing the switch does not raise the volume again.
        assertEquals(0, m_audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void speedChangesWithAutoplayOnAndSoundOffOpenTheHiddenMenu() {
        set(R.string.autoplayParam, true);
        m_audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        OptionsActivity activity = start();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        int shown = windows.getViews().size();
        // Twenty alternating fast and slow clicks, with autoplay on and sound off, add no window.
        for (int i = 0; i < 20; i++) {
            activity.findViewById(i % 2 == 0 ? R.id.fast_check : R.id.slow_check).performClick();
        }
        assertEquals(shown, windows.getViews().size());
        activity.findViewById(R.id.normal_check).performClick();
        // The normal speed click then adds one window, the hidden menu whose items are clicked
        // below.
        assertEquals(shown + 1, windows.getViews().size());

        String improve = m_context.getString(R.string.improveParam);
        shadowOf(activity).clickMenuItem(R.id.ImproveMode);
        assertTrue(isOn(R.string.improveParam));
        // Toasts print the key, " = " and the new value.
        assertEquals(improve + " = true", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.AlternativeMode);
        // Alternative reads as on by default, so the menu item turns it off.
        assertFalse(isOn(R.string.alternativeParam));
        assertEquals(m_context.getString(R.string.alternativeParam) + " = false", ShadowToast.getTextOfLatestToast());

        Statics.saveFails(m_settings, m_resources, "log");
        shadowOf(activity).clickMenuItem(R.id.SendTeachModeFails);
        // The started intent wraps the mail intent under EXTRA_INTENT; that intent carries the
        // fail log saved just before as its text.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(m_context.getString(R.string.improveModeFailEmail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("log", mail.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(R.id.ClearFails);
        assertEquals("", m_settings.getString(m_context.getString(R.string.failTextParam), null));
        assertEquals(m_context.getString(R.string.clearToast), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.ShowDeviceInfo);
        // Robolectric's default screen density is mdpi, hence the suffix.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" [MDPI]"));

        shadowOf(activity).clickMenuItem(R.id.ResetMode);
        assertFalse(isOn(R.string.improveParam));
        assertTrue(isOn(R.string.alternativeParam));
        // Reset restores the defaults, improve off and alternative on, and closes the screen.
        assertTrue(activity.isFinishing());
    }
}
