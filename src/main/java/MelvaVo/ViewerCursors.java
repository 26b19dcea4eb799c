/*
 * Builds custom cursors from PNG resources under /Viewer/Gui/Icons/ once, when the class is
 * initialised, and exposes them as constants. Most cursors take the hot spot at (16,16). The
 * drawing cursors take (10,10) and the spine label-only cursor takes (14,14). BLANK_CURSOR is made
 * from an empty image instead of a resource.
 */
package MelvaVo;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

public class ViewerCursors
{
    /**
     * Static fields are initialised in the order they are written. These hot-spot points must stay
     * above the cursor constants, or loadCursor would receive null hot spots.
     */
    private static final Point DEFAULT_HOTSPOT = new Point(16, 16);
    /**
     * Hot spot for the cross-based drawing cursors: the click point sits up and left of the image
     * centre.
     */
    private static final Point SMALL_HOTSPOT = new Point(10, 10);
    private static final Point CENTER_HOTSPOT = new Point(14, 14);

    public static final Cursor ZOOM_CURSOR = loadCursor("zoom_cursor32.png", "ZOOM");
    public static final Cursor LINKED_ZOOM_CURSOR = loadCursor("zoom-cursor-linked.png", "LINKED-ZOOM");
    public static final Cursor WINDOW_LEVEL_CURSOR = loadCursor("windowlevel_cursor32.png", "WINDOW-LEVEL");
    public static final Cursor LINKED_WINDOW_LEVEL_CURSOR =
            loadCursor("windowlevel-cursor-linked.png", "LINKED-WINDOW-LEVEL");
    public static final Cursor PAN_CURSOR = loadCursor("pan_cursor32.png", "PAN");
    public static final Cursor LINKED_PAN_CURSOR = loadCursor("pan-cursor-linked.png", "LINKED-PAN");
    public static final Cursor STACK_CURSOR = loadCursor("stack_cursor32.png", "STACK");
    /**
     * Loaded from an image resource. BLANK_CURSOR, further down, is built from no image data at
     * all.
     */
    public static final Cursor TRANSPARENT_CURSOR = loadCursor("null32.png", "transparent cursor");

    public static final Cursor RESHAPE_CURSOR = loadCursor("reshape_cursor32.png", "reshape");
    public static final Cursor ROTATE_CURSOR = loadCursor("rotate_cursor32.png", "rotate");
    public static final Cursor DRAG_AND_DROP_CURSOR = loadCursor("drag-and-drop_cursor32.png", "DRAG-AND-DROP");
    public static final Cursor DRAG_AND_SWAP_CURSOR = loadCursor("drag-and-swap_cursor32.png", "DRAG-AND-SWAP");

