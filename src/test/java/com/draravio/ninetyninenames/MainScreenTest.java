/*
 * Drives the main screen through Robolectric. It checks which dialogs and heart icon a start
 * brings for a given word counter, and the heart's blinking in accessible mode. It also covers the
 * locale-specific button labels, touches on the buttons' drawn shapes, and what the play, rate,
 * share, heart and donate actions start. The helpers build a fresh activity, tap a button at its
 * centre, and pop the next started intent. Pressing a dialog button also idles the main looper, so
 * work posted by the click has run before the checks.
 */
package com.draravio.ninetyninenames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends AppFixture {

    /**
     * With this flag set, a start with 1000 words opens no dialog, as the first table case below
     * shows, so the dialogs the tests see come from what they set up.
     */
    @Before
    public void setUp() {
        set(R.string.newVersionParam, true);
    }

    @After
    public void tearDown() {
        // A static field outlives the activity and can carry over into later tests, so it is put
        // back after each one.
        Statics.VISUAL_IMPAIRED_MODE = false;
    }

    private void words(int count) {
        m_settings.edit().putInt(m_context.getString(R.string.wordCounterParam), count).commit();
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the middle of a button, where its drawn shape is. */
    private static void tap(MainActivity activity, int id) {
        View button = activity.findViewById(id);
        CategoryActivityTest.touch(button, button.getWidth() / 2f, button.getHeight() / 2f);
    }

    private static String started(MainActivity activity) {
        // Each call consumes one queued intent; when nothing was started, the returned null makes
        // getComponent throw.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void improveModeIsTurnedOffAtStart() {
        set(R.string.improveParam, true);
        set(R.string.textLearningParam, true);
        set(R.string.translationParam, false);
        start();
        assertFalse(isOn(R.string.improveParam) || isOn(R.string.textLearningParam));
        assertTrue(isOn(R.string.translationParam));
        // The toast reports the improve key set to false, showing the reset happened during start;
        // text learning is cleared with it and translation is turned on.
        assertEquals(m_context.getString(R.string.improveParam) + "= false", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wordCountersBringTheRateDialogTheGameReminderAndTheHeart() {
        int[][] cases = { // words, rated before, dialogs shown, heart shown and blinking
                {1000, 0, 0, 0}, {1001, 0, 1, 0}, {2000, 1, 0, 0}, {2001, 1, 0, 1}, {3000, 1, 0, 1}, {3001, 1, 1, 1}};
        // Reading the table: unrated at 1001 words gives one dialog, and rated at 2000 gives
        // nothing. Rated at 2001 gives the heart, and rated at 3001 gives a dialog and the heart,
        // so each threshold fires one word past the round number.
        for (int[] c : cases) {
            // Clearing every preference per case keeps the counters and flags of the previous case
            // out; the new-version flag is set again right after.
            m_settings.edit().clear().commit();
            set(R.string.newVersionParam, true);
            set(R.string.ratedInit, c[1] == 1);
            words(c[0]);
            // The shown-dialog list grows across the loop, so only the difference from this count
            // belongs to the current start.
            int dialogs = ShadowDialog.getShownDialogs().size();
            MainActivity activity = start();
            assertEquals(c[0] + " words", c[2], ShadowDialog.getShownDialogs().size() - dialogs);
            View heart = activity.findViewById(R.id.heart_icon);
            assertEquals(c[0] + " words", c[3] == 1, heart.isShown());
            // An alpha below one is taken as the heart being mid-blink.
            assertEquals(c[0] + " words", c[3] == 1, heart.getAlpha() < 1);
        }
        // The last case, 3001 words and rated, leaves the game-mode reminder as the latest dialog.
        assertEquals(m_context.getString(R.string.gameModeDialogTitle), shadowOf(latestDialog()).getTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(isOn(R.string.gameModeParam));
        int dialogs = ShadowDialog.getShownDialogs().size();
        start();
        // Same preferences, yet no new dialog: accepting the reminder with game mode on stops it.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void accessibleModeMakesTheHeartBlink() {
        shadowOf((AccessibilityManager) m_context.getSystemService(Context.ACCESSIBILITY_SERVICE)).setTouchExplorationEnabled(true);
        // With touch exploration on, the heart is expected to blink even though no words were
        // counted here.
        assertTrue(start().findViewById(R.id.heart_icon).getAlpha() < 1);
    }

    @Test
    public void labelsFollowTheLocale() {
        String[] locales = {"bs", "de", "ar"};
        int[][] labels = {
                {R.drawable.app_button_label_start_bs, R.drawable.app_button_label_settings_bs, R.drawable.app_button_label_rate_bs,
                        R.drawable.app_button_label_feedback_bs, R.drawable.app_button_label_share_bs},
                {R.drawable.app_button_label_start_de, R.drawable.app_button_label_settings_de, R.drawable.app_button_label_rate_de,
                        R.drawable.app_button_label_feedback_de, R.drawable.app_button_label_share_de},
                {R.drawable.app_button_label_start_ar, R.drawable.app_button_label_settings_ar, R.drawable.app_button_label_rate_ar,
                        R.drawable.app_button_label_feedback_ar, R.drawable.app_button_label_share_ar}};
        int[] views = {R.id.play_button_label, R.id.options_button_label, R.id.rate_button_label, R.id.feedback_button_label,
                R.id.share_button_label};
        for (int l = 0; l < 3; l++) {
            // setQualifiers changes the locale for activities built after it, so each pass starts
            // a new one.
            RuntimeEnvironment.setQualifiers(locales[l]);
            MainActivity activity = start();
            for (int v = 0; v < 5; v++) {
                assertEquals(locales[l], labels[l][v], shownResource((ImageView) activity.findViewById(views[v])));
            }
        }
    }

    @Test
    public void touchesCountOnlyOnTheDrawnShapeAndOnceASecond() {
        MainActivity activity = start();
        View options = activity.findViewById(R.id.options_button);
        // A touch at (1, 1) lies in the corner outside the drawn shape and starts nothing.
        CategoryActivityTest.touch(options, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(activity, R.id.options_button);
        assertEquals(OptionsActivity.class.getName(), started(activity));
        // A bare down event at the centre, straight after the accepted tap, starts nothing either,
        // so a quick repeat is ignored.
        options.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                options.getWidth() / 2f, options.getHeight() / 2f, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playAsksForALanguageFirstThenOpensTheRanges() {
        MainActivity activity = start();
        tap(activity, R.id.play_button);
        // Without the language-chosen flag, play first asks for a language; the neutral button
        // opens the language screen.
        assertEquals(m_context.getString(R.string.showLanguageDialogHead), shadowOf(latestDialog()).getTitle());
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(LanguageActivity.class.getName(), started(activity));

        set(R.string.langInit, true);
        tap(activity, R.id.play_button);
        assertEquals(CategoryActivity.class.getName(), started(activity));
        // Once a language is set, play opens CategoryActivity and finishes the main screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateShareAndHeartOpenTheirPages() {
        set(R.string.ratedInit, true);
        // Rated and past 2000 words, the heart is shown and no rate dialog opens at start, so the
        // dialog pressed next is the one the rate tap opens.
        words(2001);
        MainActivity activity = start();
        tap(activity, R.id.rate_button);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(m_context.getString(R.string.shareLink), rate.getDataString());

        // With no app registered for plain-text sends, sharing falls back to viewing the web
        // sharer page with the share link in its query.
        tap(activity, R.id.share_button);
        Intent sharer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sharer.getAction());
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + m_context.getString(R.string.shareLink), sharer.getDataString());

        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "ShareActivity";
        // Registering a Facebook activity for plain-text ACTION_SEND makes the next share go
        // straight to that package, with the link as extra text.
        shadowOf(m_context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        tap(activity, R.id.share_button);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals(m_context.getString(R.string.shareLink), share.getStringExtra(Intent.EXTRA_TEXT));

        tap(activity, R.id.heart_icon);
        assertEquals(DonationsActivity.class.getName(), started(activity));
        // The donations screen is built separately because Robolectric only records started
        // intents and does not launch them.
        DonationsActivity donations = Robolectric.buildActivity(DonationsActivity.class).setup().get();
        donations.findViewById(R.id.donate_button).performClick();
        assertEquals(m_context.getString(R.string.donationLink), shadowOf(donations).getNextStartedActivity().getDataString());
    }
}
