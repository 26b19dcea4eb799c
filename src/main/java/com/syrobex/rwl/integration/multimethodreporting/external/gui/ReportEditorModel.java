package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.AttributeProvider;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

/**
 * State behind the report editor: the selected template, its initial text, the live-skip flag and
 * the provider of CDA field attributes, which ReportEditor uses to fill quick text with order
 * information.
 */
public interface ReportEditorModel {
  /**
   * Update the report editor model to set a selected template.
   * @param selectedTemplate the template to set
   */
  void selectTemplate(MultiMethodDictationTemplate selectedTemplate);

  /**
   * Provides a method to get the current selected template.
   * @return the selected template
   */
  MultiMethodDictationTemplate getSelectedTemplate();

  /**
   * Allows the initial template text to be set on the model.
   * @param initialTemplateText the initial template text
   */
  void setInitialTemplateText(String initialTemplateText);

  /**
   * Provides a getter for the initial template text set on this model.
   * @return the initial template text
   */
  String getInitialTemplateText();

  /**
   * Provides access to an object capable of supplying CDA layout field attribute values for the currently selected
   * template, given the context information in this model.
   *
   * @return an attribute provider implementation
   */
  AttributeProvider getAttributeProvider();

  /**
   * Returns whether or not the live skip was skipped.
   *
   * @return true if the live skip was skipped, false otherwise
   */
  boolean wasLiveSkipped();
}
