/*
 * Lets feature extenders place order displays in a shared panel. The titled overloads wrap the
 * display in a BoxUIDecorator, so an implementation only has to supply the untitled addComponent.
 */
package com.syrobex.rwl.feature;

import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.guiutilities.BoxUIDecorator;
import com.syrobex.lib.guiutilities.color.UiColorScheme;

import javax.swing.JComponent;

/**
 * The panel that feature extenders add their order displays to. A display given a title is shown
 * in a box under that title.
 */
public interface OrderDisplayContainer {

    void addComponent(JComponent component);

    /**
     * Without a colour scheme, the box takes ColorSchemeUtils.DEFAULT_BOX_SCHEME.
     */
    default void addComponent(JComponent component, String title) {
        addComponent(component, title, ColorSchemeUtils.DEFAULT_BOX_SCHEME);
    }

    default void addComponent(JComponent component, String title, UiColorScheme colorScheme) {
        addComponent(new BoxUIDecorator(component, title, colorScheme));
    }
}
