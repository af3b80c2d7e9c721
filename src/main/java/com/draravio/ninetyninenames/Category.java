package com.draravio.ninetyninenames;

/**
 * Holds one name: the object name, alternatives, Arabic name, and per-language pronunciation and
 * translation.
 */
class Category {

    private String m_englishPronunciation;
    private String m_germanPronunciation;
    private String m_bosnianPronunciation;
    private String m_turkishPronunciation;
    private String m_spanishPronunciation;
    private String m_urduPronunciation;
    private String m_francePronunciation;
    private String m_indonesiaPronunciation;

    private String m_objectName;
    private String m_alternatives;
    private String m_arabicName;

    private String m_englishTranslation;
    private String m_germanTranslation;
    private String m_bosnianTranslation;
    private String m_turkishTranslation;
    private String m_spanishTranslation;
    private String m_urduTranslation;
    private String m_franceTranslation;
    private String m_indonesiaTranslation;

    /**
     * Language indexes are 0 English, 1 German, 2 Bosnian, 3 Spanish, 4 Turkish, 6 Urdu, 7 French
     * and 8 Indonesian. Index 5 and any other value fall through to the Arabic name.
     */
    public String getPronunciation(int langNum){
        String pronunciation;
        switch(langNum){
            case 0:
                pronunciation = m_englishPronunciation;
                break;
            case 1:
                pronunciation = m_germanPronunciation;
                break;
            case 2:
                pronunciation = m_bosnianPronunciation;
                break;
            case 3:
                pronunciation = m_spanishPronunciation;
                break;
            case 4:
                pronunciation = m_turkishPronunciation;
                break;
            // Case 5 is skipped on purpose in this mapping; getTranslation uses the same indexes,
            // so both switches must change together.
            case 6:
                pronunciation = m_urduPronunciation;
                break;
            case 7:
                pronunciation = m_francePronunciation;
                break;
            case 8:
                pronunciation = m_indonesiaPronunciation;
                break;
            default:
                pronunciation = m_arabicName;
                break;
        }
        return pronunciation;
    }

    /**
     * Uses the same index mapping as getPronunciation; unknown indexes, including 5, give the
     * Arabic name.
     */
    public String getTranslation(int langNum){
        String translation;
        switch(langNum){
            case 0: // english
                translation = m_englishTranslation;
                break;
            case 1: // german
                translation = m_germanTranslation;
                break;
            case 2: // bosnian
                translation= m_bosnianTranslation;
                break;
            case 3: // spanish
                translation= m_spanishTranslation;
                break;
            case 4: // turkish
                translation = m_turkishTranslation;
                break;
            case 6: // urdu
                translation = m_urduTranslation;
                break;
            case 7: // france
                translation = m_franceTranslation;
                break;
            case 8: // indonesia
                translation = m_indonesiaTranslation;
                break;
            default:
                translation = m_arabicName;
                break;
        }
        return translation;
    }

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
