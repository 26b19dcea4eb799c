/*
 * Remote API with one call that returns the generic Vitrea 3D Thin Client credentials. Failures
 * surface as ServiceException, including the two authentication exceptions registered by
 * MelvaVoThirdPartyAuthenticationProtocol1.
 */
package com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication;

import com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication.models.Vitrea3dGenericUserCredentials;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

@IntegrationTestingAvailable(IntegrationTestingApi.MelvaVoThirdPartyAuthenticationService)
public interface MelvaVoThirdPartyAuthenticationService1 {

    Vitrea3dGenericUserCredentials getVitrea3DThinClientGenericUserCredentials() throws ServiceException;

}
