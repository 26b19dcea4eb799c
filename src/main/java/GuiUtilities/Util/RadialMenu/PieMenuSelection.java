/*
 * Immutable holder of one selected entry; NO_SELECTION wraps null and is the value a PieMenu
 * starts with and goes back to on hide.
 */
package GuiUtilities.Util.RadialMenu;

/**
 * The element of a pie menu that is selected, if any.
 */
public class PieMenuSelection {

    public static final PieMenuSelection NO_SELECTION = new PieMenuSelection(null);

    private final PieMenuElement mSelectedItem;

    public PieMenuSelection(PieMenuElement selectedItem) {
        mSelectedItem = selectedItem;
    }

    /**
     * Null when nothing is selected.
     */
    public PieMenuElement getSelectedItem() {
        return mSelectedItem;
    }
}
