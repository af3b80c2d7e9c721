/*
 * Holds one name entry: an object name, an Arabic name, an alternatives string, and a
 * pronunciation and a translation in each of eight languages. Setters fill the fields one at a
 * time, and getPronunciation and getTranslation pick a field by a language id taken from Part's
 * constants. Any id without its own case falls back to the Arabic name. No field has a default, so
 * a lookup gives null for a language whose setter was never called.
 */
package com.draravio.ninetyninenames;

class Category {

    /**
     * One pronunciation per language, read only through getPronunciation.
     */
    private String m_englishPronunciation;
    private String m_germanPronunciation;
    private String m_bosnianPronunciation;
    private String m_turkishPronunciation;
    private String m_spanishPronunciation;
    private String m_urduPronunciation;
    private String m_francePronunciation;
    private String m_indonesiaPronunciation;

    /**
     * Returned as stored; nothing in this class derives it from the other fields.
     */
    private String m_objectName;
    /**
     * Kept as one string; no splitting or parsing is done here.
     */
    private String m_alternatives;
    /**
     * Also the fallback value of both lookups, so it doubles as the Arabic pronunciation and
     * translation.
     */
    private String m_arabicName;

    /**
     * One translation per language, read only through getTranslation.
     */
    private String m_englishTranslation;
    private String m_germanTranslation;
    private String m_bosnianTranslation;
    private String m_turkishTranslation;
    private String m_spanishTranslation;
    private String m_urduTranslation;
    private String m_franceTranslation;
    private String m_indonesiaTranslation;

    /**
     * Takes a language id from Part. Part.ARABIC and any other value fall through to the Arabic
     * name.
     */
    public String getPronunciation(int langNum){
        String pronunciation;
        // Part's ids must be distinct compile-time constants, or this switch does not compile; a
        // duplicate value cannot silently share a case.
        switch(langNum){
            case Part.ENGLISH:
                pronunciation = m_englishPronunciation;
                break;
            case Part.GERMAN:
                pronunciation = m_germanPronunciation;
                break;
            case Part.BOSNIAN:
                pronunciation = m_bosnianPronunciation;
                break;
            case Part.SPANISH:
                pronunciation = m_spanishPronunciation;
                break;
            case Part.TURKISH:
                pronunciation = m_turkishPronunciation;
                break;
            // Part.ARABIC is skipped on purpose in this mapping; getTranslation uses the same ids,
            // so both switches must change together.
            case Part.URDU:
                pronunciation = m_urduPronunciation;
                break;
            case Part.FRANCE:
                pronunciation = m_francePronunciation;
                break;
            case Part.INDONESIA:
                pronunciation = m_indonesiaPronunciation;
                break;
            default:
                // Because this fallback is the Arabic name itself, a caller cannot tell an unknown
                // id from Part.ARABIC; for example an id of 999 gives the same string as
                // Part.ARABIC.
                pronunciation = m_arabicName;
                break;
        }
        return pronunciation;
    }

    /**
     * Uses the same id mapping as getPronunciation; unknown ids, including Part.ARABIC, give the
     * Arabic name.
     */
    public String getTranslation(int langNum){
        String translation;
        // Each case pairs with the same language in getPronunciation; adding a language means
        // adding a field, a setter and a case in both switches.
        switch(langNum){
            case Part.ENGLISH:
                translation = m_englishTranslation;
                break;
            case Part.GERMAN:
                translation = m_germanTranslation;
                break;
            case Part.BOSNIAN:
                translation= m_bosnianTranslation;
                break;
            case Part.SPANISH:
                translation= m_spanishTranslation;
                break;
            case Part.TURKISH:
                translation = m_turkishTranslation;
                break;
            case Part.URDU:
                translation = m_urduTranslation;
                break;
            case Part.FRANCE:
                translation = m_franceTranslation;
                break;
            case Part.INDONESIA:
                translation = m_indonesiaTranslation;
                break;
            default:
                // Same fallback as getPronunciation, so both lookups return the identical Arabic
                // name for any unmatched id.
                translation = m_arabicName;
                break;
        }
        return translation;
    }

    /**
     * Any of these setters accepts null, and the matching lookup then returns null rather than the
     * Arabic fallback.
     */
    public void setEnglishPronunciation(String pronunciation){
        m_englishPronunciation = pronunciation;
    }

    public void setGermanPronunciation(String pronunciation){
        m_germanPronunciation = pronunciation;
    }

    public void setBosnianPronunciation(String pronunciation){
        m_bosnianPronunciation = pronunciation;
    }

    public void setTurkishPronunciation(String pronunciation){
        m_turkishPronunciation = pronunciation;
    }

    public void setSpanishPronunciation(String pronunciation){
        m_spanishPronunciation = pronunciation;
    }

    public void setUrduPronunciation(String pronunciation){
        m_urduPronunciation = pronunciation;
    }

    public void setFrancePronunciation(String pronunciation){
        m_francePronunciation = pronunciation;
    }

    public void setIndonesiaPronunciation(String pronunciation){
        m_indonesiaPronunciation = pronunciation;
    }

    public void setEnglishTranslation(String translation){
        m_englishTranslation = translation;
    }

    public void setGermanTranslation(String translation){
        m_germanTranslation = translation;
    }

    public void setBosnianTranslation(String translation){
        m_bosnianTranslation = translation;
    }

    public void setTurkishTranslation(String translation){
        m_turkishTranslation = translation;
    }

    public void setSpanishTranslation(String translation){
        m_spanishTranslation = translation;
    }

    public void setUrduTranslation(String translation){
        m_urduTranslation = translation;
    }

    public void setFranceTranslation(String translation){
        m_franceTranslation = translation;
    }

    public void setIndonesiaTranslation(String translation){
        m_indonesiaTranslation = translation;
    }

    public String getObjectName() {
        return m_objectName;
    }

    public void setObjectName(String objectName) {
        m_objectName = objectName;
    }

    public String getArabicName() {
        return m_arabicName;
    }

    public void setArabicName(String arabicName) {
        m_arabicName = arabicName;
    }

    public String getAlternatives() {
        return m_alternatives;
    }

    public void setAlternatives(String alternatives) {
        m_alternatives = alternatives;
    }
}
