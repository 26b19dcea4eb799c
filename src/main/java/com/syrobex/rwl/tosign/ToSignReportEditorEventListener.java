/*
 * Receives the report editor's requests for one signing item: show its images, sign its report, or
 * save the report with the given content text.
 */
package com.syrobex.rwl.tosign;

import com.syrobex.datamodels.signing.SigningItemId;

/**
 * Told of the requests the user makes from the report editor for the item it shows.
 */
public interface ToSignReportEditorEventListener {

    void viewImages(SigningItemId signingItemId);

    void signReport(SigningItemId signingItemId);

    void saveReport(SigningItemId signingItemId, String content);
}
