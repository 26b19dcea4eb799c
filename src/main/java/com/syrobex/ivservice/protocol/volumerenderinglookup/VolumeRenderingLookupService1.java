/*
 * Declares the one remote lookup call of protocol version 1: it takes user credentials and lookup
 * parameters and returns a lookup response, or throws ServiceException.
 */
package com.syrobex.ivservice.protocol.volumerenderinglookup;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupParameters;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupResponse;

public interface VolumeRenderingLookupService1
{
	VolumeRenderingLookupResponse lookupVolumeRenderingLocations(
		String userToken,
		String userId,
		VolumeRenderingLookupParameters parameters)
		throws ServiceException;
}
