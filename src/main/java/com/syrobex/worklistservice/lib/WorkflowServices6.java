package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Date;
import java.util.List;

@IntegrationTestingAvailable(value = IntegrationTestingApi.WorklistServiceWorkflow)
public interface WorkflowServices6 extends WorkflowServices5 {
    /**
     * (Optional) Add local audio data to the local set of reports and then
     * sign or send the reports off to the appropriate party. Sign the reports in query result,
     * assuming they were prepared for signing in this session. Note the check for the status.
     * There are several possible status to this signing process:
     * extracting audio data, signing audio data, updating status, creating new dictation.
     * Check for loqus codes on this.
     *
     *
     * @param items             Reports to finish
     * @param signedTime        Date this transaction occurred
     * @param audioData         New local audio data
     * @param force             Force the action
     * @return List of errors and resources associated
     *
     *
     * @exception ServiceException
     *                for the following error codes
     *
     *                WSE_50000_PRODUCT_CODE - API limit exceeded  -
     *                This product has not been purchased/licensed
     *
     *                WSE_50001_OVERALL_CONCURRENT_USERS - API limit exceeded  -
     *                Too many sessions are currently open overall
     *
     *                WSE_50001_SPECIFIC_CONCURRENT_USERS - API limit exceeded  -
     *                Too many sessions are currently open for this CPCode
     *
     *            WSE_50001_SPECIFIC_ANON_CONCURRENT_USERS - API limit exceeded  -
     *                 Too many anonymous sessions are currently open for this CPCode
     *
     *                WSE_30032_INVALID_DICTATION_REPORT_CANNOT_UPDATE - Invalid Dictation Report
     *                The dictation Report can not be updated for an unknown reason such as the
     *                dictation report has already been signed or cancelled from view
     *
     *                Note the original title of, and reason for, this API method reflected this
     *                now unsupported functionality. However, in order to provide backwards compatibility,
     *                this method should still function without having to prepare a dictation report first.
     */
    @Deprecated
    WorklistAudioId finishDictationsWithReport(List<WorkflowItemId> items, Date signedTime, WorklistAudioData audioData,
            boolean force) throws ServiceException;

    /**
     * Add local audio data to the local set of addenda and then
     * sign or send the addenda off to the appropriate party. Sign the addenda in query result,
     * assuming they were prepared for signing in this session. Note the check for the status.
     * There are several possible status to this signing process:
     * extracting audio data, signing audio data, updating status, creating new dictation.
     * Check for loqus codes on this.
     *
     *
     * @param items             Reports to finish
     * @param signedTime        Date this transaction occurred
     * @param audioData         New local audio data
     * @param force             Force the action
     * @return List of errors and resources associated
     *
     *
     * @exception ServiceException
     *                for the following error codes
     *
     *                WSE_50000_PRODUCT_CODE - API limit exceeded  -
     *                This product has not been purchased/licensed
     *
     *                WSE_50001_OVERALL_CONCURRENT_USERS - API limit exceeded  -
     *                Too many sessions are currently open overall
     *
     *                WSE_50001_SPECIFIC_CONCURRENT_USERS - API limit exceeded  -
     *                Too many sessions are currently open for this CPCode
     *
     *          WSE_50001_SPECIFIC_ANON_CONCURRENT_USERS - API limit exceeded  -
     *               Too many anonymous sessions are currently open for this CPCode
     *
     *                WSE_30032_INVALID_DICTATION_REPORT_CANNOT_UPDATE - Invalid Dictation Report
     *                The dictation Report can not be updated for an unknown reason such as the
     *                dictation report has already been signed or cancelled from view
     *
     *                Note the original title of, and reason for, this API method reflected this
     *                now unsupported functionality. However, in order to provide backwards compatibility,
     *                this method should still function without having to prepare an addendum draft first.
     */
    @Deprecated
    WorklistAudioId addAddendaWithReport(List<WorkflowItemId> items, Date signedTime, WorklistAudioData audioData,
            boolean force) throws ServiceException;
}
