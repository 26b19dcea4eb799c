/*
 * Adds a peer review tab to the worklist's tabbed pane. The constructor rejects any state in which
 * assigned review is unsupported. Each call to extend builds a new PeerReviewWorklistTab from the
 * state's shared parameters, item provider, executor, event bus and extender factory, then appends
 * it.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.rwl.feature.FeatureTabExtender;
import com.syrobex.rwl.feature.TabbedPaneManager;
import com.syrobex.rwl.workflowquality.PeerReviewWorklistFeature.PeerReviewWorklistFeatureState;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;

/**
 * Adds the To-review panel to the tab pane.
 *
 */
public class PeerReviewWorklistTabExtender implements FeatureTabExtender {

    private final PeerReviewWorklistFeatureState mFeatureState;
    private final DateTimeFormatter mDateTimeFormatter;

    /**
     * The check throws IllegalStateException. It also ensures that getPeerReviewItemProvider,
     * called later in extend, finds a provider as long as support is unchanged.
     */
    public PeerReviewWorklistTabExtender(PeerReviewWorklistFeatureState featureState,
                                         DateTimeFormatter dateTimeFormatter) {
        Preconditions.checkState(featureState.isAssignedPeerReviewSupported(),
            "Should not create PeerReviewWorklistTabExtender when assigned reviews are not supported");
        mFeatureState = featureState;
        mDateTimeFormatter = dateTimeFormatter;
    }

    /**
     * Each call creates a separate tab, but all of them share the state's task executor, item
     * provider and event bus.
     */
    @Override
    public void extend(TabbedPaneManager tabbedPaneManager, WorkflowWorklistControl workflowWorklistControl) {

        PeerReviewWorklistTab peerReviewContainer = new PeerReviewWorklistTab(mFeatureState.getParams(),
                                                                                mFeatureState.getPeerReviewItemProvider(),
                                                                                mFeatureState.getPeerReviewTaskExecutor(),
                                                                                mFeatureState.getPriorRelevencyOptionProvider(),
                                                                                mFeatureState.getFeatureExtenderFactory(),
                                                                workflowWorklistControl,
                                                                                mFeatureState.getPeerReviewEventBus(),
                                                                                mDateTimeFormatter);

        // The tab is added after any existing tabs, using the header component with its review
        // count.
        tabbedPaneManager.appendTab(peerReviewContainer.getContainer(),
                                    peerReviewContainer.getTabHeaderComponent());
    }
}
