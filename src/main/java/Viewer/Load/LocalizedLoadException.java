/*
 * Load failure carrying a plain message for getMessage and a separate localized text for
 * getLocalizedMessage, which reportError appends to the displayed error.
 */
package Viewer.Load;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;

class LocalizedLoadException extends Exception {
    private final String localizedMessage;

    LocalizedLoadException(LocalizedMessage localizedMessage, Exception e) {
        super(localizedMessage.getMessage(), e);
        this.localizedMessage = localizedMessage.getLocalizedMessage();
    }

    public String getLocalizedMessage() {
        return localizedMessage;
    }
}
