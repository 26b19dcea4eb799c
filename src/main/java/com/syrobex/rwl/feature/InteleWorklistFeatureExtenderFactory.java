/*
 * Builds one combined extender per worklist area from a list of features. Each create method asks
 * every feature for its extender through collectExtenders and wraps the results, in feature order,
 * in the matching list type. setFeatures must come before any create call, since mFeatures starts
 * as null. removeFeature leaves this factory as it is and returns a new one holding the remaining
 * features.
 */
package com.syrobex.rwl.feature;

import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.report.ReportWorklistFeature;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProviderList;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public class InteleWorklistFeatureExtenderFactory {

  /** Null instance with no features */
  public static final InteleWorklistFeatureExtenderFactory NULL_INSTANCE = new InteleWorklistFeatureExtenderFactory();

  static {
    // Gives the null instance an empty feature list, so each of its create methods returns a list
    // extender with no members.
    NULL_INSTANCE.setFeatures(ImmutableList.of());
  }

  /**
   * Null until setFeatures; a create call before then throws NullPointerException when
   * collectExtenders streams it.
   */
  private List<InteleWorklistFeature> mFeatures = null;

  public void setFeatures(List<InteleWorklistFeature> features) {
    // A null list is rejected; the list is stored as given, not copied.
    mFeatures = Objects.requireNonNull(features);
  }

  public UserPreferencePaneProvider createUserPreferencePaneProvider() {
    return new UserPreferencePaneProviderList(collectExtenders(InteleWorklistFeature::createUserPreferencePaneProvider));
  }

  public FeatureTabExtender createFeatureTabExtender() {
    return new FeatureTabExtenderList(collectExtenders(InteleWorklistFeature::createFeatureTabExtender));
  }

  public WorklistTabExtender createWorklistTabExtender() {
    return new WorklistTabExtenderList(collectExtenders(InteleWorklistFeature::createWorklistTabExtender));
  }

  public TodoPanelExtender createInProgressPanelExtender() {
    return new TodoPanelExtenderList(collectExtenders(InteleWorklistFeature::createInProgressPanelExtender));
  }

  public TodoPanelExtender createToReadPanelExtender() {
    return new TodoPanelExtenderList(collectExtenders(InteleWorklistFeature::createToReadPanelExtender));
  }

  public TodoPanelExtender createHistoryPanelExtender() {
    return new TodoPanelExtenderList(collectExtenders(InteleWorklistFeature::createHistoryPanelExtender));
  }

  public PreviewPanelExtender createPreviewPanelExtender() {
    return new PreviewPanelExtenderList(collectExtenders(InteleWorklistFeature::createPreviewPanelExtender));
  }

  public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState sharedState, WorkflowPatientRecordControl patientRecordControl) {
    // The lambda captures this panel's shared state and control and passes them to every feature.
    return new PatientRecordPanelExtenderList(collectExtenders(feature -> feature.createPatientRecordPanelExtender(sharedState, patientRecordControl)));
  }

  public WorkflowMediatorExtender createWorkflowMediatorExtender() {
    return new WorkflowMediatorExtenderList(collectExtenders(InteleWorklistFeature::createWorkflowMediatorExtender));
  }

  private <T> ImmutableList<T> collectExtenders(Function<InteleWorklistFeature, T> featureProcessor) {
    // ImmutableList.copyOf rejects null elements, so a feature whose factory method returns null
    // makes this throw NullPointerException.
    return ImmutableList.copyOf(mFeatures.stream().map(featureProcessor).collect(Collectors.toList()));
  }

  /**
   * Only exact class matches are removed, so subclasses of ReportWorklistFeature stay. Looping
   * over the original list while removing from the copy avoids changing a list during its own
   * iteration, and each duplicate instance is removed on its own pass.
   */
  public InteleWorklistFeatureExtenderFactory removeFeature(Class<ReportWorklistFeature> featureClass) {
    List<InteleWorklistFeature> workingList = new ArrayList<>(mFeatures);
    for (InteleWorklistFeature interleWrklstFeature : mFeatures) {
      if (featureClass.equals(interleWrklstFeature.getClass())) {
        workingList.remove(interleWrklstFeature);
      }
    }
    InteleWorklistFeatureExtenderFactory newFactory = new InteleWorklistFeatureExtenderFactory();
    newFactory.setFeatures(ImmutableList.copyOf(workingList));
    return newFactory;

  }

}
