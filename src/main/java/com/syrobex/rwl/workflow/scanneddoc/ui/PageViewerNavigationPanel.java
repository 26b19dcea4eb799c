/*
 * Builds a centred row with a previous arrow, the page count label, a next arrow and an
 * open-original button. The arrows only call the controller's previousPage and nextPage. The panel
 * does not track pages, so after each page change its owner must set the label text and the
 * arrows' enabled state and visibility. OpenOriginalAction gets the navigation model, to find the
 * current file, along with the open task and the prompt interface.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * The bar below the page: previous and next page arrows around the page count, and a button that
 * opens the original file.
 */
class PageViewerNavigationPanel {

    private final JPanel mPanel;
    private final JButton mPageLeftButton;
    private final JButton mPageRightButton;
    private final JLabel mPageCountLabel;

    PageViewerNavigationPanel(PageViewerNavigationModel navigationModel, final ScannedDocController controller,
            OpenDocumentTask openDocumentTask, UserPromptInterface userPromptInterface) {
        // BasicArrowButton draws its arrow from the direction constant, so the buttons need no
        // text or icon.
        mPageLeftButton = new BasicArrowButton(SwingConstants.WEST);
        mPageLeftButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                controller.previousPage();
            }
        });
        mPageRightButton = new BasicArrowButton(SwingConstants.EAST);
        mPageRightButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                controller.nextPage();
            }
        });
        // The label stays empty until setPageCountLabel is first called.
        mPageCountLabel = new JLabel();

        mPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        mPanel.add(mPageLeftButton);
        mPanel.add(mPageCountLabel);
        mPanel.add(mPageRightButton);
        // Because the button is built from the action, its label, icon and enabled state come from
        // OpenOriginalAction.
        mPanel.add(new JButton(new OpenOriginalAction(navigationModel, openDocumentTask, userPromptInterface)));
    }

    JComponent getComponent() {
        return mPanel;
    }

    /**
     * FlowLayout gives invisible components no space, so hiding both arrows closes the row up
     * around the label and the open button.
     */
    void setNavigationButtonsVisible(boolean visible) {
        mPageLeftButton.setVisible(visible);
        mPageRightButton.setVisible(visible);
    }

    void setPageCountLabel(String text) {
        mPageCountLabel.setText(text);
    }

    /**
     * Each arrow's enabled state is set on its own. On the first page, for example, the owner can
     * disable only the left arrow.
     */
    void setPageLeftActionEnabled(boolean enabled) {
        mPageLeftButton.setEnabled(enabled);
    }

    void setPageRightActionEnabled(boolean enabled) {
        mPageRightButton.setEnabled(enabled);
    }
}
