/*
 * Drives LearnActivity in game mode, where the speak button starts Android's speech recognizer and
 * the phrases it hears decide each answer. say captures the recognizer intent and answers it with
 * chosen phrases. play runs a whole part that way, and the tests compare the star image and the
 * saved score with the number of right names.
 */
package com.draravio.ninetyninenames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameModeTest extends AppFixture {

    /**
     * Every test runs in game mode, and the preference is set before any activity is built.
     */
    @Before
    public void setUp() {
        set(R.string.gameModeParam, true);
    }

    private LearnActivity start(int part) {
        Statics.savePartNum(m_settings, m_resources, part);
        return Robolectric.buildActivity(LearnActivity.class).setup().get();
    }

    /** Presses speak and hands back what the recognizer heard; returns the recognizer's intent. */
    static Intent say(LearnActivity activity, String... heard) {
        activity.findViewById(R.id.speakButton).performClick();
        // The click starts the recognizer for a result, and the intent is taken from Robolectric's
        // record so the result can be returned to it.
        Intent recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(heard)));
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK, result);
        return recognizer;
    }

    /** Plays the whole part, saying the first right names and skipping the others. */
    private LearnActivity play(int part, int right) {
        LearnActivity activity = start(part);
        Vector<Category> names = LearnActivityTest.names(m_context, part);
        for (int i = 0; i < names.size(); i++) {
            if (i < right) {
                // A wrong phrase comes first, so a right answer counts even when it is not the
                // recognizer's first result.
                say(activity, "x", names.get(i).getArabicName());
            } else {
                // The first skip shows the answer and the second moves to the next name, as walk
                // in LearnActivityTest checks.
                activity.findViewById(R.id.skipButton).performClick();
                activity.findViewById(R.id.skipButton).performClick();
            }
        }
        return activity;
    }

    private String saved(int range) {
        return Statics.loadScore(m_settings, m_context.getString(range), m_context.getString(R.string.score));
    }

    @Test
    public void rightAnswersGiveStarsShownOnTheRanges() {
        Statics.enableAudio(m_audio, true);
        LearnActivity activity = start(0);
        Category first = LearnActivityTest.names(m_context, 0).get(0);
        Intent recognizer = say(activity, "something else");
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        assertEquals("ar-EG", recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals(R.drawable.app_wrong, shownResource(activity.findViewById(R.id.decision)));
        assertEquals(R.drawable.app_microphone_speak, shownResource(activity.findViewById(R.id.speakButton)));

        // A phrase with words before and after the name still counts as right.
        say(activity, "يا " + first.getArabicName() + " الكريم");
        assertEquals(first.getArabicName() + "\n" + first.getPronunciation(0) + "\n" + first.getTranslation(0),
                ((AutoResizeTextView) activity.findViewById(R.id.textSecond)).getText().toString());
        assertEquals(R.drawable.app_right, shownResource(activity.findViewById(R.id.decision)));
        // With sound on, the next name's badge appears only after a second of the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.t_2, shownResource(activity.findViewById(R.id.decision)));
        // Sound is off from here on, and play never idles the looper between answers.
        Statics.enableAudio(m_audio, false);

        activity = play(0, 20);
        // Twenty right out of twenty gives three stars, drawn in the play variant here and in the
        // plain variant on the range screen.
        assertEquals(R.drawable.app_three_stars_yellow_play, shownResource(activity.findViewById(R.id.imageViewCategoryObject)));
        assertEquals("3", saved(R.string.Name_1_to_20));
        CategoryActivity ranges = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        assertEquals(R.drawable.app_three_stars_yellow, shownResource(ranges.findViewById(R.id.name_1_20_score)));
    }

    @Test
    public void starThresholdsPerRangeKindAndOnlyBetterScoresSaved() {
        // For example, {0, 10, 2} means 10 right out of part 0's 20 names earns two stars, while
        // {5, 98, 2} shows that part 5 needs all 99 for three.
        int[][] cases = { // part, right answers, stars
                {0, 4, 0}, {0, 5, 1}, {0, 9, 1}, {0, 10, 2}, {0, 19, 2}, {0, 20, 3},
                {4, 9, 1}, {4, 10, 2}, {4, 18, 2}, {4, 19, 3},
                {5, 19, 0}, {5, 20, 1}, {5, 29, 1}, {5, 30, 2}, {5, 98, 2}, {5, 99, 3}};
        int[] stars = {R.drawable.app_zero_star_yellow_play, R.drawable.app_one_star_yellow_play,
                R.drawable.app_two_stars_yellow_play, R.drawable.app_three_stars_yellow_play};
        // Indexed by part; only entries 0, 4 and 5 are read, because the cases use only those
        // parts.
        int[] ranges = {R.string.Name_1_to_20, 0, 0, 0, R.string.Name_81_to_99, R.string.Name_1_to_99};
        for (int[] c : cases) {
            // The reset runs before each case so that no score carries over, and game mode is set
            // again right after it.
            Statics.resetAllCategories(m_settings, m_resources);
            set(R.string.gameModeParam, true);
            LearnActivity activity = play(c[0], c[1]);
            assertEquals(Arrays.toString(c), stars[c[2]], shownResource(activity.findViewById(R.id.imageViewCategoryObject)));
            assertEquals(Arrays.toString(c), String.valueOf(c[2]), saved(ranges[c[0]]));
        }
        // The last case saved 3 for part 5, so a run with 20 right shows one star but leaves the
        // saved 3 in place.
        LearnActivity worse = play(5, 20);
        assertEquals(stars[1], shownResource(worse.findViewById(R.id.imageViewCategoryObject)));
        assertEquals("3", saved(R.string.Name_1_to_99));
    }

    @Test
    public void alternativesCountOnlyWhileAlternativeModeIsOn() {
        Statics.enableAudio(m_audio, true);
        LearnActivity activity = start(0);
        // Alternatives are held as one comma-separated string, and the first of them is used.
        String alternative = LearnActivityTest.names(m_context, 0).get(0).getAlternatives().split(",")[0];
        set(R.string.alternativeParam, false);
        say(activity, alternative);
        assertEquals(R.drawable.app_wrong, shownResource(activity.findViewById(R.id.decision)));
        set(R.string.alternativeParam, true);
        say(activity, alternative);
        assertEquals(R.drawable.app_right, shownResource(activity.findViewById(R.id.decision)));
    }

    @Test
    public void withoutARecognizerTheDownloadDialogOpensTheStore() {
        LearnActivity activity = start(0);
        // With activity checks on, startActivity throws for an intent that no activity resolves,
        // so speak has no recognizer to start and shows the download dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.speakButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog, and the speak button goes back to its microphone
        // image.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.app_microphone_speak, shownResource(activity.findViewById(R.id.speakButton)));
        activity.findViewById(R.id.speakButton).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Checks are turned off so that the store intent from the positive button can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(m_context.getString(R.string.googleMarketVoiceRecognitionLink), store.getDataString());
    }
}
