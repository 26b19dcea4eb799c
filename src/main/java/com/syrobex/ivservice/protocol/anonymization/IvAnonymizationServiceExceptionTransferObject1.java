/*
 * Transfer form of IvAnonymizationServiceException for the anonymization protocol. The parent
 * class does the conversion, and readResolvePrivate only supplies a fresh instance made with the
 * no-argument constructor.
 */
package com.syrobex.ivservice.protocol.anonymization;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class IvAnonymizationServiceExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<IvAnonymizationServiceException> {

	public IvAnonymizationServiceExceptionTransferObject1() {
	}

	public IvAnonymizationServiceExceptionTransferObject1(IvAnonymizationServiceException e) {
		super(e);
	}

	@Override
	protected IvAnonymizationServiceException readResolvePrivate() {
		return new IvAnonymizationServiceException();
	}
}
