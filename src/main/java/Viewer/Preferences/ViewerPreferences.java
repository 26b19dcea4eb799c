/*
 * Reads and writes the viewer's user settings in a preference tree reached through
 * PreferenceNodeInterface. Each setting has a static getter that reads one key from a sub-node
 * such as "/Gui", "/Gui/Tools", "/Gui/Overlay", "/Imaging" or "/LookAndFeel" and supplies a
 * hard-coded default when nothing is stored. Its setter writes the new value and passes the value
 * currently returned by that getter as the third argument. Some getters turn stored strings into
 * enums or fonts and fall back to a default for unknown text, and a few setters reject values
 * outside a fixed set. Writes that span several keys, such as the main window bounds and the
 * overlay colours, are wrapped in runAtomicCommit. The only shared state is a WindowStats object
 * built once from the composite screen and used for the main window defaults.
 */
package Viewer.Preferences;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.WindowStats;

import MelvaVo.CineLoopMode;
import MelvaVo.TaskQueueFrame;

import TimeUtilities.TimeFormat;

import Viewer.Gui.ViewingArea.UpdateViewedStatusStrategy;
import Viewer.Imaging.Annotation.SpineLabeling.LabelingPositionMode;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Markup.MeasurementRegistry;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;

import javax.swing.plaf.FontUIResource;

/**
 * Every member is static, so the class is used without an instance; implementing PreferenceKeys
 * only brings that interface's constants into scope here.
 */
public class ViewerPreferences implements PreferenceKeys
{
    /**
     * Fallback for "Maximum Slice Thickness for Reformat" when the advanced visualization node
     * holds no value; the matching setter's parameter is named in millimetres.
     */
    public static final float MAX_REFORMAT_SLICE_THICKNESS = 10f;
    /**
     * Fallback for "Default Custom Slabbing Slice Thickness" when nothing has been stored under
     * the advanced visualization node.
     */
    public static final float DEFAULT_SLABBING_THICKNESS = 5f;

    public static String getLastDicomPrinter(PreferenceNodeInterface pni)
    {
        // Read directly from the node passed in, not from a sub-node, and returns null when no
        // printer has ever been stored.
        return pni.get("Last Dicom Printer", null);
    }

    public static void setLastDicomPrinter(PreferenceNodeInterface pni, String printerName)
    {
        // As in every setter here, the third argument is the value the getter returns right now,
        // so it is the stored value or, if none exists yet, the getter's default (null here).
        pni.put("Last Dicom Printer", printerName, getLastDicomPrinter(pni));
    }

    public static String getLastPrintProtocol(PreferenceNodeInterface pni)
    {
        return pni.get("Last Print Protocol", null);
    }

    public static void setLastPrintProtocol(PreferenceNodeInterface pni, String name)
    {
        pni.put("Last Print Protocol", name, getLastPrintProtocol(pni));
    }

    public static String getApplicationLanguage(PreferenceNodeInterface pni)
    {
        // The default is an empty string rather than null, so callers can compare the result
        // without a null check.
        return pni.get("Application language", "");
    }

    public static void setApplicationLanguage(PreferenceNodeInterface pni, String language)
    {
        pni.put("Application language", language, getApplicationLanguage(pni));
    }

    /**
     * Every key about tools, measurement, cine, spine labeling and viewport linking is kept under
     * this "/Gui/Tools" child; changing the path would hide all previously stored values.
     */
    private static PreferenceNodeInterface getToolsNode(PreferenceNodeInterface pni)
    {
        return pni.preferenceNodeInterface("/Gui/Tools");
    }

    /**
     * Package-private raw read that can return the sentinel "Last Measurement Tool Used";
     * getDefaultMeasurementTool resolves that sentinel, and this one does not.
     */
    static String getStoredDefaultMeasurementTool(
            PreferenceNodeInterface pni) {
        return getToolsNode(pni).get("Default Measurement Tool", "Linear Measurement Tool");
    }

    /**
     * Get the default measurement tool, which is the last one used if the stored value is "Last Measurement Tool Used".
     * Use {@link #getStoredDefaultMeasurementTool(PreferenceNodeInterface)} to retrieve the raw value.
     */
    public static String getDefaultMeasurementTool(PreferenceNodeInterface pni)
    {
        // Reads the same key and default as getStoredDefaultMeasurementTool, so a change to the
        // default text must be made in both places.
        String toolName = getToolsNode(pni).get("Default Measurement Tool", "Linear Measurement Tool");
        // Resolves the sentinel through the last-used key. For example, if the stored value is
        // "Last Measurement Tool Used" and "Last Measurement Tool" holds "Angle Tool", the result
        // is "Angle Tool". If the last tool was never stored, the result is "Linear Measurement
        // Tool".
        if (toolName.equals("Last Measurement Tool Used"))
            return getLastMeasurementTool(pni);
        else
            return toolName;
    }

    /** @throws IllegalArgumentException if toolName is neither a registered measurement tool nor "Last Measurement Tool Used". */
    public static void setDefaultMeasurementTool(PreferenceNodeInterface pni, String toolName)
    {
        PreferenceNodeInterface node = getToolsNode(pni);
        // A name is accepted if MeasurementRegistry knows it or if it is the sentinel text; any
        // other string throws before anything is written.
        if (!MeasurementRegistry.isToolNameRegistered(toolName) &&
                !toolName.equals("Last Measurement Tool Used")) {
            throw new IllegalArgumentException("Illegal default measurement tool value: " + toolName);
        }
        // The previous value passed is the raw stored string, which may be the sentinel, not the
        // resolved tool name.
        node.put("Default Measurement Tool", toolName, getStoredDefaultMeasurementTool(pni));
    }

    public static String getLastMeasurementTool(PreferenceNodeInterface pni)
    {
        return getToolsNode(pni).get("Last Measurement Tool", "Linear Measurement Tool");
    }

    public static void setLastMeasurementTool(PreferenceNodeInterface pni, String toolName)
    {
        getToolsNode(pni).put("Last Measurement Tool", toolName, getLastMeasurementTool(getToolsNode(pni)));
    }

    public static String getMeasurementToolStickiness(PreferenceNodeInterface pni)
    {
        // Defaults to "Series Stickiness" when no stickiness has been chosen; the setter stores
        // any string without checking it.
        return getToolsNode(pni).get("Measurement Tool Stickiness", "Series Stickiness");
    }

    public static void setMeasurementToolStickiness(PreferenceNodeInterface pni, String stickiness)
    {
        getToolsNode(pni).put("Measurement Tool Stickiness", stickiness, getMeasurementToolStickiness(pni));
    }

    public static String getMeasurementToolUnits(PreferenceNodeInterface pni)
    {
        // Units are kept as free text with "cm" as the default.
        return getToolsNode(pni).get("Measurement Tool Units", "cm");
    }

    public static void setMeasurementToolUnits(PreferenceNodeInterface pni, String units)
    {
        getToolsNode(pni).put("Measurement Tool Units", units, getMeasurementToolUnits(pni));
    }

    public static String getFirstSpineLabel(PreferenceNodeInterface pni)
    {
        // Returns null when no first label is stored, so callers must handle a missing spine
        // labeling setup.
        return getToolsNode(pni).get("First Spine Label", null);
    }

    public static String getSpineLabelingScheme(PreferenceNodeInterface pni)
    {
        // Like the first label, the scheme has no default and returns null until setSpineLabeling
        // has stored one.
        return getToolsNode(pni).get("Spine Labeling Scheme", null);
    }

    public static String getSpineLabelingPositionMode(PreferenceNodeInterface pni)
    {
        // The default is the name of LabelingPositionMode.LABEL_AND_MARKER, so the value is kept
        // as that enum's name text rather than as the enum itself.
        return getToolsNode(pni).get("Spine Labeling Position Mode", LabelingPositionMode.LABEL_AND_MARKER.getName());
    }

