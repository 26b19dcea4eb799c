package Viewer.MouseHandler;

import MelvaVo.Icons;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters$FilterType;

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
    
    private final WindowLevelMouseHandler$AdjustmentMode levelMode;
    private final WindowLevelMouseHandler$AdjustmentMode widthMode;
    
    private double widthScale = 0.0;
    private double levelScale = 0.0;
    
    public WindowLevelMouseHandler(AbstractMainframe mainFrame) {
        this(mainFrame, loadAdjustmentModes(mainFrame));
    }

    private WindowLevelMouseHandler(AbstractMainframe mainFrame, WindowLevelMouseHandler$AdjustmentMode[] modes) {
        super(mainFrame);
        // The order is level then width, matching the array built by loadAdjustmentModes.
        this.levelMode = modes[0];
        this.widthMode = modes[1];
    }
    
    private static WindowLevelMouseHandler$AdjustmentMode[] loadAdjustmentModes(AbstractMainframe mainFrame) {
        // Without a control file, both axes fall back to USE_FULL_WIDTH.
        if (mainFrame.getSession().getControlFile() == null) {
            DebugManager.getDefault().printWarning("Invalid control file provided a default WindowLevelMouseHandler will be used");
            return new WindowLevelMouseHandler$AdjustmentMode[] {WindowLevelMouseHandler$AdjustmentMode.USE_FULL_WIDTH, WindowLevelMouseHandler$AdjustmentMode.USE_FULL_WIDTH};
        }
        ControlFile controlFile = mainFrame.getSession().getControlFile();
        
        // A missing key reads as 1 and is mapped through valueForNumber.
        int levelBehaviour = controlFile.getInt(MODULE_NAME, LEVEL_BEHAVIOUR_KEY, 1);
        int widthBehaviour = controlFile.getInt(MODULE_NAME, WIDTH_BEHAVIOUR_KEY, 1);
        
        WindowLevelMouseHandler$AdjustmentMode levelAdjustment = WindowLevelMouseHandler$AdjustmentMode.valueForNumber(levelBehaviour);
        WindowLevelMouseHandler$AdjustmentMode widthAdjustment = WindowLevelMouseHandler$AdjustmentMode.valueForNumber(widthBehaviour);

        return new WindowLevelMouseHandler$AdjustmentMode[] {levelAdjustment, widthAdjustment};
    }

    @Override
    public void onPress(final ImageView imageView, final Point2D startPoint) {
        // With no valid image the press is ignored entirely, including super.onPress. The cursor
        // is not hidden, and the scales keep their previous values (0.0 before any press).
        if (!imageView.getSliceDisplay().hasValidImage()) {
            return;
        }
        super.onPress(imageView, startPoint);

        // The scales are computed once per press and reused for every drag event until the next
        // press.
        this.levelScale = levelMode.calculateMouseDisplacementScalingFactor(imageView);
        this.widthScale = widthMode.calculateMouseDisplacementScalingFactor(imageView);
    }
    
    @Override
    public void onRelease(final ImageView imageView, final Point2D endPoint) {
        // Release is also skipped without a valid image, so the cursor restore in super.onRelease
        // does not run.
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
        // Value is displacement times scale. For example, a horizontal displacement of 20 with
        // widthScale 2.5 gives 50.
        double newWidth = vectorTodrag2.getX() * this.widthScale;
        
        ImageDataset dataset = imageView.getDataset();
        // Parallel 3D volumes also get their transfer function scaled, with width passed first and
        // then level. The 2D window/level change below is still applied afterwards.
        if (dataset instanceof FoviaVolumeDataset
                && ((FoviaVolumeDataset) dataset).createRenderDataProvider().getFilterType() == VolumeRenderParameters$FilterType.VIEW3D_PARALLEL) {
            ((FoviaVolumeDataset) dataset).scaleTransferFunction(vectorTodrag2.getX() * this.widthScale,
                    vectorTodrag2.getY() * this.levelScale);
        }
        imageView.modifyWindowLevel2(newLevel, newWidth, true);
    }

    @Override
    public Cursor getCursor() {
        return SynchronizedToolFeature.getSynchronizedTool(getMainFrame()).getWindowLevelCursor();
    }

    @Override
    public ImageIcon getIcon() {
        return Icons.loadScaledIcon("windowlevel.png", 18, 18);
    }
}
