/*
 * Checks the range screen: the stars drawn from saved scores, a touch on a range button that opens
 * the learning screen for that part, and the back key that returns to the main screen. Every touch
 * goes through touch, which first runs two seconds of the main looper's clock.
 */
package com.draravio.ninetyninenames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics give the views real pixels and sizes, which the touches at chosen coordinates
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryActivityTest extends AppFixture {

    /** Touches the view at (x, y) of its own coordinates, past the one-second tap lock. */
    static void touch(View view, float x, float y) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only ACTION_DOWN is sent, with no matching ACTION_UP, so the assertions rest on what the
        // view does on the press itself.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void showsSavedStarsAndOpensTheTouchedRange() {
        // Only two ranges get a score, so the 1 to 20 range has nothing saved and must show zero
        // stars.
        Statics.saveScore(m_settings, m_context.getString(R.string.Name_21_to_40), "2", m_context.getString(R.string.score));
        Statics.saveScore(m_settings, m_context.getString(R.string.Name_1_to_99), "3", m_context.getString(R.string.score));

        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        assertEquals(R.drawable.app_zero_star_yellow, shownResource(activity.findViewById(R.id.name_1_20_score)));
        assertEquals(R.drawable.app_two_stars_yellow, shownResource(activity.findViewById(R.id.name_21_40_score)));
        assertEquals(R.drawable.app_three_stars_yellow, shownResource(activity.findViewById(R.id.name_1_99_score)));

        View range = activity.findViewById(R.id.fifthCategory_button);
        // A press on the button's corner must start nothing, while the press at its centre below
        // must start an activity.
        touch(range, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        touch(range, range.getWidth() / 2f, range.getHeight() / 2f);
        // The fifth range button saves part number 4, because parts count from zero, then starts
        // LearnActivity and finishes.
        assertEquals(4, Statics.loadPartNum(m_settings, m_resources));
        assertEquals(LearnActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeadsToTheMainScreen() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