    public static void setSpineLabelingPositionMode(PreferenceNodeInterface pni, String spineLabelingPositionMode)
    {
        getToolsNode(pni).put("Spine Labeling Position Mode", spineLabelingPositionMode, getSpineLabelingPositionMode(pni));
    }

    public static void setAutoHideSpineAnnotationMarkers(
            PreferenceNodeInterface pni, boolean value) {
        getToolsNode(pni).putBoolean(
                "Auto-Hide Spine Annotation Markers", value, getAutoHideSpineAnnotationMarkers(pni));
    }

    public static boolean getAutoHideSpineAnnotationMarkers(PreferenceNodeInterface pni) {
        // Markers are not auto-hidden unless true has been stored.
        return getToolsNode(pni).getBoolean("Auto-Hide Spine Annotation Markers", false);
    }

    public static void setSpineLabeling(PreferenceNodeInterface pni,
                                        String schemeName, String firstLabel)
    {
        // The first label and the scheme are written as two separate puts. Unlike
        // setMainWindowBounds, they are not grouped in runAtomicCommit.
        getToolsNode(pni).put("First Spine Label", firstLabel, getFirstSpineLabel(pni));
        getToolsNode(pni).put("Spine Labeling Scheme", schemeName, getSpineLabelingScheme(pni));
    }

    public static boolean getShowImageScroller(PreferenceNodeInterface pni) {
        return getToolsNode(pni).getBoolean("Show Image Scroller", true);
    }

    public static void setShowImageScroller(PreferenceNodeInterface pni, boolean show) {
        getToolsNode(pni).putBoolean("Show Image Scroller", show, getShowImageScroller(pni));
    }

    public static CineLoopMode getCineMode(PreferenceNodeInterface pni) {
        // fromName can return null for text it does not recognise, for example a name stored by
        // hand. In that case, and when nothing is stored, CineLoopMode.DEFAULT is returned.
        CineLoopMode mode = CineLoopMode.fromName(getStoredCineMode(pni));
        return mode != null ? mode : CineLoopMode.DEFAULT;
    }

    private static String getStoredCineMode(PreferenceNodeInterface pni) {
        // The mode is kept as its name text, with the default mode's name as the fallback.
        return getToolsNode(pni).get("Cine Mode", CineLoopMode.DEFAULT.getName());
    }

    public static void setCineMode(PreferenceNodeInterface pni, CineLoopMode mode) {
        // A null mode returns quietly and leaves the stored value unchanged instead of throwing.
        if (mode == null) return;
        getToolsNode(pni).put("Cine Mode", mode.getName(), getStoredCineMode(pni));
    }

    public static double getCineSpeed(PreferenceNodeInterface pni) {
        // A speed of 1.0 is used until another value is stored.
        return getToolsNode(pni).getDouble("Cine Speed", 1.0);
    }

    public static void setCineSpeed(PreferenceNodeInterface pni, double speed)
    {
        getToolsNode(pni).putDouble("Cine Speed", speed, getCineSpeed(pni));
    }

    public static int getToolbarIconSize(PreferenceNodeInterface pni) {
        // Icon size defaults to 24 and is stored as a plain int with no range check.
        return getToolsNode(pni).getInt("Toolbar Icon Size", 24);
    }

    public static void setToolbarIconSize(PreferenceNodeInterface pni, int size) {
        getToolsNode(pni).putInt("Toolbar Icon Size", size, getToolbarIconSize(pni));
    }

    public static int getThumbnailViewSizePixels(PreferenceNodeInterface pni) {
        // Unlike most tool settings, the thumbnail size is stored under "/Gui"; the default is 160
        // pixels.
        return getGuiNode(pni).getInt("Thumbnail View Size Pixels", 160);
    }

    public static void setThumbnailViewSizePixels(PreferenceNodeInterface pni, int pixels) {
        getGuiNode(pni).putInt("Thumbnail View Size Pixels", pixels, getThumbnailViewSizePixels(pni));
    }

    public static float getThumbnailsProtocolSplitbarLocation(PreferenceNodeInterface pni) {
        // Stored as a float with 0.5f as the default.
        return getGuiNode(pni).getFloat("Thumbnails Protocol Splitbar Location", 0.5f);
    }

    public static void setThumbnailsProtocolSplitbarLocation(PreferenceNodeInterface pni,
                                                             float location) {
        getGuiNode(pni).putFloat(
                "Thumbnails Protocol Splitbar Location", location,
                getThumbnailsProtocolSplitbarLocation(pni));
    }

    public static int getVerticalNavigatorSplitbarLocation(
            PreferenceNodeInterface pni, int studyWindowId) {
        // Each study window has its own key, formed by appending the id to the key text with no
        // separator, so id 2 gives "Vertical Navigator Splitbar Location2". The result is -1 when
        // that window has no stored location.
        return getGuiNode(pni).getInt(
                "Vertical Navigator Splitbar Location" + studyWindowId, -1);
    }

    public static void setVerticalNavigatorSplitbarLocation(PreferenceNodeInterface pni,
                                                            int studyWindowId, int location) {
        getGuiNode(pni).putInt(
                "Vertical Navigator Splitbar Location" + studyWindowId, location,
                getVerticalNavigatorSplitbarLocation(pni, studyWindowId));
    }

    public static boolean getShowThumbnailNavigator(PreferenceNodeInterface pni,
                                                    int studyWindowId) {
        // Uses the same per-window suffix scheme as the splitbar location; a window with no stored
        // value shows the navigator (default true).
        return getGuiNode(pni).getBoolean(
                "Show Thumbnail Navigator" + studyWindowId, true);
    }

    public static void setShowThumbnailNavigator(PreferenceNodeInterface pni,
                                                 int studyWindowId, boolean show) {
        getGuiNode(pni).putBoolean(
                "Show Thumbnail Navigator" + studyWindowId, show,
                getShowThumbnailNavigator(pni, studyWindowId));
    }

    public static boolean getShowAllSeriesInThumbnailNavigator(
            PreferenceNodeInterface pni) {
        // Defaults to false, so only some series are listed until the user turns this on.
        return getGuiNode(pni).getBoolean("Show All Series in Thumbnail Navigator", false);
    }

    public static void setShowAllSeriesInThumbnailNavigator(
            PreferenceNodeInterface pni, boolean show) {
        getGuiNode(pni).putBoolean(
                "Show All Series in Thumbnail Navigator", show,
                getShowAllSeriesInThumbnailNavigator(pni));
    }

    public static boolean getShowVerticalThumbnailNavigator(PreferenceNodeInterface pni) {
        // Defaults to true when nothing is stored.
        return getGuiNode(pni).getBoolean("Show Vertical Thumbnail Navigator", true);
    }

    public static void setShowVerticalThumbnailNavigator(
            PreferenceNodeInterface pni, boolean show) {
        getGuiNode(pni).putBoolean(
                "Show Vertical Thumbnail Navigator", show,
                getShowVerticalThumbnailNavigator(pni));
    }

    public static boolean getDuplicateToolbar(PreferenceNodeInterface pni)
    {
        // The toolbar is not duplicated by default, while the status bar and thumbnail duplicates
        // below default to true.
        return getGuiNode(pni).getBoolean("Duplicate Toolbar", false);
    }

    public static void setDuplicateToolbar(PreferenceNodeInterface pni, boolean duplicateToolbar)
    {
        getGuiNode(pni).putBoolean("Duplicate Toolbar", duplicateToolbar, getDuplicateToolbar(pni));
    }

    public static boolean getDuplicateStatusbar(PreferenceNodeInterface pni)
    {
        return getGuiNode(pni).getBoolean("Duplicate Statusbar", true);
    }

