/*
 * Holds a protocol group identifier's name, public flag and optional owner, and readResolve builds
 * a new MelvaVoAlmProtocolGroupIdentifier from the same three values.
 */
package com.syrobex.ivservice.protocol.alm.transferobject;

import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroupIdentifier;
import com.syrobex.ivservice.protocol.alm.models.OwnerInfo;

import java.util.Optional;

public class MelvaVoAlmProtocolGroupIdentifierTransferObject1 {

	private String mName;
	private boolean mPublic;
	/**
	 * Kept as the Optional returned by getOwnerInfo and passed back unchanged; after the
	 * no-argument constructor it is null, not empty.
	 */
	private Optional<OwnerInfo> mOwnerInfo;

	public MelvaVoAlmProtocolGroupIdentifierTransferObject1() {
	}

	public MelvaVoAlmProtocolGroupIdentifierTransferObject1(MelvaVoAlmProtocolGroupIdentifier protocolGroupIdentifier) {
		mName = protocolGroupIdentifier.getName();
		mPublic = protocolGroupIdentifier.isPublic();
		mOwnerInfo = protocolGroupIdentifier.getOwnerInfo();
	}

	public MelvaVoAlmProtocolGroupIdentifier readResolve()  {
		return new MelvaVoAlmProtocolGroupIdentifier(mName, mPublic, mOwnerInfo);
	}
}
