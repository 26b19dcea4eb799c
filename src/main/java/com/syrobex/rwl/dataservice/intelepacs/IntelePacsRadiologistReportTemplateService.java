/*
 * Offers a supplied RadiologistReportTemplateServiceImpl under the version 1 and version 2
 * template interfaces. Each comes as an Optional that is empty unless the implementation's own
 * supportsVersion1 or supportsVersion2 check passes. The same object backs both versions.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService2;
import com.syrobex.rwl.dataservice.RadiologistReportTemplateService;

import java.util.Optional;

public class IntelePacsRadiologistReportTemplateService implements RadiologistReportTemplateService {
	
	private final RadiologistReportTemplateServiceImpl mTemplateServiceImpl;

	public IntelePacsRadiologistReportTemplateService(RadiologistReportTemplateServiceImpl serviceImpl) {
		mTemplateServiceImpl = serviceImpl;
	}
	@Override
	public Optional<RadiologistReportTemplateService2> getRadiologistReportTemplateService2() {
		// The two versions are checked independently. Version 2 can therefore be present while
		// version 1 is empty, if the implementation reports it that way.
		return mTemplateServiceImpl.supportsVersion2() ? Optional.of(mTemplateServiceImpl) : Optional.empty();
	}
	@Override
	public Optional<RadiologistReportTemplateService1> getRadiologistReportTemplateService1() {
		return mTemplateServiceImpl.supportsVersion1() ? Optional.of(mTemplateServiceImpl) : Optional.empty();
	}

}
