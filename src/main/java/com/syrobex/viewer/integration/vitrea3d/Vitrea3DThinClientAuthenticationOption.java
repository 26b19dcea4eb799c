/*
 * The two ways Vitrea3D launches can be authenticated. Each carries a display label that is read
 * from the localization bundle when the enum is initialized.
 */
package com.syrobex.viewer.integration.vitrea3d;

enum Vitrea3DThinClientAuthenticationOption {
    LDAP(Vitrea3DLocalization.getLocalizedString("Vitrea3DThinClientAuthenticationOption.Ldap.Label")),
    VitreaGenericUser(
        Vitrea3DLocalization.getLocalizedString("Vitrea3DThinClientAuthenticationOption.VitreaGenericUser.Label"));

    private final String label;

    Vitrea3DThinClientAuthenticationOption(String label) {
        this.label = label;
    }

    public String getDisplayString() {
        return label;
    }
}
