/*
 * Defines the viewer's user actions as static data, and maps each command name to a way of
 * building its handler. During class initialization the label fields read their text first. The
 * descriptor fields then combine those labels with icons, tooltips and shortcut keys. Last, the
 * static block fills two maps: one from command name to handler factory, and one from category to
 * descriptors. registerActions hands the category map to an ActionRegistry, and buildHandler later
 * looks up a command name's factory to build an ActionHandler for a given frame. Only equal
 * command strings tie the two maps together, so a descriptor's command and its handler key must be
 * spelled identically.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.CViewer;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.AboutDialogHandler;
import Viewer.Handler.CommandHandler;
import Viewer.Handler.CompressionRatioHandler;
import Viewer.Handler.ErrorListHandler;
import Viewer.Handler.FlipHandler;
import Viewer.Handler.GUIExitHandler;
import Viewer.Handler.HeaderInfoHandler;
import Viewer.Handler.HelpHandler;
import Viewer.Handler.ServiceInfoHandler;
import Viewer.Handler.InvertHandler;
import Viewer.Handler.LinkModeToggleHandler;
import Viewer.Handler.ManageProfilesHandler;
import Viewer.Handler.OpenFileHandler;
import Viewer.Handler.ResetImageHandler;
import Viewer.Handler.ResetLayoutHandler;
import Viewer.Handler.RotateImageHandler;
import Viewer.Handler.SimplePrintHandler;
import Viewer.Handler.StatusBarHandler;
import Viewer.Handler.ThumbnailToggleHandler;
import Viewer.Handler.ToolbarHandler;
import Viewer.Handler.UserPreferencesHandler;
import Viewer.Handler.ViewActionHandler;
import Viewer.Handler.ZoomActionHandler;
import Viewer.Session.ViewLinkMode;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.viewer.taskmanagement.ViewerTaskManager;

import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Holds only static members; callers reach it through registerActions and buildHandler. Its static
 * initializers run in the order they are written. The labels therefore sit above the descriptors
 * that read them, and both maps are declared before the static block that fills them. The compiler
 * refuses a simple-name read of a static field declared further down.
 */
public class ViewerActions {

    /**
     * The reset entry, the two next-preset entries and the ten numbered window-level entries all
     * share this one icon, so those thirteen descriptors get the same ImageIcon reference.
     * windowLevelDescriptor loads windowlevel.png through its own Icons.getIcon call, and whether
     * that returns the same object depends on Icons.
     */
    private static final ImageIcon windowLevelIcon = Icons.getIcon("windowlevel.png");

