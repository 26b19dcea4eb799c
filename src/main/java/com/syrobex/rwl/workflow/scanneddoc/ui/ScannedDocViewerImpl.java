/*
 * Builds and keeps up to date a Swing panel that shows either the scanned documents for a worklist
 * order or a message, and it rebuilds that panel whenever the model reports new content. The
 * constructor wires a search controller, a shared refresh action and a model listener, then
 * renders the model's current content once. Choosing an order in the prior-order drop-down sets it
 * on the model. The model's orderSelected callback then starts a search through the controller,
 * and content set on the model reaches rebuildUI through contentChanged. The controller enables or
 * disables the refresh action through the availability listener, and dispose cancels the search
 * and disposes the download manager.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.documentviewer.ui.MessageComponent;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentDownloadManager;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentSearcher;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocSearchController.ScannedDocRefreshAvailabilityListener;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.MessageContent;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.ScannedDocViewerContent;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.ScannedDocViewerModelListener;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.ScannedDocumentGroupContent;
import com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer.DefaultRendererRegistry;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ScannedDocViewerImpl implements ScannedDocViewer<JComponent> {

    private final ImageLoader.ImageLoaderFactory mImageLoaderFactory;
    private final SwingRenderedScannedDocument mComponent;
    /**
     * Package-private, like mRefreshAction and mSearchController, so that code in the same package
     * can reach them.
     */
    final ScannedDocViewerModel mScannedDocViewerModel;
    private final OpenDocumentTask mOpenDocumentTask;
    private final ScannedDocumentDownloadManager mScannedDocumentDownloadManager;
    private final ScannedDocViewerPreferences mScannedDocViewerPreferences;
    private final UserPromptInterface mUserPromptInterface;
    private final PreferenceNodeInterface mLocalPreferenceNode;
    private final ScannedDocSearchController.ScannedDocRefreshAvailabilityListener mAvailabilityListener;
    /**
     * One action instance is shared by every toolbar that rebuildUI creates, so enabling or
     * disabling it updates whichever refresh button is currently shown.
     */
    final Action mRefreshAction;
    ScannedDocSearchController mSearchController;
    private final DateTimeFormatter mDateTimeFormatter;

    public ScannedDocViewerImpl(
            ScannedDocViewerModel scannedDocViewerModel,
            ImageLoader.ImageLoaderFactory imageLoaderFactory,
            PreferenceNodeInterface localPreferenceNode,
            ScannedDocViewerPreferences scannedDocViewerPreferences,
            OpenDocumentTask openDocumentTask,
            ScannedDocumentSearcher searcher,
            ScannedDocumentDownloadManager scannedDocumentDownloadManager,
            UserPromptInterface userPromptInterface,
            DateTimeFormatter dateTimeFormatter) {
        mScannedDocViewerModel = scannedDocViewerModel;
        mImageLoaderFactory = imageLoaderFactory;
        mLocalPreferenceNode = localPreferenceNode;
        mScannedDocViewerPreferences = scannedDocViewerPreferences;
        mOpenDocumentTask = openDocumentTask;
        mScannedDocumentDownloadManager = scannedDocumentDownloadManager;
        mUserPromptInterface = userPromptInterface;
        // The action and the availability listener must exist before the search controller is
        // built, because the controller receives the listener and the listener's methods toggle
        // mRefreshAction.
        mRefreshAction = createRefreshAction();
        mAvailabilityListener = createAvailabilityListener();
        mSearchController = new ScannedDocSearchController(scannedDocViewerModel, searcher, mAvailabilityListener);

        mComponent = new SwingRenderedScannedDocument();
        mComponent.setLayout(new BorderLayout());
        // The listener is registered before the first render so later content and selection
        // changes reach rebuildUI and the search controller; ScannedDocViewerModelImpl throws
        // IllegalStateException if a listener was already set.
        mScannedDocViewerModel.setListener(createScannedDocViewerModelListener());
        // This must be assigned before rebuildUI, because building the toolbar creates the
        // drop-down model from mDateTimeFormatter.
        mDateTimeFormatter = dateTimeFormatter;
        // With ScannedDocViewerModelImpl, the initial content is an empty-string MessageContent,
        // so the first render shows the toolbar above an empty message.
        rebuildUI(mScannedDocViewerModel.getContent());
    }

    @Override
    public ScannedDocViewerModel getModel() {
        return mScannedDocViewerModel;
    }


    @Override
    public SwingRenderedScannedDocument getComponent() {
        return mComponent;
    }

    @Override
    public void dispose() {
        // The search is cancelled first, and then the download manager is disposed; the manager is
        // shared with any ScannedDocPanel built by this viewer.
        mSearchController.cancelSearch();
        mScannedDocumentDownloadManager.dispose();

    }

    /**
     * Replaces the panel's whole contents and must run on the event dispatch thread. Downloads
     * started for the previous content are cancelled before its components are removed, so tasks
     * from an old panel do not keep running.
     */
    final void rebuildUI(ScannedDocViewerContent content) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mScannedDocumentDownloadManager.cancelAllTasks();
        mComponent.removeAll();
        // Each cast relies on the type tag matching the subclass, which the MessageContent and
        // ScannedDocumentGroupContent constructors set; any other tag throws
        // IllegalStateException.
        switch (content.getType()) {
            case SCANNED_DOC:
                ScannedDocumentGroupContent scannedDocumentGroupContent =
                        (ScannedDocumentGroupContent) content;
                ScannedDocPanel scannedDocPanel = createScannedDocPanel(scannedDocumentGroupContent);
                addScannedDocComponents(scannedDocPanel);
                // Downloads start only after the panel's toolbar, image viewer and status bar have
                // been added to this component.
                scannedDocPanel.startDownloadingDocuments();
                break;
            case MESSAGE:
                MessageContent messageContent = (MessageContent) content;

                // A message view gets the same toolbar, but with no right-hand component.
                mComponent.add(buildToolbarPanel(), BorderLayout.NORTH);
                mComponent.add(new MessageComponent(messageContent.getMessage(),
                        messageContent.getIcon()), BorderLayout.CENTER);
                break;
            default:
                throw new IllegalStateException("Do not know how to render content: " + content.getType());
        }
        // Revalidating makes the layout account for the components removed and added above.
        mComponent.revalidate();
    }

    private void addScannedDocComponents(ScannedDocPanel scannedDocPanel) {
        mComponent.add(buildToolbarPanel(scannedDocPanel.getToolbar()), BorderLayout.NORTH);
        mComponent.add(scannedDocPanel.getImageViewer(), BorderLayout.CENTER);
        mComponent.add(scannedDocPanel.getStatusBar(), BorderLayout.SOUTH);
    }

    private JPanel buildToolbarPanel() {
        return buildToolbarPanel(null);
    }

    /**
     * Lays out one row: column 0 the prior-order drop-down, 1 a separator, 2 the refresh button, 3
     * glue with horizontal weight 1 that takes all spare width, and 4 the optional right
     * component, which is therefore pushed to the east edge. A new drop-down is built on each call
     * so it reflects the model's current selection.
     */
    private JPanel buildToolbarPanel(JComponent rightComponent) {
        JPanel toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder();
        int column = 0;

        JComboBox priorsDropDown = createPriorDropDown().getComboBox();
        priorsDropDown.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        toolbarPanel.add(priorsDropDown,
                builder.setLocation(column++, 0)
                        .setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.VERTICAL, 0, 1)
                        .getConstraints());
        toolbarPanel.add(ScannedDocViewerToolbar.createSeparator(),
                builder.setLocation(column++, 0).getConstraints());
        toolbarPanel.add(createRefreshButton(mRefreshAction),
                builder.setLocation(column++, 0)
                        .setAnchor(GridBagConstraints.WEST)
                        .setInsets(3, 5, 3, 5)
                        .setFill(GridBagConstraints.VERTICAL, 0, 1)
                        .getConstraints());
        toolbarPanel.add(Box.createHorizontalGlue(),
                builder.setLocation(column++, 0)
                        .setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                        .getConstraints());
        if (rightComponent != null) {
            toolbarPanel.add(rightComponent, builder.setLocation(column++, 0).setAnchor(GridBagConstraints.EAST).getConstraints());
        }
        return toolbarPanel;
    }

    /**
     * The button takes its text, icon and enabled state from the shared action; only the tooltip
     * is set here.
     */
    private static JButton createRefreshButton(Action action) {
        final JButton jbutton = new JButton(action);
        jbutton.setToolTipText(ScannedDocLocalization.getString("ScannedDocViewerImpl.Refresh.Button.Tooltip"));
        RollOverUtilities.enableRollOverEffect(jbutton);
        return jbutton;
    }

    private Action createRefreshAction() {
        return new AbstractAction(ScannedDocLocalization.getString("ScannedDocViewerImpl.Refresh.Button.Name"),
                DesktopUtilitiesGuiCache.loadImage("refresh.png")) {

            @Override
            public void actionPerformed(ActionEvent actionevent) {
                // Reruns the search through the controller, which also decides when this action is
                // enabled.
                mSearchController.refreshScannedDocuments();
            }
        };
    }

    /**
     * The drop-down lists every order (the prior orders plus the main order) and marks the main
     * and selected orders; with ScannedDocViewerModelImpl the selected order is null until one is
     * first chosen.
     */
    private PriorOrderDropDown createPriorDropDown() {
        PriorOrderDropDownModel model = new PriorOrderDropDownModel(
                mScannedDocViewerModel.getAllOrders(),
                mScannedDocViewerModel.getMainOrder(),
                mScannedDocViewerModel.getSelectedOrder(),
                mDateTimeFormatter);
        PriorOrderDropDown dropDown = new PriorOrderDropDown(model);
        dropDown.addSelectionListener(createPriorOrderDropDownSelectionListener());
        return dropDown;
    }

    private PriorOrderDropDown.PriorOrderDropDownSelectionListener createPriorOrderDropDownSelectionListener() {
        return new PriorOrderDropDown.PriorOrderDropDownSelectionListener() {
            @Override
            public void priorOrderSelected(WorklistOrder worklistOrder) {
                DebugUtilities.printTrace("ScannedDoc: prior dropdown changed to : " +
                        worklistOrder.toIdString());

                // ScannedDocViewerModelImpl ignores an order equal to the current one, so picking
                // the same entry again does not start a new search.
                mScannedDocViewerModel.setSelectedOrder(worklistOrder);
            }
        };
    }

    /**
     * The panel shares this viewer's download manager and availability listener, so its downloads
     * are cancelled by the next rebuildUI and it can toggle the refresh action too.
     */
    private ScannedDocPanel createScannedDocPanel(ScannedDocumentGroupContent scannedDocumentGroupContent) {
        return new ScannedDocPanel(
                scannedDocumentGroupContent.getDocumentGroupModel(),
                scannedDocumentGroupContent.hasPartialResults(),
                mImageLoaderFactory,
                mLocalPreferenceNode,
                mScannedDocViewerPreferences,
                mOpenDocumentTask,
                mScannedDocumentDownloadManager,
                mUserPromptInterface,
                DefaultRendererRegistry.DEFAULT_RENDERER_FACTORY,
                mAvailabilityListener);
    }

    private ScannedDocViewerModelListener createScannedDocViewerModelListener() {
        return new ScannedDocViewerModelListener() {
            @Override
            public void contentChanged(ScannedDocViewerContent content) {
                rebuildUI(content);
            }

            @Override
            public void orderSelected(WorklistOrder worklistOrder) {
                // Searches are keyed by the workflow item id extracted from the order, not by the
                // order itself.
                WorkflowItemId workflowItemId = WorklistOrderUtils.extractWorfklowItemId(worklistOrder);
                mSearchController.searchForScannedDocuments(workflowItemId);
            }
        };
    }

    private ScannedDocRefreshAvailabilityListener createAvailabilityListener() {
        return new ScannedDocRefreshAvailabilityListener() {
            @Override
            public void disableRefresh() {
                mRefreshAction.setEnabled(false);
            }

            @Override
            public void enableRefresh() {
                mRefreshAction.setEnabled(true);
            }
        };
    }

    interface DownloadProgressUpdaterCallback {
        void setDownloadProgressValue(int value);
    }

    /**
     * Turns a count of finished downloads into a whole-number percentage of the group's document
     * count, using truncating integer division. For a group of 3 documents, successive increments
     * report 33, 66 and then 100.
     */
    static class DownloadProgressUpdater {

        private final int mTotalItemsToDownload;
        private final DownloadProgressUpdaterCallback mCallback;
        private int mDownloadedItemCount;

        public DownloadProgressUpdater(DownloadProgressUpdaterCallback callback,
                ScannedDocumentGroupModel documentGroup) {
            mCallback = callback;
            mTotalItemsToDownload = documentGroup.getDocumentCount();
        }

        public void incrementProgress() {
            // A group with zero documents fails here with IllegalStateException instead of
            // dividing by zero.
            Preconditions.checkState(mTotalItemsToDownload != 0);
            mDownloadedItemCount++;
            int percentComplete = (mDownloadedItemCount * 100) / mTotalItemsToDownload;
            mCallback.setDownloadProgressValue(percentComplete);
        }

        public void reset() {
            mCallback.setDownloadProgressValue(0);
        }

    }

    /**
     * The panel acts as its own rendered component, so getComponent returns the panel itself.
     */
    static class SwingRenderedScannedDocument extends JPanel
            implements RenderedComponent<JComponent> {
        @Override
        public JComponent getComponent() {
            return this;
        }
    }
}
