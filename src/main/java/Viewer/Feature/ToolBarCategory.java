package Viewer.Feature;

/**
 * An enum describing toolbars that can be extended by plugins and features.
 */
public enum ToolBarCategory {
    /**
     * Extenders receive these in extendToolBar.
     */
    MOUSE_MODE,
    MOUSE_MODE_STACKING_WL,
    IMAGE_TRANSFORM,
    EDITORS,
    MARKUP,
    CROSS_REFERENCE,
    STACKING,
    VIEW3D,
    LAYOUT,
    OVERLAY,
    MANIPULATION,
    PACS,
    RIS,
    PACS_SEARCH,
    PRINTING,
    PAN_BUTTON,
    INVERT_BUTTON;
}
