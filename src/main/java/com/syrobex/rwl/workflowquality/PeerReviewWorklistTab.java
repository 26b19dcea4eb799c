/*
 * Builds the Swing tab used for assigned peer reviews. It consists of a preview area whose feature
 * extenders exclude the report feature, a tabbed worklist panel holding one "To Review" panel, and
 * a counting tab header with an indicator icon. The constructor builds everything, then attaches
 * the workflow control; callers then take the container and header component to place in a tabbed
 * pane. One preview area instance is shared by the To Review panel builder, the tabbed panel and
 * the WorklistTab.
 */
package com.syrobex.rwl.workflowquality;

import GuiUtilities.Util.SpacerIcon;

import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.tab.TabbedPaneUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.core.DefaultWorklistTabSelector;
import com.syrobex.rwl.core.TabbedWorklistPanel;
import com.syrobex.rwl.core.WorklistTab;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.report.ReportWorklistFeature;
import com.syrobex.rwl.todo.engine.WorlistOrderSearchStrategyFactory;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.previewpanel.PreviewAreaImpl;
import com.syrobex.rwl.todo.table.TodoPanelInterface.TodoPanelId;
import com.syrobex.rwl.todo.table.TodoPanelUtils;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.worklist.integration.DefaultRelevantPriorManagerProvider;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Tab for the peer review worklist feature.
 */
class PeerReviewWorklistTab {
    static final String TO_REVIEW_PANEL_UI_NAME = "To Review";

    /**
     * Loaded through GuiCache for the tab header icon.
     */
    private static final String TAB_ICON = "peer-review-tab-icon.png";
    private static final String PEER_REVIEW_TAB_LABEL = "Peer Reviews";
    /**
     * Set as the component name of the tab's container.
     */
    private static final String WORKLIST_TAB_NAME_PROPERTY = "InteleWorklist-PeerReviewTab";

    /**
     * Holds the container, header and preview area; both public getters delegate to it.
     */
    private final WorklistTab mWorklistTab;

    public PeerReviewWorklistTab(WorklistPanelBuilderParameters worklistPanelBuilderParameters,
                                 PeerReviewItemProvider peerReviewItemProvider,
                                 PeerReviewTaskExecutor peerReviewTaskExecutor,
                                 PriorRelevencyOptionProvider priorRelevencyOptionProvider,
                                 InteleWorklistFeatureExtenderFactory featureExtenderFactory,
                                 WorkflowWorklistControl control,
                                 EventBus notificationBus,
                                 DateTimeFormatter dateTimeFormatter) {


        WorklistDataService worklistDataService = worklistPanelBuilderParameters.mWorklistDataService;
        // Without the report feature, extenders added to this tab's preview area do not include
        // report-related ones.
        InteleWorklistFeatureExtenderFactory featureExtenderFactoryWithoutReportFeature =
            featureExtenderFactory.removeFeature(ReportWorklistFeature.class);

        mWorklistTab = createWorklistTab(worklistPanelBuilderParameters,
                                         peerReviewItemProvider,
                                         peerReviewTaskExecutor,
                                         new PreviewAreaImpl(worklistDataService.getSiteConfiguration(),
                                                WorlistOrderSearchStrategyFactory.getSearchStrategy(worklistDataService),
                                                WorklistPreferenceUtils.getRoamingTodoPanelPreferences(worklistPanelBuilderParameters.mRootPreferences),
                                                WorklistPreferenceUtils.getLocalTodoPanelPreferences(worklistPanelBuilderParameters.mRootPreferences),
                                                priorRelevencyOptionProvider,
                                                new DefaultRelevantPriorManagerProvider(),
                                                WorklistOrderUtils.createWorklistOrderStateMatchers(worklistDataService, worklistPanelBuilderParameters.mStateTracker),
                                                WorklistOrderUtils.isPatientAgeQueryImplemented(worklistDataService),
                                                featureExtenderFactoryWithoutReportFeature,
                                                                            dateTimeFormatter),
                                                                         notificationBus,
                                                                         dateTimeFormatter);

        // Runs only after the tab is fully built, so the control is attached to a complete tab.
        mWorklistTab.setWorklistControl(control);

    }

    private static WorklistTab createWorklistTab(WorklistPanelBuilderParameters worklistPanelBuilderParameters,
                                                 PeerReviewItemProvider peerReviewItemProvider,
                                                 PeerReviewTaskExecutor peerReviewTaskExecutor,
                                                 PreviewArea previewArea,
                                                 EventBus notificationBus,
                                                 DateTimeFormatter dateTimeFormatter) {
        PreferenceNodeInterface preferenceNode = WorklistPreferenceUtils.getLocalTodoPanelPreferences(worklistPanelBuilderParameters.mRootPreferences);

        DefaultWorklistTabSelector worklistTabSelector = new DefaultWorklistTabSelector();
        TabbedWorklistPanel panel = createWorklistComponent(preferenceNode,
                                                            worklistPanelBuilderParameters,
                                                            peerReviewItemProvider,
                                                            peerReviewTaskExecutor,
                                                            previewArea,
                                                            worklistTabSelector,
                                                            notificationBus,
                                                            dateTimeFormatter);
        // The header count comes from a model built over the To Review panel of this tabbed panel,
        // so it tracks that panel's contents.
        TabHeader tabHeader = TabbedPaneUtilities.createCountingTabHeaderWithIndicator(TodoPanelUtils.createTabHeaderModel(panel, TodoPanelId.ToReview),
                                                          PEER_REVIEW_TAB_LABEL,
                                                          new SpacerIcon(10, GuiCache.loadImage(TAB_ICON)),
                                                          DesktopUtilitiesGuiCache.loadImage("statIndicatorRed.png"));


        // The tab is given the same preview area the panel was built with.
        WorklistTab worklistTab = new WorklistTab(preferenceNode, panel, tabHeader, previewArea);
        // Completes the circular link: from here on the selector handed to the To Review panel
        // refers to this tab.
        worklistTabSelector.setWorklistTab(worklistTab);
        // Sets the tab container's component name.
        worklistTab.getContainer().setName(WORKLIST_TAB_NAME_PROPERTY);
        return worklistTab;
    }

    /**
     * The tabbed panel gets an empty GridBagLayout button panel and exactly one child, the To
     * Review panel built by ToReviewPanelBuilder. The preview area and notification bus are passed
     * through unchanged.
     */
    private static TabbedWorklistPanel createWorklistComponent(PreferenceNodeInterface preferenceNode,
                                                               WorklistPanelBuilderParameters worklistPanelBuilderParameters,
                                                               PeerReviewItemProvider peerReviewItemProvider,
                                                               PeerReviewTaskExecutor peerReviewTaskExecutor,
                                                               PreviewArea previewArea,
                                                               WorklistTabSelector tabSelector,
                                                               final EventBus notificationBus,
                                                               DateTimeFormatter dateTimeFormatter) {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        return new TabbedWorklistPanel(preferenceNode,
                                       buttonPanel,
                                       previewArea,
                                       0,
            ToReviewPanelBuilder.buildToReviewPanel(worklistPanelBuilderParameters,
                                       peerReviewItemProvider,
                                       peerReviewTaskExecutor,
                                                    notificationBus,
                                       previewArea,
                                       tabSelector,
                                       dateTimeFormatter));
    }

    /**
     * Returns the container component to add to a tabbed pane.
     */
    public Component getContainer() {
        return mWorklistTab.getContainer();
    }

    /**
     * Returns the header component, carrying the count and indicator, that goes with getContainer.
     */
    public Component getTabHeaderComponent() {
        return mWorklistTab.getTabHeaderComponent();
    }
}