    public static void setDuplicateStatusbar(PreferenceNodeInterface pni, boolean duplicateStatusbar)
    {
        getGuiNode(pni).putBoolean("Duplicate Statusbar", duplicateStatusbar, getDuplicateStatusbar(pni));
    }

    public static boolean getDuplicateThumbnails(PreferenceNodeInterface pni) {
        return getGuiNode(pni).getBoolean("Duplicate Thumbnails", true);
    }

    public static void setDuplicateThumbnails(PreferenceNodeInterface pni, boolean duplicate) {
        getGuiNode(pni).putBoolean("Duplicate Thumbnails", duplicate, getDuplicateThumbnails(pni));
    }

    public static boolean getLinkViewportsToThumbnails(PreferenceNodeInterface pni) {
        // Viewports are linked to thumbnails unless false has been stored.
        return getGuiNode(pni).getBoolean("Link Viewports to Thumbnails", true);
    }

    public static void setLinkViewportsToThumbnails(PreferenceNodeInterface pni, boolean linked) {
        getGuiNode(pni).putBoolean("Link Viewports to Thumbnails", linked, getLinkViewportsToThumbnails(pni));
    }

    public static boolean getShowProtocolPreviewPanel(PreferenceNodeInterface pni) {
        // The preview panel is shown by default.
        return getGuiNode(pni).getBoolean("Show Protocol Preview Panel", true);
    }

    public static void setShowProtocolPreviewPanel(PreferenceNodeInterface pni, boolean show) {
        getGuiNode(pni).putBoolean("Show Protocol Preview Panel", show, getShowProtocolPreviewPanel(pni));
    }

    public static String getViewLinkMode(PreferenceNodeInterface pni)
    {
        // Link mode is free text with "3D-CURSOR" as the default, and the setter does not check
        // the value.
        return getToolsNode(pni).get("View Link Mode", "3D-CURSOR");
    }

    public static void setViewLinkMode(PreferenceNodeInterface pni, String mode)
    {
        getToolsNode(pni).put("View Link Mode", mode, getViewLinkMode(pni));
    }

    public static void setMeasurementToolLineThickness(PreferenceNodeInterface pni, float lineThickness)
    {
        getToolsNode(pni).putFloat("Measurement Tool Line Thickness", lineThickness, getMeasurementToolLineThickness(pni));
    }

    public static float getMeasurementToolLineThickness(PreferenceNodeInterface pni)
    {
        // A line thickness of 1 is used until a value is stored.
        return getToolsNode(pni).getFloat("Measurement Tool Line Thickness", 1f);
    }

    public static void setMeasurementToolSelectedPointColor(PreferenceNodeInterface pni, Color color)
    {
        // The colour is packed with getRGB into one int, which includes the alpha bits. The getter
        // rebuilds it with new Color(int), which makes an opaque colour, so any stored alpha is
        // dropped on read. A null colour throws NullPointerException before anything is written.
        getToolsNode(pni).putInt("Measurement Tool Selected Point Color", color.getRGB(), getMeasurementToolSelectedPointColor(pni).getRGB());
    }

    public static Color getMeasurementToolSelectedPointColor(PreferenceNodeInterface pni)
    {
        // When nothing is stored, the default comes from MeasurementTool.SELECTED_COLOR.
        return new Color(getToolsNode(pni).getInt("Measurement Tool Selected Point Color", MeasurementTool.SELECTED_COLOR.getRGB()));
    }

    public static void setMeasurementToolSelectedColour(PreferenceNodeInterface pni, Color color)
    {
        getToolsNode(pni).putInt("Measurement Tool Selected Colour", color.getRGB(), getMeasurementToolSelectedColour(pni).getRGB());
    }

    public static Color getMeasurementToolSelectedColour(PreferenceNodeInterface pni)
    {
        // The default highlight colour comes from MeasurementTool.HIGHLIGHT_COLOR and is read back
        // as an opaque colour.
        return new Color(getToolsNode(pni).getInt("Measurement Tool Selected Colour", MeasurementTool.HIGHLIGHT_COLOR.getRGB()));
    }

    public static void setMeasurementToolUnselectedColour(PreferenceNodeInterface pni, Color color)
    {
        getToolsNode(pni).putInt("Measurement Tool Unselected Colour", color.getRGB(), getMeasurementToolUnselectedColour(pni).getRGB());
    }

    public static Color getMeasurementToolUnselectedColour(PreferenceNodeInterface pni)
    {
        // Uses the same int packing as the other measurement colours, with
        // MeasurementTool.IDLE_COLOR as the default.
        return new Color(getToolsNode(pni).getInt("Measurement Tool Unselected Colour", MeasurementTool.IDLE_COLOR.getRGB()));
    }

    public static void setLinearMeasurementToolDashedLine(PreferenceNodeInterface pni, boolean isDashed)
    {
        getToolsNode(pni).putBoolean("Linear Measurement Tool Dashed Line", isDashed, getLinearMeasurementToolDashedLine(pni));
    }

    public static boolean getLinearMeasurementToolDashedLine(PreferenceNodeInterface pni)
    {
        // Linear measurement lines are dashed by default.
        return getToolsNode(pni).getBoolean("Linear Measurement Tool Dashed Line", true);
    }

    public static void setLinearMeasurementToolDynamicUnits(PreferenceNodeInterface pni, boolean isDashed)
    {
        getToolsNode(pni).putBoolean("Linear Measurement Tool Dynamic Units", isDashed, getLinearMeasurementToolDynamicUnits(pni));
    }

    public static boolean getLinearMeasurementToolDynamicUnits(PreferenceNodeInterface pni)
    {
        // Defaults to false when nothing is stored.
        return getToolsNode(pni).getBoolean("Linear Measurement Tool Dynamic Units", false);
    }

    public static void setLinearMeasurementToolTemporaryLines(PreferenceNodeInterface pni, boolean isDashed)
    {
        getToolsNode(pni).putBoolean("Linear Measurement Tool Temporary Lines", isDashed, getLinearMeasurementToolTemporaryLines(pni));
    }

    public static boolean getLinearMeasurementToolTemporaryLines(PreferenceNodeInterface pni)
    {
        // Defaults to false when nothing is stored.
        return getToolsNode(pni).getBoolean("Linear Measurement Tool Temporary Lines", false);
    }

    /**
     * Built once when the class loads, from the composite screen that spans every monitor. Merely
     * loading this class therefore queries the screen configuration, and the result is not
     * refreshed if monitors change later.
     */
    private final static WindowStats windowStats = new WindowStats(GuiUtilities.getScreenConfiguration().getCompositeScreen());
    /**
     * Default X and Y for the protocol window.
     */
    private static final double zeroCoordinate = 0;

    /**
     * Package-private so other preference classes in this package can reach the same "/Gui" node
     * for general window and layout keys.
     */
    static PreferenceNodeInterface getGuiNode(PreferenceNodeInterface pni)
    {
        return pni.preferenceNodeInterface("/Gui");
    }

    private static PreferenceNodeInterface getAdvancedVisualizationNode(PreferenceNodeInterface pni) {
        return pni.preferenceNodeInterface("/AdvancedVisualization");
    }

    public static boolean getMainWindowMaximized(PreferenceNodeInterface pni)
    {
        // With nothing stored, the window counts as maximized exactly when windowStats reports no
        // maximized bounds.
        return getGuiNode(pni).getBoolean("Main Window Maximized", windowStats.getMaximizedBounds() == null);
    }

    public static void setMainWindowMaximized(PreferenceNodeInterface pni, boolean maximized)
    {
        getGuiNode(pni).putBoolean("Main Window Maximized", maximized, getMainWindowMaximized(pni));
    }

