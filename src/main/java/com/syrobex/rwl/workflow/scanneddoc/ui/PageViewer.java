/*
 * Shows the current page of a scanned document in a panel, with the rendered page in the center
 * and a navigation panel at the bottom. The constructor registers a listener on the page viewer
 * model. A pipeline change redisplays the model's current page. A page selection first reports the
 * page's format to the controller and then displays that page. Each display stops the previous
 * renderer, moves the mouse-wheel scrolling listener to the new rendered component, refreshes the
 * navigation state and rebuilds the panel.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc.FormatCompatibility;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer.NullPageRenderer;
import com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer.PageScrollingBehavior;
import com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer.PageViewerRenderer;
import com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer.RendererRegistry;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;

import java.awt.BorderLayout;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PageViewer {

    final PageViewerModel mPageViewerModel;
    private final ScannedDocController mController;
    private final JComponent mRenderingPanel;
    private final PageViewerNavigationPanel mNavigationPanel;
    private final RendererRegistry mRendererRegistry;

    private MouseWheelListener mMouseWheelListener;
    private PageViewerRenderer mCurrentRenderer;
    private JComponent mRenderedComponent;

    public PageViewer(PageViewerModel pageViewerModel, ScannedDocController controller, OpenDocumentTask openDocumentTask, PageViewerNavigationModel pageViewerNavigationModel,
                      UserPromptInterface userPromptInterface, RendererRegistry rendererRegistry) {
        mPageViewerModel = pageViewerModel;
        mController = controller;
        mRendererRegistry = rendererRegistry;
        mRenderingPanel = new JPanel();
        mRenderingPanel.setLayout(new BorderLayout());

        mNavigationPanel = new PageViewerNavigationPanel(pageViewerNavigationModel, controller, openDocumentTask, userPromptInterface);

        mPageViewerModel.setListener(createPageViewerModelListener());

        // Starting with a null renderer lets the first displayPage call stopCurrentRendering
        // without a null check.
        mCurrentRenderer = new NullPageRenderer();
    }

    public JComponent getComponent() {
        return mRenderingPanel;
    }

    private void displayPage(ScannedDocumentPageModel pageModel) {
        mCurrentRenderer.stopCurrentRendering();
        // The wheel listener must come off the old component before mRenderedComponent is
        // replaced; once the field changes, that listener instance can no longer be reached to
        // remove it.
        disablePageScrolling();

        mCurrentRenderer = mRendererRegistry.getRenderer(pageModel);
        mRenderedComponent = mCurrentRenderer.render(pageModel);
        enablePageScrolling(mCurrentRenderer.getScrollingBehavior());

        updatePageNavigationPanel(pageModel);

        // The panel is emptied and refilled on every display because the rendered component
        // differs per page. revalidate makes the layout pick up the new children.
        mRenderingPanel.removeAll();
        mRenderingPanel.add(mRenderedComponent, BorderLayout.CENTER);
        mRenderingPanel.add(mNavigationPanel.getComponent(), BorderLayout.SOUTH);

        mRenderingPanel.revalidate();
    }

    final void updatePageNavigationPanel(ScannedDocumentPageModel pageModel) {
        int pageCount = mPageViewerModel.getCurrentDocument().getPageCount();
        // The navigation panel is visible only for IMAGE-format pages, and its arrow buttons
        // appear only when the document has more than one page.
        mNavigationPanel.getComponent().setVisible(isNavigatableFormat(pageModel.getFormatCompatibility()));
        mNavigationPanel.setNavigationButtonsVisible(pageCount > 1);
        // For page 2 of 5, the label reads the first localized word, then 2, then the second
        // localized word, then 5.
        mNavigationPanel.setPageCountLabel(ScannedDocLocalization.getString("PageViewer.Page1.Label") + " " + getPageNumber(pageModel) + " " +
                ScannedDocLocalization.getString("PageViewer.Page2.Label") + " " + pageCount);
        mNavigationPanel.setPageLeftActionEnabled(!pageModel.getPageId().isFirst());
        // Right paging is off when the page number equals the page count. For example, it is
        // disabled on page 5 of 5 and enabled on page 4 of 5.
        mNavigationPanel.setPageRightActionEnabled(getPageNumber(pageModel) != pageCount);
    }

    private static boolean isNavigatableFormat(FormatCompatibility formatCompatibility) {
        return formatCompatibility == FormatCompatibility.IMAGE;
    }

    private int getPageNumber(ScannedDocumentPageModel pageModel) {
        return mPageViewerModel.getCurrentDocument().getPageNumber(pageModel.getPageId());
    }

    private void disablePageScrolling() {
        // mRenderedComponent is null until the first page is displayed, so there is no listener to
        // remove yet.
        if (mRenderedComponent == null) {
            return;
        }
        mRenderedComponent.removeMouseWheelListener(mMouseWheelListener);
    }

    private void enablePageScrolling(PageScrollingBehavior scrollingBehavior) {
        // The component comes from the render call just before; if the renderer returned null, no
        // scrolling listener is attached.
        if (mRenderedComponent == null) {
            return;
        }

        // The listener instance is stored in a field so that disablePageScrolling can remove
        // exactly this one later.
        mMouseWheelListener = scrollingBehavior.createMouseWheelListener(mController);
        mRenderedComponent.addMouseWheelListener(mMouseWheelListener);
    }

    final void handlePipelineChanged() {
        displayPage(mPageViewerModel.getCurrentPage());
    }

    final void handlePageSelected(ScannedDocumentPageModel page) {
        mController.handleDocumentFormatChanged(page.getFormatCompatibility());
        displayPage(page);
    }

    private PageViewerModelListener createPageViewerModelListener() {
        return new PageViewerListener(this);
    }

}
