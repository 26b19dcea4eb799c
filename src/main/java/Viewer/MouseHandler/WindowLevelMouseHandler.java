/*
 * Adjusts window level and width from drag movement: vertical movement drives level and horizontal
 * movement drives width. A mode for each axis, read from the session's control file, decides how
 * many value units one pixel of movement is worth. The factors are computed once on each press and
 * applied to every drag. Images without a valid slice are ignored on press, drag and release, and
 * for parallel 3D volume datasets the same deltas also scale the transfer function.
 */
package Viewer.MouseHandler;

import MelvaVo.Icons;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

/**
 * WindowLevelMouseHandler adjusts the window width/level of images
 * based on the movement of the mouse while dragging.
 */
public class WindowLevelMouseHandler extends WrappingMouseHandler {
    private static final String MODULE_NAME = "MelvaVo";
    private static final String WIDTH_BEHAVIOUR_KEY = "widthAdjustmentBehaviour";
    private static final String LEVEL_BEHAVIOUR_KEY = "levelAdjustmentBehaviour";
    
    /**
     * The level mode is element 0 and the width mode element 1 of the array built by
     * loadAdjustmentModes.
     */
    private final AdjustmentMode levelMode;
    private final AdjustmentMode widthMode;
    
    /**
     * Value units per pixel of drag, set on each press on a valid image. Before the first such
     * press they are 0.0, so a drag produces zero deltas.
     */
    private double widthScale = 0.0;
    private double levelScale = 0.0;
    
    public WindowLevelMouseHandler(AbstractMainframe mainFrame) {
        this(mainFrame, loadAdjustmentModes(mainFrame));
    }

    private WindowLevelMouseHandler(AbstractMainframe mainFrame, AdjustmentMode[] modes) {
        super(mainFrame);
        this.levelMode = modes[0];
        this.widthMode = modes[1];
    }
    
    private static AdjustmentMode[] loadAdjustmentModes(AbstractMainframe mainFrame) {
        // Without a control file, both axes fall back to USE_FULL_WIDTH and a warning is printed.
        if (mainFrame.getSession().getControlFile() == null) {
            DebugManager.getDefault().printWarning("Invalid control file provided a default WindowLevelMouseHandler will be used");
            return new AdjustmentMode[] {AdjustmentMode.USE_FULL_WIDTH, AdjustmentMode.USE_FULL_WIDTH};
        }
        ControlFile controlFile = mainFrame.getSession().getControlFile();
        
        // Missing keys default to 1, which is USE_FULL_WIDTH; a number that matches no mode maps
        // to it as well.
        int levelBehaviour = controlFile.getInt(MODULE_NAME, LEVEL_BEHAVIOUR_KEY, 1);
        int widthBehaviour = controlFile.getInt(MODULE_NAME, WIDTH_BEHAVIOUR_KEY, 1);
        
        AdjustmentMode levelAdjustment = AdjustmentMode.valueForNumber(levelBehaviour);
        AdjustmentMode widthAdjustment = AdjustmentMode.valueForNumber(widthBehaviour);

        return new AdjustmentMode[] {levelAdjustment, widthAdjustment};
    }

    @Override
    public void onPress(final ImageView imageView, final Point2D startPoint) {
        // Returning before super.onPress keeps the scaling factors from the previous press.
        if (!imageView.getSliceDisplay().hasValidImage()) {
            return;
        }
        super.onPress(imageView, startPoint);

        // Computed once per press, so resizing the view during a drag does not change the
        // sensitivity until the next press.
        this.levelScale = levelMode.calculateMouseDisplacementScalingFactor(imageView);
        this.widthScale = widthMode.calculateMouseDisplacementScalingFactor(imageView);
    }
    
    @Override
    public void onRelease(final ImageView imageView, final Point2D endPoint) {
        if (!imageView.getSliceDisplay().hasValidImage()) {
            return;
        }
        super.onRelease(imageView, endPoint);
        
    }

    @Override
    public void mouseDraggedImpl(final ImageView imageView, Point2D vectorTodrag2) {
        if (!imageView.getSliceDisplay().hasValidImage()) {
            return;
        }
        
        // swap x & y to change level by vertical and width by horizontal
        double newLevel = vectorTodrag2.getY() * this.levelScale;
        double newWidth = vectorTodrag2.getX() * this.widthScale;
        
        ImageDataset dataset = imageView.getDataset();
        // Parallel 3D volume renders also get their transfer function scaled by the width and
        // level deltas. The window level below is changed for every dataset type.
        if (dataset instanceof FoviaVolumeDataset
                && ((FoviaVolumeDataset) dataset).createRenderDataProvider().getFilterType() == VolumeRenderParameters.FilterType.VIEW3D_PARALLEL) {
            ((FoviaVolumeDataset) dataset).scaleTransferFunction(vectorTodrag2.getX() * this.widthScale,
                    vectorTodrag2.getY() * this.levelScale);
        }
        imageView.modifyWindowLevel(newLevel, newWidth, true);
    }

    @Override
    public Cursor getCursor() {
        return SynchronizedToolFeature.getSynchronizedTool(getMainFrame()).getWindowLevelCursor();
    }

    @Override
    public ImageIcon getIcon() {
        return Icons.loadScaledIcon("windowlevel.png", 18, 18);
    }

    /**
     * How far a drag moves the window: with USE_FULL_WIDTH a drag across the whole view spans the
     * whole pixel value range of the image; with ONE_UNIT_PER_PIXEL each pixel of drag is one unit
     * of value. The control file numbers them 0 and 1; any other number is USE_FULL_WIDTH.
     */
    enum AdjustmentMode {
        ONE_UNIT_PER_PIXEL(0),
        USE_FULL_WIDTH(1);

        private final int number;

        private AdjustmentMode(int number) {
            this.number = number;
        }

        /**
         * Linear search over the constants; an unmatched number gives USE_FULL_WIDTH rather than
         * an exception.
         */
        static AdjustmentMode valueForNumber(int number) {
            for (AdjustmentMode mode : values()) {
                if (mode.number == number) {
                    return mode;
                }
            }
            return USE_FULL_WIDTH;
        }

        double calculateMouseDisplacementScalingFactor(ImageView imageView) {
            // A non-positive view width returns 1.0, so the division below never divides by zero.
            if (this == ONE_UNIT_PER_PIXEL || imageView.getWidth() <= 0) {
                return 1.0;
            }
            ImageParameters parameters = imageView.getSliceDisplay().getImageParameters();
            ImageParameters.ImagePixelRangeInfo range = parameters.getImagePixelRangeInfo();
            // Example: if the minimum and maximum pixel values convert to -1000 and 3000, the
            // range is 4000, and on an 800 pixel wide view each pixel of drag is worth 5.0 units.
            // Math.abs keeps the factor positive if the conversion reverses the order.
            double valueRange = Math.abs(parameters.convertPixelToReal(range.getMaximum()) - parameters.convertPixelToReal(range.getMinimum()));
            return valueRange / imageView.getWidth();
        }
    }
}
