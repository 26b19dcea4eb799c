/*
 * Contract for a viewer's thumbnail strip: callers get its Swing component, give it a study,
 * select orders, clear or refresh thumbnails per study UID and turn highlighting on or off. NONE
 * covers the case where no strip exists.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.worklist.integration.OrderId;

import javax.swing.JComponent;
import javax.swing.JPanel;

public interface ThumbnailArea {

    JComponent getComponent();

    void selectOrder(OrderId orderId);

    void clearThumbnails(String studyUid);

    void refreshThumbnails(String studyUid);

    void setStudy(Viewer.StudyInfo.Study study);

    boolean isSelected();

    void setHighlighted(boolean isHighlighted);

    void reset();

    /**
     * Placeholder for when no real view exists: it ignores every setter, is never selected, and
     * getComponent gives an empty panel.
     */
    ThumbnailArea NONE = new ThumbnailArea() {

        @Override
        public JComponent getComponent() {
            // Each call creates a new panel, so callers must not rely on getting the same
            // component twice.
            return new JPanel();
        }

        @Override
        public void selectOrder(OrderId orderId) {
        }

        @Override
        public void setStudy(Viewer.StudyInfo.Study study) {
        }

        @Override
        public boolean isSelected() {
            // Always false, which fits with selectOrder and setHighlighted changing nothing here.
            return false;
        }

        @Override
        public void setHighlighted(boolean isHighlighted) {
        }

        @Override
        public void reset() {
        }

        // Both clear and refresh ignore the study UID, including a null one.
        @Override
        public void clearThumbnails(String studyUid) {
        }

        @Override
        public void refreshThumbnails(String studyUid) {
        }
    };
}
