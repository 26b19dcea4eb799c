/*
 * An editable pie menu for arranging action descriptors by drag and drop. It keeps its PieMenu
 * items and the actions set in step at matching indexes, and replaces actions with each set
 * returned by an edit. savedActions keeps the set given to setActions so hasChanges can compare
 * against it. While dragging, checkDrop and checkDragOver ask the renderer for a drop target,
 * store it in pendingDrop and return a ToolItem with a label, a status and a hint point. onDrop
 * then inserts a new descriptor, completeDrop moves one already present, and cancelDrag clears the
 * pending state.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import GuiUtilities.Icon.ScaledImageIcon;
import GuiUtilities.Image.RenderingUtilities;
import GuiUtilities.Util.RadialMenu.DefaultPieMenuComponent;
import GuiUtilities.Util.RadialMenu.PieMenu;
import GuiUtilities.Util.RadialMenu.PieMenuComponent;
import GuiUtilities.Util.RadialMenu.PieMenuElement;
import GuiUtilities.Util.RadialMenu.PieMenuItem;
import GuiUtilities.Util.RadialMenu.PieMenuSelection;

import MelvaVo.DragDropSupport;
import MelvaVo.ViewerCursors;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.AWTEventListener;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class CustomPieMenu extends PieMenu {
    private final DefaultPieMenuComponent pieComponent;
    private final CustomPieMenuRenderer renderer;

    private ModalityItemSet<ActionDescriptor> savedActions;
    private ModalityItemSet<ActionDescriptor> actions;
    /**
     * NO_DROP_TARGET is a sentinel and is compared by reference throughout.
     */
    private DropTarget pendingDrop = CustomPieMenuRenderer.NO_DROP_TARGET;

    public CustomPieMenu(final String label, final ModalityItemSet<ActionDescriptor> actions) {
        super(label, "", null);

        // Actions must be set before populateItems, which builds menu items from them.
        setActions(actions);

        // The renderer must exist before createPieMenuComponent, which passes it to the new
        // component.
        renderer = new CustomPieMenuRenderer(ScaleFactor.ONE);
        pieComponent = (DefaultPieMenuComponent) createPieMenuComponent();
        pieComponent.setCursor(ViewerCursors.PAN_CURSOR);

        DragDropSupport.createPieMenuDropEnabler().enableDropSupport(this);
        DragDropSupport.enablePieMenuDrag(this);

        // Items are added before refreshLayout because the renderer lays out getItems().
        populateItems();
        refreshLayout();

        changeSelection(PieMenuSelection.NO_SELECTION);
    }

    @Override
    public PieMenuComponent createPieMenuComponent() {
        return new CustomPieMenuComponent(this, renderer);
    }

    public void setActions(final ModalityItemSet<ActionDescriptor> actions) {
        // Both fields start as the same set, so hasChanges stays false until an edit replaces
        // actions.
        savedActions = actions;
        this.actions = actions;
    }

    @Override
    public PieMenuComponent getPieMenuComponent() {
        return pieComponent;
    }

    public JComponent getComponent() {
        return pieComponent;
    }

    public ModalityItemSet<ActionDescriptor> getActions() {
        return actions;
    }

    public boolean hasChanges() {
        return !actions.equals(savedActions);
    }

    public void onDrop(final ActionDescriptor descriptor, final Point location) {
        // The target is recomputed at the drop point rather than reused from the last hover check.
        updatePendingDrop(location, false);
        if (pendingDrop == CustomPieMenuRenderer.NO_DROP_TARGET) {
            return;
        }

        final int index;
        // For example, INSERT_AFTER on slice 2 inserts at 3 and selects it; ADD always inserts at
        // 0.
        switch (pendingDrop.getDropType()) {
            case INSERT_BEFORE:
                insertItem(descriptor, pendingDrop.getIndex());
                index = pendingDrop.getIndex();
                break;
            case REPLACE:
                replaceItem(descriptor, pendingDrop.getIndex());
                index = pendingDrop.getIndex();
                break;
            case INSERT_AFTER:
                insertItem(descriptor, pendingDrop.getIndex() + 1);
                index = pendingDrop.getIndex() + 1;
                break;
            case ADD:
                insertItem(descriptor, 0);
                index = 0;
                break;
            default:
                throw new IllegalStateException("Unknown drop type " + pendingDrop.getDropType());
        }

        // The layout must be refreshed before getItem(index) so that the new item is present and
        // its slice is drawn.
        refreshLayout();
        pendingDrop = CustomPieMenuRenderer.NO_DROP_TARGET;
        final PieMenuElement item = getItem(index);
        changeSelection(new PieMenuSelection(item));
    }

    public void completeDrop(final ActionDescriptor descriptor, final Point location) {
        // Used for moving an item already in the menu, so the renderer is told to hide the
        // existing item.
        updatePendingDrop(location, true);
        if (pendingDrop == CustomPieMenuRenderer.NO_DROP_TARGET) {
            return;
        }

        // -1 means the item was dropped on its own slice, and nothing changes.
        final int index = relocateItem(descriptor, pendingDrop);
        if (index == -1) {
            return;
        }

        // A move keeps the item count, so only the renderer's slices are rebuilt and the component
        // size is left unchanged.
        renderer.initGui(getItems());
        pendingDrop = CustomPieMenuRenderer.NO_DROP_TARGET;
        final PieMenuElement item = getItem(index);
        changeSelection(new PieMenuSelection(item));
    }

    int relocateItem(final ActionDescriptor descriptor, final DropTarget target) {
        final PieMenuElement element = findElement(descriptor.getActionId());
        if (target.getSlice().getElement().equals(element)) {
            return -1;
        }

        final int index;
        final int insertAt;
        // A swap exchanges the two positions in both the menu and the actions set.
        if (target.getDropType() == CustomPieMenuRenderer.DropType.SWAP) {
            insertAt = target.getIndex();
            swap(index = indexOf(element), insertAt);
            actions = actions.swapItems(index, insertAt);
        } else {
            // MOVE_AFTER adds 1 to the target index; every other non-swap type adds nothing.
            final int targetIndex = target.getIndex() + ((target.getDropType() == CustomPieMenuRenderer.DropType.MOVE_AFTER) ? 1
                                                                                                                           : 0);
            index = indexOf(element);
            // Moving from a lower index shifts the target down by one after the removal: from 1
            // with MOVE_AFTER on 3, targetIndex is 4 and insertAt is 3, which after removing index
            // 1 lands just after the former item 3.
            insertAt = index < target.getIndex() ? Math.max(0, targetIndex - 1) : targetIndex;
            removeItemAt(index);
            insertItem(descriptor, insertAt);
        }

        // Returns the item's final position, which the caller selects.
        return insertAt;
    }

    public void cancelDrag() {
        changeSelection(PieMenuSelection.NO_SELECTION);
        pendingDrop = CustomPieMenuRenderer.NO_DROP_TARGET;
    }

    public ToolItem checkDrop(final ActionDescriptor descriptor, final Point location) {
        // Duplicates are rejected by action id, before any target is computed.
        if (findElement(descriptor.getActionId()) != null) {
            return new ToolItem("Tool already added",
                                StatusType.REJECTED,
                                computeDropLocation(CustomPieMenuRenderer.NO_DROP_TARGET, location));
        }

        updatePendingDrop(location, false);
        if (pendingDrop == CustomPieMenuRenderer.NO_DROP_TARGET) {
            return new ToolItem("",
                                StatusType.REJECTED,
                                computeDropLocation(CustomPieMenuRenderer.NO_DROP_TARGET, location));
        }
        return new ToolItem(pendingDrop.getDropType().getLabel(),
                            StatusType.ACCEPTED,
                            computeDropLocation(pendingDrop, location));
    }

    public ToolItem checkDragOver(final ActionDescriptor descriptor, final Point location) {
        updatePendingDrop(location, true);
        if (pendingDrop == CustomPieMenuRenderer.NO_DROP_TARGET) {
            return new ToolItem("",
                                StatusType.REJECTED,
                                computeDropLocation(CustomPieMenuRenderer.NO_DROP_TARGET, location));
        }

        final PieMenuElement element = findElement(descriptor.getActionId());
        // Hovering over the dragged item's own slice is rejected, matching the -1 case in
        // relocateItem.
        if (pendingDrop.getSlice().getElement().equals(element)) {
            return new ToolItem("",
                                StatusType.REJECTED,
                                computeDropLocation(CustomPieMenuRenderer.NO_DROP_TARGET, location));
        }
        return new ToolItem(pendingDrop.getDropType().getLabel(),
                            StatusType.ACCEPTED,
                            computeDropLocation(pendingDrop, location));
    }

    private Point computeDropLocation(final DropTarget target, final Point location) {
        final Point point = renderer.computeDropPoint(target, location);
        // Keeps the hint at least 35 pixels below the cursor: for a cursor y of 100 and a renderer
        // y of 110, y becomes 135.
        point.y = Math.max(point.y, location.y + 35);
        return point;
    }

    public void removeAction(final ActionDescriptor descriptor) {
        final PieMenuElement element = findElement(descriptor.getActionId());
        if (element != null) {
            // The element and the descriptor are removed together so the two lists stay aligned.
            remove(element);
            actions = actions.removeItem(descriptor);
            refreshLayout();
        }
    }

    @Override
    protected AWTEventListener createHideGlobalAWTMouseListener(final PieMenu menu) {
        // No global mouse listener is supplied for hiding this menu.
        return null;
    }

    public ActionDescriptor actionAt(final Point location) {
        // An empty spot yields no item, and then null is returned.
        final PieMenuItem item = (PieMenuItem) renderer.selectionAtPoint(location).getSelectedItem();
        return item == null ? null : findAction(item.getElementCommand());
    }

    public BufferedImage renderDragImage(final Point location) {
        final PieMenuElement item = renderer.selectionAtPoint(location).getSelectedItem();
        // Empty spots, submenus and items without an icon give no drag image.
        if (item == null || item.isPieMenu() || item.getElementIcon() == null) {
            return null;
        }

        // The icon is scaled to 30x30 and rendered into a 35x35 image.
        return RenderingUtilities.renderOffScreen(
                new JLabel(new ScaledImageIcon(item.getElementIcon(), 30, 30)),
                35, 35);
    }

    DropTarget getPendingDrop() {
        return pendingDrop;
    }

    private void populateItems() {
        for (final ActionDescriptor action : actions.getItems()) {
            add(createMenuItem(action));
        }
    }

    private void refreshLayout() {
        renderer.initGui(getItems());
        renderer.setPieMenuComponentSize(pieComponent);
    }

    private PieMenuItem createMenuItem(final ActionDescriptor action) {
        final Action toAdd = new AbstractAction(action.getLabel()) {
            @Override
            public void actionPerformed(final ActionEvent event) {
                // ignore
            }
        };
        // Items are disabled display entries; the icon goes under the "disable icon" key and the
        // action id under the command key, where findElement and findAction look for it.
        toAdd.setEnabled(false);
        if (action.getIcon().isPresent()) {
            toAdd.putValue("disable icon", action.getIcon().get());
        }
        toAdd.putValue(Action.ACTION_COMMAND_KEY, action.getActionId());
        toAdd.putValue(Action.SHORT_DESCRIPTION, action.getDescription());
        return new PieMenuItem(toAdd);
    }

    private void replaceItem(final ActionDescriptor tool, final int index) {
        // Replacing is a removal and an insertion at the same index.
        removeItemAt(index);
        insertItem(tool, index);
    }

    private void removeItemAt(final int index) {
        // Each edit changes the actions set and the menu at the same index so the two stay
        // aligned.
        actions = actions.removeAt(index);
        remove(index);
    }

    private void insertItem(final ActionDescriptor tool, final int index) {
        add(createMenuItem(tool), index);
        actions = actions.addItemAt(tool, index);
    }

    private void updatePendingDrop(final Point location, final boolean shouldHideExisting) {
        pendingDrop = renderer.dropTargetAt(location, shouldHideExisting);
        // With no target or an ADD target no slice is highlighted; otherwise the target slice is
        // selected.
        if (pendingDrop == CustomPieMenuRenderer.NO_DROP_TARGET ||
                pendingDrop.getDropType() == CustomPieMenuRenderer.DropType.ADD) {
            changeSelection(PieMenuSelection.NO_SELECTION);
        } else {
            changeSelection(new PieMenuSelection(pendingDrop.getSlice().getElement()));
        }
    }

    /**
     * Linear search by id; returns null if no action matches.
     */
    private ActionDescriptor findAction(final String actionId) {
        for (final ActionDescriptor action : actions.getItems()) {
            if (action.getActionId().equals(actionId)) {
                return action;
            }
        }
        return null;
    }

    private PieMenuElement findElement(final String actionId) {
        for (final PieMenuElement element : getItems()) {
            // Every element is cast to PieMenuItem, which holds here because populateItems and
            // insertItem add only PieMenuItem entries.
            if (((PieMenuItem) element).getElementCommand().equals(actionId)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Whether a hovered drop is allowed, as reported in each ToolItem.
     */
    public enum StatusType {
        REJECTED,
        ACCEPTED
    }
}
