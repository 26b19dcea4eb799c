/*
 * Shows an image page inside one reused watermark scroll pane in two steps. The cached thumbnail,
 * passed through the viewer model's fast-quality transformer, appears at once, while the image
 * loader reads the page file in the background with the same transformer and swaps the result in.
 * Each render cancels the earlier load and builds a new inner container whose flags and layout
 * depend on the zoom mode. A late result is dropped unless its container is still current, and
 * both steps also set the watermark with the title and page position.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import GuiUtilities.Panel.ScrollablePanel;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.layout.FixedDimensionLayout;
import com.syrobex.lib.desktoputilities.layout.FixedDimensionLayoutHelper;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.util.ui.FixedAspectRatioLayout;
import com.syrobex.rwl.util.ui.ImagePanel;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;
import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ImageLoader;
import com.syrobex.rwl.workflow.scanneddoc.ui.ImageLoader.ImageLoaderCallback;
import com.syrobex.rwl.workflow.scanneddoc.ui.PageViewerModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocController;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation.RenderingQuality;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageTransformer;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ImagePageRenderer implements PageViewerRenderer {

	private static final Color OVERLAY_FOREGROUND_COLOR = Color.black;
	private static final Color OVERLAY_BACKGROUND_COLOR = new Color(200, 200, 200);

	/**
	 * Zoom modes in which the whole page is scrolled as a unit; the other modes scroll within the
	 * pane instead.
	 */
	private static final List<ZoomMode> FULL_PAGE_SCROLL_ZOOM_MODES = Lists.newArrayList(ZoomMode.FIT_TO_PAGE, ZoomMode.FIT_TO_HEIGHT);

	private static final int SCROLLABLE_UNIT_INCREMENT = 100;
	private static final int SCROLLABLE_BLOCK_INCREMENT = 100;

	private final PageViewerModel mPageViewerModel;
	/**
	 * Created once and returned by every render call; only its viewport content changes.
	 */
	final WatermarkScrollPane mScrollPane;
	private final ScannedDocController mController;
	private final ImageLoader mImageLoader;

	/**
	 * Replaced on each render; the load callback compares against it by identity to detect a newer
	 * render.
	 */
	private JPanel mImagePanelContainer;
	private TaskController<BufferedImage> mImageLoadingTask; // loads a full resolution image in the background

	public ImagePageRenderer(ScannedDocController controller, ImageLoader imageLoader, PageViewerModel pageViewerModel) {

		mController = controller;
		mImageLoader = imageLoader;
		mScrollPane = new WatermarkScrollPane(OVERLAY_BACKGROUND_COLOR, OVERLAY_FOREGROUND_COLOR);
		mPageViewerModel = pageViewerModel;
		mImagePanelContainer = createImagePanelContainer(mPageViewerModel.getZoomMode());
	}

	@Override
	public JComponent render(ScannedDocumentPageModel scannedDocPage) {

		// Cancels any background load started by the previous render.
		stopCurrentRendering();
		// The new container must exist before the thumbnail is shown and before the callback
		// captures it, so that both refer to this render.
		mImagePanelContainer = createImagePanelContainer(mPageViewerModel.getZoomMode());
		showLowQualityImage(scannedDocPage);
		
		// load high quality image in the background, and show it when ready
		ImageTransformer imageTransformer = mPageViewerModel.getCompoundImageTransformer(RenderingQuality.Fast);
		mImageLoadingTask = mImageLoader.loadImage(
				scannedDocPage.getImageFile().getFile(), imageTransformer, createImageLoaderListener());

		return mScrollPane;
	}
	
	@Override
	public PageScrollingBehavior getScrollingBehavior() {
		// Decided from the zoom mode on each call, so a zoom change alters the behavior without a
		// new render.
		if (isFullPageScrolling()) {
			return PageScrollingBehavior.FULL_PAGE_SCROLLING;
		} else {
			// In the other zoom modes, start and end mean the left and right edges of the pane.
			return new PageScrollingBehavior() {
				
				@Override
				public void scrollToStart() {
					mScrollPane.scrollToLeft();
				}
				
				@Override
				public void scrollToEnd() {
					mScrollPane.scrollToRight();
				}
			};
		}
	}

	@Override
	public void stopCurrentRendering() {
		if (mImageLoadingTask != null) {
			mImageLoadingTask.cancel();
		}
	}
	
	private boolean isFullPageScrolling() {
		return FULL_PAGE_SCROLL_ZOOM_MODES.contains(mPageViewerModel.getZoomMode());
	}
	
	private void showLowQualityImage(ScannedDocumentPageModel scannedDocPage) {
		BufferedImage thumbnail = mController.getThumbnail(scannedDocPage).getOriginalCachedThumbnail();
		BufferedImage image = mPageViewerModel.getCompoundImageTransformer(RenderingQuality.Fast).transformImage(thumbnail);
		
		ImagePanel imagePane = new ImagePanel(image, true);
		// The thumbnail is the first view of a new page, so the scroll bars are moved to its start
		// or end.
		showImage(imagePane, true);
	}

	private ImageLoaderCallback createImageLoaderListener() {
		final JPanel container = mImagePanelContainer;
		return new ImageLoaderCallback() {

			@Override
			public void handleFailure(Throwable throwable) {
				// Only logged; the thumbnail shown earlier stays in place.
				DebugUtilities.printTrace("ScannedDoc: Failed to load image " + throwable);
			}

			@Override
			public void handleImage(final BufferedImage image) {
				// The panel is built on the calling thread. Only attaching it to the UI is
				// deferred to the Swing event thread through invokeLater. Like the thumbnail, it
				// is drawn to the bounds the zoom mode's layout gives it.
				final ImagePanel imagePane = new ImagePanel(image, true);
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						// If the two differ, a newer render has replaced the container, so this
						// image belongs to an earlier page and is ignored.
						if (container == mImagePanelContainer) {
							// No reset, so the scroll bars are not moved to the start or end a
							// second time.
							showImage(imagePane, false);
						}
					}
				});

			}

		};
	}

	final void showImage(ImagePanel imagePane, boolean forceReset) {
		// The container is placed in the viewport and emptied so that it holds exactly one image
		// panel, and its layout is rebuilt from that panel's preferred size.
		mScrollPane.setViewportView(mImagePanelContainer);
		mImagePanelContainer.removeAll();
		mImagePanelContainer.add(imagePane);
		mImagePanelContainer.setLayout(buildLayoutManager(mPageViewerModel.getZoomMode(), imagePane));
		// Lays out the new content before resetScrollBars reads the vertical maximum.
		mScrollPane.validate();
		if (forceReset) {
			resetScrollBars();
		}
		mScrollPane.setWatermarkText(generateOverlayText());
		mScrollPane.repaint();
	}

	private String generateOverlayText() {
		// The page number comes from the model's current page, not from the page passed to render.
		final int pageNumber = mPageViewerModel.getCurrentDocument().getPageNumber(mPageViewerModel.getCurrentPage().getPageId());
		// For example, page 3 of 12 gives the title, a line break, then the first label, 3, the
		// second label and 12, all centered.
		return "<html><center>"+ScannedDocumentModel.computeTitleLabel(mPageViewerModel.getCurrentDocument())+ "<br>"
		+ ScannedDocLocalization.getString("ImagePageRenderer.Page1.Label")+ " "+pageNumber+" "
		+ ScannedDocLocalization.getString("ImagePageRenderer.Page2.Label")+ " "+mPageViewerModel.getCurrentDocument().getPageCount()
		+"</center></html>";
	}

	private void resetScrollBars() {
		int verticalScrollValue;
		switch (mPageViewerModel.getPageFlippingDirection()) {
		case FORWARD:
			verticalScrollValue = 0;
			break;
		case BACKWARD:
			// Goes to the bottom of the page when flipping backward; the scroll bar limits the
			// value to its last reachable position.
			verticalScrollValue = mScrollPane.getVerticalScrollBar().getMaximum();
			break;
		default:
			throw new IllegalArgumentException("Unknown page flipping direction: "+mPageViewerModel.getPageFlippingDirection());
		}
		mScrollPane.getVerticalScrollBar().setValue(verticalScrollValue);
		mScrollPane.getHorizontalScrollBar().setValue(0);
	}

	private static LayoutManager buildLayoutManager(ZoomMode zoomMode, ImagePanel imagePanel) {
		switch (zoomMode) {
		case FIT_TO_HEIGHT:
			// Fit-to-height and fit-to-width build the same one-cell grid, wrapped with a helper
			// that reports every position and size as fixed at the panel's preferred size.
			return FixedDimensionLayout.create(new GridLayout(1, 1), 
					buildSingleObjectHelper(imagePanel.getPreferredSize()), false);
		case FIT_TO_WIDTH:
			return FixedDimensionLayout.create(new GridLayout(1, 1), 
					buildSingleObjectHelper(imagePanel.getPreferredSize()), false);
		case FIT_TO_PAGE:
			return new FixedAspectRatioLayout();
		default :
			// Any other zoom mode lays the panel out with a plain flow layout.
			return new FlowLayout();
		}
	}

	private static FixedDimensionLayoutHelper buildSingleObjectHelper(final Dimension imagePanePreferredSize) {
		return new FixedDimensionLayoutHelper() {

			@Override
			public boolean isPositionFixed(int componentPosition) {
				return true;
			}

			@Override
			public boolean isDimensionFixed(int componentPosition) {
				return true;
			}

			@Override
			public float getPreferredHeight() {
				return (float) imagePanePreferredSize.getHeight();
			}

			@Override
			public float getPreferredWidth() {
				return (float) imagePanePreferredSize.getWidth();
			}
		};
	}

	private static JPanel createImagePanelContainer(ZoomMode zoomMode) {
		// Unit and block increments are both 100. Both flags are set for fit-to-page, one each for
		// fit-to-height and fit-to-width, and neither otherwise.
		if (ZoomMode.FIT_TO_HEIGHT.equals(zoomMode)) {
			return new ScrollablePanel(SCROLLABLE_UNIT_INCREMENT, SCROLLABLE_BLOCK_INCREMENT, true, false);

		} else if (ZoomMode.FIT_TO_WIDTH.equals(zoomMode))  {
			return new ScrollablePanel(SCROLLABLE_UNIT_INCREMENT, SCROLLABLE_BLOCK_INCREMENT, false, true);

		} else if (ZoomMode.FIT_TO_PAGE.equals(zoomMode)) {
			return new ScrollablePanel(SCROLLABLE_UNIT_INCREMENT, SCROLLABLE_BLOCK_INCREMENT, true, true);

		} else {
			return new ScrollablePanel(SCROLLABLE_UNIT_INCREMENT, SCROLLABLE_BLOCK_INCREMENT, false, false);
		}
	}

}
