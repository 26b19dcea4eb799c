/*
 * Builds the Vitrea3D thin-client handler, its preference pane and a frame extender. The launch
 * context and preference settings come from the authentication facade that the lookup returns for
 * the session. createHandler, createPreferences and isConfigured each run the lookup anew. With
 * Vitrea3DSessionFacadeLookup, every such call builds a fresh facade, and for the generic-user
 * option that means another credential fetch. createPreferences depends on isConfigured having
 * returned true first.
 */
package com.syrobex.viewer.integration.vitrea3d;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.LaunchVersion;
import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.util.Objects;
import java.util.Optional;

/**
 * Builds the thin-client handler, its preference pane and frame extender from an authentication
 * facade. The no-argument constructor uses EMPTY_LOOKUP, so no facade is ever found and
 * isConfigured returns false.
 */
class Vitrea3DHandlerFactory implements LaunchVersion {

    private final Vitrea3DAuthenticationFacadeLookup authenticationFacadeProvider;

    public Vitrea3DHandlerFactory() {
        this.authenticationFacadeProvider = Vitrea3DAuthenticationFacadeLookup.EMPTY_LOOKUP;
    }

    public Vitrea3DHandlerFactory(Vitrea3DAuthenticationFacadeLookup authenticationFacadeProvider) {
        // A null lookup is rejected here rather than on first use.
        this.authenticationFacadeProvider = Objects.requireNonNull(authenticationFacadeProvider);
    }

    @Override
    public Launch3rdPartyHandler createHandler(LaunchSessionState session, ViewingFrame frame) {
        // The session state must be a Vitrea3DSession; any other type fails with
        // ClassCastException.
        Vitrea3DSession vitreaSession = (Vitrea3DSession)session;
        LaunchContext launchContext = getLaunchContext(vitreaSession);
        return new Vitrea3DThinClientHandler(vitreaSession, frame, launchContext);
    }

    private LaunchContext getLaunchContext(Vitrea3DSession vitreaSession) {
        Optional<Vitrea3DAuthenticationFacade> facadeOptional = findAuthenticationFacade(vitreaSession);
        if (facadeOptional.isPresent()) {
            return facadeOptional.get().getLaunchContext();
        }
        // Without a facade the handler still launches, but with no extra parameters and an
        // unmasked log URI.
        return LaunchContext.DEFAULT;
    }

    @Override
    public AbstractPreferencePane createPreferences(ViewerSession session, Launch3rdPartyHandler handler) {
        Vitrea3DSession vitreaSession = session.getFeatureSessionState(Vitrea3DSession.class);
        Optional<Vitrea3DAuthenticationFacade> facadeOptional = findAuthenticationFacade(vitreaSession);
        // Callers must call this only after isConfigured returned true. Without a facade it
        // throws IllegalStateException.
        if (!facadeOptional.isPresent()) {
            throw new IllegalStateException("Programmer error: At this point we should have an authentication facade. "
                + "isConfigured() should have returned false.");
        }
        return new Vitrea3DPreferencePane(session, vitreaSession, (ImageIconLauncher)handler, facadeOptional.get());
    }

    @Override
    public FrameExtender createFrameExtender(LaunchSessionState launchFeatureSession, ViewingFrame viewingFrame) {
        // The handler is created once per extender and is shared by the launcher and its
        // preference pane.
        Launch3rdPartyHandler handler = createHandler(launchFeatureSession, viewingFrame);
        return new LaunchFrameExtender(viewingFrame, handler) {
            @Override
            public ImmutableList<PreferencePane> getPreferencePanes() {
                // A new preference pane is built on each call, and this throws if no facade is
                // found for the session.
                return ImmutableList.of(createPreferences(launchFeatureSession.getSession(), handler));
            }
        };
    }

    public boolean isConfigured(Vitrea3DSession session) {
        // Returns false both when no facade exists and when the facade reports itself
        // unconfigured, for example a generic-user facade whose credential fetch failed.
        return findAuthenticationFacade(session).map(Vitrea3DAuthenticationFacade::isConfigured).orElse(false);
    }

    private Optional<Vitrea3DAuthenticationFacade> findAuthenticationFacade(Vitrea3DSession session) {
        return authenticationFacadeProvider.getAuthenticationFacade(session);
    }

}
