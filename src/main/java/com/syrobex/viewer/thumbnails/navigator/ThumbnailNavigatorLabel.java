/*
 * A JLabel that keeps a reference to its vertical navigator view and installs
 * ThumbnailNavigatorLabelUI whenever its UI is updated, so its text paints with a shadow.
 */
package com.syrobex.viewer.thumbnails.navigator;

import javax.swing.JLabel;

class ThumbnailNavigatorLabel extends JLabel {

    final ThumbnailNavigatorVerticalView view;

    public ThumbnailNavigatorLabel(ThumbnailNavigatorVerticalView view, String text) {
        super(text);
        this.view = view;
    }

    @Override
    public void updateUI() {
        setUI(new ThumbnailNavigatorLabelUI(this));
    }
}
