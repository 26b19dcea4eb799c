/*
 * Newest contract in the chain, adding a list of critical-result settings; it is the API that
 * CriticalResultProtocol4 binds, and it is marked as available for integration testing.
 */
package com.syrobex.criticalresultservice.lib;

import com.syrobex.datamodels.reportworkflow.ResultSetting;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceResultCommunication)
public interface CriticalResultServices4 extends CriticalResultServices3 {
    List<ResultSetting> getCriticalResultSettings() throws ServiceException;
}
