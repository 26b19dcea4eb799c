/*
 * Implements the authentication facade for the LDAP option around one Vitrea3DSession.
 * isConfigured checks that a user name is stored, getLaunchContext turns that name into the User
 * launch parameter, and the single text field mirrors the name for the preference pane. The
 * session is read again on every call, so a name saved after construction is used by later
 * launches.
 */
package com.syrobex.viewer.integration.vitrea3d;

import Viewer.Launch3rdParty.LaunchParameter;
import Viewer.Launch3rdParty.ServerUrlPreference;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.net.URI;

import javax.swing.JTextField;

/**
 * LDAP option: the user signs in to Vitrea with the Vitrea user name kept in the session, which is
 * edited in the preferences and sent as the User parameter.
 */
class Vitrea3DLdapAuthentication implements Vitrea3DAuthenticationFacade {

    private final Vitrea3DSession session;
    /**
     * Thirty columns wide; it holds the user name and is offered under USER_KEY.
     */
    private final JTextField userField = new JTextField(30);

    Vitrea3DLdapAuthentication(Vitrea3DSession session) {
        this.session = session;
        clearFields();
    }

    @Override
    public boolean isConfigured() {
        String user = session.getUser();
        // The null check comes first so that areAllNonBlank only ever receives a real string; a
        // stored name that areAllNonBlank rejects counts as not configured.
        return user != null && ServerUrlPreference.areAllNonBlank(user);
    }

    @Override
    public LaunchContext getLaunchContext() {
        return new LaunchContext() {
            @Override
            public ImmutableList<LaunchParameter> getParameters() {
                // The user name is read each time the parameters are requested, not when the
                // context is created.
                return ImmutableList.of(new LaunchParameter(Vitrea3DThinClientHandler.USER_PARAMETER, session.getUser()));
            }

            @Override
            public String formatUri(URI uri) {
                // The URI is returned unchanged, with nothing added to it for authentication.
                return uri.toString();
            }
        };
    }

    @Override
    public Vitrea3DThinClientAuthenticationOption getAuthenticationOption() {
        return Vitrea3DThinClientAuthenticationOption.LDAP;
    }

    @Override
    public ImmutableMap<String, JTextField> getTextFields() {
        return ImmutableMap.of(Vitrea3DSession.USER_KEY, userField);
    }

    /**
     * Puts the stored user name back in the field.
     */
    @Override
    public void clearFields() {
        String user = session.getUser();
        userField.setText(user == null ? "" : user);
    }
}
