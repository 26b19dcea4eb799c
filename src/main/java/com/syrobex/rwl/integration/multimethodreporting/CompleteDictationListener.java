/*
 * Callback for the three ways of finishing the current dictation. Only saving a draft can throw;
 * signing and sending report no failure to the caller.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodReportingException;

import java.awt.Component;

/**
 * Completes the current dictation, as the user asked through the sign, send and save draft
 * actions.
 */
public interface CompleteDictationListener {

    void signCurrentReport();

    void sendCurrentToTranscriptionist(Component parent);

    void saveDraft() throws MultiMethodReportingException;
}
