/*
 * Holds JSON content as a single String: the constructor unwraps it with getJsonContent, and
 * readResolve wraps the same String in a new MelvaVoJsonContent.
 */
package com.syrobex.ivservice.protocol.alm.transferobject;

import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmEqualityUtils;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoJsonContent;
import com.syrobex.lib.serialization.transferobject.test.DomainObjectsEqual;

public class MelvaVoJsonContentTransferObject1 implements DomainObjectsEqual<MelvaVoJsonContent> {

	/**
	 * Null after the no-argument constructor; in that case readResolve passes null to the
	 * MelvaVoJsonContent constructor.
	 */
	private String mJsonContent;

	public MelvaVoJsonContentTransferObject1() {
	}

	public MelvaVoJsonContentTransferObject1(MelvaVoJsonContent jsonContent) {
		mJsonContent = jsonContent.getJsonContent();
	}

	public MelvaVoJsonContent readResolve()  {
		return new MelvaVoJsonContent(mJsonContent);
	}

	/**
	 * A round-tripped copy is compared through MelvaVoAlmEqualityUtils, not the content's own
	 * equals.
	 */
	@Override
	public boolean areDomainObjectsEqual(MelvaVoJsonContent obj1, MelvaVoJsonContent obj2) {
		return MelvaVoAlmEqualityUtils.equals(obj1, obj2);
	}
}
