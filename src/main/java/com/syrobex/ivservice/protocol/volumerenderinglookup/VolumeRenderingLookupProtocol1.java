/*
 * Defines version 1 of the volume rendering lookup application protocol as a singleton.
 * Construction registers the transfer object class for each lookup domain type and the lookup
 * exception type with the base protocol. The overrides supply the service interface and minor
 * version that the serialization framework reads from a protocol.
 */
package com.syrobex.ivservice.protocol.volumerenderinglookup;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupException;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupParameters;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupResponse;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingServiceLocation;
import com.syrobex.volumerendering.lib.lookup.transferobject.VolumeRenderingLookupParametersTransferObject1;
import com.syrobex.volumerendering.lib.lookup.transferobject.VolumeRenderingLookupResponseTransferObject1;
import com.syrobex.volumerendering.lib.lookup.transferobject.VolumeRenderingServiceLocationTransferObject1;

public class VolumeRenderingLookupProtocol1 extends AbstractApplicationProtocol<VolumeRenderingLookupService1>
{
	private static final VolumeRenderingLookupProtocol1	INSTANCE	= new VolumeRenderingLookupProtocol1();

	private static final String		MINOR_VERSION = "0";

	/**
	 * Private so INSTANCE stays the only object; each addTransferClass call pairs a domain class
	 * with the transfer class that carries it.
	 */
	private VolumeRenderingLookupProtocol1() {
		addTransferClass(VolumeRenderingServiceLocation.class, VolumeRenderingServiceLocationTransferObject1.class);
		addTransferClass(VolumeRenderingLookupResponse.class, VolumeRenderingLookupResponseTransferObject1.class);
		addTransferClass(VolumeRenderingLookupParameters.class, VolumeRenderingLookupParametersTransferObject1.class);

		// Registers the lookup exception type with the protocol, after the three transfer class
		// pairs.
		addException(VolumeRenderingLookupException.class);
	}

	@Override
	public Class<VolumeRenderingLookupService1> getServiceApi()
	{
		return VolumeRenderingLookupService1.class;
	}

	@Override
	public String getMinorVersion()
	{
		return MINOR_VERSION;
	}

	/**
	 * The client's Service setup lists this instance as its only application protocol.
	 */
	public static VolumeRenderingLookupProtocol1 getInstance()
	{
		return INSTANCE;
	}
}
