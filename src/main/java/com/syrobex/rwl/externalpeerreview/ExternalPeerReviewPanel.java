/*
 * Builds a left-aligned, transparent panel holding a review button and a status label. The button
 * starts disabled with "Loading..." shown. setPeerReviewQuota enables it and shows the counts,
 * while setError disables it and shows a warning. A click assigns the review to the prior's
 * accession number and then launches it with this workstation's name.
 */
package com.syrobex.rwl.externalpeerreview;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.datamodels.externalpeerreview.PeerReviewQuota;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The peer review box of one prior: the reviewer's quota and the button that opens the prior's
 * review form in the external system.
 */
public class ExternalPeerReviewPanel {

    private final JPanel mContainer = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JLabel mStatusLabel = new JLabel("Loading...");
    private final JButton mReviewButton = new JButton("Peer Review");

    public ExternalPeerReviewPanel(final ExternalPeerReview peerReview,
            final ExternalPeerReviewLaunchManager launchManager) {
        mContainer.setOpaque(false);
        mStatusLabel.setForeground(SyrobexTheme.getPreviewPaneValueTextColor());
        mReviewButton.setEnabled(false);
        // The review is assigned to the accession number before the launch uses that same number.
        mReviewButton.addActionListener(e -> {
            launchManager.assignPeerReviewIdForOrder(peerReview.getAccessionNumber(), peerReview);
            launchManager.doPeerReview(peerReview.getAccessionNumber(), ExternalPeerReviewUtils.getWorkstationName());
        });
        mContainer.add(mReviewButton);
        mContainer.add(mStatusLabel);
    }

    public JComponent getContainer() {
        return mContainer;
    }

    /**
     * Shows how many reviews were done out of the quota of the period, e.g. "2/10 reviews this
     * Week"; an unknown quota shows nothing.
     */
    public void setPeerReviewQuota(PeerReviewQuota quota) {
        // Clears any warning icon left by an earlier setError, so the panel can recover after a
        // failure.
        mStatusLabel.setIcon(null);
        mStatusLabel.setText(quota == null ? "" : quota.getPeerReviewsDone() + "/" + quota.getPeerReviewQuota()
            + " reviews this " + quota.getReviewPeriod());
        // The button is enabled even for a null quota, so an unknown quota still allows a review.
        mReviewButton.setEnabled(true);
    }

    public void setError() {
        mStatusLabel.setIcon(DesktopUtilitiesGuiCache.loadImage(DesktopUtilitiesGuiCache.WARNING_ICON_NAME));
        mStatusLabel.setText("Unable to get the peer review information");
        mReviewButton.setEnabled(false);
    }
}
