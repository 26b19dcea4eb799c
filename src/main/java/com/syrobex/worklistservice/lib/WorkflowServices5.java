package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Date;
import java.util.List;

@IntegrationTestingAvailable(value = IntegrationTestingApi.WorklistServiceWorkflow)
public interface WorkflowServices5 extends WorkflowServices4 {

    /**
     * Save dictation drafts for all worklist items and keep them in a draft manager. They can be retrieved later
     * through a session new to the session manager. Setting force to true means the worklist item's lock will be
     * put aside so that our user can retrieve the resource.
     *
     *
     * @param items             Query results to save drafts to
     * @param draftData         Set of reports (each report maps to a separate DICOM image or group of images) that
     *                          should be associated with the dictation drafts.
     * @param force             Force the action
     * @throws ServiceException Service Exception
     * @exception ServiceException
     *                for the following error codes
     *
     *                WSE_50000_PRODUCT_CODE - API limit exceeded  -
     *                    This product has not been purchased/licensed
     *
     *                WSE_50001_OVERALL_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open overall
     *
     *                WSE_50001_SPECIFIC_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open for this CPCode
     *
     *                WSE_50001_SPECIFIC_ANON_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many anonymous sessions are currently open for this CPCode
     *
     *                WSE_30031_INVALID_DICTATION_REPORT_CANNOT_CREATE - Invalid Dictation Report
     *                    The dictation Report can not be created for an unknown reason such as the dictation report
     *                    has already been signed or cancelled from view
     */
    void saveDictationDrafts(List<WorkflowItemId> items, WorklistDraftData draftData, boolean force)
        throws ServiceException;

    /**
     * Save addendum drafts for all worklist items and keep them in a draft manager. They can be retrieved later
     * through a session new to the session manager. Setting force to true means the worklist item's lock will be
     * put aside so that our user can retrieve the resource.
     *
     * @param items             Query results to save addendum drafts to
     * @param draftData         Set of reports (each report maps to a separate DICOM image or group of images) that
     *                          should be associated with the addendum drafts.
     * @param force             Force the action
     * @throws ServiceException Service Exception
     * @exception ServiceException
     *                for the following error codes
     *
     *                WSE_50000_PRODUCT_CODE - API limit exceeded  -
     *                    This product has not been purchased/licensed
     *
     *                WSE_50001_OVERALL_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open overall
     *
     *                WSE_50001_SPECIFIC_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open for this CPCode
     *
     *                WSE_50001_SPECIFIC_ANON_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many anonymous sessions are currently open for this CPCode
     *
     *                WSE_30031_INVALID_DICTATION_REPORT_CANNOT_CREATE - Invalid Dictation Report
     *                    The dictation Report can not be created for an unknown reason such as the dictation report
     *                    has already been signed or cancelled from view
     */
    void saveAddendumDrafts(List<WorkflowItemId> items, WorklistDraftData draftData, boolean force)
            throws ServiceException;

    /**
     * Send a local draft back with this session and reserve it. Setting force to true means the item's lock will be
     * put aside so that our user can retrieve the resource.
     *
     * @param items             Query results to resume drafts to
     * @param force             Force the action
     * @throws ServiceException Service Exception
     * @exception ServiceException
     *                for the following error codes
     *
     *                WSE_50000_PRODUCT_CODE - API limit exceeded  -
     *                    This product has not been purchased/licensed
     *
     *                WSE_50001_OVERALL_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open overall
     *
     *                WSE_50001_SPECIFIC_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open for this CPCode
     *
     *                WSE_50001_SPECIFIC_ANON_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many anonymous sessions are currently open for this CPCode
     *
     *                WSE_30033_INVALID_LOCAL_DRAFTS - Invalid Local Drafts
     *                    At least one of the reports does not have a local draft.
     *
     *                WSE_50401_WORKLIST_QUERY_RESULT_SET_SIZE- Invalid set of query results
     *                    There was an error saving the list of reports for at least one of the query results
     *                    This is likely due to the inability to create a single error report
     */
    void resumeDictationDrafts(List<WorkflowItemId> items, boolean force) throws ServiceException;

