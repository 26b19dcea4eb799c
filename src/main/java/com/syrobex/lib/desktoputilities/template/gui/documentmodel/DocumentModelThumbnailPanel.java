/*
 * Draws one document model as a page-shaped thumbnail with its name centred below, and turns mouse
 * presses on it into selection calls on the controller. The inner ThumbnailPanel reports the page
 * proportion and the space its border and name label take to ProportionalThumbnailLayout. The
 * outer class only exposes that panel and swaps its border as the selection changes.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.layout.ProportionalThumbnailLayout.ProportionalComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * The thumbnail of one document model, with its name below. A click selects the model and a
 * double click also ends the selection.
 */
class DocumentModelThumbnailPanel {

    /**
     * Letter paper proportions, width over height.
     */
    private static final double PAGE_ASPECT_RATIO = 8.5 / 11.0;
    /**
     * Both borders are 3 pixels thick, so switching between them never changes the thumbnail's
     * size or moves its content.
     */
    private static final int BORDER_SIZE = 3;
    private static final Border SELECTED_BORDER = BorderFactory.createLineBorder(Color.ORANGE, BORDER_SIZE);
    private static final Border NOT_SELECTED_BORDER =
            BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE);

    private final ThumbnailPanel mPanel;

    DocumentModelThumbnailPanel(final DocumentModelSelectorController controller,
            final TemplateDocumentModel documentModel) {
        mPanel = new ThumbnailPanel(documentModel);
        mPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                controller.selectDocumentModel(documentModel);
                // Every press selects. The second press of a double click (click count 2) also
                // ends the selection, while a third press in a row has count 3 and only selects
                // again.
                if (event.getClickCount() == 2) {
                    controller.finishSelection();
                }
            }
        });
        // Starts unselected; the empty border reserves the 3 pixels the selected border will later
        // use.
        setNotSelectedBorder();
    }

    JComponent getComponent() {
        return mPanel;
    }

    void setSelectedBorder() {
        mPanel.setBorder(SELECTED_BORDER);
    }

    void setNotSelectedBorder() {
        mPanel.setBorder(NOT_SELECTED_BORDER);
    }

    private static class ThumbnailPanel extends JPanel implements ProportionalComponent {
        private final JLabel mNameLabel;

        ThumbnailPanel(TemplateDocumentModel documentModel) {
            super(new BorderLayout());
            mNameLabel = new JLabel(documentModel.getName(), SwingConstants.CENTER);
            add(new DocumentModelThumbnailComponent(documentModel), BorderLayout.CENTER);
            add(mNameLabel, BorderLayout.SOUTH);
        }

        @Override
        public double getAspectRatio() {
            return PAGE_ASPECT_RATIO;
        }

        @Override
        public int getPaddingAlongTheXAxis() {
            // Border on both sides: 2 * 3 = 6 pixels that are not part of the page.
            return 2 * BORDER_SIZE;
        }

        @Override
        public int getPaddingAlongTheYAxis() {
            // Also counts the name label below the page: with a 16 pixel label, 6 + 16 = 22.
            return 2 * BORDER_SIZE + mNameLabel.getPreferredSize().height;
        }
    }
}
