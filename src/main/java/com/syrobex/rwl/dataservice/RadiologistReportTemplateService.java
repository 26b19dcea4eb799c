/*
 * Exposes two report template service versions as optionals, where an empty optional means that
 * version is unavailable. Both support checks are presence tests.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService2;

import java.util.Optional;

public interface RadiologistReportTemplateService {
    Optional<RadiologistReportTemplateService1> getRadiologistReportTemplateService1();

    Optional<RadiologistReportTemplateService2> getRadiologistReportTemplateService2();

    default boolean supportsVersion2() {
        return getRadiologistReportTemplateService2().isPresent();
    }

    default boolean supportsVersion1() {
        return getRadiologistReportTemplateService1().isPresent();
    }

    /**
     * Multi-modal IMS templates need both the site configuration flag and version 2; if either is
     * missing, the result is false.
     */
    static boolean supportsMultiModalWithImsTemplates(WorklistDataService worklistDataService) {
        return worklistDataService.getSiteConfiguration().useImsTemplatesForMultiModal()
                && worklistDataService.getRadiologistReportTemplateService().supportsVersion2();
    }
}
