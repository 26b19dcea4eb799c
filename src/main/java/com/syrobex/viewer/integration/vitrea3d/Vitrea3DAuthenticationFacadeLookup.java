/*
 * Resolves the authentication facade for a Vitrea3DSession as an Optional. EMPTY_LOOKUP returns
 * empty for every session, so a factory built on it finds no facade and reports the feature as not
 * configured.
 */
package com.syrobex.viewer.integration.vitrea3d;

import java.util.Optional;

/**
 * A lookup for {@link Vitrea3DAuthenticationFacade} associated to {@link Vitrea3DSession}
 */
public interface Vitrea3DAuthenticationFacadeLookup {

    Optional<Vitrea3DAuthenticationFacade> getAuthenticationFacade(Vitrea3DSession session);

    public static final Vitrea3DAuthenticationFacadeLookup EMPTY_LOOKUP =
        new Vitrea3DAuthenticationFacadeLookup() {
            @Override
            public Optional<Vitrea3DAuthenticationFacade> getAuthenticationFacade(Vitrea3DSession session) {
                return Optional.empty();
            }
        };
}
