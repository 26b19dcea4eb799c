/*
 * A borderless popup menu that holds one navigator content component at index 0 and caps that
 * component's maximum size at the screen size. It listens to the model's ShowRelevantStudiesOnly
 * property and, while shown, hides, relayouts and reshows itself so it takes the size of the
 * changed content.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class ThumbnailNavigatorPopup extends JPopupMenu {

    /**
     * Kept in a field so the popup itself holds a strong reference to the listener that is
     * registered with the model through addWeakPropertyChangeListener.
     */
    private final PropertyChangeListener relevantStudiesListener;

    public ThumbnailNavigatorPopup(JComponent content, ThumbnailNavigatorModel model) {
        insert(content, 0);
        relevantStudiesListener = createRelevantStudiesListener();
        model.addWeakPropertyChangeListener(ThumbnailNavigatorModel.ShowRelevantStudiesOnly, relevantStudiesListener);
        int maxHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        int maxWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        content.setMaximumSize(new Dimension(maxWidth, maxHeight));
        setBorder(BorderFactory.createEmptyBorder());
    }

    private PropertyChangeListener createRelevantStudiesListener() {
        return new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // A hidden popup is left alone; a visible one is hidden, revalidated and shown
                // again so it is sized and placed afresh for the content that changed with the
                // filter.
                if (isVisible()) {
                    setVisible(false);
                    invalidate();
                    validate();
                    setVisible(true);
                }
            }
        };
    }
}
