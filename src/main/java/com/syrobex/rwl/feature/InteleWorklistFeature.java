/*
 * Base for worklist features: each factory method returns the matching NULL_INSTANCE extender and
 * the menu, closing and close hooks do nothing, so a feature overrides only the areas it adds to.
 * The name passed to the constructor is returned by getName.
 */
package com.syrobex.rwl.feature;

import GuiUtilities.Util.MinimalMenuInterface;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

import java.util.List;

public abstract class InteleWorklistFeature {

  private final String mFeatureName;

  protected InteleWorklistFeature(String featureName) {
    mFeatureName = featureName;
  }

  public String getName() {
    return mFeatureName;
  }

  public FeatureTabExtender createFeatureTabExtender() {
    return FeatureTabExtender.NULL_INSTANCE;
  }

  public WorklistTabExtender createWorklistTabExtender() {
    return WorklistTabExtender.NULL_INSTANCE;
  }

  public TodoPanelExtender createInProgressPanelExtender() {
    return TodoPanelExtender.NULL_INSTANCE;
  }

  public TodoPanelExtender createToReadPanelExtender() {
    return TodoPanelExtender.NULL_INSTANCE;
  }

  public TodoPanelExtender createHistoryPanelExtender() {
    return TodoPanelExtender.NULL_INSTANCE;
  }

  public PreviewPanelExtender createPreviewPanelExtender() {
    return PreviewPanelExtender.NULL_INSTANCE;
  }

  /**
   * Unlike the other factories, this one takes a panel's shared state and control, so an override
   * can tie its extender to that one panel.
   */
  public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState sharedState, WorkflowPatientRecordControl patientRecordControl) {
    return PatientRecordPanelExtender.NULL_INSTANCE;
  }

  public void extendUtilityMenu(MinimalMenuInterface menu) {
    // Do nothing
  }

  public WorkflowMediatorExtender createWorkflowMediatorExtender() {
    return WorkflowMediatorExtender.NULL_INSTANCE;
  }

  public UserPreferencePaneProvider createUserPreferencePaneProvider() {
    return UserPreferencePaneProvider.NULL_INSTANCE;
  }

  /**
   * Both preference pane getters return null rather than a null instance, so callers must handle
   * null.
   */
  @Deprecated
  public PreferencePane getPreferencePane(PreferenceNodeInterface node) {
    return null;
  }

  public PreferencePane getTemplateEditorPane(Category category, PreferenceNodeInterface node) {
    return null;
  }

  /**
   * An empty list means the feature has nothing to add when closing.
   */
  public List<ClosingMetadata> confirmClosing() {
    return ImmutableList.of();
  }

  public void close() {
    // Nothing to do
  }

}
