/*
 * Maps a study instance UID string to the series instance UIDs of the presentations the frame
 * controller holds for that study. It collects each presentation's UID through
 * PresentationUidTransformer.
 */
package com.syrobex.viewer.presentation;

import DataStructures.CollectionUtilities;

import org.apache.commons.collections.Transformer;

final class StudyGroupTransformer implements Transformer {
	final PresentationViewingFrameController source;
	StudyGroupTransformer(final PresentationViewingFrameController extent) {
		this.source = extent;
	}
	@Override
	public Object transform(final Object input) {
		return CollectionUtilities.collect(source.getPresentations((String)input), new PresentationUidTransformer());
	}
}
