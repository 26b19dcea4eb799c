/*
 * Base class for the dictation preference editors. It fixes a dictation system type and its
 * display label when constructed and returns them through final getters, so subclasses supply only
 * the panel, change check, enabling, saving and validation.
 */
package com.syrobex.rwl.preferences.gui;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemLabels;

public abstract class AbstractDictationSystemPreferenceEditor implements DictationSystemPreferenceEditor {
	
	private final DictationSystemEnum mDictationSystemType;
	private final String mDictationSystemDisplayLabel;
	
	public AbstractDictationSystemPreferenceEditor(DictationSystemEnum dictationSystemType) {
		// Uses the label that DictationSystemLabels gives for the type as the display label.
		this(dictationSystemType, DictationSystemLabels.getLabel(dictationSystemType));
	}
	
	public AbstractDictationSystemPreferenceEditor(DictationSystemEnum dictationSystemType, String displayLabel) {
		mDictationSystemType = Preconditions.checkNotNull(dictationSystemType);
		mDictationSystemDisplayLabel = Preconditions.checkNotNull(displayLabel);
	}
	
	@Override
	public final DictationSystemEnum getDictationSystemType() {
		return mDictationSystemType;
	}
	
	@Override
	public final String getDictationSystemDisplayLabel() {
		return mDictationSystemDisplayLabel;
	}
}
