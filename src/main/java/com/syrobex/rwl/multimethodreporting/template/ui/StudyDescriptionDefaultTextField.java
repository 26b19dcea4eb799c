/*
 * Wraps a default-aware text field as the study description field of the match editor, forwarding
 * component, change state, reset and value to it. Each text change calls fireStateChanged, and the
 * nested field reads and writes the row's study description against the editor result's.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.lib.guiutilities.DefaultAwareTextField;
import com.syrobex.lib.guiutilities.DefaultAwareTextFieldListener;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

import javax.swing.JComponent;

public class StudyDescriptionDefaultTextField extends MatchEditorField<String> {

	private final DefaultAwareTextField mDefaultAwareTextField;

	public StudyDescriptionDefaultTextField(String initialValue) {
		mDefaultAwareTextField = new DefaultAwareTextField(initialValue);
		// The listener is registered in the constructor, so every text change from the first edit
		// on calls fireStateChanged.
		mDefaultAwareTextField.addListener(createChangeListener());

	}

	private static class StudyDescriptionModifiableField extends ModifiableField<String> {

		public StudyDescriptionModifiableField(ManageTemplateRow row, MatchEditorResult result) {
			super(row, result);
		}

		@Override
		public String getCurrentValue() {
			return getRow().getStudyDescription();
		}

		@Override
		public String getNewValue() {
			return getEditorResult().getStudyDescription();
		}

		@Override
		public void applyChange() {
			getRow().setStudyDescription(getNewValue());
		}
	}

	@Override
	public JComponent getComponent() {
		return mDefaultAwareTextField.getComponent();
	}

	@Override
	public boolean isChanged() {
		return mDefaultAwareTextField.isChanged();
	}

	@Override
	public void reset() {
		mDefaultAwareTextField.reset();
	}

	@Override
	public String getValue() {
		// Returns the field's current text, which can differ from the initialValue given to the
		// constructor.
		return mDefaultAwareTextField.getText();
	}

	@Override
	ModifiableField<String> getModifiableField(
			ManageTemplateRow oldRow, MatchEditorResult editorResult) {
		return new StudyDescriptionModifiableField(oldRow, editorResult);
	}

	private DefaultAwareTextFieldListener createChangeListener() {
		return new DefaultAwareTextFieldListener() {

			@Override
			public void textChanged() {
				fireStateChanged();
			}

		};
	}
}
