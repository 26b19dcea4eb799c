/*
 * Declares the single method giving an object's user-visible, translated text.
 */
package com.syrobex.lib.guiutilities.localization;

/**
 * An object shown to the user under a translated text.
 */
public interface LocalizedObject {

    String getUiString();
}
