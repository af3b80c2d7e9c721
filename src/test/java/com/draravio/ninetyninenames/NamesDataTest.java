/*
 * Parses the shipped names asset with XmlReader and checks it holds five parts of 20, 20, 20, 20
 * and 19 names, 99 in all. Each name needs an Arabic name, space-free alternatives, and a
 * pronunciation and translation for every language index. Each also needs a drawable and an audio
 * asset, and three badge drawables must exist.
 */
package com.draravio.ninetyninenames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NamesDataTest extends AppFixture {

    @Test
    public void shippedDataHoldsFivePartsOfCompleteNamesWithPicturesAndAudio() throws Exception {
        Vector<Part> parts = new XmlReader().parse(m_context.getAssets().open(m_resources.getString(R.string.picturePath)), m_resources);

        int[] names = {R.string.Name_1_to_20, R.string.Name_21_to_40, R.string.Name_41_to_60, R.string.Name_61_to_80, R.string.Name_81_to_99};
        int[] lengths = {20, 20, 20, 20, 19};
        assertEquals(5, parts.size());
        for (int p = 0; p < 5; p++) {
            assertEquals(m_resources.getString(names[p]), parts.get(p).getName());
            assertEquals(lengths[p], parts.get(p).getCategoryList().size());
            for (Category name : parts.get(p).getCategoryList()) {
                String objectName = name.getObjectName();
                assertFalse(objectName, name.getArabicName().isEmpty());
                assertFalse(objectName, name.getAlternatives().isEmpty() || name.getAlternatives().contains(" "));
                // Language indexes 0 to 8 inclusive, nine in all, must each have text.
                for (int language = 0; language <= 8; language++) {
                    assertFalse(objectName + language, name.getPronunciation(language).isEmpty());
                    assertFalse(objectName + language, name.getTranslation(language).isEmpty());
                }
                // getIdentifier returns 0 when no drawable has that name.
                assertNotEquals(objectName, 0, m_resources.getIdentifier(objectName, "drawable", m_context.getPackageName()));
                // openFd throws if the audio asset is missing, which fails the test; the
                // descriptor is closed at once since only its existence matters.
                m_context.getAssets().openFd(objectName + m_resources.getString(R.string.ogg)).close();
            }
        }
        for (String badge : new String[] {"t_20", "n_19", "h_99"}) {
            assertTrue(badge, m_resources.getIdentifier(badge, "drawable", m_context.getPackageName()) != 0);
        }
    }
}
