/*
 * Extends the first contract with self-assignment, updates, lookups by user, id or accession
 * number, and the lists of available priority levels and findings.
 */
package com.syrobex.criticalresultservice.lib;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface CriticalResultServices2 extends CriticalResultServices1 {
    ResultCommunication submitAndAssignToMyself(ResultCommunication newResult) throws ServiceException;

    /**
     * The flag decides whether the performer is also assigned the result.
     */
    ResultCommunication updateCriticalResult(ResultCommunication result, boolean assignToPerformerAsWell) throws ServiceException;

    List<ResultPriorityLevel> getAvailablePriorityLevels() throws ServiceException;

    List<ResultFinding> getAvailableResultFindings() throws ServiceException;

    List<ResultCommunication> getCriticalResultsForUser(String userId) throws ServiceException;

    ResultCommunication getCriticalResultById(String resultId) throws ServiceException;

    /**
     * Takes a list of accession numbers and returns a list of results, where the single-number
     * variant below returns one result.
     */
    List<ResultCommunication> getCriticalResultsByAccNums(List<String> accessionNumbers) throws ServiceException;

    ResultCommunication getCriticalResultByAccNum(String accessionNumber) throws ServiceException;
}
