/*
 * Previews the selected series' current image view in a panel by rendering a linked copy of that
 * view, scaled to fit and centred. The linked copy exists only while the panel is in a displayed
 * hierarchy: it is created when the panel is added and disposed when it is removed. Painting is
 * skipped whenever no copy exists. setRenderOptions chooses the paint path. The live path paints
 * the copy at export size into a cached offscreen image, then scales that into a panel-sized
 * buffer. The other path renders the slice straight into the panel at the fitted size. Every paint
 * reinstalls a render-request listener that clears the cache and repaints.
 */
package com.syrobex.viewer.imageexport;

import MelvaVo.ImageExporter;
import MelvaVo.ImageUtils;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.RenderRequestListener;
import Viewer.Imaging.SliceDisplay.TrueSizeZoomElement;

import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class ExportPreviewPanel extends JPanel
{

    /**
     * Bound passed to ImageUtils.computeDimensions when the size comes from the aspect ratio
     * rather than the source image.
     */
    private final int MAX_DIMENSION = 1000000;

    private final AbstractMainframe frame;
    private final ImageView sourceView;
    /**
     * Offscreen image the export view is painted into at full export size. It is reallocated only
     * when it is smaller than the view, so it can be larger than cachedSize. The render-request
     * listener clears it.
     */
    Image cachedImage;
    /**
     * Copy of cachedImage scaled to the fitted preview size. It is recreated whenever that fitted
     * size changes.
     */
    private Image buffer = null;
    /**
     * Export view size last painted into cachedImage. Null forces refreshCache to repaint the
     * cache.
     */
    Dimension cachedSize;
    ImageView exportView;
    /**
     * renderLive selects paintImage over paintFitted; useSourceSize decides how paintImage sizes
     * the export view.
     */
    private boolean renderLive, useSourceSize;

    public ExportPreviewPanel(final AbstractMainframe frame)
    {
        this.frame = frame;
        // The source view is captured once, so selecting another image later does not change what
        // this panel previews.
        this.sourceView = this.frame.getViewingArea().getSelectedSeriesView().getCurrentImageView();
        setPreferredSize(new Dimension(200, 200));
        setBackground(Color.LIGHT_GRAY);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        addAncestorListener(new AncestorListener()
        {
            @Override
			public void ancestorAdded(final AncestorEvent event)
            {
                // The linked view is built only once the panel is shown, which keeps its lifetime
                // tied to the panel's presence in a hierarchy.
                exportView = createView();
                repaint();
            }
            @Override
			public void ancestorMoved(final AncestorEvent event)
            {
            }
            @Override
			public void ancestorRemoved(final AncestorEvent event)
            {
                // Nulling after dispose makes paintComponent return early until the panel is added
                // again.
                exportView.dispose();
                exportView = null;
            }
        });
    }

    public void setRenderOptions(final boolean fromThis, final boolean useSourceSize)
    {
        // The fromThis argument is stored as renderLive, so true selects the cached live path in
        // paintComponent.
        this.renderLive = fromThis;
        this.useSourceSize = useSourceSize;
        repaint();
    }

    @Override
    protected void paintComponent(final Graphics g)
    {
        super.paintComponent(g);
        if (exportView == null)
        {
            return;
        }
        if (renderLive)
        {
            paintImage(g);
        }
        else
        {
            paintFitted(g);
        }
        // The listener is replaced on every paint. A render request drops both the cache and its
        // recorded size, so the next paintImage reallocates and repaints the cache.
        exportView.getSliceDisplay().setRenderRequestListener(new RenderRequestListener()
        {
            @Override
			public void requestRenderPass()
            {
                cachedSize = null;
                cachedImage = null;
                repaint();
            }
        });
    }

    final ImageView createView()
    {
        // Enhancement is forced to identity on the linked copy, whatever the source view uses.
        final ImageView imageView = ImageExporter.createLinkedImageView(sourceView, frame);
        imageView.getDisplayParameters().setImageEnhancement(ImageEnhancementUtils.IDENTITY);
        return imageView;
    }

    private void paintFitted(final Graphics g)
    {
        final Dimension size = ImageUtils.getPhysicalSize(sourceView.getSliceDisplay().getImageParameters());
        final Dimension previewSize = fitSize(size);
        final Point centered = centerOffset(previewSize);

        // Translating lets the slice render at its own origin yet land centred; the reverse
        // translate restores the origin for anything painted afterwards.
        g.translate(centered.x, centered.y);

        exportView.setSize(previewSize);
        ImageUtils.fitViewToImage(exportView);
        exportView.getSliceDisplay().renderSlice((Graphics2D)g, previewSize);

        g.translate(-centered.x, -centered.y);
    }

    public void paintImage(final Graphics g)
    {
        final Dimension fullImageSize = ImageUtils.getPhysicalSize(sourceView.getSliceDisplay().getImageParameters());
        // Export size is either the source image's physical size or a size derived from the
        // source's aspect ratio, bounded by MAX_DIMENSION.
        exportView.setSize(useSourceSize ? fullImageSize : ImageUtils.computeDimensions(ImageUtils.getAspectRatio(sourceView, renderLive), MAX_DIMENSION));

        // Zoom, pan and overlay are copied from the source each paint so the live preview follows
        // the source view.
        exportView.zoomIn(sourceView.getSliceDisplay().getRelativeZoomFactor());
        exportView.pan(sourceView.getSliceDisplay().getPanX2(), sourceView.getSliceDisplay().getPanY2());
        exportView.getSliceDisplay().copyOverlayFrom(sourceView.getSliceDisplay());
        // The copy carries no value sources, and drawing the view reads its zoom.
        exportView.getOverlay().putValueSource(TrueSizeZoomElement.ZOOM_KEY, TrueSizeZoomElement.monitorZoom(exportView));

        // refreshCache compares against the export view's size, so it must run after the size is
        // set above.
        boolean repainted = refreshCache();
        final Dimension cacheSize = exportView.getSize();
        final Dimension previewSize = fitSize(cacheSize);
        int width = previewSize.width;
        int height = previewSize.height;
        // A new buffer holds no picture yet, so it must be redrawn even when the cache itself did
        // not change.
        if (buffer == null || buffer.getHeight(null) != height || buffer.getWidth(null) != width) // resized
        {
            buffer = createImage(width, height);
            repainted = true;
        }

        if (repainted)
        {
            final Graphics bufferGraphics = buffer.getGraphics();
            // Corner-to-corner drawImage scales the whole cache into the buffer. For example, a
            // 1000x500 cache in a 200x200 panel fits to 200x100 and is drawn at offset (0, 50).
            bufferGraphics.drawImage(cachedImage, 0, 0, width - 1, height - 1, 0, 0, cacheSize.width - 1, cacheSize.height - 1, null);
        }

        final Point centered = centerOffset(previewSize);
        g.drawImage(buffer, centered.x, centered.y, null);
    }

    // Repaints the export view into the cache when its size changed; returns whether it did.
    private boolean refreshCache()
    {
        // The cache image is only grown, never shrunk, to avoid reallocating on every smaller
        // size.
        if (cachedImage == null || cachedImage.getWidth(null) < exportView.getWidth() ||
            cachedImage.getHeight(null) < exportView.getHeight())
        {
            cachedImage = createImage(exportView.getWidth(), exportView.getHeight());
        }
        // The view is repainted into the cache only when its size differs from the last paint;
        // otherwise the cached picture is reused until a render request clears cachedSize.
        if (cachedSize == null || !cachedSize.equals(exportView.getSize()))
        {
            final Graphics cacheGraphics = cachedImage.getGraphics();
            exportView.paintComponent(cacheGraphics);
            cachedSize = exportView.getSize();
            return true;
        }
        return false;
    }

    private Dimension fitSize(final Dimension actual)
    {
        // The smaller of the two axis ratios keeps the whole image visible. For example, 1000x500
        // in a 200x200 panel gives min(0.2, 0.4) = 0.2, which is 200x100.
        final double widthFactor = (double)getWidth() / actual.width;
        final double heightFactor = (double)getHeight() / actual.height;

        final double zoomFactor = Math.min(widthFactor, heightFactor);
        final int zoomedX = (int)(actual.width * zoomFactor);
        final int zoomedY = (int)(actual.height * zoomFactor);

        return new Dimension(zoomedX, zoomedY);
    }

    private Point centerOffset(final Dimension d)
    {
        // Integer halves can leave the image one pixel off centre. For example, panel width 201
        // and preview width 100 give 100 - 50 = 50.
        return new Point(getWidth() / 2 - d.width / 2, getHeight() / 2 - d.height / 2);
    }
}