    /**
     * Send a local draft back with this session and reserve it. Setting force to true means the item's lock will be
     * put aside so that our user can retrieve the resource.
     *
     * @param items             Query results to resume addendum drafts to
     * @param force             Force the action
     * @throws ServiceException Service Exception
     * @exception ServiceException
     *                for the following error codes
     *
     *                WSE_50000_PRODUCT_CODE - API limit exceeded  -
     *                    This product has not been purchased/licensed
     *
     *                WSE_50001_OVERALL_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open overall
     *
     *                WSE_50001_SPECIFIC_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open for this CPCode
     *
     *                WSE_50001_SPECIFIC_ANON_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many anonymous sessions are currently open for this CPCode
     *
     *                WSE_30033_INVALID_LOCAL_DRAFTS - Invalid Local Drafts
     *                    At least one of the reports does not have a local draft.
     *
     *                WSE_50401_WORKLIST_QUERY_RESULT_SET_SIZE- Invalid set of query results
     *                    There was an error saving the list of reports for at least one of the query results
     *                    This is likely due to the inability to create a single error report
     */
    void resumeAddendumDrafts(List<WorkflowItemId> items, boolean force) throws ServiceException;

    /**
     * Cancels all worklistItems that are addendumInProgress from view.
     *
     * @param items             Query results to cancel
     * @param force             Force the action
     * @exception ServiceException
     *                for the following error codes
     *
     *                WSE_50000_PRODUCT_CODE - API limit exceeded  -
     *                    This product has not been purchased/licensed
     *
     *                WSE_50001_OVERALL_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open overall
     *
     *                WSE_50001_SPECIFIC_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open for this CPCode
     *
     *                WSE_50001_SPECIFIC_ANON_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many anonymous sessions are currently open for this CPCode
     *
     *                WSE_30032_INVALID_DICTATION_REPORT_CANNOT_UPDATE - Invalid Dictation Report
     *                    The dictation Report can not be updated for an unknown reason such as the
     *                    dictation report has already been signed or cancelled from view
     *
     *                WSE_50401_WORKLIST_QUERY_RESULT_SET_SIZE- Invalid set of query results
     *                    There was an error saving the list of reports for at least one of the query results
     *                    This is likely due to the inability to create a single error report
     */
    void cancelAddenda(List<WorkflowItemId> items, boolean force) throws ServiceException;

    /**
     * Cancels dictations that are in the following states:
     * dictationInProgress, draftDictationComplete, dicomDictationComplete
     * dicomDraftDictationComplete, dicomAddendumInProgress, receivedDraft,
     * draftAddendumInProgress, signedAddendum.
     * As long as the item is in one of these states, it will disappear from
     * view from every QR.
     *
     * @param items             Query results to cancel
     * @param force             Force the action
     * @exception ServiceException
     *                for the following error codes
     *
     *                WSE_50000_PRODUCT_CODE - API limit exceeded  -
     *                    This product has not been purchased/licensed
     *
     *                WSE_50001_OVERALL_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open overall
     *
     *                WSE_50001_SPECIFIC_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open for this CPCode
     *
     *                WSE_50001_SPECIFIC_ANON_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many anonymous sessions are currently open for this CPCode
     *
     *                WSE_30032_INVALID_DICTATION_REPORT_CANNOT_UPDATE - Invalid Dictation Report
     *                    The dictation Report can not be updated for an unknown reason such as the
     *                    dictation report has already been signed or cancelled from view
     *
     *                WSE_50401_WORKLIST_QUERY_RESULT_SET_SIZE- Invalid set of query results
     *                    There was an error saving the list of reports for at least one of the query results
     *                    This is likely due to the inability to create a single error report
     */
    void cancelDictations(List<WorkflowItemId> items, boolean force) throws ServiceException;

    /**
     * Extends dictations that were "locked" for too long.
     *
     * @param items             Query results to extend
     * @param force             Force the action
     * @exception ServiceException
     *                for the following error codes
     *
     *                WSE_50000_PRODUCT_CODE - API limit exceeded  -
     *                        This product has not been purchased/licensed
     *
     *                WSE_50001_OVERALL_CONCURRENT_USERS - API limit exceeded  -
     *                        Too many sessions are currently open overall
     *
     *                WSE_50001_SPECIFIC_CONCURRENT_USERS - API limit exceeded  -
     *                        Too many sessions are currently open for this CPCode
     *
     *                WSE_50001_SPECIFIC_ANON_CONCURRENT_USERS - API limit exceeded  -
     *                        Too many anonymous sessions are currently open for this CPCode
     *
     *                WSE_30032_INVALID_DICTATION_REPORT_CANNOT_UPDATE - Invalid Dictation Report
     *                        The dictation Report can not be updated for an unknown reason such as the
     *                        dictation report has already been signed or cancelled from view
     *
     *                WSE_50401_WORKLIST_QUERY_RESULT_SET_SIZE- Invalid set of query results
     *                        There was an error saving the list of reports for at least one of the query results
     *                        This is likely due to the inability to create a single error report
     */
    void extendDictations(List<WorkflowItemId> items, boolean force) throws ServiceException;


