/*
 * Shows the accession numbers as one comma-separated line inside a fixed-size, transparent scroll
 * pane that scrolls only vertically, and can swap them for an anonymized placeholder. Each
 * setAccessionNumbers call wraps a new value panel in a fresh AccessionNumberDeIdentification
 * whose state comes from the supplier, then updateDisplayedAccessionNumbers puts that wrapper's
 * component into the inner panel. setDeIdentify passes its flag to the current wrapper and
 * redisplays, but the next setAccessionNumbers reads the supplier again instead of keeping that
 * flag. The border is shown only while the vertical scroll bar is visible.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationable;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

public class AccessionNumbersScrollPane implements DeIdentificationable
{
    final JScrollPane mScrollPane;
    private final JPanel mAccessionNumberValuePanel = new JPanel(new BorderLayout());
    /**
     * Kept before the border is cleared below, so the scroll bar listener can put it back.
     */
    final Border mDefaultBorder;
    private final Supplier<Boolean> mDeIdentificationSupplier;
    /**
     * Used as preferred, minimum and maximum size, so layout managers keep the pane at 120 by 36
     * pixels.
     */
    private final static Dimension DEFAULT_SIZE = new Dimension(120, 36);
    private AccessionNumberDeIdentification mAccessionNumberDeIdentification;

    public AccessionNumbersScrollPane(Supplier<Boolean> deIdentificationSupplier)
    {
        mScrollPane = new JScrollPane(mAccessionNumberValuePanel);
        mAccessionNumberValuePanel.setOpaque(false);
        mScrollPane.setOpaque(false);
        mScrollPane.getViewport().setOpaque(false);

        mDefaultBorder = mScrollPane.getBorder();

        mScrollPane.getVerticalScrollBar().addComponentListener(createComponentListener());

        // One wheel or arrow step scrolls by one text line height of the pane's font.
        int scrollIncrement = mScrollPane.getFontMetrics(mScrollPane.getFont()).getHeight();
        mScrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        mScrollPane.setBorder(null);
        mScrollPane.setPreferredSize(DEFAULT_SIZE);
        mScrollPane.setMinimumSize(DEFAULT_SIZE);
        mScrollPane.setMaximumSize(DEFAULT_SIZE);

        mScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        mScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The inner panel stays empty until setAccessionNumbers or setDeIdentify calls
        // updateDisplayedAccessionNumbers.
        mAccessionNumberDeIdentification = new AccessionNumberDeIdentification(deIdentificationSupplier.get());
        mDeIdentificationSupplier = deIdentificationSupplier;
    }

    @Override
    public void setDeIdentify(boolean enable)
    {
        mAccessionNumberDeIdentification.setDeIdentify(enable);
        updateDisplayedAccessionNumbers();
    }

    public JScrollPane getScrollPane()
    {
        return mScrollPane;
    }

    /**
     * Sets the accession numbers to display: the given one first, followed by the others in sorted order.
     */
    public void setAccessionNumbers(String accessionNumber, ImmutableSet<String> otherAccessionNumbers)
    {
        // Throws IllegalArgumentException when the leading number also appears among the others.
        Preconditions.checkArgument(!otherAccessionNumbers.contains(accessionNumber));
        mAccessionNumberValuePanel.removeAll();
        String newAccessionNumber = accessionNumber;
        if (!otherAccessionNumbers.isEmpty())
        {
            // Natural string order, so "A7" with {"C3", "B1"} gives "A7, B1, C3", and "10" sorts
            // before "9".
            for (String accessionNumberIter : Ordering.natural().immutableSortedCopy(
                otherAccessionNumbers))
            {
                newAccessionNumber += ", " + accessionNumberIter;
            }
        }
        JPanel valuePanel = KeyValuePanelFactory.buildKeyValuePanel("", newAccessionNumber, true);
        // Takes the de-identification state from the supplier at this moment.
        mAccessionNumberDeIdentification = new AccessionNumberDeIdentification(valuePanel, mDeIdentificationSupplier.get());
        updateDisplayedAccessionNumbers();

    }

    private void updateDisplayedAccessionNumbers()
    {
        // Swing does not lay out or redraw a changed container by itself, so revalidate and
        // repaint follow the swap.
        mAccessionNumberValuePanel.removeAll();
        mAccessionNumberValuePanel.add(mAccessionNumberDeIdentification.getComponent(), BorderLayout.NORTH);
        mAccessionNumberValuePanel.revalidate();
        mAccessionNumberValuePanel.repaint();
    }

    public void setAccessionNumbers(List<String> accessionNumbers)
    {
        // The first element becomes the leading number and the rest are deduplicated. If the first
        // value occurs again later, as in ["A", "B", "A"], the precondition in the other overload
        // throws.
        Preconditions.checkArgument(accessionNumbers.size() >= 1);
        List<String> additionalAccessionNumbers = Lists.newArrayList(accessionNumbers);
        setAccessionNumbers(additionalAccessionNumbers.remove(0), ImmutableSet.copyOf(additionalAccessionNumbers));
    }

    /**
     * Places a label-only key/value panel on the left and the scroll pane in the center. The label
     * sits at NORTH so it stays at the top when the pane is taller.
     */
    public static JPanel createAccessionNumberPanel(AccessionNumbersScrollPane accessionNumbersScrollPane,
        String priorPatientAccessionLabelText)
    {
        JPanel accessionNumberPanel = new JPanel(new BorderLayout());
        accessionNumberPanel.setOpaque(false);

        JPanel priorPatientAccessionNumberLabel = new JPanel(new BorderLayout());
        priorPatientAccessionNumberLabel.setOpaque(false);
        priorPatientAccessionNumberLabel.add(
            KeyValuePanelFactory.buildKeyValuePanel(priorPatientAccessionLabelText, null, false), BorderLayout.NORTH);

        accessionNumberPanel.add(priorPatientAccessionNumberLabel, BorderLayout.WEST);
        accessionNumberPanel.add(accessionNumbersScrollPane.getScrollPane(), BorderLayout.CENTER);

        return accessionNumberPanel;
    }

    private ComponentListener createComponentListener()
    {
        // Shows the default border only while the vertical scroll bar is visible
        return new ComponentAdapter()
        {
            @Override
            public void componentShown(ComponentEvent event)
            {
                mScrollPane.setBorder(mDefaultBorder);
            }

            @Override
            public void componentHidden(ComponentEvent event)
            {
                mScrollPane.setBorder(null);
            }
        };
    }
}
