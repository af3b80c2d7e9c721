/*
 * Checks the language list, whose rows save their position as the language index, and the feedback
 * screen, whose topics each open a mail chooser.
 */
package com.draravio.ninetyninenames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageAndFeedbackTest extends AppFixture {

    @Test
    public void eachLanguageRowSavesItsIndexAndCloses() {
        // Row order matches the language index, so the row at position i must save i.
        int[] rows = {R.id.englishLanguage, R.id.germanLanguage, R.id.bosnianLanguage, R.id.spanishLanguage, R.id.turkishLanguage,
                R.id.arabicLanguage, R.id.urduLanguage, R.id.franceLanguage, R.id.indonesiaLanguage};
        for (int index = 0; index < rows.length; index++) {
            // Preferences are cleared on each pass so that langInit and the translation switch
            // start unset.
            m_settings.edit().clear().commit();
            LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
            activity.findViewById(rows[index]).performClick();
            assertEquals(index, Statics.loadLanguage(m_settings, m_resources));
            assertTrue(isOn(R.string.langInit));
            // Choosing a language turns translations on for every language except Arabic.
            assertEquals(index != Part.ARABIC, isOn(R.string.translationParam));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void titleBarClosesWithoutSaving() {
        m_settings.edit().clear().commit();
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        activity.findViewById(R.id.settings_bar).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(isOn(R.string.langInit));
        // Closing through the title bar writes no preference at all.
        assertTrue(m_settings.getAll().isEmpty());
    }

    @Test
    public void eachFeedbackTopicOpensAMailWithItsSubject() {
        int[] rows = {R.id.feedback_button1, R.id.feedback_button2, R.id.feedback_button3};
        int[] topics = {R.string.topic_general, R.string.topic_translate, R.string.topic_errors};
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // One activity serves all three rows, and each click's chooser is taken off Robolectric's
        // record before the next click.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the mail intent in EXTRA_INTENT.
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getData().getScheme());
            // For a mailto URI, the scheme-specific part is the address itself.
            assertEquals(m_context.getString(R.string.email), mail.getData().getSchemeSpecificPart());
            // The subject is the app name, a colon and a space, and then the topic text.
            assertEquals(m_context.getString(R.string.app_name) + ": " + m_context.getString(topics[i]), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }
}
