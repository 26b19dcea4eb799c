/*
 * Defines the first service contract for critical results: submitting, marking done, updating and
 * listing ResultCommunication records, with each call able to fail with ServiceException.
 */
package com.syrobex.criticalresultservice.lib;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface CriticalResultServices1 {
    ResultCommunication submitCriticalResult(ResultCommunication newResult) throws ServiceException;

    ResultCommunication submitCriticalResultAsDone(ResultCommunication newResult, String performedByUserId) throws ServiceException;

    ResultCommunication updateCriticalResultAsDone(ResultCommunication newResult, String performedByUserId) throws ServiceException;

    /**
     * Results are looked up by the id of the performing user.
     */
    List<ResultCommunication> getCriticalResults(String performedByUserId) throws ServiceException;
}
