/*
 * Exposes a component of type C and is Destroyable; JComponentView fixes C to JComponent.
 */
package com.syrobex.lib.guiutilities;

import javax.swing.JComponent;

import com.syrobex.tools.lib.Destroyable;

public interface View<C> extends Destroyable {

    C getComponent();

    public interface JComponentView extends View<JComponent> {

    }
}
