package com.syrobex.viewer.presentation;

import org.apache.commons.collections.Transformer;

/**
 * Commons Collections transformer that casts its input to StudyPresentation and returns the
 * presentation's series instance UID.
 */
class PresentationUidTransformer implements Transformer {

	@Override
	public Object transform(Object input) {
		return ((StudyPresentation) input).getSeriesInstanceUid();
	}

}
