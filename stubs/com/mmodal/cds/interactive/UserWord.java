/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a word of an author's vocabulary (a value).
 */
package com.mmodal.cds.interactive;

public class UserWord {

    private final String mInternalForm;
    private final String mSpokenForm;
    private final String mWrittenForm;
    private final String mWordClass;
    private final float mWordCost;
    private boolean mActiveForDictation = true;
    private String[] mPronunciations = new String[0];

    public UserWord(String internalForm, String spokenForm, String writtenForm, String wordClass, float wordCost) {
        mInternalForm = internalForm;
        mSpokenForm = spokenForm;
        mWrittenForm = writtenForm;
        mWordClass = wordClass;
        mWordCost = wordCost;
    }

    public String getInternalForm() {
        return mInternalForm;
    }

    public String getSpokenForm() {
        return mSpokenForm;
    }

    public String getWrittenForm() {
        return mWrittenForm;
    }

    public String getWordClass() {
        return mWordClass;
    }

    public float getWordCost() {
        return mWordCost;
    }

    public boolean isActiveForDictation() {
        return mActiveForDictation;
    }

    public void setActiveForDictation(boolean active) {
        mActiveForDictation = active;
    }

    public String[] getPronunciations() {
        return mPronunciations.clone();
    }

    public void setPronunciations(String[] pronunciations) {
        mPronunciations = pronunciations == null ? new String[0] : pronunciations.clone();
    }

    @Override
    public String toString() {
        return "UserWord [" + mInternalForm + ", spoken " + mSpokenForm + ", written " + mWrittenForm + ", class " + mWordClass
            + ", cost " + mWordCost + "]";
    }
}
