package com.syrobex.rwl.integration.multimethodreporting.addword;

import com.google.common.base.Preconditions;

/**
 * A class that represents a custom user word.
 */
public class MModalWord {

	private final Category mCategory;
	private final String mInternalForm;
	private final String mSpokenForm;
	private final String mWrittenForm;
	private final PronunciationProvider.MultiModalPronunciation mPronunciation;
	private final float mCost;
	private final boolean mIsActiveForDictation;

	/**
	 * Create a new word representation.
	 * @param internalForm the internal form that MModal know.
	 * @param spokenForm the literal way to pronounce the word.
	 * @param writtenForm the way this will be display on screen.
	 * @param pronunciation the pronunciation data for this word.
	 * @param category the category for this word.
	 * @param cost the engine cost for dictating this word.
	 * @param activeForDictation whether the word is active for dictation.
	 */
	public MModalWord(String internalForm, String spokenForm, String writtenForm, PronunciationProvider.MultiModalPronunciation pronunciation, Category category, float cost, boolean activeForDictation) {
		super();
		mInternalForm = internalForm;
		mSpokenForm = spokenForm;
		mWrittenForm = writtenForm;
		// Only the pronunciation is required; NO_PRONUNCIATION stands for none. The other forms
		// and the category may be null.
		this.mPronunciation = Preconditions.checkNotNull(pronunciation);
		this.mCategory = category;
		this.mCost = cost;
		mIsActiveForDictation = activeForDictation;
	}

	public MModalWord(String internalForm, Category category) {
		// The spoken form is left null and there is no pronunciation.
		this(internalForm, null, PronunciationProvider.MultiModalPronunciation.NO_PRONUNCIATION, category);
	}

	public MModalWord(String internalForm, String spokenForm, PronunciationProvider.MultiModalPronunciation pronunciations, Category category) {
		// Written form defaults to the internal form, with cost 0 and active for dictation.
		this(internalForm, spokenForm, internalForm, pronunciations, category, 0f, true);
	}

	/**
	 * Get the internal form that MModal use for this word.
	 * @return The internal form.
	 */
	public String getInternalForm() {
		return mInternalForm;
	}

	/**
	 * Get the spoken form of this word.
	 * @return The spoken form.
	 */
	public String getSpokenForm() {
		return mSpokenForm;
	}

	/**
	 * The form by which the word will be spelled.
	 * @return The written form.
	 */
	public String getWrittenForm() {
		return mWrittenForm;
	}

	/**
	 * The category of this word.
	 * @return The category.
	 */
	public Category getCategory() {
		return mCategory;
	}

	/**
	 * Get the costs for using this word. This value might be left up to the 
	 * provider to calculate.
	 * @return cost value.
	 */
	public float getWordCost() {
		return mCost;
	}

	/**
	 * Indicate if the word is active for dictation.
	 * @return the active for dictation state.
	 */
	public boolean isActiveForDictation() {
		return mIsActiveForDictation;
	}

	/**
	 * Get the pronunciation for this word.
	 * @return The pronunciation.
	 */
	public PronunciationProvider.MultiModalPronunciation getPronunciation() {
		return mPronunciation;
	}

	/**
	 * Uses all seven fields, the same set equals compares. Two words with the same internal form
	 * but, say, a different cost are unequal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mCategory == null) ? 0 : mCategory.hashCode());
		// floatToIntBits keeps this consistent with equals: NaN matches NaN, while 0.0 and -0.0
		// differ.
		result = prime * result + Float.floatToIntBits(mCost);
		result = prime * result + ((mInternalForm == null) ? 0 : mInternalForm.hashCode());
		// 1231/1237 are the values Boolean.hashCode uses.
		result = prime * result + (mIsActiveForDictation ? 1231 : 1237);
		result = prime * result + ((mPronunciation == null) ? 0 : mPronunciation.hashCode());
		result = prime * result + ((mSpokenForm == null) ? 0 : mSpokenForm.hashCode());
		result = prime * result + ((mWrittenForm == null) ? 0 : mWrittenForm.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MModalWord other = (MModalWord) obj;
		// Identity comparison is enough for an enum value.
		if (mCategory != other.mCategory)
			return false;
		if (Float.floatToIntBits(mCost) != Float.floatToIntBits(other.mCost))
			return false;
		if (mInternalForm == null) {
			if (other.mInternalForm != null)
				return false;
		} else if (!mInternalForm.equals(other.mInternalForm))
			return false;
		if (mIsActiveForDictation != other.mIsActiveForDictation)
			return false;
		if (mPronunciation == null) {
			if (other.mPronunciation != null)
				return false;
		} else if (!mPronunciation.equals(other.mPronunciation))
			return false;
		if (mSpokenForm == null) {
			if (other.mSpokenForm != null)
				return false;
		} else if (!mSpokenForm.equals(other.mSpokenForm))
			return false;
		if (mWrittenForm == null) {
			if (other.mWrittenForm != null)
				return false;
		} else if (!mWrittenForm.equals(other.mWrittenForm))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		// The internal form and cost are not shown. The pronunciation is never null, so
		// toMultiModalString can be called directly.
		return String.format("MModalWord: written as(spoken as) : [%s(%s)] category[%s] pronunciation[%s]", getWrittenForm(), getSpokenForm(), getCategory(), getPronunciation().toMultiModalString());  
	}
	
}
