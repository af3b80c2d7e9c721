/*
 * Starts the main screen under Robolectric and checks its first run. The five menu buttons are
 * shown and the heart is not, and today's date is stored as dd.MM.yyyy under the date key. A muted
 * music stream is raised above zero. The start-up dialog comes back on the next start after its
 * neutral button, but not after its negative one.
 */
package com.draravio.ninetyninenames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppFixture {

    @Test
    public void firstStartShowsButtonsSavesDateAndNewVersionDialogUntilDismissed() {
        // Muting first lets the later volume check prove that starting the screen raises the
        // volume.
        m_audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[] {R.id.play_button, R.id.options_button, R.id.rate_button, R.id.feedback_button,
                R.id.share_button}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertFalse(activity.findViewById(R.id.heart_icon).isShown());
        assertEquals(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date()),
                m_settings.getString(m_context.getString(R.string.dateParam), null));
        assertTrue(m_audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Two shown dialogs means the second start opened the dialog again; ShadowDialog keeps
        // each dialog shown in this test.
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Still two: after the negative button, a third start adds no dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
