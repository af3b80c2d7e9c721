/*
 * Steps through LearnActivity's screens with the skip and repeat buttons and checks the images,
 * badges, texts and word counter against the loaded names. names cuts a part's list so that checks
 * can index it by position. Other tests cover audio with blinking eyes, the text learning mode per
 * language, and the answer text shrinking to fit.
 */
package com.draravio.ninetyninenames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class LearnActivityTest extends AppFixture {

    private LearnActivity start(int part, int language) {
        Statics.savePartNum(m_settings, m_resources, part);
        Statics.saveLanguage(m_settings, m_resources, language);
        return Robolectric.buildActivity(LearnActivity.class).setup().get();
    }

    private int drawable(String name) {
        return m_resources.getIdentifier(name, "drawable", m_context.getPackageName());
    }

    private static String text(LearnActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The names of a part as LearnActivity takes them: parts 0 to 4, or all 99 for part 5. */
    static Vector<Category> names(Context context, int part) {
        // Loads the part lists into the application only when it holds none yet.
        if (((NinetyNineNames) context.getApplicationContext()).getData() == null) {
            Statics.loadPartListsToContext(context);
        }
        Vector<Category> names = new Vector<Category>();
        for (Part p : ((NinetyNineNames) context.getApplicationContext()).getData()) {
            names.addAll(p.getCategoryList());
        }
        // Part n covers flat positions from n*20 for the next 20, capped at 99. Part 2 gives
        // positions 40 to 59, and part 4 gives 80 to 98, which is only 19 names.
        return part == 5 ? names : new Vector<Category>(names.subList(part * 20, Math.min(part * 20 + 20, 99)));
    }

    /** Walks the part from its first name to the end, checking each question and answer screen. */
    private void walk(int part, String badge) {
        LearnActivity activity = start(part, 0);
        Vector<Category> names = names(m_context, part);
        View skip = activity.findViewById(R.id.skipButton);
        for (int i = 0; i < names.size(); i++) {
            Category name = names.get(i);
            // Each question shows the name's object image and a badge named from the badge prefix
            // and the name's one-based position, such as t_1.
            assertEquals(drawable(name.getObjectName()), shownResource(activity.findViewById(R.id.imageViewCategoryObject)));
            assertEquals(drawable(badge + "_" + (i + 1)), shownResource(activity.findViewById(R.id.decision)));
            // The first skip shows the answer, with the Arabic name, the pronunciation and the
            // translation for language 0 on one line each, and it raises the word counter to i +
            // 1.
            skip.performClick();
            assertEquals(name.getArabicName() + "\n" + name.getPronunciation(0) + "\n" + name.getTranslation(0), text(activity, R.id.textSecond));
            assertEquals(i + 1, Statics.loadWordCounter(m_settings, m_resources));
            skip.performClick();
        }
        assertEquals(m_context.getString(R.string.categoryFinished), text(activity, R.id.textSecond));

        // The first repeat starts the part again at its first name, and a second press then opens
        // the range screen.
        activity.findViewById(R.id.repeatButton).performClick();
        assertEquals(drawable(names.get(0).getObjectName()), shownResource(activity.findViewById(R.id.imageViewCategoryObject)));
        activity.findViewById(R.id.repeatButton).performClick();
        assertEquals(CategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void walksAPartOfTwentyNames() {
        walk(2, "t");
    }

    @Test
    public void walksTheNineteenNamePart() {
        walk(4, "n");
    }

    @Test
    public void walksAllNinetyNine() {
        walk(5, "h");
    }

    @Test
    public void answerPlaysTheNameWhileTheEyesBlink() throws InterruptedException {
        Statics.enableAudio(m_audio, true);
        LearnActivity activity = start(0, 0);
        activity.findViewById(R.id.skipButton).performClick();
        assertTrue(activity.isAudioPlaying());
        ImageView eyes = activity.findViewById(R.id.eyesLids);
        boolean blinked = false;
        // The blink is polled in real time, up to 100 tries of 10 ms each, and the main looper is
        // idled after every sleep.
        for (int i = 0; i < 100 && !blinked; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            blinked = eyes.getVisibility() == View.VISIBLE;
        }
        assertTrue(blinked);
        // A second of looper time outlasts the 300 ms of audio that the fixture sets, so playback
        // has ended by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!activity.isAudioPlaying());

        activity.findViewById(R.id.speakButton).performClick();
        assertTrue(activity.isAudioPlaying());
    }

    @Test
    public void textsFollowTheLanguageAndTheLearningMode() {
        set(R.string.textLearningParam, true);
        LearnActivity german = start(0, Part.GERMAN);
        Category name = names(m_context, 0).get(0);
        // Text learning mode asks with the translation followed by a question mark and hides the
        // object image.
        assertEquals(name.getTranslation(Part.GERMAN) + "?", text(german, R.id.textFirst));
        assertEquals(View.INVISIBLE, german.findViewById(R.id.imageViewCategoryObject).getVisibility());
        german.findViewById(R.id.skipButton).performClick();
        assertEquals(name.getArabicName() + "\n" + name.getPronunciation(Part.GERMAN) + "\n" + name.getTranslation(Part.GERMAN),
                text(german, R.id.textSecond));

        set(R.string.translationParam, false);
        // With translations off and Arabic chosen, the question is a lone question mark and the
        // answer is only the Arabic name.
        LearnActivity arabic = start(0, Part.ARABIC);
        assertEquals("?", text(arabic, R.id.textFirst));
        arabic.findViewById(R.id.skipButton).performClick();
        assertEquals(name.getArabicName(), text(arabic, R.id.textSecond));
    }

    /**
     * Native graphics are needed so the text is measured and laid out with real sizes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongAnswerShrinksIntoTheBoxThatMarvinMarks() {
        LearnActivity activity = start(4, Part.GERMAN);
        // Nine skips pass four names with two clicks each and then reveal the fifth, the name at
        // index 4.
        for (int i = 0; i < 9; i++) {
            activity.findViewById(R.id.skipButton).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        TextView answer = activity.findViewById(R.id.textSecond);
        assertTrue(answer.getText().toString().endsWith(names(m_context, 4).get(4).getTranslation(Part.GERMAN)));
        assertTrue(answer.getLeft() > 0 && answer.getRight() < activity.findViewById(R.id.marvin).getWidth());
        // The answer's text size ends below 36 px, and its laid-out height fits within the view's
        // height.
        assertTrue(answer.getTextSize() < 36 && answer.getLayout().getHeight() <= answer.getHeight());
    }
}
