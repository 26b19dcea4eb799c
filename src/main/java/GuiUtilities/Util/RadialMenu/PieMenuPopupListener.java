/*
 * Callback pair that PieMenu fires from showNow and from hide; hide fires the second at most once
 * per showing.
 */
package GuiUtilities.Util.RadialMenu;

/**
 * Told when a pie menu is shown and when it is hidden.
 */
public interface PieMenuPopupListener {

    void pieMenuBecomesVisible(PieMenu menu);

    void pieMenuBecomesInvisible(PieMenu menu);
}