    public static Rectangle2D.Double getMainWindowBounds(PreferenceNodeInterface pni)
    {
        final PreferenceNodeInterface node = getGuiNode(pni);
        // Each default is the window's default bound divided by the matching screen dimension. For
        // example, a default width of 1440 on a 1920-pixel-wide screen gives 0.75. A stored value
        // is returned as it is, without any scaling.
        double x = node.getDouble("Main Window X", windowStats.getDefaultBounds().getX() / GuiUtilities.getScreenSize().getWidth());
        double y = node.getDouble("Main Window Y", windowStats.getDefaultBounds().getY() / GuiUtilities.getScreenSize().getHeight());
        double width = node.getDouble("Main Window Width", windowStats.getDefaultBounds().getWidth() / GuiUtilities.getScreenSize().getWidth());
        double height = node.getDouble("Main Window Height", windowStats.getDefaultBounds().getHeight() / GuiUtilities.getScreenSize().getHeight());
        return new Rectangle2D.Double(x, y, width, height);
    }

    public static void setMainWindowBounds(
            final PreferenceNodeInterface pni, final Rectangle2D.Double bounds) {
        // The four coordinates are written inside one runAtomicCommit so they are committed
        // together.
        pni.runAtomicCommit(new Runnable() {
            @Override
            public void run() {
                final PreferenceNodeInterface guiNode = getGuiNode(pni);
                // The current bounds are read once, before any write, so each put receives the
                // value that existed before this call, whether stored or defaulted.
                Rectangle2D.Double current = getMainWindowBounds(pni);
                guiNode.putDouble("Main Window X", bounds.getX(), current.getX());
                guiNode.putDouble("Main Window Y", bounds.getY(), current.getY());
                guiNode.putDouble("Main Window Width", bounds.getWidth(), current.getWidth());
                guiNode.putDouble("Main Window Height", bounds.getHeight(), current.getHeight());
            }
        });
    }

    public static int getNumberOfMonitors(PreferenceNodeInterface pni)
    {
        // A single monitor is assumed until a count is stored.
        return getGuiNode(pni).getInt("Number of Monitors", 1);
    }

    public static void setNumberOfMonitors(PreferenceNodeInterface pni, int numberOfMonitors)
    {
        getGuiNode(pni).putInt("Number of Monitors", numberOfMonitors, getNumberOfMonitors(pni));
    }

    public static boolean hasMultipleMonitors(PreferenceNodeInterface pni)
    {
        // Returns true only for a stored count of two or more; zero or negative counts count as
        // one monitor.
        return getNumberOfMonitors(pni) > 1;
    }

    public static String getToolbarLocation(PreferenceNodeInterface pni) {
        // Location is kept as free text with "NORTH" as the default.
        return getGuiNode(pni).get("Toolbar Location", "NORTH");
    }

    public static void setToolbarLocation(PreferenceNodeInterface pni, String location) {
        getGuiNode(pni).put("Toolbar Location", location, getToolbarLocation(pni));
    }

    public static boolean getShowToolbar(PreferenceNodeInterface pni) {
        return getGuiNode(pni).getBoolean("Show Toolbar", true);
    }

    public static void toggleToolbar(PreferenceNodeInterface pni) {
        // Reads the flag and then writes its opposite. The read and the write are separate steps
        // with no lock between them.
        setShowToolbar(pni, !getShowToolbar(pni));
    }

    public static void setShowToolbar(PreferenceNodeInterface pni, boolean show)
    {
        getGuiNode(pni).putBoolean("Show Toolbar", show, getShowToolbar(pni));
    }

    public static boolean getShowStatusbar(PreferenceNodeInterface pni) {
        // The getter and setShowStatusbar must keep exactly the same key text; changing it in one
        // place would make earlier stored values unreadable.
        return getGuiNode(pni).getBoolean("Show Stuatsbar", true);
    }

    public static void setShowStatusbar(PreferenceNodeInterface pni, boolean show)
    {
        getGuiNode(pni).putBoolean("Show Stuatsbar", show, getShowStatusbar(pni));
    }

    public static void toggleStatusbar(PreferenceNodeInterface pni) {
        // Flips the status bar flag in the same way toggleToolbar flips the toolbar flag.
        setShowStatusbar(pni, !getShowStatusbar(pni));
    }

    public static boolean getTooltipEnabled(PreferenceNodeInterface pni) {
        return getGuiNode(pni).getBoolean("Tooltip Enabled", true);
    }

    public static void setTooltipEnabled(PreferenceNodeInterface pni, boolean enabled)
    {
        getGuiNode(pni).putBoolean("Tooltip Enabled", enabled, getTooltipEnabled(pni));
    }

    public static boolean getRadialMenuEnabled(PreferenceNodeInterface pni) {
        // Unlike the other toggles near here, the radial menu flag lives in the tools node, not in
        // "/Gui"; it defaults to true.
        return getToolsNode(pni).getBoolean("Radial Menu Enabled", true);
    }

    public static void setRadialMenuEnabled(PreferenceNodeInterface pni, boolean enabled)
    {
        getToolsNode(pni).putBoolean("Radial Menu Enabled", enabled, getRadialMenuEnabled(pni));
    }

    public static boolean getViewportAffinityEnabled(PreferenceNodeInterface pni) {
        // Stored in the tools node and defaults to false.
        return getToolsNode(pni).getBoolean("Viewport Affinity Enabled", false);
    }

    public static void setViewportAffinityEnabled(PreferenceNodeInterface pni, boolean enabled) {
        getToolsNode(pni).putBoolean("Viewport Affinity Enabled", enabled, getViewportAffinityEnabled(pni));
    }

    public static boolean getViewportLockingEnabled(PreferenceNodeInterface pni) {
        // Stored in the tools node and defaults to false.
        return getToolsNode(pni).getBoolean("Viewport Locking Enabled", false);
    }

    public static void setViewportLockingEnabled(PreferenceNodeInterface pni, boolean enabled) {
        getToolsNode(pni).putBoolean("Viewport Locking Enabled", enabled, getViewportLockingEnabled(pni));
    }

    public static boolean getTargetViewportWindowEnabled(PreferenceNodeInterface pni) {
        // Stored in "/Gui" and defaults to false.
        return getGuiNode(pni).getBoolean("Target Viewport Window Enabled", false);
    }

    public static void setTargetViewportWindowEnabled(PreferenceNodeInterface pni, boolean enabled) 
    {
        getGuiNode(pni).putBoolean("Target Viewport Window Enabled", enabled, getTargetViewportWindowEnabled(pni));
    }

    public static int getTargetViewportWindowDisplayCondition(PreferenceNodeInterface pni)
    {
        // The display condition is stored as a raw int with a default of 1; nothing here checks
        // its range.
        return getGuiNode(pni).getInt("Target Viewport Window Display Condition",1);
    }

    public static void setTargetViewportWindowDisplayCondition(PreferenceNodeInterface pni, int displayCondition)
    {
        getGuiNode(pni).putInt("Target Viewport Window Display Condition", displayCondition, getTargetViewportWindowDisplayCondition(pni));
    }

    public static String getPopupMenuMode(PreferenceNodeInterface pni)
    {
        // Defaults to "Essential Tool Set", one of the three values that setPopupMenuMode accepts.
        return getGuiNode(pni).get("Popup Menu Mode", "Essential Tool Set");
    }

    public static void setPopupMenuMode(PreferenceNodeInterface pni, String popupMenuMode) {
        // Only the three exact texts are accepted, and case matters. A null mode throws
        // NullPointerException at the first equals, before the check finishes.
        if(!(popupMenuMode.equals("Complete Tool Set") ||
                popupMenuMode.equals("Essential Tool Set") ||
                popupMenuMode.equals("Minimum Tool Set"))) {
            throw new IllegalArgumentException("Unknown Popup Menu Mode");
        }
        getGuiNode(pni).put("Popup Menu Mode", popupMenuMode, getPopupMenuMode(pni));
    }

