/*
 * DicomClientException carrying both texts of a LocalizedMessage: the plain text becomes the
 * exception message, while getLocalizedMessage returns the separately kept user-facing text.
 */
package Viewer.Load;

import ZentaLia.Client.DicomClientException;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;

public class LocalizedDicomClientException extends DicomClientException {
    private String localizedMessage;

    public LocalizedDicomClientException(LocalizedMessage locMsg, Throwable cause) {
        super(locMsg.getMessage(), cause);
        this.localizedMessage = locMsg.getLocalizedMessage();
    }

    @Override
    public String getLocalizedMessage() {
        return localizedMessage;
    }
}
