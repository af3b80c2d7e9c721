/*
 * Checks the preference helpers in Statics. It tests which flags read as on with nothing saved,
 * and that a reset writes the same values a never-written store reads back. It also tests how the
 * statistics dialog formats the stored date, time and word count, and how the fail log appends and
 * clears.
 */
package com.draravio.ninetyninenames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StaticsTest extends AppFixture {

    @Test
    public void onlyAlternativeAndTranslationAreOnByDefault() {
        // With no saved value these two read as on; each flag in the second list reads as off.
        for (int param : new int[] {R.string.alternativeParam, R.string.translationParam}) {
            assertTrue(Statics.isParamActivated(m_settings, m_resources, m_context.getString(param)));
        }
        for (int param : new int[] {R.string.autoplayParam, R.string.gameModeParam, R.string.improveParam, R.string.textLearningParam,
                R.string.langInit, R.string.appInit, R.string.ratedInit, R.string.gameReminderInit, R.string.newVersionParam}) {
            assertFalse(Statics.isParamActivated(m_settings, m_resources, m_context.getString(param)));
        }
    }

    @Test
    public void resetWritesWhatAFreshInstallReads() {
        // This store is never written, so every read from it returns the default.
        SharedPreferences fresh = m_context.getSharedPreferences("fresh", Context.MODE_PRIVATE);
        Statics.resetAllCategories(m_settings, m_resources);
        Map<String, ?> written = m_settings.getAll();
        // The exact count, 22, fails the test when a key is added to or dropped from the reset.
        assertEquals(6 + 10 + 6, written.size());
        for (Map.Entry<String, ?> entry : written.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                assertEquals(key, Statics.isParamActivated(fresh, m_resources, key), value);
            } else if (key.endsWith(m_context.getString(R.string.score))) {
                assertEquals(key, Statics.loadScore(fresh, key.substring(0, key.length() - m_context.getString(R.string.score).length()),
                        m_context.getString(R.string.score)), value);
            }
        }
        // Values that are neither flags nor scores are compared through their loaders here.
        assertEquals(Statics.loadWordCounter(fresh, m_resources), Statics.loadWordCounter(m_settings, m_resources));
        assertEquals(Statics.loadLanguage(fresh, m_resources), Statics.loadLanguage(m_settings, m_resources));
        assertEquals(Statics.loadAutoplaySpeed(fresh, m_resources), Statics.loadAutoplaySpeed(m_settings, m_resources));
        assertEquals(Statics.loadAutoplayTimeout(fresh, m_resources), Statics.loadAutoplayTimeout(m_settings, m_resources));
        // The time counter is written as a Long zero and the fail log as an empty string.
        assertEquals(0L, written.get(m_context.getString(R.string.timeCounterParam)));
        assertEquals("", written.get(m_context.getString(R.string.failTextParam)));
    }

    @Test
    public void statisticsShowTheLearningTimeAsHoursMinutesSeconds() {
        Statics.saveDate(m_settings, m_resources, "01.02.2026");
        Statics.increaseTimeCounterMilliseconds(m_settings, m_resources, 3_725_000L);
        // 3,725,000 ms is 1 h 2 min 5 s; adding 100 h and 999 ms gives 101:02:05.999, shown as
        // 101:02:05, so hours run past 24 and leftover milliseconds are dropped.
        Statics.increaseTimeCounterMilliseconds(m_settings, m_resources, 100 * 3_600_000L + 999);
        // One increase is expected to show as 1 word played.
        Statics.increaseWordCounter(m_settings, m_resources);
        Statics.showStatisticsDialog(m_context);
        assertEquals(m_context.getString(R.string.installation_date) + " = 01.02.2026\n"
                + m_context.getString(R.string.learning_time) + " = 101:02:05\n"
                + m_context.getString(R.string.words_played) + " = 1",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void failLogAppendsUntilCleared() {
        // Each save appends to the stored text, so a then b reads ab; after clearing, c alone
        // remains.
        Statics.saveFails(m_settings, m_resources, "a");
        Statics.saveFails(m_settings, m_resources, "b");
        assertEquals("ab", m_settings.getString(m_context.getString(R.string.failTextParam), null));
        Statics.clearFails(m_settings, m_resources);
        Statics.saveFails(m_settings, m_resources, "c");
        assertEquals("c", m_settings.getString(m_context.getString(R.string.failTextParam), null));
    }
}
