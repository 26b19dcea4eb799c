/*
 * Read-only view of one parsed presentation state: its own identifiers, the image UIDs it
 * references (overall or per series), its date, description and number, and the raw DICOM object.
 */
package com.syrobex.viewer.presentation;

import Viewer.Imaging.SliceDisplay.SliceStack;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints.DisplayParametersConstraintsBuilder;
import com.syrobex.viewer.presentation.StudyPresentation.PresentationItem;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Represents a single parsed presentation state.
 */
public interface PresentationState {

	String getSeriesInstanceUid();

	String getSopInstanceUid();

	List<String> getReferencedUids();

	List<String> getReferencedUidsFor(String seriesInstanceUid);

	Date getDate();

	String getDescription();

	int getNumber();

	/**
	 * Applies only the listed items to the slice stack, with an optional display parameters
	 * constraints builder.
	 */
	void apply(SliceStack dataset,
			Set<PresentationItem> itemsToShow,
			Optional<DisplayParametersConstraintsBuilder> constraintsBuilder) throws Exception;

	DicomObject getDicomObject();

}
