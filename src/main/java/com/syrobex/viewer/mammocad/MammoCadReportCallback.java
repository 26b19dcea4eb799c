/*
 * Receives each parsed CAD report together with its study UID, or an error message.
 */
package com.syrobex.viewer.mammocad;

import com.syrobex.viewer.mammocad.model.CadReport;

public interface MammoCadReportCallback {
    void onReportLoaded(CadReport part, String studyInstanceUid);
    void onReportError(String message);
}
