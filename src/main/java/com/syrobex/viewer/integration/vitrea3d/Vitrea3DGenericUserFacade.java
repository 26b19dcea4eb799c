/*
 * Fetches generic-user credentials from the PACS through the third-party authentication service
 * and turns them into User and Pass launch parameters. create fetches the credentials once, in two
 * stages: it builds the service client, then asks it for the credentials. A failure at either
 * stage is logged and gives an unconfigured facade whose launch context adds nothing. The same
 * launch context masks the password when a launch URI is logged. No GUI fields are needed, so the
 * text-field map is empty and clearing does nothing.
 */
package com.syrobex.viewer.integration.vitrea3d;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication.MelvaVoThirdPartyAuthenticationClient;
import com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication.MelvaVoThirdPartyAuthenticationService1;
import com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication.exception.MelvaVoThirdPartyAuthenticationNotConfiguredException;
import com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication.models.Vitrea3dGenericUserCredentials;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import Viewer.Launch3rdParty.LaunchParameter;

import java.net.URI;
import java.net.URL;
import java.util.Optional;

import javax.swing.JTextField;

public class Vitrea3DGenericUserFacade implements Vitrea3DAuthenticationFacade {

    /**
     * Query parameter name for the password, and also the prefix that maskPassword searches for in
     * the encoded URI.
     */
    private static final String PASSWORD_KEY = "Pass";
    private final boolean configured;
    private final LaunchContext launchContext;

    private Vitrea3DGenericUserFacade(Optional<Vitrea3dGenericUserCredentials> credentialsOptional) {
        // Configured means only that credentials were fetched; their values are checked later,
        // when buildRequestXml rejects blank ones.
        this.configured = credentialsOptional.isPresent();
        this.launchContext = createLaunchContext(credentialsOptional);
    }

    @Override
    public boolean isConfigured() {
        return configured;
    }

    @Override
    public LaunchContext getLaunchContext() {
        return launchContext;
    }

    @Override
    public Vitrea3DThinClientAuthenticationOption getAuthenticationOption() {
        return Vitrea3DThinClientAuthenticationOption.VitreaGenericUser;
    }

    @Override
    public ImmutableMap<String, JTextField> getTextFields() {
        return ImmutableMap.of();
    }

    @Override
    public void clearFields() {}

    private static LaunchContext createLaunchContext(Optional<Vitrea3dGenericUserCredentials> credentialsOptional) {
        if (!credentialsOptional.isPresent()) {
            // Without credentials, no parameters are added and URIs are logged unchanged.
            return LaunchContext.DEFAULT;
        }

        return new LaunchContext() {
            @Override
            public ImmutableList<LaunchParameter> getParameters() {
                // Credentials are read on every call from the captured Optional, which is known to
                // be present here.
                Vitrea3dGenericUserCredentials genericUserCredentials = credentialsOptional.get();
                String username = genericUserCredentials.getGenericUser();
                String password = genericUserCredentials.getGenericPassword();
                return ImmutableList.of(
                    new LaunchParameter(Vitrea3DThinClientHandler.USER_PARAMETER, username),
                    new LaunchParameter(PASSWORD_KEY, password));
            }

            @Override
            public String formatUri(URI uri) {
                String safeUri = Vitrea3DGenericUserFacade.maskPassword(uri.toString());
                return safeUri;
            }
        };
    }

    @VisibleForTesting
    static String maskPassword(String uri) {
        // After String.format turns each %% into %, the pattern is Pass%3D%27.*%27%, the
        // percent-encoded form of Pass=' followed by the value and a closing quote. For example,
        // ...Pass%3D%27secret%27%2F%3E becomes ...Pass%3D%27*******%27%2F%3E. The greedy .*
        // extends the match to the last %27% in the string.
        String template = "Pass%%3D%%27%s%%27%%";
        return uri.replaceAll(String.format(template, ".*"), String.format(template, "*******"));
    }

    /**
     * Performs the remote fetch at construction time and does not throw for the service failures
     * it catches; those give a facade whose isConfigured is false.
     */
    public static Vitrea3DAuthenticationFacade create(URL pacsUrl, String applicationName, String sessionId) {
        Optional<Vitrea3dGenericUserCredentials> credentialsOptional =
            fetchCredentials(pacsUrl, applicationName, sessionId);
        return new Vitrea3DGenericUserFacade(credentialsOptional);
    }

    private static Optional<Vitrea3dGenericUserCredentials> fetchCredentials(
        URL pacsUrl,
        String applicationName,
        String sessionId) {
        Optional<MelvaVoThirdPartyAuthenticationService1> theService =
            createService(pacsUrl, applicationName, sessionId);
        if (!theService.isPresent()) {
            return Optional.empty();
        }

        try {
            Vitrea3dGenericUserCredentials credentials =
                theService.get().getVitrea3DThinClientGenericUserCredentials();
            return Optional.of(credentials);
        } catch (MelvaVoThirdPartyAuthenticationNotConfiguredException e) {
            DebugUtilities.printException("PACS is not configured correctly with Vitrea Generic User credentials", e);
        } catch (ServiceException e) {
            DebugUtilities.printException("Unable to retrieve Vitrea Generic User credentials", e);
        }
        // Both caught failure kinds are logged and end here with no credentials.
        return Optional.empty();
    }

    private static Optional<MelvaVoThirdPartyAuthenticationService1> createService(
        URL pacsUrl,
        String applicationName,
        String sessionId) {
        try {
            MelvaVoThirdPartyAuthenticationService1 service =
                MelvaVoThirdPartyAuthenticationClient.createService(pacsUrl, applicationName, sessionId);
            return Optional.of(service);
        } catch (UnsupportedProtocolException e) {
            DebugUtilities.printException(
                "The PACS does not support the Vitrea Generic User authentication option.", e);
        } catch (ServiceException e) {
            DebugUtilities.printException(
                "Unable to determine if PACS supports the Vitrea Generic User authentication option.", e);
        }

        return Optional.empty();
    }

}