    /**
     * Each label and tooltip is fetched once, during class initialization. Later changes to what
     * Messages returns do not reach these fields or the descriptors built from them.
     */
    private static final String invertColorsTooltip = Messages.getMessage("ViewerActionDescriptors.InvertColors.Tooltip");
    private static final String revertSettingsTooltip = Messages.getMessage("ViewerActionDescriptors.RevertSettings.Tooltip");
    private static final String increaseQualityTooltip = Messages.getMessage("ViewerActionDescriptors.IncreaseQualityToLossless.Tooltip");
    private static final String dragAndSwapTooltip = Messages.getMessage("ViewerActionDescriptors.DragAndSwap.Tooltip");
    private static final String zoomInOutTooltip = Messages.getMessage("ViewerActionDescriptors.ZoomInOut.Tooltip");
    private static final String zoomInTooltip = Messages.getMessage("ViewerActionDescriptors.ZoomIn.Tooltip");
    private static final String zoomOutTooltip = Messages.getMessage("ViewerActionDescriptors.ZoomOut.Tooltip");
    private static final String panTooltip = Messages.getMessage("ViewerActionDescriptors.Pan.Tooltip");
    private static final String windowLevelTooltip = Messages.getMessage("ViewerActionDescriptors.WindowLevel.Tooltip");
    private static final String stackTooltip = Messages.getMessage("ViewerActionDescriptors.Stack.Tooltip");
    private static final String textOverlayTooltip = Messages.getMessage("ViewerActionDescriptors.ToogleTextOverlay.Tooltip");
    private static final String imageLayoutTooltip = Messages.getMessage("ViewerActionDescriptors.ImageLayout.Tooltip");
    private static final String seriesLayoutTooltip = Messages.getMessage("ViewerActionDescriptors.SeriesLayout.Tooltip");
    private static final String seriesOnSelectedMonitorTooltip = Messages.getMessage("ViewerActionDescriptors.SeriesOnSelectedMonitor.Tooltip");
    private static final String resetMenuLabel = Messages.getMessage("ViewerActionDescriptors.Reset.MenuItem.Label");
    private static final String switchLinkedStackingMenuLabel = Messages.getMessage("ViewerActionDescriptors.SwitchLinkedStackingMode.MenuItem.Label");
    private static final String increaseSeriesQualityMenuLabel = Messages.getMessage("ViewerActionDescriptors.IncreaseSeriesQuality.MenuItem.Label");
    private static final String rotateRightMenuLabel = Messages.getMessage("ViewerActionDescriptors.RotateRight.MenuItem.Label");
    private static final String rotateLeftMenuLabel = Messages.getMessage("ViewerActionDescriptors.RotateLeft.MenuItem.Label");
    private static final String flipVerticallyMenuLabel = Messages.getMessage("ViewerActionDescriptors.FlipVertically.MenuItem.Label");
    private static final String flipHorizontallyMenuLabel = Messages.getMessage("ViewerActionDescriptors.FlipHorizontally.MenuItem.Label");
    private static final String invertMenuLabel = Messages.getMessage("ViewerActionDescriptors.Invert.MenuItem.Label");
    private static final String dragAndSwapMenuLabel = Messages.getMessage("ViewerActionDescriptors.DragAndSwap.MenuItem.Label");
    private static final String panMenuLabel = Messages.getMessage("ViewerActionDescriptors.Pan.MenuItem.Label");
    private static final String zoomMenuLabel = Messages.getMessage("ViewerActionDescriptors.Zoom.MenuItem.Label");
    private static final String zoomInMenuLabel = Messages.getMessage("ViewerActionDescriptors.ZoomIn.MenuItem.Label");
    private static final String zoomOutMenuLabel = Messages.getMessage("ViewerActionDescriptors.ZoomOut.MenuItem.Label");
    private static final String zoomTrueSizeMenuLabel = Messages.getMessage("ViewerActionDescriptors.ZoomTrueSize.MenuItem.Label");
    private static final String windowLevelMenuLabel = Messages.getMessage("ViewerActionDescriptors.WindowLevel.MenuItem.Label");
    private static final String stackMenuLabel = Messages.getMessage("ViewerActionDescriptors.Stack.MenuItem.Label");
    private static final String buttonlessStackingMenuLabel = Messages.getMessage("ViewerActionDescriptors.ButtonlessStacking.MenuItem.Label");
    private static final String textOverlayMenuLabel = Messages.getMessage("ViewerActionDescriptors.TextOverlay.MenuItem.Label");
    private static final String imageScrollerMenuLabel = Messages.getMessage("ViewerActionDescriptors.ImageScroller.MenuItem.Label");
    private static final String displayShutterMenuLabel = Messages.getMessage("ViewerActionDescriptors.DisplayShutter.MenuItem.Label");
    private static final String scaleRulersMenuLabel = Messages.getMessage("ViewerActionDescriptors.ScaleRulers.MenuItem.Label");
    private static final String rightToolbarLocationMenuLabel = Messages.getMessage("ViewerActionDescriptors.RightToolbarLocation.MenuItem.Label");
    private static final String leftToolbarLocationMenuLabel = Messages.getMessage("ViewerActionDescriptors.LeftToolbarLocation.MenuItem.Label");
    private static final String bottomToolbarLocationMenuLabel = Messages.getMessage("ViewerActionDescriptors.BottomToolbarLocation.MenuItem.Label");
    private static final String topToolbarLocationMenuLabel = Messages.getMessage("ViewerActionDescriptors.TopToolbarLocation.MenuItem.Label");
    private static final String newWindowMenuLabel = Messages.getMessage("ViewerActionDescriptors.NewWindow.MenuItem.Label");
    private static final String exitMenuLabel = Messages.getMessage("ViewerActionDescriptors.Exit.MenuItem.Label");
    private static final String closeWindowMenuLabel = Messages.getMessage("ViewerActionDescriptors.CloseWindow.MenuItem.Label");
    private static final String openFileMenuLabel = Messages.getMessage("ViewerActionDescriptors.OpenFile.MenuItem.Label");
    private static final String closeAllStudiesAndSeriesMenuLabel = Messages.getMessage("ViewerActionDescriptors.CloseAllStudiesAndSeries.MenuItem.Label");
    private static final String closeTeachingCaseMenuLabel = Messages.getMessage("ViewerActionDescriptors.CloseTeachingCase.MenuItem.Label");
    private static final String duplicateStatusBarMenuLabel = Messages.getMessage("ViewerActionDescriptors.DuplicateStatusBar.MenuItem.Label");
    private static final String statusBarMenuLabel = Messages.getMessage("ViewerActionDescriptors.StatusBar.MenuItem.Label");
    private static final String duplicateToolbarMenuLabel = Messages.getMessage("ViewerActionDescriptors.DuplicateToolbar.MenuItem.Label");
    private static final String toolbarMenuLabel = Messages.getMessage("ViewerActionDescriptors.Toolbar.MenuItem.Label");
    private static final String sortByImageTimeMenuLabel = Messages.getMessage("ViewerActionDescriptors.SortByImageTime.MenuItem.Label");
    private static final String sortByTemporalPositionMenuLabel = Messages.getMessage("ViewerActionDescriptors.SortByTemporalPosition.MenuItem.Label");
    private static final String sortByImagePositionMenuLabel = Messages.getMessage("ViewerActionDescriptors.SortByImagePosition.MenuItem.Label");
    private static final String sortByImageNumberMenuLabel = Messages.getMessage("ViewerActionDescriptors.SortByImageNumber.MenuItem.Label");
    private static final String reverseSortMenuLabel = Messages.getMessage("ViewerActionDescriptors.ReverseSort.MenuItem.Label");
    /**
     * These keys begin with MenuBar or ViewingMenuBar instead of ViewerActionDescriptors, but they
     * go through the same Messages lookup and are read once, like the rest.
     */
    private static final String headerInfoMenuLabel = Messages.getMessage("MenuBar.HeaderInfo.MenuItem.Label");
    private static final String userPreferencesMenuLabel = Messages.getMessage("ViewingMenuBar.UserPreferences.MenuItem.Label");
    private static final String manageProfilesMenuLabel = Messages.getMessage("ViewingMenuBar.ManageProfiles.MenuItem.Label");
    private static final String manageTemplatesMenuLabel = Messages.getMessage("ViewingMenuBar.ManageTemplates.MenuItem.Label");
    private static final String errorMessageListMenuLabel = Messages.getMessage("ViewingMenuBar.ErrorMessageList.MenuItem.Label");
    private static final String queueManagerMenuLabel = Messages.getMessage("ViewingMenuBar.QueueManager.MenuItem.Label");
    private static final String printCurrentWindowMenuLabel = Messages.getMessage("ViewerActionDescriptors.PrintCurrentWindow.MenuItem.Label");
    private static final String printSelectedImageMenuLabel = Messages.getMessage("ViewerActionDescriptors.PrintSelectedImage.MenuItem.Label");
    private static final String licensingAssistantMenuLabel = Messages.getMessage("ViewingMenuBar.LicensingAssistant.MenuItem.Label");
    private static final String serviceAndSupportMenuLabel = Messages.getMessage("ViewingMenuBar.ServiceAndSupportContactInformation.MenuItem.Label");
    private static final String releaseNotesMenuLabel = Messages.getMessage("ViewingMenuBar.ReleaseNotes.MenuItem.Label");
    private static final String aboutMenuLabel = Messages.getMessage("ViewingMenuBar.About.MenuItem.Label");
    private static final String quickReferenceMenuLabel = Messages.getMessage("ViewingMenuBar.QuickReference.MenuItem.Label");
    private static final String userGuideMenuLabel = Messages.getMessage("ViewingMenuBar.UserGuide.MenuItem.Label");
    /**
     * From here on the labels have no MenuItem suffix, and each one is passed to its descriptor as
     * both the label and the tooltip.
     */
    private static final String toggleFullscreenLabel = Messages.getMessage("ViewerActionDescriptors.ToggleFullscreen.Label");
    private static final String windowLevelResetLabel = Messages.getMessage("ViewerActionDescriptors.WindowLevelReset.Label");
    private static final String windowLevelAutoPresetLabel = Messages.getMessage("ViewerActionDescriptors.WindowLevelAutoPreset.Label");
    private static final String windowLevelNextDicomPresetLabel = Messages.getMessage("ViewerActionDescriptors.WindowLevelNextDicomPreset.Label");
    private static final String windowPreset1Label = Messages.getMessage("ViewerActionDescriptors.WindowPreset1.Label");
    private static final String windowPreset2Label = Messages.getMessage("ViewerActionDescriptors.WindowPreset2.Label");
    private static final String windowPreset3Label = Messages.getMessage("ViewerActionDescriptors.WindowPreset3.Label");
    private static final String windowPreset4Label = Messages.getMessage("ViewerActionDescriptors.WindowPreset4.Label");
    private static final String windowPreset5Label = Messages.getMessage("ViewerActionDescriptors.WindowPreset5.Label");
    private static final String windowPreset6Label = Messages.getMessage("ViewerActionDescriptors.WindowPreset6.Label");
    private static final String windowPreset7Label = Messages.getMessage("ViewerActionDescriptors.WindowPreset7.Label");
    private static final String windowPreset8Label = Messages.getMessage("ViewerActionDescriptors.WindowPreset8.Label");
    private static final String windowPreset9Label = Messages.getMessage("ViewerActionDescriptors.WindowPreset9.Label");
    private static final String windowPreset10Label = Messages.getMessage("ViewerActionDescriptors.WindowPreset10.Label");
    /**
     * There are nine series labels for nine presets, numbered 1, 2, 3, 4, 6, 9, 12, 16 and 18. The
     * descriptors pair them with presets 1 through 9 in that order, so label number and preset
     * number match only up to 4. The image layout labels below use the same numbering.
     */
    private static final String seriesViewport1Label = Messages.getMessage("ViewerActionDescriptors.SeriesViewport1.Label");
    private static final String seriesViewport2Label = Messages.getMessage("ViewerActionDescriptors.SeriesViewport2.Label");
    private static final String seriesViewport3Label = Messages.getMessage("ViewerActionDescriptors.SeriesViewport3.Label");
    private static final String seriesViewport4Label = Messages.getMessage("ViewerActionDescriptors.SeriesViewport4.Label");
    private static final String seriesViewport6Label = Messages.getMessage("ViewerActionDescriptors.SeriesViewport6.Label");
    private static final String seriesViewport9Label = Messages.getMessage("ViewerActionDescriptors.SeriesViewport9.Label");
    private static final String seriesViewport12Label = Messages.getMessage("ViewerActionDescriptors.SeriesViewport12.Label");
    private static final String seriesViewport16Label = Messages.getMessage("ViewerActionDescriptors.SeriesViewport16.Label");
    private static final String seriesViewport18Label = Messages.getMessage("ViewerActionDescriptors.SeriesViewport18.Label");
    private static final String layout1ImageLabel = Messages.getMessage("ViewerActionDescriptors.Layout1Image.Label");
    private static final String layout2ImagesLabel = Messages.getMessage("ViewerActionDescriptors.Layout2Images.Label");
    private static final String layout3ImagesLabel = Messages.getMessage("ViewerActionDescriptors.Layout3Images.Label");
    private static final String layout4ImagesLabel = Messages.getMessage("ViewerActionDescriptors.Layout4Images.Label");
    private static final String layout6ImagesLabel = Messages.getMessage("ViewerActionDescriptors.Layout6Images.Label");
    private static final String layout9ImagesLabel = Messages.getMessage("ViewerActionDescriptors.Layout9Images.Label");
    private static final String layout12ImagesLabel = Messages.getMessage("ViewerActionDescriptors.Layout12Images.Label");
    private static final String layout16ImagesLabel = Messages.getMessage("ViewerActionDescriptors.Layout16Images.Label");
    private static final String layout18ImagesLabel = Messages.getMessage("ViewerActionDescriptors.Layout18Images.Label");

    /**
     * Descriptors grouped by category for registration. ArrayListMultimap keeps each key's values
     * in insertion order and allows the same value twice. The order of put calls in the static
     * block is therefore the order of each category's list, and a repeated put would list a
     * descriptor twice.
     */
    static private final ListMultimap<ActionCategory, ActionDescriptor> actionDescriptorsByCategory = ArrayListMultimap.create();
    /**
     * Handler factories keyed by command name. As a HashMap it keeps no order. A second put with
     * an existing key replaces the earlier factory without notice, and a get for an absent key
     * returns null. Only the static block writes to it, and the JVM finishes that block before any
     * other thread can use the class.
     */
    static private final Map<String, ActionHandlerFactory> handlerFactories = Maps.newHashMap();

    /**
     * Returns a factory bound to one command string; each build call constructs a CommandHandler
     * from the frame and that string. The string is fixed when the factory is made, so
     * namedHandlerFactory("PAN") yields handlers that all carry "PAN", whatever frame they are
     * built for. No other factory here passes a command name to the handler at build time.
     */
    static private ActionHandlerFactory namedHandlerFactory(final String name) {
        return mainframe -> new CommandHandler(mainframe, name);
    }

