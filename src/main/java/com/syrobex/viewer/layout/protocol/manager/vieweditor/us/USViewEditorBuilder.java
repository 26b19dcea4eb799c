/*
 * Adds an ultrasound type selector to the shared view editor. The constructor builds the selector
 * from the UltraSoundType values with an "Any" choice. setViewEditorData copies an existing view's
 * type into the selector. extractDatasetType reads the selection back into a new
 * UltraSoundDatasetType together with the given DICOM match, and buildLeftPane places the selector
 * under the input criteria heading.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor.us;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundType;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.CriteriaSelectorBuilder;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorBuilder;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorController.ViewChangeListener;

import javax.swing.JComponent;

public class USViewEditorBuilder extends ViewEditorBuilder {

	static final String ULTRASOUND_LABEL = "Ultrasound Type";
	private final CriteriaSelectorBuilder<UltraSoundType> mUltraSoundTypeSelector;

	public USViewEditorBuilder(ViewDescription originalViewDescription, ViewChangeListener viewChangeListener) {
		super(originalViewDescription, LogicalModality.ULTRASOUND, viewChangeListener);

		// The options are the UltraSoundType constants in declaration order, and the same listener
		// passed to the base constructor is given to the selector.
		mUltraSoundTypeSelector =
				CriteriaSelectorBuilder.create(ULTRASOUND_LABEL, true, "Any",
						CollectionUtilities.finalList(UltraSoundType.values()), viewChangeListener);
	}

	@Override
	protected boolean isDataValid() {
		// The base validity is evaluated first and short-circuits the selector check.
		return super.isDataValid() && mUltraSoundTypeSelector.isDataValid();
	}

	@Override
	protected void setViewEditorData(ViewDescription viewDescription) {
		// A null description resets the selector instead of reading a type from it.
		if (viewDescription == null) {
			mUltraSoundTypeSelector.clearSelectedOption();
			return;
		}
		UltraSoundDatasetType ultrasoundDatasetType = (UltraSoundDatasetType) viewDescription.getDatasetType();
		mUltraSoundTypeSelector.setSelectedOption(ultrasoundDatasetType.getType());
	}

	@Override
	protected DatasetType extractDatasetType(Match dicomMatch) {
		UltraSoundType type = mUltraSoundTypeSelector.getSelectedOption();
		// The selected option is stored unchanged, so a null selection becomes a null type, which
		// the detail panel shows as "Any".
		return new UltraSoundDatasetType(type, dicomMatch);
	}

	@Override
	protected JComponent buildLeftPane() {
		return verticalLayoutComponent("Matching Criteria (Input)",
				CollectionUtilities.finalList(mUltraSoundTypeSelector.getComponent()));
	}

}
