/*
 * Callback a panel model invokes to tell listeners its content changed.
 */
package com.syrobex.viewer.thumbnails.navigator;

public interface PanelModelListener
{

    public void panelModelUpdated();

}