    public static boolean getCollapsed(PreferenceNodeInterface pni) {
        // Defaults to collapsed (true).
        return getGuiNode(pni).getBoolean("Collapsed", true);
    }

    public static void setCollapsed(PreferenceNodeInterface pni, boolean isCollapsed) {
        getGuiNode(pni).putBoolean("Collapsed", isCollapsed, getCollapsed(getGuiNode(pni)));
    }

    public static float getMaximumSliceThicknessForReformat(PreferenceNodeInterface pni) {
        // Kept under "/AdvancedVisualization", with the class constant as the default.
        return getAdvancedVisualizationNode(pni).getFloat("Maximum Slice Thickness for Reformat",
                MAX_REFORMAT_SLICE_THICKNESS);
    }

    public static void setMaximumSliceThicknessForReformat(PreferenceNodeInterface pni, float sliceThicknessInMm) {
        getAdvancedVisualizationNode(pni).
                putFloat("Maximum Slice Thickness for Reformat", sliceThicknessInMm,
                        getMaximumSliceThicknessForReformat(pni));
    }

    public static float getDefaultCustomSlabbingSliceThickness(PreferenceNodeInterface pni) {
        // Uses the slabbing constant as the fallback thickness.
        return getAdvancedVisualizationNode(pni)
                .getFloat("Default Custom Slabbing Slice Thickness", DEFAULT_SLABBING_THICKNESS);
    }

    public static void setDefaultCustomSlabbingSliceThickness(PreferenceNodeInterface pni, float defaultCustomSlabbingSliceThickness) {
        getAdvancedVisualizationNode(pni).putFloat("Default Custom Slabbing Slice Thickness", defaultCustomSlabbingSliceThickness,
                getDefaultCustomSlabbingSliceThickness(pni));
    }

    public static boolean getErrorMessageListDialogPopup(PreferenceNodeInterface pni)
    {
        // The error list dialog pops up by default.
        return getGuiNode(pni).getBoolean("Error Message List Dialog Popup", true);
    }

    public static void setErrorMessageListDialogPopup(PreferenceNodeInterface pni, boolean autoPopup)
    {
        getGuiNode(pni).putBoolean("Error Message List Dialog Popup", autoPopup, getErrorMessageListDialogPopup(getGuiNode(pni)));
    }

    public static boolean getPromptBeforeRetrieveOfflineImages(PreferenceNodeInterface pni)
    {
        // Defaults to true, so the user is asked before offline images are retrieved.
        return getGuiNode(pni).getBoolean("Prompt Before Retrieve Offline Images", true);
    }

    public static void setPromptBeforeRetrieveOfflineImages(PreferenceNodeInterface pni, boolean promptUser)
    {
        getGuiNode(pni).putBoolean("Prompt Before Retrieve Offline Images", promptUser, getPromptBeforeRetrieveOfflineImages(getGuiNode(pni)));
    }

    public static boolean getRetrieveOnlyUserSelectedOfflineImages(PreferenceNodeInterface pni)
    {
        // Defaults to true when nothing is stored.
        return getGuiNode(pni).getBoolean("Retrieve Only User Selected Offline Images", true);
    }

    public static void setRetrieveOnlyUserSelectedOfflineImages(PreferenceNodeInterface pni, boolean retrieveOnlyUserSelectedImages)
    {
        getGuiNode(pni).putBoolean("Retrieve Only User Selected Offline Images", retrieveOnlyUserSelectedImages,
                getRetrieveOnlyUserSelectedOfflineImages(getGuiNode(pni)));
    }

    /*
     * Falls back to the older in-front flag when no canonical status has been stored.
     */
    public static OverlayPlacement getRetrievingOfflineDataDialogStatus(PreferenceNodeInterface pni)
    {
        // A value parsed as canonical is returned directly. Otherwise the older boolean key
        // decides: true gives SHOW_IN_FRONT, and false or absent gives SHOW_BEHIND.
        OverlayPlacement placement = OverlayPlacement.parse(getGuiNode(pni).get("Retrieving Offline Data Dialog status", "notset"));
        if (placement.isCannonical())
            return placement;
        if (getGuiNode(pni).getBoolean("Show Retrieving Offline Data dialog in front of MelvaVo", false))
            return OverlayPlacement.SHOW_IN_FRONT;
        return OverlayPlacement.SHOW_BEHIND;
    }

    public static void setRetrievingOfflineDataDialogStatus(PreferenceNodeInterface pni, OverlayPlacement overlayPlacement)
    {
        // The previous value passed is the resolved placement's name, which may come from the
        // older boolean key rather than from this key.
        getGuiNode(pni).put("Retrieving Offline Data Dialog status", overlayPlacement.getName(), getRetrievingOfflineDataDialogStatus(pni).getName() );
    }

    public static boolean getViewportMultiselectionPersistence(PreferenceNodeInterface pni) {
        // Defaults to false when nothing is stored.
        return getGuiNode(pni).getBoolean("Viewport multiselection persistence", false);
    }

    public static void setViewportMultiselectionPersistence(PreferenceNodeInterface pni, boolean isViewportMultiselectionPersistence)
    {
        getGuiNode(pni).putBoolean("Viewport multiselection persistence", isViewportMultiselectionPersistence, getViewportMultiselectionPersistence(getGuiNode(pni)));
    }

    public static double getHeaderInfoWindowWidth(PreferenceNodeInterface pni) {
        // Width and height of the header info window both default to 0.6.
        return getGuiNode(pni).getDouble("Header Info Window Width", 0.6);
    }

    public static void setHeaderInfoWindowWidth(
            PreferenceNodeInterface pni, double headerInfoWindowWidth) {
        getGuiNode(pni).putDouble("Header Info Window Width", headerInfoWindowWidth,
                getHeaderInfoWindowWidth(pni));
    }

    public static double getHeaderInfoWindowHeight(PreferenceNodeInterface pni) {
        return getGuiNode(pni).getDouble("Header Info Window Height", 0.6);
    }

    public static void setHeaderInfoWindowHeight(
            PreferenceNodeInterface pni, double headerInfoWindowHeight) {
        getGuiNode(pni).putDouble("Header Info Window Height", headerInfoWindowHeight,
                getHeaderInfoWindowHeight(pni));
    }

    public static void setHeaderInfoWindowX(
            PreferenceNodeInterface pni, double headerInfoWindowX) {
        // X and Y are stored separately, each with its own put, and are not grouped atomically.
        getGuiNode(pni).putDouble("Header Info Window X", headerInfoWindowX,
                getHeaderInfoWindowX(pni));
    }

    public static void setHeaderInfoWindowY(
            PreferenceNodeInterface pni, double headerInfoWindowY) {
        getGuiNode(pni).putDouble("Header Info Window Y", headerInfoWindowY,
                getHeaderInfoWindowY(pni));
    }

    public static double getHeaderInfoWindowX(PreferenceNodeInterface pni) {
        // X and Y both default to 0.5.
        return getGuiNode(pni).getDouble("Header Info Window X", 0.5);
    }

    public static double getHeaderInfoWindowY(PreferenceNodeInterface pni) {
        return getGuiNode(pni).getDouble("Header Info Window Y", 0.5);
    }

    /**
     * Overlay keys live under "/Gui/Overlay"; the text colour nodes below are children of the same
     * path.
     */
    private static PreferenceNodeInterface overlayNode(PreferenceNodeInterface pni) {
        return pni.preferenceNodeInterface("/Gui/Overlay");
    }

    public static boolean getHideImageQualityIndicatorWhenAtFullResolution(PreferenceNodeInterface pni) {
        // The quality indicator stays visible at full resolution unless true is stored.
        return overlayNode(pni).getBoolean("Hide Image Quality Indicator When at Full Resolution", false);
    }

