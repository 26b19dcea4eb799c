/*
 * Controls a window's visibility and registers child windows, each closable through
 * CloseableMmrWindow, to be hidden before it.
 */
package com.syrobex.rwl.integration.multimethodreporting;

public interface MmrWindowModel {

    void setVisible(boolean visible);

    boolean isVisible();

    void addChildWindowToHideBefore(CloseableMmrWindow childWindow);

    public static interface CloseableMmrWindow {
        void closeWindow();
    }

}
