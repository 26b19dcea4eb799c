/*
 * Chooses an authentication facade from the session's authentication option and builds a new one
 * on each call. The LDAP option gives an LDAP facade over the session; the generic-user option
 * gives a facade that fetches credentials from the PACS at the stored base URL.
 */
package com.syrobex.viewer.integration.vitrea3d;

import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.lib.logging.DebugUtilities;

import java.net.URL;
import java.util.Objects;
import java.util.Optional;

public class Vitrea3DSessionFacadeLookup implements Vitrea3DAuthenticationFacadeLookup {
    private final URL url;
    private final String applicationName;
    private final SessionIdProvider sessionIdProvider;

    public Vitrea3DSessionFacadeLookup(
        URL url,
        String applicationName,
        SessionIdProvider sessionIdProvider) {
        this.url = Objects.requireNonNull(url);
        this.applicationName = Objects.requireNonNull(applicationName);
        // All three constructor values are required; null fails here with NullPointerException.
        this.sessionIdProvider = Objects.requireNonNull(sessionIdProvider);
    }

    @Override
    public Optional<Vitrea3DAuthenticationFacade> getAuthenticationFacade(Vitrea3DSession session) {
        Vitrea3DThinClientAuthenticationOption authenticationOption =
            session.getAuthenticationOption();

        switch (authenticationOption) {
            case LDAP:
                return Optional.of(new Vitrea3DLdapAuthentication(session));
            case VitreaGenericUser:
                // The session id is read at lookup time, so each lookup uses the current id.
                return Optional.of(Vitrea3DGenericUserFacade.create(url, applicationName, sessionIdProvider.getSessionId()));
            // Any other option is logged and gives an empty result, which leaves the feature
            // disabled.
            default:
                final String productName = Vitrea3DThinClientHandler.PRODUCT_NAME;
                DebugUtilities.printError("Unknown authentication option for "
                    + productName + ". Got [" + authenticationOption + "]. " + productName + " will not be enabled");
                return Optional.empty();
        }
    }
}
