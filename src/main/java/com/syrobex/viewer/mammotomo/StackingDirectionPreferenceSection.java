/*
 * Pairs the selector that reads and sets one view's direction with the component that shows its
 * buttons. Callers can lay out the panel and later ask the selector for the choice.
 */
package com.syrobex.viewer.mammotomo;

import javax.swing.JComponent;

/**
 * One view's stacking direction choice and the panel that shows it.
 */
class StackingDirectionPreferenceSection {
    private final StackingDirectionSelector selector;
    private final JComponent component;

    StackingDirectionPreferenceSection(StackingDirectionSelector selector, JComponent component) {
        this.selector = selector;
        this.component = component;
    }

    StackingDirectionSelector getSelector() {
        return selector;
    }

    JComponent getComponent() {
        return component;
    }
}