    public static void setHideImageQualityIndicatorWhenAtFullResolution(
            PreferenceNodeInterface pni, boolean hideImageQualityIndicatorWhenAtFullResolution) {
        overlayNode(pni).putBoolean("Hide Image Quality Indicator When at Full Resolution",
                hideImageQualityIndicatorWhenAtFullResolution,
                getHideImageQualityIndicatorWhenAtFullResolution(pni));
    }

    public static boolean getScaleRulersEnabled(PreferenceNodeInterface pni) {
        // Scale rulers are on by default.
        return overlayNode(pni).getBoolean("Scale Rulers Enabled", true);
    }

    public static void setScaleRulersEnabled(PreferenceNodeInterface pni, boolean scaleRulersEnabled)
    {
        overlayNode(pni).putBoolean("Scale Rulers Enabled", scaleRulersEnabled, getScaleRulersEnabled(pni));
    }

    public static int getFontSize(PreferenceNodeInterface pni)
    {
        // Stored as an int with a default of 3; the setter does not check its range.
        return overlayNode(pni).getInt("Font Size", 3);
    }

    public static void setFontSize(PreferenceNodeInterface pni, int fontSize)
    {
        overlayNode(pni).putInt("Font Size", fontSize, getFontSize(pni));
    }

    public static int getFontStyleCode(PreferenceNodeInterface pni) {
        // The text is compared exactly and is case-sensitive. "Bold" gives Font.BOLD, "Italic"
        // gives Font.ITALIC, and anything else, including "Plain" or an unknown text, gives
        // Font.PLAIN. No stored value produces bold and italic together.
        String fontStyle = overlayNode(pni).get("Font Style", "Plain");
        if(fontStyle.equals("Bold")) {
            return Font.BOLD;
        }
        else if(fontStyle.equals("Italic")) {
            return Font.ITALIC;
        }
        else {
            return Font.PLAIN;
        }
    }

    private static String getFontStyleName(PreferenceNodeInterface pni)
    {
        // Returns the raw style text so setFontStyle can pass it as the previous value.
        return overlayNode(pni).get("Font Style", "Plain");
    }

    public static void setFontStyle(PreferenceNodeInterface pni, String style) {
        // Any string is stored without checking; getFontStyleCode later treats unknown text as
        // plain.
        overlayNode(pni).put("Font Style", style, getFontStyleName(pni));
    }

    public static int getDateFormatStyle(PreferenceNodeInterface pni)
    {
        // Holds a java.text.DateFormat style constant, defaulting to DateFormat.MEDIUM.
        return overlayNode(pni).getInt("Date Format Style", DateFormat.MEDIUM);
    }

    public static void setDateFormatStyle(PreferenceNodeInterface pni, int style)
    {
        overlayNode(pni).putInt("Date Format Style", style, getDateFormatStyle(pni));
    }

    public static int getTimeFormatStyle(PreferenceNodeInterface pni)
    {
        // Stored as the ordinal of a TimeFormat constant, so reordering that enum would change the
        // meaning of values already stored.
        return overlayNode(pni).getInt("Time Format Style", TimeFormat.LOCALE_MEDIUM.ordinal());
    }

    public static void setTimeFormatStyle(PreferenceNodeInterface pni, int style)
    {
        overlayNode(pni).putInt("Time Format Style", style, getTimeFormatStyle(pni));
    }

    public static String getHighlightMode(PreferenceNodeInterface pni) {
        // Defaults to "Date and Patient Overlays".
        return overlayNode(pni).get("Highlight Mode", "Date and Patient Overlays");
    }

    public static void setHighlightMode(PreferenceNodeInterface pni, String highlightMode) {
        // Only the two exact texts pass; anything else throws IllegalArgumentException, and a null
        // text throws NullPointerException.
        if(!(highlightMode.equals("Date and Patient Overlays") ||
                highlightMode.equals("All Overlays"))) {
            throw new IllegalArgumentException("Unknown Overlay Highlight Mode.");
        }
        overlayNode(pni).put("Highlight Mode", highlightMode, getHighlightMode(pni));
    }

    public static String getUpdateViewedStatusStrategy(PreferenceNodeInterface pni) {
        // Kept as an enum name text, defaulting to UpdateViewedStatusStrategy.ALL; the setter
        // accepts any string.
        return overlayNode(pni).get("Update Viewed Status Strategy", UpdateViewedStatusStrategy.ALL.name());
    }

    public static void setUpdateViewedStatusStrategy(PreferenceNodeInterface pni, String strategy) {
        overlayNode(pni).put("Update Viewed Status Strategy", strategy, getUpdateViewedStatusStrategy(pni));
    }

    public static Color getTextOverlayColour(PreferenceNodeInterface pni) {
        PreferenceNodeInterface textOverlayNode =
                pni.preferenceNodeInterface("/Gui/Overlay/TextOverlayColour");
        // The colour is stored as three int components in its own child node, defaulting to (0,
        // 156, 204). Each stored component must lie between 0 and 255, or the Color constructor
        // throws IllegalArgumentException.
        return new Color(
                textOverlayNode.getInt("Red", 0),
                textOverlayNode.getInt("Green", 156),
                textOverlayNode.getInt("Blue", 204));
    }

    public static void setTextOverlayColour(PreferenceNodeInterface pni, Color colour) {
        // Color.equals compares the packed value including alpha, so a colour equal to the current
        // one, even if it is only the default, causes no write.
        if (colour.equals(getTextOverlayColour(pni))) {
            // Nothing to store.
            return;
        }
        PreferenceNodeInterface textOverlayNode =
                pni.preferenceNodeInterface("/Gui/Overlay/TextOverlayColour");
        // All three components are written through storeColor.
        storeColor(textOverlayNode, colour);
    }

    public static Color getImageOrientationTextColour(PreferenceNodeInterface pni) {
        PreferenceNodeInterface textOverlayNode =
                pni.preferenceNodeInterface("/Gui/Overlay/ImageOrentationTextColour");
        // The defaults are given in hex and are used per component, so a node holding only "Red"
        // still takes the default green and blue.
        return new Color(
                textOverlayNode.getInt("Red", 0xb7),
                textOverlayNode.getInt("Green", 0x7e),
                textOverlayNode.getInt("Blue", 0x10));
    }

    public static void setImageOrientationTextColour(PreferenceNodeInterface pni, Color colour) {
        // Skips the write when the colour equals the one the getter currently returns.
        if (colour.equals(getImageOrientationTextColour(pni))) {
            // Nothing to store.
            return;
        }
        PreferenceNodeInterface textOverlayNode =
                pni.preferenceNodeInterface("/Gui/Overlay/ImageOrentationTextColour");
        storeColor(textOverlayNode, colour);
    }

    private static void storeColor(final PreferenceNodeInterface pni, final Color colour) {
        // The three components are committed together so a reader does not see a mix of old and
        // new channels. Alpha is not stored, so restored colours are always opaque.
        pni.runAtomicCommit(new Runnable() {
            @Override
            public void run() {
                // Unlike the other setters, each put here receives -1 as its previous value
                // instead of a value read from the node.
                pni.putInt("Red", colour.getRed(), -1);
                pni.putInt("Green", colour.getGreen(), -1);
                pni.putInt("Blue", colour.getBlue(), -1);
            }
        });
    }

    /**
     * Keys about image processing are kept under "/Imaging".
     */
    private static PreferenceNodeInterface imagingNode(PreferenceNodeInterface pni) {
        return pni.preferenceNodeInterface("/Imaging");
    }

    /**
     * Returns the number of images to either side of a changed one
     * that should be updated immediately when image annotations are moved.
     */
    public static int getMaxImageUpdateDistance(PreferenceNodeInterface pni) {
        // A distance of 20 images is used until another value is stored; the setter does not check
        // the range.
        return imagingNode(pni).getInt("Max Image Update Distance", 20);
    }

