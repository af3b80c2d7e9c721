/*
 * Exercises LearnActivity's modes through an activity controller kept for each test. Covers
 * autoplay with its speed and timeout, long presses, the background notification and audio focus,
 * the volume icon, improve mode's log, the accessible mode that MainActivity turns on, and the
 * learning-time count. Autoplay tests let the activity's own thread run in real time with runFor,
 * then run whatever it posted on the main looper.
 */
package com.draravio.ninetyninenames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearnModesTest extends AppFixture {

    /**
     * Set by start so that tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<LearnActivity> m_controller;

    @After
    public void tearDown() {
        if (m_controller != null) {
            m_controller.pause().stop().destroy();
        }
        // The mode is a static field, so it would outlive the test if it were not reset here.
        Statics.VISUAL_IMPAIRED_MODE = false;
    }

    private LearnActivity start() {
        m_controller = Robolectric.buildActivity(LearnActivity.class).setup();
        return m_controller.get();
    }

    private static int shown(LearnActivity activity, int id) {
        return shownResource((ImageView) activity.findViewById(id));
    }

    /** Lets the slideshow's own thread run for the given real time, then runs what it posted. */
    private static void runFor(long milliseconds) throws InterruptedException {
        Thread.sleep(milliseconds);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands a volume change to the receivers registered for it, with the registering activity as
     * their context as Android does (Robolectric would hand them its ContextImpl).
     */
    static void deliverVolumeChange(Context activity) {
        Intent change = new Intent(activity.getString(R.string.VOLUME_CHANGED_ACTION));
        int delivered = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(change.getAction())) {
                wrapper.broadcastReceiver.onReceive(activity, change);
                delivered++;
            }
        }
        // Exactly one registered receiver must take the change, so a missing or doubled
        // registration fails here.
        assertEquals(1, delivered);
    }

    private int words() {
        return Statics.loadWordCounter(m_settings, m_resources);
    }

    @Test
    public void autoplayStepsAtTheSavedSpeedUntilTheTimeoutAndStopSavesTheChoice() throws InterruptedException {
        set(R.string.autoplayParam, true);
        // Speed is set to 1000 and the timeout to 1500, the values that the waits below are timed
        // against.
        Statics.setAutoplaySpeed(m_settings, m_resources, 1000);
        Statics.setAutoplayTimeout(m_settings, m_resources, 1500);
        LearnActivity activity = start();
        // While autoplay runs, the skip button shows the stop image and the speak button is
        // hidden.
        assertEquals(R.drawable.app_microphone_stop, shown(activity, R.id.skipButton));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.speakButton).getVisibility());

        // After 1.4 s the first name's answer is revealed: the counter reads 1 and the badge is
        // still t_1.
        runFor(1400);
        assertEquals(1, words());
        assertEquals(R.drawable.t_1, shown(activity, R.id.decision));
        // By 3.6 s in all, the second name's question shows, and its answer is not yet counted.
        runFor(2200);
        assertEquals(1, words());
        assertEquals(R.drawable.t_2, shown(activity, R.id.decision));

        // Pressing skip stops autoplay, saves it as off, and brings back the next image and the
        // speak button.
        activity.findViewById(R.id.skipButton).performClick();
        assertFalse(isOn(R.string.autoplayParam));
        assertEquals(R.drawable.app_microphone_next, shown(activity, R.id.skipButton));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speakButton).getVisibility());
    }

    @Test
    public void longPressOnTheLastNameWrapsToTheFirst() {
        Statics.savePartNum(m_settings, m_resources, 4);
        LearnActivity activity = start();
        View skip = activity.findViewById(R.id.skipButton);
        // Two clicks pass each of the first 18 names, and a single click on the 19th only reveals
        // it, which leaves part 4 on its last name.
        for (int i = 0; i < 19; i++) {
            skip.performClick();
            if (i < 18) {
                skip.performClick();
            }
        }
        assertTrue(activity.isLastCategoryObject());
        // A long press there goes back to the first name, shown by badge n_1, and turns autoplay
        // on; a second long press turns it off.
        skip.performLongClick();
        assertEquals(R.drawable.n_1, shown(activity, R.id.decision));
        assertEquals(m_resources.getIdentifier(LearnActivityTest.names(m_context, 4).get(0).getObjectName(), "drawable",
                m_context.getPackageName()), shown(activity, R.id.imageViewCategoryObject));
        assertTrue(isOn(R.string.autoplayParam));
        skip.performLongClick();
        assertFalse(isOn(R.string.autoplayParam));
    }

    @Test
    public void backgroundAutoplayWithSoundPostsTheNotificationAndFocusLossStopsIt() {
        Statics.enableAudio(m_audio, true);
        set(R.string.autoplayParam, true);
        LearnActivity activity = start();
        NotificationManager notifications = (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Leaving the screen while autoplay runs with sound posts one notification, and coming
        // back removes it.
        m_controller.pause().stop();
        assertEquals(1, shadowOf(notifications).size());
        m_controller.start().resume();
        assertEquals(0, shadowOf(notifications).size());

        // A transient loss of audio focus pauses playback and turns the skip button back to the
        // next image, but the autoplay setting stays on, and leaving afterwards posts nothing.
        shadowOf(m_audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(R.drawable.app_microphone_next, shown(activity, R.id.skipButton));
        assertTrue(isOn(R.string.autoplayParam));
        m_controller.pause().stop();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void volumeIconTogglesTheSoundAndFollowsVolumeChanges() {
        Statics.enableAudio(m_audio, true);
        LearnActivity activity = start();
        View icon = activity.findViewById(R.id.marvin_volume);
        assertEquals(R.drawable.app_volume_on, shown(activity, R.id.marvin_volume));
        // The icon reacts to a press, so it is touched through touch, which also waits out the tap
        // lock.
        CategoryActivityTest.touch(icon, icon.getWidth() / 2f, icon.getHeight() / 2f);
        // Muting sets the music stream to 0, and a second press gives it a volume above 0.
        assertEquals(0, m_audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.app_volume_off, shown(activity, R.id.marvin_volume));
        CategoryActivityTest.touch(icon, icon.getWidth() / 2f, icon.getHeight() / 2f);
        assertTrue(m_audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        assertEquals(R.drawable.app_volume_on, shown(activity, R.id.marvin_volume));

        // A volume change made outside the app still updates the icon once the receiver gets the
        // broadcast.
        m_audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        deliverVolumeChange(activity);
        assertEquals(R.drawable.app_volume_off, shown(activity, R.id.marvin_volume));

        // Pressing speak with sound off opens a dialog, and its positive button turns sound on and
        // plays the name.
        activity.findViewById(R.id.speakButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Statics.isAudioEnabled(m_audio));
        assertTrue(activity.isAudioPlaying());
    }

    @Test
    public void improveModeForcesItsSettingsAndLogsEachName() {
        set(R.string.improveParam, true);
        set(R.string.autoplayParam, true);
        Statics.clearFails(m_settings, m_resources);
        LearnActivity activity = start();
        // Improve mode turns autoplay off, turns text learning, translation and game mode on, and
        // hides the skip button.
        assertFalse(isOn(R.string.autoplayParam));
        assertTrue(isOn(R.string.textLearningParam) && isOn(R.string.translationParam) && isOn(R.string.gameModeParam));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.skipButton).getVisibility());

        Vector<Category> names = LearnActivityTest.names(m_context, 0);
        // The first name is said right, and then three rounds of wrong phrases on the second name
        // move play on to the third, shown by badge t_3.
        GameModeTest.say(activity, names.get(0).getArabicName());
        for (int i = 0; i < 3; i++) {
            GameModeTest.say(activity, "x", "y", "y", "z");
        }
        assertEquals(R.drawable.t_3, shown(activity, R.id.decision));
        // The log opens with two blank lines and the range name, then gives one line per name: its
        // number, its pronunciation in brackets, and then ok or the wrong phrases heard, each
        // listed once with a trailing comma. Here x, y, y, z yields y,x,z, and the third name, not
        // yet answered, has nothing after its brackets.
        assertEquals("\n\n" + m_context.getString(R.string.Name_1_to_20) + "\n"
                + "\n1 [" + names.get(0).getPronunciation(0) + "] " + m_context.getString(R.string.ok)
                + "\n2 [" + names.get(1).getPronunciation(0) + "] y,x,z,"
                + "\n3 [" + names.get(2).getPronunciation(0) + "] ",
                m_settings.getString(m_context.getString(R.string.failTextParam), null));
    }

    @Test
    public void accessibleModeShowsTheEyesHidesTheTextsAndMovesOnByItself() {
        // With touch exploration on, MainActivity switches to accessible mode and picks Arabic.
        shadowOf((AccessibilityManager) m_context.getSystemService(Context.ACCESSIBILITY_SERVICE)).setTouchExplorationEnabled(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Statics.VISUAL_IMPAIRED_MODE);
        assertEquals(Part.ARABIC, Statics.loadLanguage(m_settings, m_resources));

        LearnActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.eyesLids).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textFirst).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textSecond).getVisibility());
        View skip = activity.findViewById(R.id.skipButton);
        skip.performClick();
        assertTrue(isOn(R.string.autoplayParam));
        skip.performClick();
        assertFalse(isOn(R.string.autoplayParam));

        // The volume icon plays the name, and one second of looper time later the second name's
        // badge shows without any press.
        activity.findViewById(R.id.marvin_volume).performClick();
        assertTrue(activity.isAudioPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.t_2, shown(activity, R.id.decision));
    }

    @Test
    public void accessibleModeWithSoundOffTurnsItOnAndRevealsTheFirstName() {
        // Accessible mode is set directly here, without MainActivity, and tearDown resets it.
        Statics.VISUAL_IMPAIRED_MODE = true;
        Statics.enableAudio(m_audio, false);
        LearnActivity activity = start();
        activity.findViewById(R.id.speakButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Statics.isAudioEnabled(m_audio));
        assertTrue(activity.isAudioPlaying());
        // Turning sound on from the dialog also reveals the first name, so the counter reaches 1.
        assertEquals(1, words());
    }

    @Test
    public void learningTimeCountsTheScreenAndBackgroundAutoplayUpToTheTimeout() throws InterruptedException {
        Statics.enableAudio(m_audio, true);
        set(R.string.autoplayParam, true);
        Statics.setAutoplayTimeout(m_settings, m_resources, 50);
        String time = m_context.getString(R.string.timeCounterParam);
        start();
        Thread.sleep(100);
        m_controller.pause().stop();
        long foreground = m_settings.getLong(time, 0);
        // At least the 100 ms slept on screen is counted when the activity stops.
        assertTrue(foreground >= 100);
        Thread.sleep(200);
        m_controller.start();
        // Of the 200 ms spent in the background, only the 50 ms timeout is added.
        assertEquals(foreground + 50, m_settings.getLong(time, 0));

        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        options.findViewById(R.id.statisticsLayout).performClick();
        String statistics = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        // Less than a second of learning shows as 00:00:00, and the words played equal the saved
        // counter.
        assertTrue(statistics, statistics.contains(m_context.getString(R.string.learning_time) + " = 00:00:00\n"
                + m_context.getString(R.string.words_played) + " = " + words()));
    }
}