    // Drawing cursors
    public static final Cursor CROSS_CURSOR = loadCursor("cross_cursor32.png", "cross");
    /**
     * This and the following drawing cursors pass SMALL_HOTSPOT explicitly, so they click at
     * (10,10) rather than the centre.
     */
    public static final Cursor LINEAR_LINE_CURSOR =
            loadCursor("cross_cursor_linear-line32.png", ViewerCursors.SMALL_HOTSPOT, "cross linear");
    public static final Cursor ELLIPSE_CURSOR =
            loadCursor("cross_cursor_ellipse32.png", ViewerCursors.SMALL_HOTSPOT, "cross ellipse");
    public static final Cursor SIMPLE_ANGLE_CURSOR =
            loadCursor("cross_cursor_simple-angle32.png", ViewerCursors.SMALL_HOTSPOT, "cross simple angle");
    public static final Cursor COBB_ANGLE_CURSOR =
            loadCursor("cross_cursor_cobb-angle32.png", ViewerCursors.SMALL_HOTSPOT, "cross cobb angle");
    public static final Cursor ORTHOGONAL_CURSOR =
            loadCursor("cross_cursor_orthogonal32.png", ViewerCursors.SMALL_HOTSPOT, "cross orthogonal");
    public static final Cursor POLYGONAL_ROI_CURSOR =
            loadCursor("cross_cursor_polygonal32.png", ViewerCursors.SMALL_HOTSPOT, "cross roi");
    public static final Cursor VOLUME_ROI_CURSOR =
            loadCursor("cross_cursor_volume32.png", ViewerCursors.SMALL_HOTSPOT, "cross roi");
    public static final Cursor SIMPLE_ANNOTATION_CURSOR =
            loadCursor("cross_cursor_simple-annotation32.png", ViewerCursors.SMALL_HOTSPOT, "simple text annotation");
    public static final Cursor ARROW_ANNOTATION_CURSOR =
            loadCursor("cross_cursor_arrow-annotation32.png", ViewerCursors.SMALL_HOTSPOT, "arrow text annotation");
    public static final Cursor ELLIPSE_ANNOTATION_CURSOR = loadCursor("cross_cursor_ellipse-annotation32.png",
            ViewerCursors.SMALL_HOTSPOT, "ellipse text annotation");
    public static final Cursor SERIES_ANNOTATION_CURSOR = loadCursor("cross_cursor_series_annotation32.png",
            ViewerCursors.SMALL_HOTSPOT, "series text annotation");
    public static final Cursor SPINE_CURSOR =
            loadCursor("cross_cursor_spine32.png", ViewerCursors.SMALL_HOTSPOT, "spine labeling annotation");
    /**
     * CENTER_HOTSPOT (14,14) marks the click point of this image, which differs from the 16-pixel
     * default.
     */
    public static final Cursor SPINE_LABEL_ONLY_CURSOR = loadCursor("cursor_spineLabelOnly32.png",
            ViewerCursors.CENTER_HOTSPOT, "spine labeling annotation");

    public static final Cursor MAG_GLASS_CURSOR = loadCursor("magGlassCursor.png", "mag glass cursor");
    /**
     * Built without a resource file; see createBlankCursor.
     */
    public static final Cursor BLANK_CURSOR = createBlankCursor();
    public static final Cursor TILT_CURSOR = loadCursor("tilt_cursor32.png", "Tilt cursor");
    public static final Cursor BUTTONLESS_STACKING_CURSOR =
            loadCursor("toggle_stacking_cursor.png", "Buttonless stacking cursor");

    /**
     * Load a cursor from a png file in the resources.
     *
     * @param resName    The resource filename.
     * @param hotSpot    The hot spot.
     * @param accessName The accessible description of the cursor.
     */
    private static Cursor loadCursor(String resName, Point hotSpot, String accessName)
    {
        // The leading slash resolves the path from the classpath root rather than from this
        // class's package.
        URL url = ViewerCursors.class.getResource("/Viewer/Gui/Icons/" + resName);
        Image image = Toolkit.getDefaultToolkit().getImage(url);
        // createCustomCursor throws HeadlessException in a headless environment. Since every
        // constant is built during class initialisation, the whole class would then fail to load.
        return Toolkit.getDefaultToolkit().createCustomCursor(image, hotSpot, accessName);
    }

    /**
     * Load a cursor from a resource name. The hot spot is assumed to be the center, 16 for a 32 pixel image.
     *
     * @param resName    The resource filename.
     * @param accessName The accessible description of the cursor.
     */
    public static Cursor loadCursor(String resName, String accessName)
    {
        // Delegates with DEFAULT_HOTSPOT (16,16), the centre of a 32-pixel image.
        return loadCursor(resName, DEFAULT_HOTSPOT, accessName);
    }

    private static Cursor createBlankCursor()
    {
        // An empty byte array gives an image with no data. Toolkit hides a cursor whose image is
        // invalid, so this cursor shows nothing, and its hot spot is (0,0).
        Image tempImg = Toolkit.getDefaultToolkit().createImage(new byte[0]);
        return Toolkit.getDefaultToolkit().createCustomCursor(tempImg, new Point(0, 0), "cursor");
    }

}
