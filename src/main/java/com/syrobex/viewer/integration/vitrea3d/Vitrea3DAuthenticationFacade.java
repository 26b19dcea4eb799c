package com.syrobex.viewer.integration.vitrea3d;

import com.google.common.collect.ImmutableMap;

import javax.swing.JTextField;

/**
 * Settings for one authentication option: whether it is usable, and the query parameters it adds
 * to the launch URI.
 */
public interface Vitrea3DAuthenticationFacade {
    boolean isConfigured();

    LaunchContext getLaunchContext();

    Vitrea3DThinClientAuthenticationOption getAuthenticationOption();

    /**
     * @return the text fields in this set of settings, identified by their internal keys.
     */
    ImmutableMap<String, JTextField> getTextFields();

    /**
     * Clears out the state of the GUI components, for example when the dialog is cancelled.
     */
    void clearFields();
}
