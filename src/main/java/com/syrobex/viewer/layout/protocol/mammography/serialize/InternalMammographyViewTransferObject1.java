/*
 * Serialized form of a mammography view, holding laterality, view code and modifiers as plain
 * strings; readResolve rebuilds the view from them.
 */
package com.syrobex.viewer.layout.protocol.mammography.serialize;

import com.syrobex.viewer.layout.protocol.mammography.InternalMammographyView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class InternalMammographyViewTransferObject1 {

	private String mLaterality;
	private String mView;
	private List<String> mModifiers;

	// Required for java deserialization
	public InternalMammographyViewTransferObject1() {}

	public InternalMammographyViewTransferObject1(InternalMammographyView mammographyView) {
		mLaterality = mammographyView.getImageLaterality();
		mView = mammographyView.getMammographyViewCode();
		// Modifiers are kept as a list for storage and turned back into a HashSet on read, so the
		// stored order is not carried into the rebuilt view.
		mModifiers = new ArrayList<String>(mammographyView.getModifiers());
	}

	public InternalMammographyView readResolve() {
		return new InternalMammographyView(mLaterality, mView, new HashSet<String>(mModifiers));
	}
}