    public static void setMaxImageUpdateDistance(PreferenceNodeInterface pni, int distance)
    {
        imagingNode(pni).putInt("Max Image Update Distance", distance, getMaxImageUpdateDistance(pni));
    }

    public static void saveTaskManagerFrame(PreferenceNodeInterface pni, TaskQueueFrame taskFrame)
    {
        // Saving and loading must use the same "/Gui/TaskManagerFrame" node path. Note that the
        // two methods take their arguments in opposite order.
        UserPreferences.saveWindowBounds(taskFrame, pni.preferenceNodeInterface("/Gui/TaskManagerFrame"));
    }

    public static void loadTaskManagerFrame(TaskQueueFrame taskFrame, PreferenceNodeInterface pni)
    {
        // Delegates to UserPreferences.restoreWindowBounds, which reads the node that
        // saveTaskManagerFrame wrote.
        UserPreferences.restoreWindowBounds(taskFrame, pni.preferenceNodeInterface("/Gui/TaskManagerFrame"));
    }

    private static PreferenceNodeInterface lookAndFeelNode(PreferenceNodeInterface pni)
    {
        return pni.preferenceNodeInterface("/LookAndFeel");
    }

    public static FontUIResource getLookAndFeelFont(PreferenceNodeInterface pni)
    {
        // Only the font size is stored. The first supported theme font with that size is returned,
        // and FONT12 is used if none matches; a stored 13 with no size-13 font, for example, gives
        // FONT12.
        int size = lookAndFeelNode(pni).getInt("LF Font Size", SyrobexTheme.FONT12.getSize());
        for (FontUIResource f : SyrobexTheme.SUPPORTED_THEME_FONTS)
        {
            if (f.getSize() == size)
            {
                return f;
            }
        }
        return SyrobexTheme.FONT12;
    }

    public static void setLookAndFeelFont(PreferenceNodeInterface pni, FontUIResource font)
    {
        // Only the size is stored. The previous value is the size of the font the getter resolves,
        // which may be the FONT12 fallback.
        lookAndFeelNode(pni).putInt("LF Font Size", font.getSize(), getLookAndFeelFont(pni).getSize());
    }

    public static MetalThemeFactory.Theme getLookAndFeelTheme(PreferenceNodeInterface pni)
    {
        // The theme is kept by its mName text, with DARK's name as the default;
        // MetalThemeFactory.Theme.toTheme converts it back.
        return MetalThemeFactory.Theme.toTheme(lookAndFeelNode(pni).get("LF Theme",
                MetalThemeFactory.Theme.DARK.mName));
    }

    public static void setLookAndFeelTheme(PreferenceNodeInterface pni, MetalThemeFactory.Theme theme)
    {
        lookAndFeelNode(pni).put("LF Theme", theme.mName, getLookAndFeelTheme(pni).mName);
    }

    public static PreferenceNodeInterface getSequenceProtocolsNode(PreferenceNodeInterface pni)
    {
        // Public, unlike most node helpers, so callers can read and write sequence protocol keys
        // directly.
        return pni.preferenceNodeInterface("/Sequence Protocols");
    }

    private static PreferenceNodeInterface mammographyNode(PreferenceNodeInterface pni) {
        return pni.preferenceNodeInterface("/Mammography");
    }

    public static void setAnatomicalOrientation(PreferenceNodeInterface pni,
                                                AnatomicalOrientation orientation) {
        // The orientation is stored by enum name(), which the getter parses back with lookup. A
        // null orientation throws NullPointerException.
        mammographyNode(pni).put(
                "Anatomical Orientation", orientation.name(), getAnatomicalOrientation(pni).name());
    }

    public static AnatomicalOrientation getAnatomicalOrientation(PreferenceNodeInterface pni) {
        // A missing key passes null to lookup; a null result from a missing or unknown name falls
        // back to VENTRAL.
        AnatomicalOrientation result =
                AnatomicalOrientation.lookup(mammographyNode(pni).get("Anatomical Orientation", null));

        return result != null ? result : AnatomicalOrientation.VENTRAL;
    }

    public static double getProtocolWindowX(PreferenceNodeInterface pni) {
        // Defaults to 0 through zeroCoordinate.
        return getGuiNode(pni).getDouble("Protocol Window X", zeroCoordinate);
    }

    public static void setProtocolWindowX(PreferenceNodeInterface pni, double x) {
        getGuiNode(pni).putDouble("Protocol Window X", x, getProtocolWindowX(pni));
    }

    public static double getProtocolWindowY(PreferenceNodeInterface pni) {
        return getGuiNode(pni).getDouble("Protocol Window Y", zeroCoordinate);
    }

    public static void setProtocolWindowY(PreferenceNodeInterface pni, double y) {
        getGuiNode(pni).putDouble("Protocol Window Y", y, getProtocolWindowY(pni));
    }

    public static double getProtocolWindowWidth(PreferenceNodeInterface pni) {
        // The default width comes from defaultWindowScale applied to the screen width.
        return getGuiNode(pni).getDouble("Protocol Window Width", defaultWindowScale(GuiUtilities.getScreenSize().width));
    }

    public static void setProtocolWindowWidth(PreferenceNodeInterface pni, double width) {
        getGuiNode(pni).putDouble("Protocol Window Width", width, getProtocolWindowWidth(pni));
    }

    public static double getProtocolWindowHeight(PreferenceNodeInterface pni) {
        // The default height is computed in the same way from the screen height.
        return getGuiNode(pni).getDouble("Protocol Window Height", defaultWindowScale(GuiUtilities.getScreenSize().height));
    }

    private static double defaultWindowScale(int screenSize) {
        // The double cast avoids integer division, which would give 0 for any screen larger than
        // 1600. A 1920-pixel screen gives 1600/1920 ≈ 0.833, a 1280-pixel screen gives 1.25, which
        // is capped at 1.0, and a size of 0 or less returns 1.0 to avoid dividing by zero.
        return screenSize <= 0 ? 1.0 : Math.min(1600 / (double)screenSize, 1.0);
    }

    public static void setProtocolWindowHeight(PreferenceNodeInterface pni, double height) {
        getGuiNode(pni).putDouble("Protocol Window Height", height, getProtocolWindowHeight(pni));
    }

    public static boolean getProtocolWindowMaximized(PreferenceNodeInterface pni) {
        // The protocol window is not maximized by default.
        return getGuiNode(pni).getBoolean("Protocol Window Maximized", false);
    }

    public static void setProtocolWindowMaximized(PreferenceNodeInterface pni, boolean maximized) {
        getGuiNode(pni).putBoolean("Protocol Window Maximized", maximized,
                getProtocolWindowMaximized(pni));
    }

    private static PreferenceNodeInterface smartTooltipsNode(PreferenceNodeInterface pni) {
        return pni.preferenceNodeInterface("/Smart Tooltips");
    }

    public static void setSmartTooltip(PreferenceNodeInterface pni, String toolTip, boolean showInPlus) {
        // Each tooltip text is used as its own boolean key under "/Smart Tooltips", so any
        // distinct text creates a new key.
        smartTooltipsNode(pni).putBoolean(toolTip, showInPlus, getSmartTooltip(pni, toolTip));
    }

    public static boolean getSmartTooltip(PreferenceNodeInterface pni, String toolTip) {
        // Tooltips that have no stored key read as false.
        return smartTooltipsNode(pni).getBoolean(toolTip, false);
    }

    private static PreferenceNodeInterface printNode(PreferenceNodeInterface pni) {
        return pni.preferenceNodeInterface("/Print");
    }

    public static boolean getIncludeHeader(PreferenceNodeInterface pni) {
        // Headers are included in printouts by default.
        return printNode(pni).getBoolean("Include Header", true);
    }

    public static void setIncludeHeader(PreferenceNodeInterface pni, boolean includeHeader) {
        printNode(pni).putBoolean("Include Header", includeHeader, getIncludeHeader(pni));
    }

