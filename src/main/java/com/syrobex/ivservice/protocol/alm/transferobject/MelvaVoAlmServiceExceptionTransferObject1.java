/*
 * Transfer form of MelvaVoAlmServiceException; the constructor passes the exception to
 * AbstractServiceExceptionTransferObject. readResolvePrivate only supplies a fresh instance made
 * with the no-argument constructor, for the parent's rebuild.
 */
package com.syrobex.ivservice.protocol.alm.transferobject;

import com.syrobex.ivservice.protocol.alm.exception.MelvaVoAlmServiceException;
import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class MelvaVoAlmServiceExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<MelvaVoAlmServiceException> {

	public MelvaVoAlmServiceExceptionTransferObject1() {
	}

	public MelvaVoAlmServiceExceptionTransferObject1(MelvaVoAlmServiceException e) {
		super(e);
	}

	@Override
	protected MelvaVoAlmServiceException readResolvePrivate() {
		return new MelvaVoAlmServiceException();
	}
}
