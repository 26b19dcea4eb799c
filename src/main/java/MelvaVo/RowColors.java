/*
 * Two shared colour constants, taken from ActionTree when the class loads; the private constructor
 * stops instances being made.
 */
package MelvaVo;

import java.awt.Color;

/**
 * Row backgrounds of the action lists in the user configuration: the tree selection colour for a
 * selected row, and the hover colour of ActionTree for a highlighted one.
 */
public final class RowColors {
    public static final Color selected = ActionTree.SELECTED_BACKGROUND;
    public static final Color highlighted = ActionTree.SELECTED_COLOR;

    private RowColors() {
    }
}
