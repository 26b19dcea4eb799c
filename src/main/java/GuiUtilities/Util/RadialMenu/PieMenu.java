/*
 * Holds an ordered list of pie menu entries and shows them through a component that the subclass's
 * createPieMenuComponent makes on first use. showNow displays that component, registers a
 * program-wide mouse listener and tells the popup listener. hide undoes those steps, clears the
 * selection and tells the listener, at most once per showing. Because the menu is itself an
 * element, performing it as an entry of another menu just calls showNow at the chosen point
 * without a listener. The selection is kept here, and any change repaints the component when that
 * component is an AWT Component.
 */
package GuiUtilities.Util.RadialMenu;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * A menu laid out as a ring of slices around the pointer. It is itself an element, so that it can
 * be a sub menu of another. Subclasses decide what shows it.
 */
public abstract class PieMenu implements PieMenuElement {

    private final String mLabel;
    private final String mDescription;
    private final ImageIcon mIcon;
    /**
     * Entries in ring order; the indexed add inserts and shifts later entries, and getItems hands
     * the list out read-only.
     */
    private final List<PieMenuElement> mItems = new ArrayList<PieMenuElement>();
    /**
     * Null until getPieMenuComponent first runs; hide and changeSelection test it, so they work
     * even if the menu was never shown.
     */
    private PieMenuComponent mComponent;
    private PieMenuSelection mSelection = PieMenuSelection.NO_SELECTION;
    private PieMenuPopupListener mPopupListener;
    /**
     * Set only while the menu is shown, so hide removes exactly the listener that showNow
     * registered.
     */
    private AWTEventListener mHideListener;

    protected PieMenu(String label, String description, ImageIcon icon) {
        mLabel = label;
        mDescription = description;
        mIcon = icon;
    }

    public abstract PieMenuComponent createPieMenuComponent();

    /**
     * The component showing this menu, made on first use.
     */
    public PieMenuComponent getPieMenuComponent() {
        if (mComponent == null) {
            mComponent = createPieMenuComponent();
        }
        return mComponent;
    }

    public void add(PieMenuElement element) {
        mItems.add(element);
    }

    public void add(PieMenuElement element, int index) {
        mItems.add(index, element);
    }

    public void remove(PieMenuElement element) {
        mItems.remove(element);
    }

    public void remove(int index) {
        mItems.remove(index);
    }

    public void swap(int index1, int index2) {
        Collections.swap(mItems, index1, index2);
    }

    public int indexOf(PieMenuElement element) {
        return mItems.indexOf(element);
    }

    public PieMenuElement getItem(int index) {
        return mItems.get(index);
    }

    public List<PieMenuElement> getItems() {
        return Collections.unmodifiableList(mItems);
    }

    public PieMenuSelection getSelection() {
        return mSelection;
    }

    /**
     * Selects the element and repaints the menu.
     */
    public void changeSelection(PieMenuSelection selection) {
        mSelection = selection;
        // instanceof is false for null, so nothing is repainted before the component exists or
        // when it is not an AWT Component.
        if (mComponent instanceof Component) {
            ((Component) mComponent).repaint();
        }
    }

    /**
     * Shows the menu at the point of the invoker. A press anywhere outside the menu hides it; the
     * listener hears that it is shown and hidden.
     */
    public void showNow(Component invoker, int x, int y, PieMenuPopupListener listener) {
        mPopupListener = listener;
        getPieMenuComponent().displayComponent(invoker, x, y);
        // A subclass may return null to keep the menu up after outside presses; then no listener
        // is registered.
        mHideListener = createHideGlobalAWTMouseListener(this);
        if (mHideListener != null) {
            // MOUSE_EVENT_MASK delivers presses, releases, clicks, enters and exits from every
            // window of the program; the listener itself keeps only presses.
            Toolkit.getDefaultToolkit().addAWTEventListener(mHideListener, AWTEvent.MOUSE_EVENT_MASK);
        }
        if (mPopupListener != null) {
            mPopupListener.pieMenuBecomesVisible(this);
        }
    }

    public void hide() {
        // The global listener is removed first, so it cannot call hide again while the menu is
        // closing.
        if (mHideListener != null) {
            Toolkit.getDefaultToolkit().removeAWTEventListener(mHideListener);
            mHideListener = null;
        }
        if (mComponent != null) {
            mComponent.hideComponent();
        }
        changeSelection(PieMenuSelection.NO_SELECTION);
        // The listener is taken and cleared before it is called, so a second hide, even one made
        // from inside pieMenuBecomesInvisible, does not notify it twice.
        PieMenuPopupListener listener = mPopupListener;
        mPopupListener = null;
        if (listener != null) {
            listener.pieMenuBecomesInvisible(this);
        }
    }

    /**
     * A listener hiding the menu at a mouse press outside its component; null for none.
     */
    protected AWTEventListener createHideGlobalAWTMouseListener(final PieMenu menu) {
        return new AWTEventListener() {
            @Override
            public void eventDispatched(AWTEvent event) {
                // Only presses count, and only while the component is an AWT Component, because
                // the containment test walks the AWT parent chain.
                if (event.getID() != MouseEvent.MOUSE_PRESSED || !(menu.mComponent instanceof Component)) {
                    return;
                }
                Component source = (Component) event.getSource();
                Component component = (Component) menu.mComponent;
                // A press on the component or on any child inside it leaves the menu open; a press
                // anywhere else hides it.
                if (source != component && !SwingUtilities.isDescendingFrom(source, component)) {
                    menu.hide();
                }
            }
        };
    }

    @Override
    public String getElementLabel() {
        return mLabel;
    }

    @Override
    public ImageIcon getElementIcon() {
        return mIcon;
    }

    @Override
    public String getElementDescription() {
        return mDescription;
    }

    @Override
    public boolean isElementEnabled() {
        return true;
    }

    @Override
    public boolean isPrimary() {
        return false;
    }

    @Override
    public boolean isPieMenu() {
        return true;
    }

    @Override
    public List<PieMenuElement> getPrimaryItems() {
        // Builds a new list of the entries whose isPrimary is false, in ring order, so callers may
        // change it freely.
        List<PieMenuElement> primaryItems = new ArrayList<PieMenuElement>();
        for (PieMenuElement item : mItems) {
            if (!item.isPrimary()) {
                primaryItems.add(item);
            }
        }
        return primaryItems;
    }

    @Override
    public int getSubSliceCount() {
        // Takes at least one slice width: an empty menu gives 1, and a menu with three non-primary
        // entries gives 3.
        return Math.max(1, getPrimaryItems().size());
    }

    /**
     * A sub menu opens at the point it was chosen at.
     */
    @Override
    public void performElement(Component invoker, int x, int y) {
        showNow(invoker, x, y, null);
    }
}