    /**
     *
     * Lock and retrieve dictation drafts for all worklist items. This call is only valid if the session contains
     * drafts for some of the datasets in the QueryResult. The sign methods must have had the same sessionId,
     * but it isn't necessary to sign in the same SOAP session or even the same user session. The returned drafts
     * must be saved in the current session if they are to be edited.
     *
     *
     * @param items             Query results to extend
     * @param force             Force the action
     * @return Drafts for the results
     * @exception ServiceException
     *                for the following error codes
     *
     *                WSE_50000_PRODUCT_CODE - API limit exceeded  -
     *                    This product has not been purchased/licensed
     *
     *                WSE_50001_OVERALL_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open overall
     *
     *                WSE_50001_SPECIFIC_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open for this CPCode
     *
     *                WSE_50001_SPECIFIC_ANON_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many anonymous sessions are currently open for this CPCode
     *
     *                WSE_30031_INVALID_DICTATION_REPORT_CANNOT_CREATE - Invalid Dictation Report
     *                    The dictation Report can not be created for an unknown reason such as the dictation report
     *                    has already been signed or cancelled from view
     *
     *                WSE_50401_WORKLIST_QUERY_RESULT_SET_SIZE- Invalid set of query results
     *                    There was an error saving the list of reports for at least one of the query results
     *                    This is likely due to the inability to create a single error report
     */
    WorklistDraft startOrGetDictationDraft(List<WorkflowItemId> items, boolean force) throws ServiceException;

    /**
     * Lock and retrieve addendum drafts for all worklist items. This call is only valid if the session contains
     * drafts for some of the datasets in the QueryResult. The sign methods must have had the same sessionId,
     * but it isn't necessary to sign in the same SOAP session or even the same user session. The returned drafts
     * must be saved in the current session if they are to be edited.
     *
     * @param items             Query results to extend
     * @param force             Force the action
     * @return Drafts for the results
     * @exception ServiceException
     *                for the following error codes
     *
     *                WSE_50000_PRODUCT_CODE - API limit exceeded  -
     *                    This product has not been purchased/licensed
     *
     *                WSE_50001_OVERALL_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open overall
     *
     *                WSE_50001_SPECIFIC_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many sessions are currently open for this CPCode
     *
     *                WSE_50001_SPECIFIC_ANON_CONCURRENT_USERS - API limit exceeded  -
     *                    Too many anonymous sessions are currently open for this CPCode
     *
     *                WSE_30031_INVALID_DICTATION_REPORT_CANNOT_CREATE - Invalid Dictation Report
     *                    The dictation Report can not be created for an unknown reason such as the dictation report
     *                    has already been signed or cancelled from view
     *
     *                WSE_50401_WORKLIST_QUERY_RESULT_SET_SIZE- Invalid set of query results
     *                    There was an error saving the list of reports for at least one of the query results
     *                    This is likely due to the inability to create a single error report
     */
    WorklistDraft startOrGetAddendumDraft(List<WorkflowItemId> items, boolean force) throws ServiceException;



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
     * @param force             Force the action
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
    void signDictationReports(List<WorkflowItemId> items, Date signedTime, String signUser, boolean force)
            throws ServiceException;

    /**
     * Sign addenda and detach them from query results, returning them to system control.
     * The addenda should have been started by a call to
     * startOrGetAddendumDraft. The begin and sign methods must have had the same sessionId,
     * but it isn't necessary to sign in the same SOAP session or even the same user session.
     *
     * Please not that an error is not returned when applied to the wrong item.
     *
     * @param items             Query results to sign
     * @param signedTime        Users signature time
     * @param signUser          Signing user
     * @param force             Force the action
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
    void signAddendumReports(List<WorkflowItemId> items, Date signedTime, String signUser, boolean force)
            throws ServiceException;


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
    WorklistAudioId finishDictations(List<WorkflowItemId> items, Date signedTime, WorklistAudioData audioData,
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
    WorklistAudioId addAddenda(List<WorkflowItemId> items, Date signedTime, WorklistAudioData audioData,
            boolean force) throws ServiceException;
}
