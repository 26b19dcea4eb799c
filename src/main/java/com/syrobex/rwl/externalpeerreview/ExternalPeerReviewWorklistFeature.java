/*
 * Adds external peer review to the worklist by building one ExternalPeerReviewFeatureState from
 * the session, the data service's site configuration, the user's RIS id, the local order state
 * tracker and a date-time formatter. Each patient record panel extender it creates takes its
 * service, session info, system URL, order status config, reviewer id, tracker and formatter from
 * that one state. The utility menu and close are delegated to the same state.
 */
package com.syrobex.rwl.externalpeerreview;

import GuiUtilities.Util.MinimalMenuInterface;

import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

public class ExternalPeerReviewWorklistFeature extends InteleWorklistFeature {

  private static final String FEATURE_NAME = "External Peer Review Feature";

  private final ExternalPeerReviewFeatureState mFeatureState;

  /**
   * The private constructor makes this the only way to build the feature from outside the class.
   */
  public static ExternalPeerReviewWorklistFeature create(SessionInfoProvider sessionInfoProvider,
      WorklistDataService dataService, LocalOrderStateTracker localOrderStateTracker, DateTimeFormatter dateTimeFormatter) {
    WorklistDataServiceUser user = dataService.getUser();
    ExternalPeerReviewFeatureState featureState = new ExternalPeerReviewFeatureState(sessionInfoProvider,
      dataService.getSiteConfiguration(), user.getRisId(), localOrderStateTracker, dateTimeFormatter);
    return new ExternalPeerReviewWorklistFeature(featureState);
  }

  private ExternalPeerReviewWorklistFeature(ExternalPeerReviewFeatureState featureState) {
    super(FEATURE_NAME);
    mFeatureState = featureState;
  }

  @Override
  public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState sharedState,
      WorkflowPatientRecordControl panelControl) {
    // When the state reports the feature unavailable, the panel gets the do-nothing extender
    // instead.
    if (mFeatureState.isFeatureAvailable()) {
      return new ExternalPeerReviewPatientRecordPanelExtender(mFeatureState.getPeerReviewService1(),
        mFeatureState.getSessionInfoProvider(), mFeatureState.getPeerReviewSessionInfo(),
        mFeatureState.getExternalPeerReviewSystemUrl(), mFeatureState.getOrderStatusConfig(),
        mFeatureState.getReviewerRisId(), mFeatureState.getLocalOrderStateTracker(),
        mFeatureState.getDateTimeFormatter(), sharedState);
    } else {
      return PatientRecordPanelExtender.NULL_INSTANCE;
    }
  }

  @Override
  public void extendUtilityMenu(MinimalMenuInterface menu) {
    // The menu is extended without the availability check used for panels.
    mFeatureState.getExternalPeerReviewWorklist().extendMenu(menu);
  }

  @Override
  public void close() {
    mFeatureState.close();
  }

}
