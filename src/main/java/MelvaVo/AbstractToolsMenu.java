/*
 * Builds a Tools menu of viewing tools and stack-sort choices, each item wrapping an action that
 * the mainframe creates from a command string. The constructor calls init, which runs createItems
 * and then buildMenu; subclasses override both, and they run inside this constructor, before any
 * field initializers a subclass declares. The static sortOptions map links each sort command to
 * its StackSorter and is shared by the sort radio items, SortMenuPopupListener and the page sort
 * handler. The static handlers apply a sorter to the current image view through
 * ImageNavigator.applyDatasetUpdate and do nothing when no view is current.
 */
package MelvaVo;

import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MinimalJMenuAdaptor;

import Viewer.Feature.FeatureMenuType;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Handler.BaseActionHandler;
import Viewer.Imaging.Dataset.ReversedStackSorter;
import Viewer.Imaging.Dataset.StackSorter;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class AbstractToolsMenu extends JMenu {
    
    /**
     * Menu title, looked up once per class through Messages.
     */
    private static final String label = Messages.getString("ToolsMenu.Tools.MenuItem.Label");

    private final AbstractMainframe mainframe;

    /**
     * A LinkedHashMap keeps insertion order, so iterating its keys yields the sort commands in the
     * order the static block adds them; the keys double as action commands, which is how
     * SortMenuPopupListener and createPageSortHandler map a menu item back to its sorter.
     */
    static final Map<String, StackSorter> sortOptions = Maps.newLinkedHashMap();

    
    private ScalableMenuItem stackItem;
    private ScalableMenuItem windowLevelItem;
    private ScalableMenuItem zoomItem;
    private ScalableMenuItem panItem;
    protected ScalableMenuItem dragAndSwapItem;

    protected ScalableMenuItem flipHorizontalItem;
    protected ScalableMenuItem flipVerticalItem;
    protected ScalableMenuItem rotateRightItem;
    protected ScalableMenuItem rotateLeftItem;
    protected ScalableMenuItem invertItem;
    protected ScalableMenuItem compressionItem;
    protected ScalableMenuItem resetItem;

    /**
     * Filled once by createItems with one radio item per sortOptions key, in map order.
     */
    private final List<JMenuItem> stackSortItems = Lists.newArrayList();
    private JCheckBoxMenuItem reverseSortItem;

    static {
        // order of these statements determines order in menu
        sortOptions.put("SORT-STACK-BY-IMAGE-NUMBER", StackSorter.NATURAL_ORDER);
        sortOptions.put("SORT-STACK-BY-IMAGE-POSITION", StackSorter.DEFAULT_SORTER);
        sortOptions.put("SORT-STACK-BY-TEMPORAL-POSITION", StackSorter.TEMPORAL_POSITION_SORTER);
        sortOptions.put("SORT-STACK-BY-IMAGE-TIME", StackSorter.TIME_SORTER);
    }
    

    protected AbstractToolsMenu(AbstractMainframe mainframe) {
        // The second JMenu argument is Swing's tear-off flag.
        super(label, true);
        this.mainframe = mainframe;
        setRolloverEnabled(true);
        setMnemonic(KeyEvent.VK_T);
        // Runs the overridable createItems and buildMenu, so a subclass's overrides execute before
        // its own constructor body.
        init();
    }

    
    private void init() {        
        createItems();
        buildMenu();
    }

    
    /**
     * Every item must exist before buildMenu runs, because buildMenu only adds them; hook runs
     * last so subclasses see all base items already created.
     */
    protected void createItems() {
        // Places each sort command's action in one ActionGroup before any radio item wraps those
        // actions.
        registerSortActions();

        stackItem = new ScalableMenuItem(mainframe.createAction("STACK"));
        stackSortItems.addAll(createStackSortItems(mainframe));
        // The sort handler reads this choice back from the STACK-REVERSE-SORT action's
        // SELECTED_KEY value rather than from the item.
        reverseSortItem = new JCheckBoxMenuItem(mainframe.createAction("STACK-REVERSE-SORT"));
        windowLevelItem = new ScalableMenuItem(mainframe.createAction("WINDOW-LEVEL"));
        zoomItem = new ScalableMenuItem(mainframe.createAction("ZOOM"));
        panItem = new ScalableMenuItem(mainframe.createAction("PAN"));
        dragAndSwapItem = new ScalableMenuItem(mainframe.createAction("DRAG-AND-SWAP"));

        invertItem = new ScalableMenuItem(mainframe.createAction("INVERT"));
        flipHorizontalItem = new ScalableMenuItem(mainframe.createAction("FLIP-HORIZONTAL"));
        flipVerticalItem = new ScalableMenuItem(mainframe.createAction("FLIP-VERTICAL"));
        rotateLeftItem = new ScalableMenuItem(mainframe.createAction("ROTATE-LEFT-90"));
        rotateRightItem = new ScalableMenuItem(mainframe.createAction("ROTATE-RIGHT-90"));
        compressionItem = new ScalableMenuItem(mainframe.createAction("COMPRESSION-RATIO-LEVEL"));
        resetItem = new ScalableMenuItem(mainframe.createAction("RESET-IMAGE"));

        hook();
    }

    private void registerSortActions() {
        ActionGroup group = new ActionGroup();
        for (String command : sortOptions.keySet()) {
            group.add(mainframe.createAction(command));
        }
    }

    
    protected void hook() {
        // for subclasses
    }

    
    /**
     * The stack and sort section is added only when the mainframe reports it is ready to show;
     * feature extensions for MENU_TYPE_10, 8 and 9 are spliced in at the current end of the menu,
     * so their position follows from the order of these calls.
     */
    protected void buildMenu() {
        if (mainframe.isReadyToShow()) {
            add(stackItem);
            addSeparator();
            for (JMenuItem menuItem : stackSortItems) {
                add(menuItem);
            }
            add(reverseSortItem);
            // Must follow adding the items: addPopupListener looks up the JPopupMenu that contains
            // the first sort item, and an item has that ancestor only after JMenu.add has placed
            // it in the menu's popup.
            addPopupListener(stackSortItems, reverseSortItem);
            addSeparator();
        }
        mainframe.extendMenu(FeatureMenuType.MENU_TYPE_10,
                new MinimalJMenuAdaptor(this), true);
        add(windowLevelItem);
        addSeparator();
        add(zoomItem);
        add(panItem);
        mainframe.extendMenu(FeatureMenuType.MENU_TYPE_8,
                new MinimalJMenuAdaptor(this), false);
        addSeparator();
        add(dragAndSwapItem);
        addSeparator();

        mainframe.extendMenu(FeatureMenuType.MENU_TYPE_9,
                new MinimalJMenuAdaptor(this), true);
    }

    /**
     * Appends the MENU_TYPE_7 and MENU_TYPE_13 extensions wherever the menu currently ends; this
     * class never calls it, so a subclass chooses where they go.
     */
    protected void extendMenus() {
        mainframe.extendMenu(FeatureMenuType.MENU_TYPE_7,
                new MinimalJMenuAdaptor(this), true);
        mainframe.extendMenu(FeatureMenuType.MENU_TYPE_13, new MinimalJMenuAdaptor(this), true);
    }

    /**
     * Affects only the stack item, the sort radio items and the reverse check box; the other tools
     * keep their state. The items exist even when buildMenu left them out of the menu.
     */
    public void setItemsEnabled(boolean enabled) {
        stackItem.setEnabled(enabled);
        for (JMenuItem menuItem : stackSortItems) {
            menuItem.setEnabled(enabled);
        }
        reverseSortItem.setEnabled(enabled);
    }

    protected AbstractMainframe getMainframe() {
        return mainframe;
    }
    /**
     * Reapplies the view's current sort order with the reverse flag from the check box. The
     * current sorter is unwrapped first so that reversing never nests: with the view on
     * ReversedStackSorter(TIME_SORTER), a cleared check box applies TIME_SORTER and a set one
     * applies a fresh ReversedStackSorter(TIME_SORTER).
     */
    public static ActionHandler createSortHandler(final AbstractMainframe frame) {
        return new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent e) {
                final ImageView view = frame.getCurrentImageView();
                if (view == null) {
                    return;
                }

                Boolean isReverse = (Boolean) frame
                        .createAction("STACK-REVERSE-SORT").getValue(Action.SELECTED_KEY);
                StackSorter applicable = view.getSliceState().getSortOrder();
                if (applicable instanceof ReversedStackSorter) {
                    applicable = ((ReversedStackSorter) applicable).getWrapped();
                }
                ImageNavigator.applyDatasetUpdate(view,
                        isReverse ? new ReversedStackSorter(applicable) : applicable);
            }
        };
    }

    /**
     * Builds a separate radio item for each sort command in sortOptions order, so other menus can
     * offer the same sort choices.
     */
    public static ImmutableList<JMenuItem> createStackSortItems(AbstractMainframe mainframe) {
        ImmutableList.Builder<JMenuItem> result = ImmutableList.builder();
        for (String commandString : sortOptions.keySet()) {
            result.add(new ScalableRadioButtonMenuItem(mainframe.createAction(commandString)));
        }
        return result.build();
    }

    /**
     * Applies the sorter stored in sortOptions under the event's action command, as given, without
     * any reverse wrapping.
     */
    public static BaseActionHandler createPageSortHandler(final AbstractMainframe frame) {
        return new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent event) {
                final ImageView view = frame.getCurrentImageView();
                if (view == null) {
                    return;
                }
                ImageNavigator.applyDatasetUpdate(view, sortOptions.get(event.getActionCommand()));
            }
        };
    }

    /**
     * Requires a non-empty list whose first item is already inside a popup menu; an empty list
     * makes items.get(0) throw IndexOutOfBoundsException.
     */
    public static void addPopupListener(List<JMenuItem> items, JCheckBoxMenuItem reverseItem) {
        JPopupMenu popupMenu = GuiUtilities.getAncestorOfClass(items.get(0), JPopupMenu.class);
        popupMenu.addPopupMenuListener(new SortMenuPopupListener(items, reverseItem));
    }
}
