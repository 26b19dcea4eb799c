/*
 * Builds a scanned document viewer for one document group and exposes its toolbar, image viewer
 * and status bar components. The constructor creates the models and a shared pipeline group, then
 * hands the controller to the downloader, toolbar actions, renderer registry, page viewer and
 * thumbnail panel. It places the thumbnails to the left of the page viewer in a split pane.
 * Downloads start through startDownloadingDocuments, which cancels earlier tasks and disables
 * refresh until the downloader re-enables it.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.SplitPaneUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentDownloadManager;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ImageLoader.ImageLoaderFactory;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocSearchController.ScannedDocRefreshAvailabilityListener;
import com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer.RendererRegistry;
import com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer.RendererRegistryFactory;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

public class ScannedDocPanel
{
    /**
     * Fractions passed to setMinMaxSplitPaneAmplitude for the page viewer and thumbnail sides of
     * the split pane.
     */
    private static final double MAIN_VIEWER_MIN_SIZE_PERCENTAGE = 0.60;
    private static final double THUMBNAIL_PANEL_MIN_SIZE_PERCENTAGE = 0.15;
    /**
     * Key given to the split pane's preference accessor on the supplied preference node.
     */
    private static final String VERTICAL_DIVIDER_KEY_NAME = "SCANNED_DOC_VERTICAL_SPLIT_PANE_DIVIDER";

    private final ScannedDocController mController;
    private final ScannedDocViewerToolbar mToolbar;
    private final JComponent mThumbnailPanel;
    private final JSplitPane mSplitPane;
    private final ScannedDocDownloader mScannedDocDownloader;
    private final StatusBarModel mStatusBarModel;
    private final StatusBar mStatusBar;
    private final ScannedDocRefreshAvailabilityListener mAvailabilityListener;

    public ScannedDocPanel(final ScannedDocumentGroupModel scannedDocumentModel,
                           final boolean hasPartialResults,
                           final ImageLoaderFactory imageLoaderFactory,
                           final PreferenceNodeInterface pni,
                           final ScannedDocViewerPreferences viewerPreferences,
                           final OpenDocumentTask openDocumentTask,
                           final ScannedDocumentDownloadManager downloadManager,
                           final UserPromptInterface userPrompt,
                           final RendererRegistryFactory rendererRegistryFactory,
                           final ScannedDocRefreshAvailabilityListener availabilityListener)
    {
        mAvailabilityListener = availabilityListener;

        mStatusBarModel = new StatusBarModel(viewerPreferences);
        // The partial-results flag is only recorded on the status bar model here.
        mStatusBarModel.setHasPartialResults(hasPartialResults);
        mStatusBar = new StatusBar(mStatusBarModel);
        // The same pipeline group is handed to both the page viewer model and the controller.
        final PipelineGroup pipelineGroup = new PipelineGroup();

        final ThumbnailGroupModel thumbnailGroupModel = new ThumbnailGroupModel(scannedDocumentModel);
        final PageViewerModel pageViewerModel = new PageViewerModel(scannedDocumentModel, pipelineGroup, viewerPreferences);
        final PageViewerNavigationModel pageViewerNavigationModel = new PageViewerNavigationModel(scannedDocumentModel);
        final ScannedDocViewerToolbarModel toolbarModel = new ScannedDocViewerToolbarModel();
        // The controller receives every model built above, including the status bar model that
        // startDownloadingDocuments later resets.
        mController = new ScannedDocController(scannedDocumentModel, pageViewerModel, thumbnailGroupModel, pipelineGroup, mStatusBarModel, toolbarModel, viewerPreferences);
        // The downloader gets the outer availability listener, which it wraps per group for
        // completions and calls directly on cancel.
        mScannedDocDownloader = new ScannedDocDownloader(scannedDocumentModel, mController, downloadManager, mAvailabilityListener);

        final ScannedDocViewerToolbarActions toolbarCallback = new ScannedDocViewerToolbarActions(mController);
        mToolbar = new ScannedDocViewerToolbar(toolbarModel, toolbarCallback);

        // The page viewer's loader is created with 1, whereas the thumbnail loader gets the value
        // from getOptimalNumberOfCore.
        final ImageLoader pageViewerImageLoader = imageLoaderFactory.createImageLoader("ScannedDocPageViewerImageLoader", 1);
        RendererRegistry rendererRegistry = rendererRegistryFactory.createRendererRegistry(mController, pageViewerImageLoader, pageViewerModel, userPrompt, openDocumentTask);
        PageViewer pageViewer = new PageViewer(pageViewerModel,
                                               mController,
                                               openDocumentTask,
                                               pageViewerNavigationModel,
                                               userPrompt,
                                               rendererRegistry);

        mThumbnailPanel = createThumbnailScrollPane(thumbnailGroupModel, mController, imageLoaderFactory);
        // Only the page viewer's component is kept, inside the split pane; the PageViewer object
        // itself is not stored.
        mSplitPane = createSplitPane(mThumbnailPanel, pageViewer.getComponent(), pni);
    }

    public void startDownloadingDocuments()
    {
        // Cancelling calls enableRefresh on the outer listener, so disableRefresh has to come
        // after it to leave refresh disabled while the new downloads run.
        cancelDownloadTask();
        // Progress goes back to 0 before the new run, and the downloader's updater then reports
        // new values through the controller.
        mStatusBarModel.setLoadingProgress(0);
        mAvailabilityListener.disableRefresh();
        mScannedDocDownloader.startDownloadingDocuments();
    }

    public void cancelDownloadTask()
    {
        mScannedDocDownloader.cancelDownloadTasks();
    }

    public JComponent getToolbar()
    {
        return mToolbar.getToolbar();
    }

    public JComponent getImageViewer()
    {
        // This is the split pane holding both the thumbnail panel and the page viewer, not the
        // page viewer alone.
        return mSplitPane;
    }

    public JComponent getStatusBar()
    {
        return mStatusBar.getComponent();
    }

    private static JSplitPane createSplitPane(final JComponent thumbnailPanel,
                                              final JComponent viewerPanel,
                                              final PreferenceNodeInterface pni)
    {
        final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);
        splitPane.setLeftComponent(thumbnailPanel);
        splitPane.setRightComponent(viewerPanel);
        // The divider setting is tied to the given preference node under
        // VERTICAL_DIVIDER_KEY_NAME.
        SplitPaneUtilities.setupPreferenceSupport(splitPane,
                                                  new SplitPaneUtilities.DefaultSplitPanePreferenceAccessor(pni, VERTICAL_DIVIDER_KEY_NAME));
        SplitPaneUtilities.setMinMaxSplitPaneAmplitude(splitPane,
                                                       THUMBNAIL_PANEL_MIN_SIZE_PERCENTAGE,
                                                       MAIN_VIEWER_MIN_SIZE_PERCENTAGE);
        return splitPane;
    }

    private static JComponent createThumbnailScrollPane(final ThumbnailGroupModel thumbnailGroupModel,
                                                        final ScannedDocController controller,
                                                        final ImageLoaderFactory imageLoaderFactory)
    {
        // Thumbnails get their own loader, separate from and named differently to the page
        // viewer's.
        final ImageLoader loader = imageLoaderFactory.createImageLoader("ScannedDocThumbnail", getOptimalNumberOfCore());
        return new ThumbnailGroupScrollablePanel(thumbnailGroupModel, controller, loader).getComponent();
    }

    private static int getOptimalNumberOfCore()
    {
        final int availableProcessors = Runtime.getRuntime().availableProcessors();
        // Integer halving would turn 1 into 0, so a single processor is returned as is. Otherwise
        // 8 gives 4, 3 gives 1 and 2 gives 1.
        if (availableProcessors == 1)
        {
            return availableProcessors;
        }
        else
        {
            return availableProcessors / 2;
        }
    }
}
