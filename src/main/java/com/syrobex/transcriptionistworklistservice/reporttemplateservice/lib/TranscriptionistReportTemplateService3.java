package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Adds, on top of version 2, a read of personal quick texts for several users in one call.
 */
public interface TranscriptionistReportTemplateService3 extends TranscriptionistReportTemplateService2 {
    /**
     * Reads the personal quick texts of the given users.
     *
     * @param userIds the user ids to read user personal quick text from
     * @return list of quick text
     */
    List<MultiMethodQuickText> getPersonalQuickTexts(List<String> userIds) throws ServiceException;
}
