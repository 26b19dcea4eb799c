/*
 * Transformer that casts its input to StudyPresentation and returns the study instance UID, which
 * serves as the grouping key for presentations.
 */
package com.syrobex.viewer.presentation;

import org.apache.commons.collections.Transformer;

final class StudyUidTransformer implements Transformer {
	@Override
	public Object transform(final Object object) {
		StudyPresentation presentation = (StudyPresentation) object;
		return presentation.getStudyInstanceUid();
	}
}
