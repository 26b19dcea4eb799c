package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.external.InteleWorklistConfiguration;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.events.ExternalApplicationEvent;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.template.MatchingTemplateInformation;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

import java.io.File;
import java.util.List;

/**
 * Interface to talk to Multi-Method Reporting.
 */
public interface MultiMethodReportingInterface {

  /**
   * Set the currently selected dictation. If necessary it will be created and created data (lock,
   * draft) will be retrieved.
   *
   * @param universalWorkflowItemId workflow item ID to be considered the current opened dictation.
   *
   * @throws MultiMethodInitializationException if the dictation cannot be opened.
   */
  void setCurrent(UniversalWorkflowItemId universalWorkflowItemId) throws MultiMethodInitializationException;


  /**
   * Set the session locked.
   * @param isSessionLocked if true, the workstation is locked.
   */
  void setSessionLocked(boolean isSessionLocked);

  /**
   * Set the diagnostic coding data (dialog fetched from the worklist service). This will dispose the previous one if there is one.
   *
   * @param diagnosticCodingDataOptional data created for a specific dialog (optional value).
   */
  void setDiagnosticCondingData(Optional<DiagnosticCodingData> diagnosticCodingDataOptional);

  /**
   * Set the data to be used to upload the current draft if it comes back.
   *
   * @param workflowItemId ID of the matching dictation.
   * @param lockedDictation type of the locked dictation.
   * @param draftData data to upload the draft.  An absent value means that no draft has to be uploaded.
   */
  void setLockInformation(UniversalWorkflowItemId workflowItemId,
      DictationType lockedDictation,
      Optional<MultiMethodDraftData> draftData);

  /**
   * Listener to the local application messages.
   * @param externalApplicationEvent external application event to process.
   */
  void handleEvent(ExternalApplicationEvent externalApplicationEvent);

  /**
   * Returns a MultiMethodConfirmation for the given item instead of a plain boolean, so the caller
   * gets the dictation framework's answer about closing.
   */
  MultiMethodConfirmation confirmClosing(UniversalWorkflowItemId activeWorkflowItemId);

  /**
   * The Optional return means callers must handle the absent case for the given item.
   */
  Optional<ResidentWorkflowReviewers> getOverreadReviewers(UniversalWorkflowItemId activeWorkflowItemId);

  void restoreDictationUIState(UniversalWorkflowItemId activeWorkflowItemId);

  /**
   * This is the public visibility switch. MultiMethodReportingInternalInterface declares a
   * separate setVisibleInternal.
   */
  void setVisible(boolean visible);

  /**
   * Takes no item ID, so it applies to the whole session rather than to one dictation.
   */
  void exit();

  /**
   * Returns the finalized dictation as a file. Failures are reported through
   * MultiMethodDictationException.
   */
  File finalizeDictation(UniversalWorkflowItemId universalWorkflowItemId) throws MultiMethodDictationException;

  /**
   * Hands over the order, the matched template and the resident workflow parameters for one item
   * together. Nothing is returned to confirm receipt.
   */
  void sendOrderInformation(UniversalWorkflowItemId universalWorkflowItemId,
      OrderInfo orderInfo,
      MatchingTemplateInformation matchingTemplate,
      ResidentWorkflowParameters residentWorkflowParameters);

  /**
   * Finalize the report and log the close of the draft. The report can be signed.
   * @param universalWorkflowItemId the id of the workflow item for the active dictation.
   * @return the final text to be used when signing
   */
  ReportContent finalizeReportTextForSigning(UniversalWorkflowItemId universalWorkflowItemId);

  /**
   * Finalize the report and log the close of the draft. The report should not be signed.
   * @param universalWorkflowItemId the id of the workflow item for the active dictation.
   * @return the final text to be used for transcription
   */
  ReportContent finalizeReportTextForTranscription(UniversalWorkflowItemId universalWorkflowItemId);

  /**
   * Set the sorted list of report templates to display by default.
   * @param reportTags a list of report tags for the current user.
   * @throws MultiMethodInitializationException if there is an error using the dictation framework.
   */
  void setReportTemplates(List<MultiMethodDictationTemplate> reportTags) throws MultiMethodInitializationException;

  /**
   * Set the list of quick texts.
   * @param quickTexts the list of quick texts for the session.
   * @throws MultiMethodInitializationException if there is an error using the dictation framework.
   */
  void setQuickTexts(List<MultiMethodQuickText> quickTexts) throws MultiMethodInitializationException;

  /**
   * Set the worklist configuration for the dictation framework.
   * @param interleiniConfiguration a class containing the configuration options.
   */
  void setInteleWorklistConfiguration(InteleWorklistConfiguration interleiniConfiguration);

  /**
   * Set the password in the dictation framework.
   * @param encryptedPassword the password.
   * @throws MultiMethodInitializationException if there is an error using the dictation framework.
   */
  void setPassword(String encryptedPassword) throws MultiMethodInitializationException;

  /**
   * Like the other setup calls, this throws MultiMethodInitializationException when the dictation
   * framework cannot be used.
   */
  void openAddWord() throws MultiMethodInitializationException;

  /**
   * Set the spelling dictionary. Used to initialize the dictation engine.
   * @param personalDictionary the spelling dictionary
   * @throws MultiMethodInitializationException if there is an error using the dictation framework.
   */
  void setSpellingDictionary(List<String> personalDictionary) throws MultiMethodInitializationException;

  /**
   * Unlike the setup calls around it, this declares no exception.
   */
  void setDeIdentify(boolean deIdentify);

  /**
   * Retrieves the diagnostic codes that have been added in the dictation framework.
   * @param universalWorkflowItemId the worklist item containing the diagnostic codes.
   * @return the new codes that have been added during the dictation.
   */
  Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes(UniversalWorkflowItemId universalWorkflowItemId);

  /**
   * If there are new diagnostic codes for the item, send them to the dictation framework with the selected status.
   * @param universalWorkflowItemId the order ID in which the codes are to be deposited.
   * @param selectedCodes the codes to be sent.
   */
  void sendSelectedDiagnosticCodes(UniversalWorkflowItemId universalWorkflowItemId,
      SelectedDiagnosticCodes selectedCodes);

  /**
   * Retrieves the new {@link DictationRequestReportClass} that has been set in the dictation framework.
   * @param universalWorkflowItemId the worklist item that contains the new {@link DictationRequestReportClass}
   * @return the new {@link DictationRequestReportClass}.
   */
  Optional<DictationRequestReportClass> getDictationRequestReportClass(
      UniversalWorkflowItemId universalWorkflowItemId);

  /**
   * Discard the current report (request to delete the draft report, but no confirmation is asked to the user).
   * @param activeWorkflowItemId the order ID in which the report is discarded.
   * @throws MultiMethodInitializationException if the draft file can't be deleted.
   */
  void discard(UniversalWorkflowItemId activeWorkflowItemId) throws MultiMethodInitializationException;
}
