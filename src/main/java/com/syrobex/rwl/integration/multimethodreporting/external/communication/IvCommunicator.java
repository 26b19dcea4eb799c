/*
 * Declares the requests the integration makes of the hosting application: actions on a workflow
 * item, fetches of templates, diagnostic codes and quick texts, draft saving, notifications,
 * quick-text edits and status reports. Only the interface is declared here, so how each request is
 * carried out depends on the implementing class. The fetch methods and most actions return
 * nothing. Only the quick-text edits return a value, and only they declare PersistenceException.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.events.ExternalApplicationEvent;
import com.syrobex.rwl.integration.multimethodreporting.postinitialization.PostInitializationConfigurationData;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;

public interface IvCommunicator {

    /**
     * Acts on the item named by the id; neither a result nor a checked failure is reported through
     * this signature.
     */
    void signReport(UniversalWorkflowItemId aWorkflowItemId);

    /**
     * Same shape as signReport: takes only the item id and returns nothing.
     */
    void sendToTranscriptionist(UniversalWorkflowItemId aWorkflowItemId);

    /**
     * The only fetch that takes an argument besides an item id, a template tree view string passed
     * through unchanged.
     */
    void fetchReportTemplates(String aTemplateTreeView);

    /**
     * Scoped to one workflow item, unlike fetchDiagnosticCodeData, which takes no arguments.
     */
    void fetchDiagnosticCodes(UniversalWorkflowItemId aWorkflowItemId);

    void fetchDiagnosticCodeData();

    void fetchQuickTexts();

    /**
     * Takes both the target item id and the draft content to store, and returns nothing.
     */
    void saveDraft(UniversalWorkflowItemId aWorkflowItemId, MultiMethodDraftData aDraftData);

    /**
     * Show a notification
     * 
     * @param aTitle - the title of the notification
     * @param aName - the name of the notification
     * @param aDetail - the details of the notification
     * @param aCategory - the category of the notification
     */
    void notify(String aTitle, String aName, String aDetail, String aCategory);

    /**
     * Adds a private QuickText.
     *
     * @param aQuickText - The QuickText to add.
     */
    MultiMethodQuickText addPrivateQuickText(MultiMethodQuickText aQuickText) throws PersistenceException;

    /**
     * Updates a QuickText.
     * 
     * @param aQuickText - The QuickText to update.
     */
    MultiMethodQuickText updateQuickText(MultiMethodQuickText aQuickText) throws PersistenceException;

    /**
     * Removes a private QuickText.
     *
     * @param aQuickText - The QuickText to be removed.
     */
    boolean deleteQuickText(MultiMethodQuickText aQuickText) throws PersistenceException;

    /**
     * Tell application that the draft has been loaded.
     * 
     * @param aWorkflowItemId - the workflow item id of the report.
     */
    void finishedLoadingDraft(final UniversalWorkflowItemId aWorkflowItemId);

    /**
     * Reports that initialization is complete.
     * 
     * @param aDataObject - an object providing information needed for post-initialization.
     */
    void reportInitializationComplete(final PostInitializationConfigurationData aDataObject);

    /**
     * Handles an external application event.
     */
    void handleEvent(final ExternalApplicationEvent aEvent);
}
