/*
 * Transfer form of IvAnonymizationFailedException, registered in IvAnonymizationProtocol1. The
 * parent class does the conversion, and readResolvePrivate supplies a fresh instance made with the
 * no-argument constructor.
 */
package com.syrobex.ivservice.protocol.anonymization;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class IvAnonymizationFailedExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<IvAnonymizationFailedException> {

	public IvAnonymizationFailedExceptionTransferObject1() {
	}

	public IvAnonymizationFailedExceptionTransferObject1(IvAnonymizationFailedException e) {
		super(e);
	}

	@Override
	protected IvAnonymizationFailedException readResolvePrivate() {
		return new IvAnonymizationFailedException();
	}
}
