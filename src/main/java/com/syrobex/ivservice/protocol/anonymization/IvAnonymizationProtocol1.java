/*
 * A single shared protocol definition for IvAnonymizationService1 that maps each domain type it
 * carries to its transfer class. The private constructor registers five pairs, and getInstance
 * hands out the one instance built when the class loads.
 */
package com.syrobex.ivservice.protocol.anonymization;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class IvAnonymizationProtocol1 extends AbstractApplicationProtocol<IvAnonymizationService1> {

	/**
	 * Built eagerly, so the registrations finish before any caller can reach getInstance.
	 */
	private static final IvAnonymizationProtocol1 mProtocol = new IvAnonymizationProtocol1();

	public static final String MINOR = "0";

	private IvAnonymizationProtocol1() {
		// Each call ties a domain class to the transfer object that carries it; a new type in the
		// service API needs its own pair added here.
		addUnversionedTransferClass(IvAnonymizationRequestJobId.class, IvAnonymizationRequestJobIdTransferObject1.class);
		addUnversionedTransferClass(IvAnonymizationRequest.class, IvAnonymizationRequestTransferObject1.class);
		addUnversionedTransferClass(IvAnonymizationRequestResult.class, IvAnonymizationRequestResultTransferObject1.class);
		addUnversionedTransferClass(IvAnonymizationServiceException.class, IvAnonymizationServiceExceptionTransferObject1.class);
		addUnversionedTransferClass(IvAnonymizationFailedException.class, IvAnonymizationFailedExceptionTransferObject1.class);
	}

	@Override
	public Class<IvAnonymizationService1> getServiceApi() {
		return IvAnonymizationService1.class;
	}

	@Override
	public String getMinorVersion() {
		return MINOR;
	}

	public static IvAnonymizationProtocol1 getInstance() {
		return mProtocol;
	}
}
