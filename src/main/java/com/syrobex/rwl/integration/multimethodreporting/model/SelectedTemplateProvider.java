/*
 * Supplies a MultiMethodDictationTemplate on demand through a single method that takes no
 * arguments.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

/**
 * Gives the template selected for a dictation at the time of the call.
 */
public interface SelectedTemplateProvider {

	MultiMethodDictationTemplate getSelectedTemplate();
}
