/*
 * Serialized form of a mammography view definition. The constructor stores the view and a
 * chronology tag translated through StepDefinitionConverter's tag map. readResolve translates the
 * tag back through the map's inverse and rebuilds the definition.
 */
package com.syrobex.viewer.layout.protocol.mammography.serialize;

import com.syrobex.viewer.layout.protocol.mammography.InternalMammographyView;
import com.syrobex.viewer.layout.protocol.mammography.InternalMammographyViewDefinition;
import com.syrobex.viewer.layout.protocol.mammography.StepDefinitionConverter;

public class InternalMammographyViewDefinitionTransferObject1 {

	private InternalMammographyView mMammographyView;
	private String mChronologyTag;

	// Required for java deserialization
	public InternalMammographyViewDefinitionTransferObject1() {}

	public InternalMammographyViewDefinitionTransferObject1(InternalMammographyViewDefinition viewDefinition) {
		mMammographyView = viewDefinition.getMammographyView();
		// A tag missing from the map is stored unchanged, and the inverse lookup on read leaves it
		// unchanged as well, so it survives the round trip as is.
		mChronologyTag = StepDefinitionConverter.ALM2_MG_CHRONOLOGY_TAG_MAP.getOrDefault(viewDefinition.getChronologyTag(),
				viewDefinition.getChronologyTag());
	}

	public InternalMammographyViewDefinition readResolve() {
		String chronologyTag = StepDefinitionConverter.ALM2_MG_CHRONOLOGY_TAG_MAP.inverse()
				.getOrDefault(mChronologyTag, mChronologyTag);
		return new InternalMammographyViewDefinition(mMammographyView, chronologyTag);
	}
}