    /**
     * STACK, WINDOW-LEVEL, ZOOM, PAN and DRAG-AND-SWAP use the longer constructor, which also
     * takes a ClickBehavior, a cursor from ViewerCursors and a boolean set to true. Of these five,
     * only DRAG-AND-SWAP gets ClickBehavior.CLICK instead of CLICK_DRAG. Each of the five has a
     * single-letter shortcut: S, W, Z, P and D.
     */
    private static final ActionDescriptor stackDescriptor = new ActionDescriptor("STACK", stackMenuLabel,
            Icons.getIcon("stack.png"), stackTooltip, 0, false, ActionDescriptor.ClickBehavior.CLICK_DRAG, ViewerCursors.STACK_CURSOR, true, ShortcutKeysSequence.create(KeyEvent.VK_S));
    /**
     * This entry has no separate tooltip text, so its menu label fills both the label and tooltip
     * slots, as in many descriptors below. Its command, BUTTONLESS_STACKING, uses underscores
     * where most commands use hyphens, and the handler key in the static block must match it
     * character for character.
     */
    private static final ActionDescriptor buttonlessStackingDescriptor = new ActionDescriptor("BUTTONLESS_STACKING", buttonlessStackingMenuLabel,
            Icons.getIcon("toggle_stacking_icon.png"), buttonlessStackingMenuLabel, 0, false);
    private static final ActionDescriptor windowLevelDescriptor = new ActionDescriptor("WINDOW-LEVEL", windowLevelMenuLabel,
            Icons.getIcon("windowlevel.png"), windowLevelTooltip, 0, false, ActionDescriptor.ClickBehavior.CLICK_DRAG, ViewerCursors.WINDOW_LEVEL_CURSOR, true, ShortcutKeysSequence.create(KeyEvent.VK_W));
    private static final ActionDescriptor zoomDescriptor = new ActionDescriptor("ZOOM", zoomMenuLabel,
            Icons.getIcon("zoom.png"), zoomInOutTooltip, 0, false, ActionDescriptor.ClickBehavior.CLICK_DRAG, ViewerCursors.ZOOM_CURSOR, true, ShortcutKeysSequence.create(KeyEvent.VK_Z));
    /**
     * Two add calls give two keys: VK_EQUALS on the main row and VK_ADD on the numeric keypad.
     * ZOOM-OUT pairs VK_MINUS with VK_SUBTRACT in the same way. Unlike ZOOM, neither of them
     * carries a ClickBehavior or a cursor.
     */
    private static final ActionDescriptor zoomInDescriptor = new ActionDescriptor("ZOOM-IN", zoomInMenuLabel,
            Icons.getIcon("zoom_in_24x24.png"), zoomInTooltip, 0, false, ShortcutKeysSequence.create()
            .add(KeyEvent.VK_EQUALS).add(KeyEvent.VK_ADD));
    private static final ActionDescriptor zoomOutDescriptor = new ActionDescriptor("ZOOM-OUT", zoomOutMenuLabel,
            Icons.getIcon("zoom_out_24x24.png"), zoomOutTooltip, 0, false, ShortcutKeysSequence.create()
            .add(KeyEvent.VK_MINUS).add(KeyEvent.VK_SUBTRACT));
    /**
     * The label "100%" is a literal, not a Messages lookup, so it reads the same in every
     * language. The tooltip is fetched inline during class initialization, like the named fields.
     * The shortcut pairs VK_CONTROL with VK_0.
     */
    private static final ActionDescriptor zoom100Descriptor = new ActionDescriptor("ZOOM-100", "100%",
            Icons.getIcon("zoom-1.png"), Messages.getMessage("ViewerActionDescriptors.Zoom100.Tooltip"), 0, false, ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_0));
    /**
     * Loads zoom.png, the same file ZOOM uses, and reuses the menu label as its tooltip; it has no
     * shortcut. All five zoom commands go to one factory in the static block.
     */
    private static final ActionDescriptor zoomTrueSizeDescriptor = new ActionDescriptor("ZOOM-TRUE-SIZE", zoomTrueSizeMenuLabel,
            Icons.getIcon("zoom.png"), zoomTrueSizeMenuLabel, 0, false);
    private static final ActionDescriptor panDescriptor = new ActionDescriptor("PAN", panMenuLabel,
            Icons.getIcon("pan.png"), panTooltip, 0, false, ActionDescriptor.ClickBehavior.CLICK_DRAG, ViewerCursors.PAN_CURSOR, true, ShortcutKeysSequence.create(KeyEvent.VK_P));
    private static final ActionDescriptor dragAndSwapDescriptor = new ActionDescriptor("DRAG-AND-SWAP", dragAndSwapMenuLabel,
            Icons.getIcon("drag-and-swap.png"), dragAndSwapTooltip, 0, false, ActionDescriptor.ClickBehavior.CLICK, ViewerCursors.DRAG_AND_SWAP_CURSOR, true, ShortcutKeysSequence.create(KeyEvent.VK_D));
    private static final ActionDescriptor invertDescriptor = new ActionDescriptor("INVERT", invertMenuLabel,
            Icons.getIcon("invert.png"), invertColorsTooltip, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_I));
    private static final ActionDescriptor flipHorizontalDescriptor = new ActionDescriptor("FLIP-HORIZONTAL", flipHorizontallyMenuLabel,
            Icons.getIcon("flip-horizontally.png"), flipHorizontallyMenuLabel, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_H));
    private static final ActionDescriptor flipVerticalDescriptor = new ActionDescriptor("FLIP-VERTICAL", flipVerticallyMenuLabel,
            Icons.getIcon("flip-vertically.png"), flipVerticallyMenuLabel, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_V));
    /**
     * Label and tooltip come from different keys: the label from a ViewerActionDescriptors entry,
     * and the tooltip fetched inline from a RotateFlipMenu entry. VK_COMMA goes to ROTATE-LEFT-90
     * and VK_PERIOD to ROTATE-RIGHT-90.
     */
    private static final ActionDescriptor rotateLeftDescriptor = new ActionDescriptor("ROTATE-LEFT-90", rotateLeftMenuLabel,
            Icons.getIcon("rotate-left-90.png"), Messages.getMessage("RotateFlipMenu.RotateLeft.MenuItem.Label"), 0, false, ShortcutKeysSequence.create(KeyEvent.VK_COMMA));
    private static final ActionDescriptor rotateRightDescriptor = new ActionDescriptor("ROTATE-RIGHT-90", rotateRightMenuLabel,
            Icons.getIcon("rotate-right-90.png"), Messages.getMessage("RotateFlipMenu.RotateRight.MenuItem.Label"), 0, false, ShortcutKeysSequence.create(KeyEvent.VK_PERIOD));
    /**
     * The three compression commands share one handler factory. The back-quote key alone goes to
     * this level entry, and Control with back-quote goes to the lossless-series entry. The
     * single-image lossless entry has a null icon and no shortcut, and it fetches the same message
     * key twice, once for the label and once for the tooltip.
     */
    private static final ActionDescriptor compressionRatioLevelDescriptor = new ActionDescriptor("COMPRESSION-RATIO-LEVEL", increaseSeriesQualityMenuLabel,
            Icons.getIcon("compression-level.png"), increaseSeriesQualityMenuLabel, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_BACK_QUOTE));
    private static final ActionDescriptor compressionRatioLosslessSeriesDescriptor = new ActionDescriptor("COMPRESSION-RATIO-LOSSLESS-SERIES", 
    		Messages.getMessage("CompressionLevelMenu.SeriesToLossless.MenuItem.Label"),
            Icons.getIcon("compression-onetoone.png"), increaseQualityTooltip, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_BACK_QUOTE));
    private static final ActionDescriptor compressionRatioLosslessDescriptor = new ActionDescriptor("COMPRESSION-RATIO-LOSSLESS", 
    		Messages.getMessage("CompressionLevelMenu.SelectedImageToLossless.MenuItem.Label"),
    		null, Messages.getMessage("CompressionLevelMenu.SelectedImageToLossless.MenuItem.Label"), 0, false);
    private static final ActionDescriptor resetImageDescriptor = new ActionDescriptor("RESET-IMAGE", resetMenuLabel,
            Icons.getIcon("reset-image.png"), revertSettingsTooltip, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_BACK_SPACE));
    /**
     * Passes null as the icon and takes L as its shortcut. The next two descriptors take their
     * command, label and tooltip from ViewLinkMode constants. The static block keys the link
     * handler with the same getActionCommand calls, so changing a constant's command moves the
     * descriptor and the handler key together.
     */
    private static final ActionDescriptor cycleLinkModeDescriptor = new ActionDescriptor("CYCLE-LINK-MODE", switchLinkedStackingMenuLabel,
            null, switchLinkedStackingMenuLabel, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_L));
    private static final ActionDescriptor autoLinkedStackingDescriptor = new ActionDescriptor(ViewLinkMode.AUTO_LINKED_STACKING.getActionCommand(),
            ViewLinkMode.AUTO_LINKED_STACKING.getLabel(), Icons.getIcon("auto-linked-stacking.png"),
            ViewLinkMode.AUTO_LINKED_STACKING.getShortDescription(), 0, false);
    private static final ActionDescriptor manualLinkedStackingDescriptor = new ActionDescriptor(ViewLinkMode.MANUAL_LINKED_STACKING.getActionCommand(),
            ViewLinkMode.MANUAL_LINKED_STACKING.getLabel(), Icons.getIcon("linked-stacking.png"),
            ViewLinkMode.MANUAL_LINKED_STACKING.getShortDescription(), 0, false);
    private static final ActionDescriptor textOverlayDescriptor = new ActionDescriptor("TEXT-OVERLAY", textOverlayMenuLabel,
            Icons.getIcon("text-overlay.png"), textOverlayTooltip, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_O));
    /**
     * The sixth constructor argument is true here and in seven other descriptors: SHUTTER,
     * SCALE-RULER-TOGGLE, TOOLBAR-TOGGLE, TOOLBAR-DUPLICATION, STATUSBAR-TOGGLE,
     * STATUSBAR-DUPLICATION and STACK-REVERSE-SORT. Every other descriptor passes false.
     */
    private static final ActionDescriptor imageScrollerDescriptor = new ActionDescriptor("IMAGE-SCROLLER", imageScrollerMenuLabel,
            Icons.getIcon("image-scroller.png"), imageScrollerMenuLabel, 0, true);
    private static final ActionDescriptor shutterDescriptor = new ActionDescriptor("SHUTTER", displayShutterMenuLabel,
            Icons.getIcon("shutter.png"), displayShutterMenuLabel, 0, true, ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_R));
    private static final ActionDescriptor scaleRulerToggleDescriptor = new ActionDescriptor("SCALE-RULER-TOGGLE", scaleRulersMenuLabel,
            Icons.getIcon("scale-rulers.png"), scaleRulersMenuLabel, 0, true);
    /**
     * Here the integer argument is VK_T instead of 0, and STATUSBAR-TOGGLE below passes VK_S.
     * Several file, utility, help and layout entries also pass key codes there. The integer and
     * the ShortcutKeysSequence are separate arguments. NEW-WINDOW, for instance, passes VK_N as
     * the integer and VK_CONTROL with VK_N as its sequence.
     */
    private static final ActionDescriptor toolbarToggleDescriptor = new ActionDescriptor("TOOLBAR-TOGGLE", toolbarMenuLabel,
            Icons.getIcon("toolbar.png"), toolbarMenuLabel, KeyEvent.VK_T, true);
    private static final ActionDescriptor toolbarDuplicationDescriptor = new ActionDescriptor("TOOLBAR-DUPLICATION", duplicateToolbarMenuLabel,
            null, duplicateToolbarMenuLabel, 0, true);
    private static final ActionDescriptor statusbarToggleDescriptor = new ActionDescriptor("STATUSBAR-TOGGLE", statusBarMenuLabel,
            Icons.getIcon("statusbar.png"), statusBarMenuLabel, KeyEvent.VK_S, true);
    private static final ActionDescriptor statusbarDuplicationDescriptor = new ActionDescriptor("STATUSBAR-DUPLICATION", duplicateStatusBarMenuLabel,
            null, duplicateStatusBarMenuLabel, 0, true);
    /**
     * All four location entries reach toolbarHandlerFactory, the factory also used by the toolbar
     * toggle and duplication. At build time that factory receives only the frame, not the chosen
     * side. The entries are declared west, east, north, south, but they are put into their
     * category as north, south, west, east, and the category list follows the put order.
     */
    private static final ActionDescriptor toolbarWestDescriptor = new ActionDescriptor("TOOLBAR-WEST", leftToolbarLocationMenuLabel,
        	Icons.getIcon("left-16.png"), leftToolbarLocationMenuLabel, 0, false);
    private static final ActionDescriptor toolbarEastDescriptor = new ActionDescriptor("TOOLBAR-EAST", rightToolbarLocationMenuLabel,
	    	Icons.getIcon("right-16.png"), rightToolbarLocationMenuLabel, 0, false);
    private static final ActionDescriptor toolbarNorthDescriptor = new ActionDescriptor("TOOLBAR-NORTH", topToolbarLocationMenuLabel,
	    	Icons.getIcon("up-16.png"), topToolbarLocationMenuLabel, 0, false);
    private static final ActionDescriptor toolbarSouthDescriptor = new ActionDescriptor("TOOLBAR-SOUTH", bottomToolbarLocationMenuLabel,
	    	Icons.getIcon("down-16.png"), bottomToolbarLocationMenuLabel, 0, false);
    /**
     * Shift with F11 belongs to this entry, while F11 with no modifier is the shortcut of
     * window-level preset 9. Only the Shift modifier tells the two apart.
     */
    private static final ActionDescriptor toggleComponentVisibilityDescriptor = new ActionDescriptor("TOGGLE-COMPONENT-VISIBILITY",
            toggleFullscreenLabel, null, toggleFullscreenLabel, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_SHIFT, KeyEvent.VK_F11));
    private static final ActionDescriptor newWindowDescriptor = new ActionDescriptor("NEW-WINDOW", newWindowMenuLabel,
        	Icons.getIcon("new-window.png"), newWindowMenuLabel, KeyEvent.VK_N, false, ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_N));
    private static final ActionDescriptor openFileDescriptor = new ActionDescriptor("OPEN-FILE", openFileMenuLabel,
	        Icons.getIcon("open.png"), openFileMenuLabel, KeyEvent.VK_O, false, ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_O));
    private static final ActionDescriptor closeWindowDescriptor = new ActionDescriptor("CLOSE-WINDOW", closeWindowMenuLabel,
	    	Icons.getIcon("close-window.png"), closeWindowMenuLabel, KeyEvent.VK_W, false, ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_W));
    /**
     * Two add calls give Exit two sequences, Control with Q and Control with X, and it also passes
     * VK_X as its integer argument.
     */
    private static final ActionDescriptor exitDescriptor = new ActionDescriptor("EXIT", exitMenuLabel,
	    	Icons.getIcon("exit-16.png"), exitMenuLabel, KeyEvent.VK_X, false, ShortcutKeysSequence.create().
	    	add(KeyEvent.VK_CONTROL, KeyEvent.VK_Q).add(KeyEvent.VK_CONTROL, KeyEvent.VK_X));
    private static final ActionDescriptor closeAllDescriptor = new ActionDescriptor("CLOSE-ALL", closeAllStudiesAndSeriesMenuLabel,
	    	Icons.getIcon("removeall.png"), closeAllStudiesAndSeriesMenuLabel, KeyEvent.VK_A, false);
    private static final ActionDescriptor closeTeachingCaseDescriptor = new ActionDescriptor("CLOSE-TEACHING-CASE", closeTeachingCaseMenuLabel,
    	    Icons.getIcon("removeall.png"), closeTeachingCaseMenuLabel, 0, false);
    private static final ActionDescriptor sortByImageNumberDescriptor = new ActionDescriptor("SORT-STACK-BY-IMAGE-NUMBER", sortByImageNumberMenuLabel,
            Icons.getIcon("sort-by-image-number.png"), sortByImageNumberMenuLabel, 0, false);
    private static final ActionDescriptor sortByImagePositionDescriptor = new ActionDescriptor("SORT-STACK-BY-IMAGE-POSITION",
            sortByImagePositionMenuLabel, Icons.getIcon("sort-by-image-position.png"), sortByImagePositionMenuLabel, 0, false);
    private static final ActionDescriptor sortByTemporalPositionDescriptor = new ActionDescriptor("SORT-STACK-BY-TEMPORAL-POSITION",
            sortByTemporalPositionMenuLabel, Icons.getIcon("sort-by-image-temporal-position.png"), sortByTemporalPositionMenuLabel, 0, false);
    private static final ActionDescriptor sortByImageTimeDescriptor = new ActionDescriptor("SORT-STACK-BY-IMAGE-TIME",
            sortByImageTimeMenuLabel, Icons.getIcon("sort-by-image-time.png"), sortByImageTimeMenuLabel, 0, false);
    private static final ActionDescriptor stackReverseSortDescriptor = new ActionDescriptor("STACK-REVERSE-SORT", reverseSortMenuLabel,
            Icons.getIcon("reverse-sort.png"), reverseSortMenuLabel, 0, true);
    /**
     * H alone goes to HEADER-INFO through create().add, while Control with H belongs to
     * FLIP-HORIZONTAL. Only the Control modifier separates the two.
     */
    private static final ActionDescriptor headerInfoDescriptor = new ActionDescriptor("HEADER-INFO", headerInfoMenuLabel,
            Icons.getIcon("headerinfo.png"), headerInfoMenuLabel, 0, false, ShortcutKeysSequence.create().add(KeyEvent.VK_H));
    private static final ActionDescriptor userPreferencesDescriptor = new ActionDescriptor("USER-PREFERENCES", userPreferencesMenuLabel,
	    	Icons.getIcon("preferences.png"), userPreferencesMenuLabel, KeyEvent.VK_P, false, ShortcutKeysSequence.create().add(KeyEvent.VK_CONTROL, KeyEvent.VK_U));
    private static final ActionDescriptor manageProfilesDescriptor = new ActionDescriptor("MANAGE-PROFILES", manageProfilesMenuLabel,
	    	Icons.getIcon("profile.png"), manageProfilesMenuLabel, KeyEvent.VK_M, false);
    private static final ActionDescriptor manageTemplatesDescriptor = new ActionDescriptor(BuildFlags.CMD_MANAGE_TEMPLATES, manageTemplatesMenuLabel,
	    	Icons.getIcon("profile.png"), manageTemplatesMenuLabel, 0, false);
    private static final ActionDescriptor errorMessageListDescriptor = new ActionDescriptor("ERROR-MESSAGE-LIST", errorMessageListMenuLabel,
	    	Icons.getIcon("exclamation.gif"), errorMessageListMenuLabel, KeyEvent.VK_E, false);
    private static final ActionDescriptor queueManagerDescriptor = new ActionDescriptor("QUEUE-MANAGER", queueManagerMenuLabel,
	    	Icons.getIcon("task-manager.png"), queueManagerMenuLabel, KeyEvent.VK_Q, false);
    private static final ActionDescriptor printSelectedImageDescriptor = new ActionDescriptor("PRINT-SELECTED-IMAGE", printSelectedImageMenuLabel,
	    	Icons.getIcon("print.png"), printSelectedImageMenuLabel, 0, false);
    /**
     * The three unnumbered window-level entries share F2. F2 alone is WINDOW-LEVEL-RESET, Control
     * with F2 is the next auto preset, and Shift with F2 is the next DICOM preset. All thirteen
     * window-level commands map to the same ViewActionHandler factory.
     */
    private static final ActionDescriptor windowLevelResetDescriptor = new ActionDescriptor("WINDOW-LEVEL-RESET", windowLevelResetLabel,
            windowLevelIcon, windowLevelResetLabel, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_F2));
    private static final ActionDescriptor windowLevelNextAutoPresetDescriptor = new ActionDescriptor("WINDOW-LEVEL-NEXT-AUTO-PRESET", windowLevelAutoPresetLabel,
            windowLevelIcon, windowLevelAutoPresetLabel, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_F2));
    private static final ActionDescriptor windowLevelNextDicomPresetDescriptor = new ActionDescriptor("WINDOW-LEVEL-NEXT-DICOM-PRESET", windowLevelNextDicomPresetLabel,
            windowLevelIcon, windowLevelNextDicomPresetLabel, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_SHIFT, KeyEvent.VK_F2));
    /**
     * The numbered presets follow a fixed offset: preset n takes function key F(n+2). So preset 1
     * gets F3, preset 7 gets F9 and preset 10 gets F12. That leaves F1 to USER_GUIDE and F2 to the
     * three entries above.
     */
    private static final ActionDescriptor windowLevelPreset1Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-1", windowPreset1Label,
            windowLevelIcon, windowPreset1Label, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_F3));
    private static final ActionDescriptor windowLevelPreset2Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-2", windowPreset2Label,
            windowLevelIcon, windowPreset2Label, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_F4));
    private static final ActionDescriptor windowLevelPreset3Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-3", windowPreset3Label,
            windowLevelIcon, windowPreset3Label, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_F5));
    private static final ActionDescriptor windowLevelPreset4Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-4", windowPreset4Label,
            windowLevelIcon, windowPreset4Label, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_F6));
    private static final ActionDescriptor windowLevelPreset5Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-5", windowPreset5Label,
            windowLevelIcon, windowPreset5Label, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_F7));
    private static final ActionDescriptor windowLevelPreset6Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-6", windowPreset6Label,
            windowLevelIcon, windowPreset6Label, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_F8));
    private static final ActionDescriptor windowLevelPreset7Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-7", windowPreset7Label,
            windowLevelIcon, windowPreset7Label, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_F9));
    private static final ActionDescriptor windowLevelPreset8Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-8", windowPreset8Label,
            windowLevelIcon, windowPreset8Label, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_F10));
    private static final ActionDescriptor windowLevelPreset9Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-9", windowPreset9Label,
            windowLevelIcon, windowPreset9Label, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_F11));
    private static final ActionDescriptor windowLevelPreset10Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-10", windowPreset10Label,
            windowLevelIcon, windowPreset10Label, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_F12));
    private static final ActionDescriptor printViewingAreaDescriptor = new ActionDescriptor("PRINT-VIEWING-AREA", printCurrentWindowMenuLabel,
    		Icons.getIcon("print.png"), printCurrentWindowMenuLabel, 0, false);
    private static final ActionDescriptor userGuideDescriptor = new ActionDescriptor("USER_GUIDE", userGuideMenuLabel,
	    	Icons.getIcon("document.png"), userGuideMenuLabel, KeyEvent.VK_U, false, ShortcutKeysSequence.create(KeyEvent.VK_F1));
    private static final ActionDescriptor quickReferenceDescriptor = new ActionDescriptor("QUICK_REF", quickReferenceMenuLabel,
	    	Icons.getIcon("document.png"), quickReferenceMenuLabel, KeyEvent.VK_Q, false);
    /**
     * MessageFormat.format puts CViewer.getProductName() in place of any {0} placeholder in the
     * About label. The same call runs twice, once for the label and once for the tooltip, both
     * during class initialization, so the product name is fixed from then on. MessageFormat treats
     * a single apostrophe as a quote character, so an apostrophe meant for display must be doubled
     * in the message text.
     */
    private static final ActionDescriptor aboutDescriptor = new ActionDescriptor("ABOUT",
            MessageFormat.format(aboutMenuLabel, CViewer.getProductName()),
            Icons.getIcon("logo.png"), MessageFormat.format(aboutMenuLabel, CViewer.getProductName()), KeyEvent.VK_A, false);
    private static final ActionDescriptor releaseNotesDescriptor = new ActionDescriptor("RELEASE-NOTES", releaseNotesMenuLabel,
	    	Icons.getIcon("release-notes.png"), releaseNotesMenuLabel, KeyEvent.VK_R, false);
    private static final ActionDescriptor serviceAndSupportDescriptor = new ActionDescriptor("SERVICE-AND-SUPPORT-CONTACT-INFO", serviceAndSupportMenuLabel,
	    	Icons.getIcon("document.png"), serviceAndSupportMenuLabel, 0, false);
    /**
     * The command is BuildFlags.OBTAIN_COMMAND, and the static block keys its handler with the
     * same constant, so the two match whatever text the constant holds. That key gets the service
     * factory it shares with SERVICE-AND-SUPPORT-CONTACT-INFO.
     */
    private static final ActionDescriptor licensingAssistantDescriptor = new ActionDescriptor(BuildFlags.OBTAIN_COMMAND, licensingAssistantMenuLabel,
	    	Icons.getIcon("document.png"), licensingAssistantMenuLabel, 0, false);
    /**
     * Series presets take digit n on the main row or on the numeric keypad, with no modifier.
     * Their labels climb faster than their numbers: presets 1 to 4 use labels 1 to 4, then preset
     * 5 uses label 6, preset 6 label 9, preset 7 label 12, preset 8 label 16 and preset 9 label
     * 18. Pressing 5 therefore selects SMART_SERIES_LAYOUT_PRESET_5, shown with
     * seriesViewport6Label. None of the nine has an icon.
     */
    private static final ActionDescriptor smartSeriesLayoutPreset1Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_1",
    		seriesViewport1Label, null, seriesViewport1Label, 0, false, ShortcutKeysSequence.create().add(KeyEvent.VK_1).add(KeyEvent.VK_NUMPAD1));
    private static final ActionDescriptor smartSeriesLayoutPreset2Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_2",
    		seriesViewport2Label, null, seriesViewport2Label, 0, false, ShortcutKeysSequence.create().add(KeyEvent.VK_2).add(KeyEvent.VK_NUMPAD2));
    private static final ActionDescriptor smartSeriesLayoutPreset3Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_3",
    		seriesViewport3Label, null, seriesViewport3Label, 0, false, ShortcutKeysSequence.create().add(KeyEvent.VK_3).add(KeyEvent.VK_NUMPAD3));
    private static final ActionDescriptor smartSeriesLayoutPreset4Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_4",
    		seriesViewport4Label, null, seriesViewport4Label, 0, false, ShortcutKeysSequence.create().add(KeyEvent.VK_4).add(KeyEvent.VK_NUMPAD4));
    private static final ActionDescriptor smartSeriesLayoutPreset5Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_5",
    		seriesViewport6Label, null, seriesViewport6Label, 0, false, ShortcutKeysSequence.create().add(KeyEvent.VK_5).add(KeyEvent.VK_NUMPAD5));
    private static final ActionDescriptor smartSeriesLayoutPreset6Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_6",
    		seriesViewport9Label, null, seriesViewport9Label, 0, false, ShortcutKeysSequence.create().add(KeyEvent.VK_6).add(KeyEvent.VK_NUMPAD6));
    private static final ActionDescriptor smartSeriesLayoutPreset7Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_7",
    		seriesViewport12Label, null, seriesViewport12Label, 0, false, ShortcutKeysSequence.create().add(KeyEvent.VK_7).add(KeyEvent.VK_NUMPAD7));
    private static final ActionDescriptor smartSeriesLayoutPreset8Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_8",
    		seriesViewport16Label, null, seriesViewport16Label, 0, false, ShortcutKeysSequence.create().add(KeyEvent.VK_8).add(KeyEvent.VK_NUMPAD8));
    private static final ActionDescriptor smartSeriesLayoutPreset9Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_9",
    		seriesViewport18Label, null, seriesViewport18Label, 0, false, ShortcutKeysSequence.create().add(KeyEvent.VK_9).add(KeyEvent.VK_NUMPAD9));
    /**
     * Image presets reuse the same digits with Control added, on the main row or the keypad, and
     * pair labels with presets the same way as the series set. Control with 5 selects
     * SMART_IMAGE_LAYOUT_PRESET_5 with layout6ImagesLabel. The same digit without Control reaches
     * the series preset instead.
     */
    private static final ActionDescriptor smartImageLayoutPreset1Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_1",
    		layout1ImageLabel, null, layout1ImageLabel, 0, false, ShortcutKeysSequence.create()
            .add(KeyEvent.VK_CONTROL, KeyEvent.VK_1).add(KeyEvent.VK_CONTROL, KeyEvent.VK_NUMPAD1));
    private static final ActionDescriptor smartImageLayoutPreset2Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_2",
    		layout2ImagesLabel, null, layout2ImagesLabel, 0, false, ShortcutKeysSequence.create()
            .add(KeyEvent.VK_CONTROL, KeyEvent.VK_2).add(KeyEvent.VK_CONTROL, KeyEvent.VK_NUMPAD2));
    private static final ActionDescriptor smartImageLayoutPreset3Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_3",
    		layout3ImagesLabel, null, layout3ImagesLabel, 0, false, ShortcutKeysSequence.create()
            .add(KeyEvent.VK_CONTROL, KeyEvent.VK_3).add(KeyEvent.VK_CONTROL, KeyEvent.VK_NUMPAD3));
    private static final ActionDescriptor smartImageLayoutPreset4Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_4",
    		layout4ImagesLabel, null, layout4ImagesLabel, 0, false, ShortcutKeysSequence.create()
            .add(KeyEvent.VK_CONTROL, KeyEvent.VK_4).add(KeyEvent.VK_CONTROL, KeyEvent.VK_NUMPAD4));
    private static final ActionDescriptor smartImageLayoutPreset5Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_5",
    		layout6ImagesLabel, null, layout6ImagesLabel, 0, false, ShortcutKeysSequence.create()
            .add(KeyEvent.VK_CONTROL, KeyEvent.VK_5).add(KeyEvent.VK_CONTROL, KeyEvent.VK_NUMPAD5));
    private static final ActionDescriptor smartImageLayoutPreset6Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_6",
    		layout9ImagesLabel, null, layout9ImagesLabel, 0, false, ShortcutKeysSequence.create()
            .add(KeyEvent.VK_CONTROL, KeyEvent.VK_6).add(KeyEvent.VK_CONTROL, KeyEvent.VK_NUMPAD6));
    private static final ActionDescriptor smartImageLayoutPreset7Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_7",
    		layout12ImagesLabel, null, layout12ImagesLabel, 0, false, ShortcutKeysSequence.create()
            .add(KeyEvent.VK_CONTROL, KeyEvent.VK_7).add(KeyEvent.VK_CONTROL, KeyEvent.VK_NUMPAD7));
    private static final ActionDescriptor smartImageLayoutPreset8Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_8",
    		layout16ImagesLabel, null, layout16ImagesLabel, 0, false, ShortcutKeysSequence.create()
            .add(KeyEvent.VK_CONTROL, KeyEvent.VK_8).add(KeyEvent.VK_CONTROL, KeyEvent.VK_NUMPAD8));
    private static final ActionDescriptor smartImageLayoutPreset9Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_9",
    		layout18ImagesLabel, null, layout18ImagesLabel, 0, false, ShortcutKeysSequence.create()
            .add(KeyEvent.VK_CONTROL, KeyEvent.VK_9).add(KeyEvent.VK_CONTROL, KeyEvent.VK_NUMPAD9));
    /**
     * The two layout entries below share one handler factory, but PER-MONITOR-SERIES-LAYOUT has
     * its own MonitorSeriesLayoutAction factory. Its label is fetched inline and its tooltip comes
     * from seriesOnSelectedMonitorTooltip. SERIES-LAYOUT and IMAGE-LAYOUT pass VK_L and VK_I as
     * their integer argument.
     */
    private static final ActionDescriptor perMonitorSeriesLayoutDescriptor = new ActionDescriptor("PER-MONITOR-SERIES-LAYOUT",
    		Messages.getMessage("ViewerActionDescriptors.PerMonitorSeriesLayout.MenuItem.Label"), Icons.getIcon("series-layout.png"), seriesOnSelectedMonitorTooltip, 0, false);
    private static final ActionDescriptor seriesLayoutDescriptor = new ActionDescriptor("SERIES-LAYOUT",
    		Messages.getMessage("ViewerActionDescriptors.SeriesLayout.MenuItem.Label"), Icons.getIcon("series-layout-global.png"), seriesLayoutTooltip, KeyEvent.VK_L, false);
    private static final ActionDescriptor imageLayoutDescriptor = new ActionDescriptor("IMAGE-LAYOUT",
    		Messages.getMessage("ViewerActionDescriptors.ImageLayout.MenuItem.Label"), Icons.getIcon("image-layout.png"), imageLayoutTooltip, KeyEvent.VK_I, false);

    /**
     * Each factory's build takes the frame and returns an ActionHandler, so a constructor
     * reference such as ZoomActionHandler::new needs a constructor that accepts that frame. One
     * factory object is often stored under several keys. Because build receives only the frame,
     * the command that selected the factory is not passed to the handler when it is made.
     */
    private static final ActionHandlerFactory zoomHandlerFactory = ZoomActionHandler::new;
    private static final ActionHandlerFactory flipHandlerFactory = FlipHandler::new;
    private static final ActionHandlerFactory rotateHandlerFactory = RotateImageHandler::new;
    private static final ActionHandlerFactory compressionHandlerFactory = CompressionRatioHandler::new;
    /**
     * Casts to ViewingFrame when the handler is built. buildHandler for CYCLE-LINK-MODE or for
     * either ViewLinkMode command therefore throws ClassCastException for any other kind of
     * AbstractMainframe.
     */
    private static final ActionHandlerFactory cycleLinkHandlerFactory = mainframe -> new LinkModeToggleHandler((ViewingFrame) mainframe);
    /**
     * The handler it returns ignores its event. It looks up the viewing area on each call, not
     * once at build time, so it acts on whatever area the frame holds when triggered. On that area
     * it first toggles the scale rulers and then calls releaseViews.
     */
    private static final ActionHandlerFactory scaleRulerHandlerFactory = mainframe -> event -> { mainframe.getViewingArea().toggleScaleRulers(); mainframe.getViewingArea().releaseViews(); };
    private static final ActionHandlerFactory buttonlessStackingHandlerFactory = mainframe -> new StickyStackingAction(mainframe);
    private static final ActionHandlerFactory toolbarHandlerFactory = ToolbarHandler::new;
    private static final ActionHandlerFactory statusbarHandlerFactory = StatusBarHandler::new;
    /**
     * One page-sort factory serves all four SORT-STACK-BY keys, while STACK-REVERSE-SORT gets its
     * handler from AbstractToolsMenu.createSortHandler. Both static helpers receive only the
     * frame.
     */
    private static final ActionHandlerFactory sortHandlerFactory = mainframe -> AbstractToolsMenu.createPageSortHandler(mainframe);
    private static final ActionHandlerFactory reverseSortHandlerFactory = mainframe -> AbstractToolsMenu.createSortHandler(mainframe);
    /**
     * Uses neither the frame nor the event. Every handler it builds just calls the static
     * ViewerTaskManager.show, so triggering it from any window has the same effect.
     */
    private static final ActionHandlerFactory queueManagerHandlerFactory = mainframe -> event -> ViewerTaskManager.show();
    private static final ActionHandlerFactory printHandlerFactory = SimplePrintHandler::new;
    private static final ActionHandlerFactory userGuideHandlerFactory = HelpHandler::new;
    private static final ActionHandlerFactory aboutHandlerFactory = AboutDialogHandler::new;
    private static final ActionHandlerFactory serviceHandlerFactory = ServiceInfoHandler::new;
    /**
     * Casts to ViewingFrame at build time, as the link factory does. SERIES-LAYOUT and
     * IMAGE-LAYOUT both map here, so both build a LayoutChangeAction in the same way.
     */
    private static final ActionHandlerFactory seriesLayoutHandlerFactory = mainframe -> new LayoutChangeAction((ViewingFrame)mainframe);
    /**
     * Serves all thirteen window-level commands: the reset, the two next-preset commands and
     * presets 1 to 10.
     */
    private static final ActionHandlerFactory windowLevelPresetHandlerFactory = ViewActionHandler::new;

    static {
        // The puts run from top to bottom, and a later put with an existing key replaces the
        // earlier factory. The teaching-case entry reads CLOSE-ALL with get, which works only
        // because CLOSE-ALL is put earlier. If it moved above that put, it would store null and
        // building its handler would fail. The five zoom keys all store the one zoomHandlerFactory
        // object.
        handlerFactories.put("ZOOM", zoomHandlerFactory);
        handlerFactories.put("ZOOM-IN", zoomHandlerFactory);
        handlerFactories.put("ZOOM-OUT", zoomHandlerFactory);
        handlerFactories.put("ZOOM-100", zoomHandlerFactory);
        handlerFactories.put("ZOOM-TRUE-SIZE", zoomHandlerFactory);
        handlerFactories.put("BUTTONLESS_STACKING", buttonlessStackingHandlerFactory);
        // Each of these four commands gets its own namedHandlerFactory, made with the same string
        // as its key, so the CommandHandler learns which command it serves. If one string changed
        // without the other, the handler would carry a name different from the key that found it.
        handlerFactories.put("STACK", namedHandlerFactory("STACK"));
        handlerFactories.put("WINDOW-LEVEL", namedHandlerFactory("WINDOW-LEVEL"));
        handlerFactories.put("PAN", namedHandlerFactory("PAN"));
        handlerFactories.put("DRAG-AND-SWAP", namedHandlerFactory("DRAG-AND-SWAP"));
        // The constructor reference builds a factory inline instead of through a named field. It
        // behaves like the field-based entries.
        handlerFactories.put("INVERT", InvertHandler::new);
        handlerFactories.put("FLIP-HORIZONTAL", flipHandlerFactory);
        handlerFactories.put("FLIP-VERTICAL", flipHandlerFactory);
        handlerFactories.put("ROTATE-LEFT-90", rotateHandlerFactory);
        handlerFactories.put("ROTATE-RIGHT-90", rotateHandlerFactory);
        handlerFactories.put("RESET-IMAGE", ResetImageHandler::new);
        handlerFactories.put("COMPRESSION-RATIO-LEVEL", compressionHandlerFactory);
        handlerFactories.put("COMPRESSION-RATIO-LOSSLESS-SERIES", compressionHandlerFactory);
        handlerFactories.put("COMPRESSION-RATIO-LOSSLESS", compressionHandlerFactory);
        // Three keys share one factory: the generic cycle command and the two ViewLinkMode
        // commands. Every build for any of them casts the frame to ViewingFrame.
        handlerFactories.put("CYCLE-LINK-MODE", cycleLinkHandlerFactory);
        handlerFactories.put(ViewLinkMode.AUTO_LINKED_STACKING.getActionCommand(), cycleLinkHandlerFactory);
        handlerFactories.put(ViewLinkMode.MANUAL_LINKED_STACKING.getActionCommand(), cycleLinkHandlerFactory);
        handlerFactories.put("TEXT-OVERLAY", ResetLayoutHandler::new);
        handlerFactories.put("SCALE-RULER-TOGGLE", scaleRulerHandlerFactory);
        handlerFactories.put("TOOLBAR-TOGGLE", toolbarHandlerFactory);
        handlerFactories.put("TOOLBAR-DUPLICATION", toolbarHandlerFactory);
        handlerFactories.put("TOOLBAR-EAST", toolbarHandlerFactory);
        handlerFactories.put("TOOLBAR-NORTH", toolbarHandlerFactory);
        handlerFactories.put("TOOLBAR-SOUTH", toolbarHandlerFactory);
        handlerFactories.put("TOOLBAR-WEST", toolbarHandlerFactory);
        handlerFactories.put("STATUSBAR-TOGGLE", statusbarHandlerFactory);
        handlerFactories.put("STATUSBAR-DUPLICATION", statusbarHandlerFactory);
        handlerFactories.put("TOGGLE-COMPONENT-VISIBILITY", ThumbnailToggleHandler::new);
        handlerFactories.put("OPEN-FILE", OpenFileHandler::new);
        // Closing all studies and series empties the frame once its closing confirmation passes.
        handlerFactories.put("CLOSE-ALL", mainframe -> event -> {
            // The cast runs when the handler fires, not when it is built. Building it for any
            // AbstractMainframe succeeds, and a frame that is not a ViewingFrame fails only at the
            // first event. The teaching-case key stores this same factory, so it behaves
            // identically.
            ViewingFrame frame = (ViewingFrame) mainframe;
            // If confirmClose returns false, nothing else happens. If it returns true,
            // createDataFilterSupplier makes a supplier for this call and requestShutdown is
            // invoked on it.
            if (frame.confirmClose()) {
                frame.createDataFilterSupplier().requestShutdown();
            }
        });
        // A teaching case frame closes its case as another frame closes its studies and series.
        handlerFactories.put("CLOSE-TEACHING-CASE", handlerFactories.get("CLOSE-ALL"));
        // The frame is ignored, and every build makes a GUIExitHandler through its no-argument
        // constructor.
        handlerFactories.put("EXIT", mainframe -> new GUIExitHandler());
        handlerFactories.put("SORT-STACK-BY-IMAGE-NUMBER", sortHandlerFactory);
        handlerFactories.put("SORT-STACK-BY-IMAGE-POSITION", sortHandlerFactory);
        handlerFactories.put("SORT-STACK-BY-TEMPORAL-POSITION", sortHandlerFactory);
        handlerFactories.put("SORT-STACK-BY-IMAGE-TIME", sortHandlerFactory);
        handlerFactories.put("STACK-REVERSE-SORT", reverseSortHandlerFactory);
        handlerFactories.put("HEADER-INFO", HeaderInfoHandler::new);
        handlerFactories.put("USER-PREFERENCES", UserPreferencesHandler::new);
        handlerFactories.put("MANAGE-PROFILES", ManageProfilesHandler::new);
        handlerFactories.put("ERROR-MESSAGE-LIST", ErrorListHandler::new);
        handlerFactories.put("QUEUE-MANAGER", queueManagerHandlerFactory);
        handlerFactories.put("PRINT-SELECTED-IMAGE", printHandlerFactory);
        handlerFactories.put("PRINT-VIEWING-AREA", printHandlerFactory);
        // USER_GUIDE and QUICK_REF share HelpHandler, and ABOUT and RELEASE-NOTES share
        // AboutDialogHandler. These command names mix underscores and hyphens, so they must be
        // copied exactly from the descriptors.
        handlerFactories.put("USER_GUIDE", userGuideHandlerFactory);
        handlerFactories.put("QUICK_REF", userGuideHandlerFactory);
        handlerFactories.put("ABOUT", aboutHandlerFactory);
        handlerFactories.put("RELEASE-NOTES", aboutHandlerFactory);
        handlerFactories.put("SERVICE-AND-SUPPORT-CONTACT-INFO", serviceHandlerFactory);
        handlerFactories.put(BuildFlags.OBTAIN_COMMAND, serviceHandlerFactory);
        handlerFactories.put("PER-MONITOR-SERIES-LAYOUT", MonitorSeriesLayoutAction::new);
        handlerFactories.put("SERIES-LAYOUT", seriesLayoutHandlerFactory);
        // Each key returned by SmartSeriesLayoutAction.getPresetKeys is mapped to a factory from
        // SmartSeriesLayoutAction::new. The loop runs after the fixed keys above it and before
        // those below it. A preset key equal to an earlier key replaces that entry, and a later
        // fixed key such as IMAGE-LAYOUT would replace a preset with the same name. The
        // SMART_SERIES_LAYOUT_PRESET descriptors find a handler only if their commands are among
        // the returned keys.
        for (String key : SmartSeriesLayoutAction.getPresetKeys())
        	handlerFactories.put(key, SmartSeriesLayoutAction::new); 
        handlerFactories.put("IMAGE-LAYOUT", seriesLayoutHandlerFactory);
        // Works like the series loop, using SmartImageLayoutAction. The SMART_IMAGE_LAYOUT_PRESET
        // descriptors likewise depend on getPresetKeys returning their exact command strings.
        for (String key : SmartImageLayoutAction.getPresetKeys())
            handlerFactories.put(key, SmartImageLayoutAction::new);
        handlerFactories.put("WINDOW-LEVEL-RESET", windowLevelPresetHandlerFactory);
        handlerFactories.put("WINDOW-LEVEL-NEXT-AUTO-PRESET", windowLevelPresetHandlerFactory);
        handlerFactories.put("WINDOW-LEVEL-NEXT-DICOM-PRESET", windowLevelPresetHandlerFactory);
        handlerFactories.put("WINDOW-LEVEL-PRESET-1", windowLevelPresetHandlerFactory);
        handlerFactories.put("WINDOW-LEVEL-PRESET-2", windowLevelPresetHandlerFactory);
        handlerFactories.put("WINDOW-LEVEL-PRESET-3", windowLevelPresetHandlerFactory);
        handlerFactories.put("WINDOW-LEVEL-PRESET-4", windowLevelPresetHandlerFactory);
        handlerFactories.put("WINDOW-LEVEL-PRESET-5", windowLevelPresetHandlerFactory);
        handlerFactories.put("WINDOW-LEVEL-PRESET-6", windowLevelPresetHandlerFactory);
        handlerFactories.put("WINDOW-LEVEL-PRESET-7", windowLevelPresetHandlerFactory);
        handlerFactories.put("WINDOW-LEVEL-PRESET-8", windowLevelPresetHandlerFactory);
        handlerFactories.put("WINDOW-LEVEL-PRESET-9", windowLevelPresetHandlerFactory);
        handlerFactories.put("WINDOW-LEVEL-PRESET-10", windowLevelPresetHandlerFactory);

        // Each category list is filled in put order, which can differ from field order.
        // Manipulation gets twenty-two entries, running from the zoom tools through stacking,
        // linking, orientation and compression to RESET-IMAGE. The single-image lossless entry is
        // put before the level and lossless-series entries, even though it is declared after them.
        actionDescriptorsByCategory.put(ActionCategories.manipulation, zoomDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, zoomInDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, zoomOutDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, zoom100Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, zoomTrueSizeDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, windowLevelDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, panDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, dragAndSwapDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, stackDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, buttonlessStackingDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, cycleLinkModeDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, autoLinkedStackingDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, manualLinkedStackingDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, invertDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, flipHorizontalDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, flipVerticalDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, rotateLeftDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, rotateRightDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, compressionRatioLosslessDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, compressionRatioLevelDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, compressionRatioLosslessSeriesDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.manipulation, resetImageDescriptor);
        
        // The view list runs from the overlay, scroller, shutter and ruler entries, through the
        // toolbar and status-bar toggles with their duplications, to TOGGLE-COMPONENT-VISIBILITY
        // last.
        actionDescriptorsByCategory.put(ActionCategories.view, textOverlayDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.view, imageScrollerDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.view, shutterDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.view, scaleRulerToggleDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.view, toolbarToggleDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.view, toolbarDuplicationDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.view, statusbarToggleDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.view, statusbarDuplicationDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.view, toggleComponentVisibilityDescriptor);
        
        actionDescriptorsByCategory.put(ActionCategories.file, newWindowDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.file, openFileDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.file, closeAllDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.file, closeTeachingCaseDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.file, closeWindowDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.file, exitDescriptor);
        
        actionDescriptorsByCategory.put(ActionCategories.toolbarLocation, toolbarNorthDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.toolbarLocation, toolbarSouthDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.toolbarLocation, toolbarWestDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.toolbarLocation, toolbarEastDescriptor);
        
        actionDescriptorsByCategory.put(ActionCategories.utilities, headerInfoDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.utilities, userPreferencesDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.utilities, manageProfilesDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.utilities, manageTemplatesDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.utilities, errorMessageListDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.utilities, queueManagerDescriptor);
        
        actionDescriptorsByCategory.put(ActionCategories.imageSortingOptions, sortByImageNumberDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.imageSortingOptions, sortByImagePositionDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.imageSortingOptions, sortByTemporalPositionDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.imageSortingOptions, sortByImageTimeDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.imageSortingOptions, stackReverseSortDescriptor);
        
        actionDescriptorsByCategory.put(ActionCategories.print, printSelectedImageDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.print, printViewingAreaDescriptor);
        
        actionDescriptorsByCategory.put(ActionCategories.help, userGuideDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.help, quickReferenceDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.help, aboutDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.help, releaseNotesDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.help, serviceAndSupportDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.help, licensingAssistantDescriptor);
        
        // SERIES-LAYOUT is put before PER-MONITOR-SERIES-LAYOUT, although the per-monitor field is
        // declared first, so the category list follows this order.
        actionDescriptorsByCategory.put(ActionCategories.layout, seriesLayoutDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.layout, perMonitorSeriesLayoutDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.layout, imageLayoutDescriptor);
        
        actionDescriptorsByCategory.put(ActionCategories.seriesLayouts, smartSeriesLayoutPreset1Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.seriesLayouts, smartSeriesLayoutPreset2Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.seriesLayouts, smartSeriesLayoutPreset3Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.seriesLayouts, smartSeriesLayoutPreset4Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.seriesLayouts, smartSeriesLayoutPreset5Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.seriesLayouts, smartSeriesLayoutPreset6Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.seriesLayouts, smartSeriesLayoutPreset7Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.seriesLayouts, smartSeriesLayoutPreset8Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.seriesLayouts, smartSeriesLayoutPreset9Descriptor);
        
        actionDescriptorsByCategory.put(ActionCategories.imageLayouts, smartImageLayoutPreset1Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.imageLayouts, smartImageLayoutPreset2Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.imageLayouts, smartImageLayoutPreset3Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.imageLayouts, smartImageLayoutPreset4Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.imageLayouts, smartImageLayoutPreset5Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.imageLayouts, smartImageLayoutPreset6Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.imageLayouts, smartImageLayoutPreset7Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.imageLayouts, smartImageLayoutPreset8Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.imageLayouts, smartImageLayoutPreset9Descriptor);
        
        // The window-level list runs reset, next DICOM preset, next auto preset, then presets 1 to
        // 10. The two next-preset entries are put in the opposite order to their field
        // declarations.
        actionDescriptorsByCategory.put(ActionCategories.windowLevel, windowLevelResetDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.windowLevel, windowLevelNextDicomPresetDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.windowLevel, windowLevelNextAutoPresetDescriptor);
        actionDescriptorsByCategory.put(ActionCategories.windowLevel, windowLevelPreset1Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.windowLevel, windowLevelPreset2Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.windowLevel, windowLevelPreset3Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.windowLevel, windowLevelPreset4Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.windowLevel, windowLevelPreset5Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.windowLevel, windowLevelPreset6Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.windowLevel, windowLevelPreset7Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.windowLevel, windowLevelPreset8Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.windowLevel, windowLevelPreset9Descriptor);
        actionDescriptorsByCategory.put(ActionCategories.windowLevel, windowLevelPreset10Descriptor);
    }

    /**
     * Hands over the whole category map in one call. If this is the first use of the class, the
     * JVM runs all static initialization before the body, so every descriptor and factory exists
     * when the map is passed. What a second call does is up to ActionRegistry.
     */
    public static void registerActions(ActionRegistry registry) {
        registry.registerDescriptors(actionDescriptorsByCategory);
    }

    /**
     * Looks up the factory for name and builds a handler bound to mainframe. For example,
     * "ZOOM-IN" finds zoomHandlerFactory and yields new ZoomActionHandler(mainframe), and
     * "CLOSE-TEACHING-CASE" finds the factory stored for CLOSE-ALL. If the name has no entry, or
     * is null, get returns null and the build call throws NullPointerException. Callers must
     * therefore pass only command strings that the static block registered.
     */
    static public ActionHandler buildHandler(final String name, final AbstractMainframe mainframe) {
        ActionHandlerFactory factory = handlerFactories.get(name);
        // Nothing here caches handlers: every call runs build again with the frame it was given.
        return factory.build(mainframe);
    }

}
