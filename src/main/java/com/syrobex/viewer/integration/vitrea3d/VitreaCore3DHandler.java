/*
 * Adds only a constructor, which gives the superclass a launch context from a new LDAP
 * authentication over the same session.
 */
package com.syrobex.viewer.integration.vitrea3d;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Vitrea Core: the thin client opened for the session's Vitrea user, in the session's study mode.
 */
class VitreaCore3DHandler extends Vitrea3DThinClientHandler {

    VitreaCore3DHandler(Vitrea3DSession session, ViewingFrame frame) {
        super(session, frame, new Vitrea3DLdapAuthentication(session).getLaunchContext());
    }
}
