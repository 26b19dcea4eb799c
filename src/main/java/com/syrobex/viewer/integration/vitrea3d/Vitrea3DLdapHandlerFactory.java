/*
 * Variant factory that pairs a VitreaCore3DHandler with a VitreaAdvancedHandler. It treats the
 * feature as configured once the user's server URL preferences are all non-blank. It overrides
 * every method that consults the authentication lookup, so the empty lookup from the inherited
 * no-argument constructor plays no part.
 */
package com.syrobex.viewer.integration.vitrea3d;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;

public class Vitrea3DLdapHandlerFactory extends Vitrea3DHandlerFactory {

    @Override
    public Launch3rdPartyHandler createHandler(LaunchSessionState launchFeatureSession, ViewingFrame frame) {
        return new VitreaCore3DHandler((Vitrea3DSession) launchFeatureSession, frame);
    }

    @Override
    public AbstractPreferencePane createPreferences(ViewerSession session, Launch3rdPartyHandler handler) {
        return new Vitrea3DUserPreferencePane(
            session, session.getFeatureSessionState(Vitrea3DSession.class), (ImageIconLauncher) handler);
    }

    @Override
    public boolean isConfigured(Vitrea3DSession session) {
        return ServerUrlPreference.areAllNonBlank(session.getUser());
    }

    @Override
    public FrameExtender createFrameExtender(LaunchSessionState launchFeatureSession, ViewingFrame viewingFrame) {
        // The cast assumes createHandler returns a Vitrea3DThinClientHandler; otherwise it fails
        // with ClassCastException.
        Vitrea3DThinClientHandler vitrea3DThinClientHandler =
            (Vitrea3DThinClientHandler) createHandler(launchFeatureSession, viewingFrame);
        VitreaAdvancedHandler vitreaAdvancedHandler =
            new VitreaAdvancedHandler((Vitrea3DSession) launchFeatureSession, viewingFrame);
        // The core handler becomes the superclass's launcher, and the advanced handler is the
        // extra action that the extender adds to menus and toolbars.
        return new Vitrea3DFrameExtender(viewingFrame, vitrea3DThinClientHandler, vitreaAdvancedHandler) {
            @Override
            public ImmutableList<com.syrobex.lib.preferences.gui.PreferencePane> getPreferencePanes() {
                // The preference pane is rebuilt on each call and is bound to the core handler.
                return ImmutableList.of(
                    createPreferences(launchFeatureSession.getSession(), vitrea3DThinClientHandler));
            }
        };
    }
}
