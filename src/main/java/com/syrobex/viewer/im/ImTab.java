/*
 * Contract for content hosted in a tabbed pane, plus a DEFAULT implementation that does almost
 * nothing.
 */
package com.syrobex.viewer.im;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public interface ImTab {

    /**
     * Ignores activation and attachment, calls onLoaded at once from initializeHost, and returns a
     * new empty JPanel on each getPanel call.
     */
    public static final ImTab DEFAULT = new ImTab() {

        @Override
        public void setActive(@SuppressWarnings("unused") final boolean active) {
            ;
        }

        @Override
        public void initializeHost(final LoadCallback callback) {
            callback.onLoaded();
        }

        @Override
        public JPanel getPanel() {
            return new JPanel();
        }

        @Override
        public void attachTo(@SuppressWarnings("unused") final JTabbedPane tabbedPane) {
        }
    };

  
    void setActive(boolean active);

    void initializeHost(LoadCallback callback);

    JPanel getPanel();

    void attachTo(JTabbedPane tabbedPane);
}
