/*
 * Static factories for the foreground-only colour schemes of order panel labels and values, built
 * from the current theme. Passing true gives the theme's preview-pane label or value text colour.
 * Passing false gives the related-order colour for both labels and values. The background and
 * border arguments are passed as null.
 */
package com.syrobex.rwl.util.ui;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.lib.guiutilities.color.UiColorSchemeFactory;

import java.awt.Color;

/**
 * Colour schemes of the worklist's order panels. The default scheme is that of the active order;
 * the other one marks an order related to it.
 */
public final class WorklistColorSchemeUtils {

    /** The box of the patient record tab's header panels. */
    public static final UiColorScheme PRT_HEADER_BOX_SCHEME = UiColorSchemeFactory.createScheme(null,
        SyrobexTheme.getPreviewPaneBackgroundColor(), SyrobexTheme.getPreviewPaneBorderColor());

    private WorklistColorSchemeUtils() {
    }

    public static UiColorScheme createLabelColorScheme(boolean defaultColorScheme) {
        return UiColorSchemeFactory.createScheme(
            defaultColorScheme ? SyrobexTheme.getPreviewPaneLabelTextColor() : getRelatedOrderForegroundColor(),
            null, null);
    }

    public static UiColorScheme createValueColorScheme(boolean defaultColorScheme) {
        return UiColorSchemeFactory.createScheme(
            defaultColorScheme ? SyrobexTheme.getPreviewPaneValueTextColor() : getRelatedOrderForegroundColor(),
            null, null);
    }

    public static Color getRelatedOrderForegroundColor() {
        // The theme's colour for studies from another order is used first. If it is null, a named
        // theme colour is looked up instead, with black as its fallback.
        Color color = SyrobexTheme.getStudyFromOtherOrderColor();
        return color != null ? color : ThemeUtils.getThemeColor("Prior.Overlay.Font.Color", Color.BLACK);
    }
}
