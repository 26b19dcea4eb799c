/*
 * TimeoutException carrying both texts of a LocalizedMessage: the plain text becomes the exception
 * message, while getLocalizedMessage returns the user-facing text.
 */
package Viewer.Load;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;

import java.util.concurrent.TimeoutException;

public class LocalizedTimeoutException extends TimeoutException {
    private String localizedMessage;

    public LocalizedTimeoutException(LocalizedMessage locMsg) {
        super(locMsg.getMessage());
        this.localizedMessage = locMsg.getLocalizedMessage();
    }

    @Override
    public String getLocalizedMessage() {
        return localizedMessage;
    }
}
