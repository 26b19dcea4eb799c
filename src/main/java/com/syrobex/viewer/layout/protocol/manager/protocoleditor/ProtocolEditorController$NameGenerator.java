package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import GuiUtilities.Dialog.ValueValidator;

class ProtocolEditorController$NameGenerator {
    /**
     * Tries baseName, then baseName2 through baseName100000, and throws if the validator rejects
     * all of them.
     */
    public static String generateValidName(String baseName, ValueValidator validator) {
        String candidate = baseName;
        int i = 1;
        while (validator.validateValue(candidate) != null) {
            if (i < 100000) {
                i++;
                candidate = baseName + i;
            } else {
                throw new IllegalStateException("Cannot generate a valid name for [" + baseName + "]");
            }
        }
        return candidate;
    }
}
