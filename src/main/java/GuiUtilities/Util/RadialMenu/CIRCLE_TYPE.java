/*
 * The values returned by PieMenuShape.findContainer. The component treats SMALL, the hub, the same
 * as NONE: neither selects anything.
 */
package GuiUtilities.Util.RadialMenu;

/**
 * Which circle of a pie menu a point falls in, the smallest that holds it.
 */
public enum CIRCLE_TYPE {
    SMALL,
    MIDDLE,
    BIG,
    NONE
}
