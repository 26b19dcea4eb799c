package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Date;

/**
 * <p>
 * This interface represents a table of signatures that
 * are set to be removed or updated on the server in a future
 * version. However, the functionality is still supported for
 * backwards compatibility.
 * </p>
 *
 * <p>
 * Possible changes:
 * </p>
 *
 * <p>
 * - Parameter changes to be implemented
 * </p>
 * <p>
 * - Further functionality to be removed
 * </p>
 */

@IntegrationTestingAvailable(value = IntegrationTestingApi.WorklistServiceWorkflow)
public interface WorkflowServices4 extends WorkflowServices3 {


    /**
     * Sign reports and detach them from query results, returning them to system control.
     * The reports should have been started by a call to
     * startOrGetDictationReports. The begin and sign methods must have had the same sessionId,
     * but it isn't necessary to sign in the same SOAP session or even the same user session.
     *
     * Please note that an error is not returned when applied to the wrong item.
     *
     * @param item              Query result to sign
     * @param signedTime        Users signature time
     * @param signUser          Signing user
     * @throws ServiceException Service Exception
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
    void signDictationReport(WorkflowItemId item, Date signedTime, String signUser) throws ServiceException;

    /**
     * Sign addenda and detach them from query results, returning them to system control.
     * The addenda should have been started by a call to
     * startOrGetAddendumDrafts. The begin and sign methods must have had the same sessionId,
     * but it isn't necessary to sign in the same SOAP session or even the same user session.
     *
     * Please not that an error is not returned when applied to the wrong item.
     *
     * @param item              Query result to sign
     * @param signedTime        Users signature time
     * @param signUser          Signing user
     * @throws ServiceException Service Exception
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
     *                WSE_50001_SPECIFIC_ANON_CONCURRENT_USERS - API limit exceeded  -
     *                 Too many anonymous sessions are currently open for this CPCode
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
    void signAddendumReport(WorkflowItemId item, Date signedTime, String signUser) throws ServiceException;
}
