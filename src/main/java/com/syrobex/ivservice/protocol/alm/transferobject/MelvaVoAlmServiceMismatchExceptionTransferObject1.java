/*
 * Transfer form of MelvaVoAlmServiceMismatchException; the constructor passes the exception to
 * AbstractServiceExceptionTransferObject, and the parent does the conversion. readResolvePrivate
 * supplies a fresh instance made with the no-argument constructor for that rebuild.
 */
package com.syrobex.ivservice.protocol.alm.transferobject;

import com.syrobex.ivservice.protocol.alm.exception.MelvaVoAlmServiceMismatchException;
import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class MelvaVoAlmServiceMismatchExceptionTransferObject1 extends
		AbstractServiceExceptionTransferObject<MelvaVoAlmServiceMismatchException> {

	public MelvaVoAlmServiceMismatchExceptionTransferObject1() {
	}

	public MelvaVoAlmServiceMismatchExceptionTransferObject1(MelvaVoAlmServiceMismatchException e) {
		super(e);
	}

	@Override
	protected MelvaVoAlmServiceMismatchException readResolvePrivate() {
		return new MelvaVoAlmServiceMismatchException();
	}
}