    private static PreferenceNodeInterface oneUpZoomNode(PreferenceNodeInterface pni) {
        return pni.preferenceNodeInterface("/OneUpZoom");
    }

    public static SeriesUnzoomRestorationPolicy getSeriesUnzoomRestorationPolicy(PreferenceNodeInterface pni) {
        // The policy is stored by enum name and parsed back with safeValueOf, with defaultPolicy's
        // name as the fallback text.
        return SeriesUnzoomRestorationPolicy.safeValueOf(
                oneUpZoomNode(pni).get(
                        "Series Unzoom Restoration Policy",
                        SeriesUnzoomRestorationPolicy.defaultPolicy.name()));
    }

    public static void setSeriesUnzoomRestorationPolicy(
            PreferenceNodeInterface pni,
            SeriesUnzoomRestorationPolicy policy) {
        // Stores policy.name(). The previous value is whatever policy the getter resolves, so a
        // stored text that safeValueOf does not recognise is reported as that resolved policy.
        oneUpZoomNode(pni).put(
                "Series Unzoom Restoration Policy",
                policy.name(),
                getSeriesUnzoomRestorationPolicy(pni).name());
    }

    private static PreferenceNodeInterface keyboardNode(PreferenceNodeInterface pni) {
        return pni.preferenceNodeInterface("/Keyboard");
    }

    public static SeriesMonitorLayoutPolicy getSeriesMonitorLayoutPolicy(PreferenceNodeInterface pni) {
        // Stored under "/Keyboard" by enum name, with defaultPolicy as the fallback.
        return SeriesMonitorLayoutPolicy.safeValueOf(
                keyboardNode(pni).get(
                        "Series Monitor Layout Policy",
                        SeriesMonitorLayoutPolicy.defaultPolicy.name()));
    }

    public static void setSeriesMonitorLayoutPolicy(
            PreferenceNodeInterface pni,
            SeriesMonitorLayoutPolicy policy) {
        keyboardNode(pni).put(
                "Series Monitor Layout Policy",
                policy.name(),
                getSeriesMonitorLayoutPolicy(pni).name());
    }


    private static PreferenceNodeInterface keyImagesLayoutNode(PreferenceNodeInterface pni) {
        return pni.preferenceNodeInterface("/KeyImagesLayout");
    }

    public static boolean getTile(PreferenceNodeInterface pni) {
        // Key image layouts are not tiled unless true is stored.
        return keyImagesLayoutNode(pni).getBoolean("Tile", false);
    }

    public static void setTile(PreferenceNodeInterface pni, boolean tile) {
        keyImagesLayoutNode(pni).putBoolean("Tile", tile, getTile(pni));
    }

    public static boolean getUseOrderLinkingForImageNavigation(PreferenceNodeInterface pni)
    {
        // Order linking is used for navigation by default.
        return getGuiNode(pni).getBoolean(
            "Use Order Linking For Image Navigation",
            true
        );
    }

    public static void setUseOrderLinkingForImageNavigation(
        PreferenceNodeInterface pni, 
        boolean linkOrdersForImageNavigation)
    {
        getGuiNode(pni).putBoolean(
            "Use Order Linking For Image Navigation",
            linkOrdersForImageNavigation,
            getUseOrderLinkingForImageNavigation(pni)
        );
    }

    public static boolean getUseOrderDatasetsChronologically(PreferenceNodeInterface pni)
    {
        // Datasets are not ordered chronologically unless true is stored.
        return getGuiNode(pni).getBoolean(
            "Use Order Datasets Chronologically",
            false
        );
    }

    public static void setUseOrderDatasetsChronologically(
        PreferenceNodeInterface pni, 
        boolean useOrderDatasetsChronologically)
    {
        getGuiNode(pni).putBoolean(
            "Use Order Datasets Chronologically",
            useOrderDatasetsChronologically,
            getUseOrderDatasetsChronologically(pni)
        );
    }

    /**
     * If Order DICOM groups are displayed in date order or request procedure ID order?
     * @return true => date order, false => request procedure ID order
     */
    public static boolean isOrderByStudyDate(PreferenceNodeInterface pni)
    {
        // Comparing against the constant first means a null result would give false here instead
        // of throwing. With nothing stored, the default text makes this true.
        return "Order by Study Date".equals(getOrderGroupedProcedureStudiesBy(pni));
    }

    public static boolean isOrderByRequestedProcedureId(PreferenceNodeInterface pni)
    {
        // If the stored text is neither of the two known texts, both this method and
        // isOrderByStudyDate return false.
        return getOrderGroupedProcedureStudiesBy(pni).equals("Order by Requested Procedure ID");
    }

    public static void setOrderGroupedProcedureStudiesByStudyDate(PreferenceNodeInterface pni)
    {
        // Only the two fixed texts are ever written by this class, through these two setters.
        getGuiNode(pni).put("Order Grouped Procedure Studies by",
                "Order by Study Date", getOrderGroupedProcedureStudiesBy(pni));
    }

    public static void setOrderGroupedProcedureStudiesByRequestedProcedureId(PreferenceNodeInterface pni)
    {
        getGuiNode(pni).put("Order Grouped Procedure Studies by",
                "Order by Requested Procedure ID", getOrderGroupedProcedureStudiesBy(pni));
    }

    private static String getOrderGroupedProcedureStudiesBy(PreferenceNodeInterface pni)
    {
        // Defaults to "Order by Study Date", so study date ordering applies until the other setter
        // is called.
        return getGuiNode(pni).get("Order Grouped Procedure Studies by", "Order by Study Date");
    }
    private static PreferenceNodeInterface keyImagesNode(PreferenceNodeInterface pni)
    {
        return pni.preferenceNodeInterface("/KeyImages");
    }

    public static boolean getSendKeyImagesWithoutPrompt(PreferenceNodeInterface pni)
    {
        // Sending key images prompts first unless true is stored.
        return keyImagesNode(pni).getBoolean("Send key images without prompt", false);
    }

    public static void setSendKeyImagesWithoutPrompt(PreferenceNodeInterface pni, boolean sendWithoutPrompt)
    {
        keyImagesNode(pni).putBoolean("Send key images without prompt", sendWithoutPrompt, getSendKeyImagesWithoutPrompt(pni));
    }

    private static PreferenceNodeInterface presentationStatesNode(PreferenceNodeInterface pni)
    {
        return pni.preferenceNodeInterface("/PresentationStates");
    }

    public static boolean getRestoreZoomAndPan(PreferenceNodeInterface pni)
    {
        // Zoom and pan are restored by default.
        return presentationStatesNode(pni).getBoolean("Restore Zoom And Pan", true);
    }

    public static void setRestoreZoomAndPan(PreferenceNodeInterface pni, boolean restoreZoomAndPan)
    {
        presentationStatesNode(pni).putBoolean("Restore Zoom And Pan", restoreZoomAndPan, getRestoreZoomAndPan(pni));
    }

    public static boolean getAutoSave(PreferenceNodeInterface pni)
    {
        // Presentation states are not auto-saved by default.
        return presentationStatesNode(pni).getBoolean("Auto Save", false);
    }

    public static void setAutoSave(PreferenceNodeInterface pni, boolean autoSave)
    {
        presentationStatesNode(pni).putBoolean("Auto Save", autoSave, getAutoSave(pni));
    }

    public static boolean getAutoSaveComparison(PreferenceNodeInterface pni)
    {
        // Defaults to false, independently of the plain auto-save flag.
        return presentationStatesNode(pni).getBoolean("Auto Save Comparison", false);
    }

    public static void setAutoSaveComparison(PreferenceNodeInterface pni, boolean autoSaveComparison)
    {
        presentationStatesNode(pni).putBoolean("Auto Save Comparison", autoSaveComparison, getAutoSaveComparison(pni));
    }

}
