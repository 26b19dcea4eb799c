package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.DictationParameters;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Date;
import java.util.List;

/**
 * signDictationReportsWithParameters and finishDictationsWithParameters replace the force flag
 * with DictationParameters and are not deprecated, unlike the earlier sign and finish variants.
 * Both act on the whole list of items in one call. Only dictation variants take parameters here,
 * and the addendum methods stay as inherited. getSigningRadiologists takes no arguments and lists
 * candidates for SigningUser. getUsers takes usernames, but nothing in its signature ties result
 * positions to input positions, and the javadoc promises only valid users. Callers should
 * therefore match results by content rather than by index. The annotation is repeated because it
 * is not inherited.
 */
@IntegrationTestingAvailable(value = IntegrationTestingApi.WorklistServiceWorkflow)
public interface WorkflowServices8 extends WorkflowServices7 {
    /**
     * Sign reports and detach them from query results, returning them to system control.
     * The reports should have been started by a call to
     * startOrGetDictationReports. The begin and sign methods must have had the same sessionId,
     * but it isn't necessary to sign in the same SOAP session or even the same user session.
     *
     * Please not that an error is not returned when applied to the wrong item.
     *
     * @param items             Query results to sign
     * @param signedTime        Users signature time
     * @param signUser          Signing user
     * @param parameters        DictationParameters to sign with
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
    void signDictationReportsWithParameters(List<WorkflowItemId> items, Date signedTime, String signUser,
            DictationParameters parameters) throws ServiceException;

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
     * @param parameters        DictationParameters for the reports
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
     */
    WorklistAudioId finishDictationsWithParameters(List<WorkflowItemId> items, Date signedTime,
            WorklistAudioData audioData, DictationParameters parameters) throws ServiceException;

    /**
     * Returns users that can potentially be used in the SigningUser object as a signing radiologist and receiving
     * radiologist
     *
     * @return List<SigningUser> - List of possible users that can be associated with an item
     * @throws ServiceException Service Exception
     */
    List<SigningUser> getSigningRadiologists() throws ServiceException;

    /**
     * Returns users to be used in SigningUser objects
     *
     * @param usernames - a list of usernames to search for
     * @return user information - information objects representing valid users
     * @throws ServiceException Service Exception
     */
    List<UserInformation> getUsers(List<String> usernames) throws ServiceException;
}
