/*
 * Exports slices at one fixed pixel size given at construction, for every slice. Rendering goes
 * through a new image view built on a renderer copied from the selected series' current slice
 * display, with enhancement reset to identity.
 */
package com.syrobex.viewer.imageexport;

import MelvaVo.AbstractImageExporter;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaBase;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementUtils;

import java.awt.Dimension;
import java.io.File;

public class FixedSizeImageExport extends AbstractImageExporter
{
    private final Dimension imageSize;
    private final ImagePrintSize printSize;

    public FixedSizeImageExport(final AbstractMainframe frame, final Dimension target, final boolean fromCursor,
                                final int firstSlice, final int lastSlice, final File outputFolder,
                                final String prefix, final ImageExportFormat format, final ImagePrintSize printSize)
    {
        super(frame, fromCursor, firstSlice, lastSlice, outputFolder, prefix, format);
        this.printSize = printSize;
        // Cloned so later changes to the caller's Dimension do not alter the export size.
        this.imageSize = (Dimension)target.clone();
    }

    @Override
	protected ImagePrintSize getPrintSize()
    {
        return printSize;
    }
    @Override
	protected Dimension getExportSize(final ImageView imageView)
    {
        // The same size is returned for every view; the imageView argument is not consulted.
        return imageSize;
    }
    @Override
	protected ImageView createView(final AbstractMainframe frame)
    {
        final ViewingAreaBase viewingAreaBase = frame.getViewingAreaFactory();
        final ViewingArea viewingArea = frame.getViewingArea();
        // The renderer is built from the slice display of the selected series' current image, and
        // its enhancement is set to identity before the view is created around it.
        final SliceRenderer renderer = new SliceRenderer(viewingArea.getSelectedSeriesView().getCurrentImageView().getSliceDisplay());
        renderer.getDisplayParameters().setImageEnhancement(ImageEnhancementUtils.IDENTITY);
        return viewingAreaBase.createImageViewFor(viewingArea.getSelectedCell(), renderer, 0);
    }
}
