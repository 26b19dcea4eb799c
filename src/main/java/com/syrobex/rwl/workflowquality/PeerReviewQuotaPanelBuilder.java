/*
 * Builds a Swing component that shows a "Peer Review Required" flag beside a small bar showing how
 * much of the user's peer review quota is met. buildRequiredPeerReviewGui puts the flag label on
 * the west and the result of buildQuotaPanel in the center. buildQuotaPanel works out the met
 * fraction as quota over objective, or shows a fallback label when no quota is present.
 * createQuotaProgressBar paints that fraction as a filled strip and sets a percentage tooltip.
 */
package com.syrobex.rwl.workflowquality;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.base.Optional;
import com.syrobex.datamodels.workflowquality.PeerReviewUserQuota;
import com.syrobex.rwl.util.ui.GuiCache;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PeerReviewQuotaPanelBuilder {
    private static final String MY_QUOTA = "My Quota";
    /**
     * One static label is shared by every panel built here; a Swing component can have only one
     * parent, so adding it to a new panel detaches it from any earlier one.
     */
    private static final JLabel REVIEW_FLAG_LABEL = new JLabel("Peer Review Required",
            GuiCache.loadImage("signal_flag_yellow.png"), SwingConstants.CENTER);

    private static String TOOLTIP_FORMAT = "You have met {0} % of your Quota Objective.";

    static JComponent buildRequiredPeerReviewGui(Optional<PeerReviewUserQuota> peerReviewUserQuota) {

        JPanel panel = new JPanel(new BorderLayout(10, 0));
        panel.setOpaque(false);

        panel.add(REVIEW_FLAG_LABEL, BorderLayout.WEST);
        panel.add(buildQuotaPanel(peerReviewUserQuota));

        return panel;
    }

    private static JComponent buildQuotaPanel(Optional<PeerReviewUserQuota> peerReviewUserQuota) {
        JPanel quotaPanel = new JPanel(new BorderLayout(5, 5));
        quotaPanel.setOpaque(false);

        if (peerReviewUserQuota.isPresent()) {

            JPanel quotaTitlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            quotaTitlePanel.setOpaque(false);
            quotaTitlePanel.add(new JLabel(MY_QUOTA), BorderLayout.CENTER);

            quotaPanel.add(quotaTitlePanel, BorderLayout.NORTH);
            quotaPanel.add(new JLabel("0%"), BorderLayout.WEST);
            quotaPanel.add(new JLabel("100%"), BorderLayout.EAST);

            // Both values are converted with doubleValue, so 30 reviews against an objective of 40
            // gives 0.75; a quota above the objective gives a fraction above 1, which is capped
            // only in the painted width.
            double quotaCompletedPercent = peerReviewUserQuota.get().getUserQuota().doubleValue()
                    / peerReviewUserQuota.get().getUserObjective().doubleValue();

            quotaPanel.add(createQuotaProgressBar(quotaCompletedPercent), BorderLayout.CENTER);
        } else {
            quotaPanel.add(new JLabel("No quota availible"), BorderLayout.CENTER);
        }
        return quotaPanel;
    }

    private static JComponent createQuotaProgressBar(final double fraction) {
        // The fill colour is taken from a fresh JButton, so the strip matches the current look and
        // feel's default button background.
        final Color background = (new JButton()).getBackground();
        JPanel bar = new JPanel() {
            @Override
            public void paint(Graphics g) {
                super.paint(g);
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setPaint(background);
                // The fill starts one pixel in and is capped at width minus 2 so it stays inside
                // the line border; on a 150 px bar, 0.75 fills 112 px and 1.2 is capped to 148 px.
                g2.fillRect(1, 1, Math.min(getSize().width - 2, (int) (fraction * getWidth())), getSize().height - 2);
            }
        };
        bar.setPreferredSize(new Dimension(150, 10));
        bar.setBackground(SyrobexTheme.getPreviewPaneBackgroundColor());
        bar.setBorder(BorderFactory.createLineBorder(SyrobexTheme.getPreviewPaneBorderColor()));
        // The percentage is truncated, not rounded: 0.756 shows as 75, and a fraction above 1
        // shows a value above 100.
        bar.setToolTipText(MessageFormat.format(TOOLTIP_FORMAT, Integer.valueOf((int) (fraction * 100))));
        return bar;
    }
}
