/*
 * Extends the version 1 operations with a quick text lookup that takes a list of context names
 * instead of a single one.
 */
package com.syrobex.reporttemplateservice.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface RadiologistReportTemplateService2 extends RadiologistReportTemplateService1 {
   List<MultiMethodQuickText> getPersonalQuickTexts(List<String> contexts) throws ServiceException;
}
