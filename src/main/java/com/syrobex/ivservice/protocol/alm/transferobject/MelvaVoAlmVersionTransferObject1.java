package com.syrobex.ivservice.protocol.alm.transferobject;

import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmVersion;

public class MelvaVoAlmVersionTransferObject1 {

	private int mMajorVersion;

	public MelvaVoAlmVersionTransferObject1() {
	}

	public MelvaVoAlmVersionTransferObject1(MelvaVoAlmVersion version) {
		mMajorVersion = version.getMajorVersion();
	}

	/**
	 * The version travels as its major number alone. For example, major version 2 comes back as
	 * new MelvaVoAlmVersion(2).
	 */
	public MelvaVoAlmVersion readResolve()  {
		return new MelvaVoAlmVersion(mMajorVersion);
	}
}
