/*
 * Draws one document as a Swing tile: the title on top, the image in the centre and a page-count
 * label below, inside a border that shows selection. It starts with a placeholder image and
 * loading text. setPage swaps in a DocumentThumbnailImagePanel for the given page and refreshes
 * the selection and title. updatePageCount replaces the loading text. It reports the image's
 * aspect ratio and the vertical space the two labels take, so a proportional layout can size the
 * tile.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.lib.desktoputilities.layout.ProportionalThumbnailLayout.ProportionalComponent;
import com.syrobex.rwl.util.ui.ImagePanel;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.util.ImagePlaceHolderBuilder;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

class DocumentThumbnailPanel extends JPanel implements ProportionalComponent {

    private static final Color THUMBNAIL_SELECTION_COLOR = Color.ORANGE;
    private static final int THUMBNAIL_BORDER_SIZE = 5;
    private static final int OUTER_LINE_THUMBNAIL_BORDER_SIZE = 2;
    /**
     * The selected border is 2 px of orange outside 3 px of dark grey, 5 px in total, which
     * matches the empty border, so toggling selection does not shift the contents.
     */
    private static final Border SELECTED_THUMBNAIL_BORDER = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(THUMBNAIL_SELECTION_COLOR,
            OUTER_LINE_THUMBNAIL_BORDER_SIZE), BorderFactory.createLineBorder(Color.DARK_GRAY, THUMBNAIL_BORDER_SIZE - OUTER_LINE_THUMBNAIL_BORDER_SIZE));
    private static final Border EMPTY_THUMBNAIL_BORDER = BorderFactory.createEmptyBorder(THUMBNAIL_BORDER_SIZE, THUMBNAIL_BORDER_SIZE, THUMBNAIL_BORDER_SIZE,
            THUMBNAIL_BORDER_SIZE);
    /**
     * Pads labels by 5 px above and below and 2 px at the sides, around the default border of a
     * plain JLabel.
     */
    private static final CompoundBorder LABEL_BORDER = BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(THUMBNAIL_BORDER_SIZE, 2, THUMBNAIL_BORDER_SIZE, 2), new JLabel().getBorder());

    private final DocumentThumbnailModel mDocumentModel;
    private final JLabel mTitleLabel;
    private final JLabel mPageCountLabel;
    /**
     * Not final, because setPage replaces the placeholder panel with a page image panel.
     */
    private ImagePanel mImagePanel;

    public DocumentThumbnailPanel(DocumentThumbnailModel documentStructure) {
        mDocumentModel = documentStructure;
        mImagePanel = new ImagePanel(ImagePlaceHolderBuilder.getPlaceHolderImage(), true);
        setLayout(new BorderLayout());
        // Safe before the labels exist, because setSelected only changes this panel's border.
        setSelected(documentStructure.isSelected());
        mTitleLabel = createTitleLabel();
        mPageCountLabel = createPageCountLabel();
        add(mTitleLabel, BorderLayout.NORTH);
        add(mImagePanel, BorderLayout.CENTER);
        add(mPageCountLabel, BorderLayout.SOUTH);
    }

    @Override
    public double getAspectRatio() {
        return mImagePanel.getAspectRatio();
    }

    @Override
    public int getPaddingAlongTheXAxis() {
        // No horizontal extra is reported, because the labels sit above and below the image and
        // share its width.
        return 0;
    }

    @Override
    public int getPaddingAlongTheYAxis() {
        // For example, label heights of 18 and 20 tell the layout to add 38 px to the image
        // height.
        return mTitleLabel.getPreferredSize().height + mPageCountLabel.getPreferredSize().height;
    }

    public void updatePageCount() {
        final String suffix;
        // Only counts above one take the plural label, so 1 and 0 both use the singular, e.g. "1 "
        // plus the singular label.
        if (mDocumentModel.getPageCount() > 1) {
            suffix = " " + ScannedDocLocalization.getString("DocumentThumbnailComponent.Pages.Label");
        } else {
            suffix = " " + ScannedDocLocalization.getString("DocumentThumbnailComponent.Page.Label");
        }
        mPageCountLabel.setText(mDocumentModel.getPageCount() + suffix);
    }

    private JLabel createPageCountLabel() {
        // Shows the loading text until updatePageCount is called.
        JLabel label = new JLabel(ScannedDocLocalization.getString("DocumentThumbnailComponent.Loading.Label"));
        label.setBorder(LABEL_BORDER);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        return label;
    }

    private JLabel createTitleLabel() {
        JLabel label = new JLabel(ScannedDocumentModel.computeTitleLabel(mDocumentModel.getDocumentModel()));
        label.setBorder(LABEL_BORDER);
        return label;
    }

    public void setSelected(boolean isSelected) {
        if (isSelected) {
            setBorder(SELECTED_THUMBNAIL_BORDER);
        } else {
            setBorder(EMPTY_THUMBNAIL_BORDER);
        }
    }

    public void setPage(PageThumbnailModel pageThumbnail) {
        // The old panel is removed first so it does not stay a child of this container; revalidate
        // then lays out the new one.
        remove(mImagePanel);
        mImagePanel = new DocumentThumbnailImagePanel(pageThumbnail, mDocumentModel);
        add(mImagePanel, BorderLayout.CENTER);
        // Selection is read again, because it may have changed since construction.
        setSelected(mDocumentModel.isSelected());
        updateTitleLabel();
        revalidate();
    }

    private void updateTitleLabel() {
        // Only update the title label if we're dealing with the first page of a document.
        if (!mDocumentModel.getFirstThumbnailModel().getPageModel().getPageId().isFirst()) {
            return;
        }
        // Recomputed from the document model, whose title may have changed since the label was
        // created.
        mTitleLabel.setText(ScannedDocumentModel.computeTitleLabel(mDocumentModel.getDocumentModel()));
    }
}
