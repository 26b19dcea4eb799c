/*
 * Builds a Swing panel with a caption and a single-column grid of checkboxes, one per recipient,
 * and forwards checkbox toggles to an optional selection listener. refresh rebuilds both the
 * checkboxes and the recipient-to-checkbox map, and setEnabled, deselectAll and
 * getSelectedRecipientInfos all work through that map. Recipients without an email address get a
 * disabled checkbox with a tooltip and no action listener. setEnabled clears a flag around its own
 * checkbox changes, so any action event handled meanwhile is not forwarded.
 */
package com.syrobex.rwl.tosign.comments;

import static com.google.common.base.Optional.absent;
import static com.google.common.base.Optional.fromNullable;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Maps.newHashMap;
import static com.syrobex.rwl.tosign.comments.CommentsUtils.getFullName;
import static java.lang.Math.max;

import DataStructures.CollectionUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.tosign.comments.CommentsEditor.RecipientInfo;
import com.syrobex.rwl.tosign.comments.CommentsEditor.RecipientSelectionListener;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RecipientsPanel implements RecipientController
{
    /**
     * Keyed by RecipientInfo's equals and hashCode; if refresh gets the same recipient twice, the
     * later checkbox replaces the earlier one here, while both stay in the container.
     */
    private final Map<RecipientInfo, JCheckBox> mRecipientToCheckBoxMap;

    private final JComponent mRootComponent;
    private final JComponent mRecipientControlContainer;
    /**
     * Stays absent until a listener is set, and a null listener also makes it absent, so events
     * are then dropped.
     */
    private Optional<RecipientSelectionListener> mRecipientSelectionListener = absent();

    /**
     * Read by every checkbox action listener; false only while setEnabled changes a checkbox.
     */
    @VisibleForTesting
    boolean mEnableSelectionEventListener = true;

    public RecipientsPanel() {
        mRecipientToCheckBoxMap = newHashMap();

        mRecipientControlContainer = new JPanel();

        mRootComponent = new JPanel(new BorderLayout());
        JLabel sendCommentLabel = new JLabel("Send comment by email to:");
        sendCommentLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        mRootComponent.add(sendCommentLabel, BorderLayout.NORTH);
        mRootComponent.add(mRecipientControlContainer, BorderLayout.CENTER);
        mRootComponent.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

        // Starts with an empty one-row grid, so the panel can be shown before the first refresh.
        init();
    }

    @Override
    public void setRecipientSelectionListener(RecipientSelectionListener listener)
    {
        mRecipientSelectionListener = fromNullable(listener);
    }

    @Override
    public JComponent getComponent()
    {
        return mRootComponent;
    }

    @Override
    public void setEnabled(RecipientInfo recipient, boolean enabled)
    {
        // A null recipient throws here; a recipient not shown by the last refresh is silently
        // ignored.
        checkNotNull(recipient);

        if (!mRecipientToCheckBoxMap.containsKey(recipient)) {
            return;
        }

        final JCheckBox checkbox = mRecipientToCheckBoxMap.get(recipient);

        mEnableSelectionEventListener = false;
        // Enabling never makes a checkbox clickable for a recipient without an email address.
        checkbox.setEnabled(enabled && recipient.getEmailAddress().isPresent());
        if (!enabled) {
            // Unchecking here calls no fireRecipientSelectionChange, so the listener gets no event
            // for this deselection.
            checkbox.setSelected(false);
        }
        mEnableSelectionEventListener = true;
    }

    @Override
    public void deselectAll()
    {
        for (Map.Entry<RecipientInfo, JCheckBox> entry : mRecipientToCheckBoxMap.entrySet()) {
            final JCheckBox recipientCheckBox = entry.getValue();
            // Only boxes that were checked fire an event, each with false, so unchecked recipients
            // cause no notifications.
            if (recipientCheckBox.isSelected()) {
                recipientCheckBox.setSelected(false);
                fireRecipientSelectionChange(entry.getKey(), false);
            }
        }
    }

    @Override
    public boolean haveRecipients()
    {
        // True even when every recipient lacks an email address and all checkboxes are disabled.
        return !mRecipientToCheckBoxMap.isEmpty();
    }

    @Override
    public void refresh(List<RecipientInfo> recipientInfos)
    {
        checkNotNull(recipientInfos);

        // Old selections are dropped without deselection events to the listener.
        mRecipientToCheckBoxMap.clear();
        mRecipientControlContainer.removeAll();
        setupPanel(recipientInfos);
        // The container may already be on screen, so layout and painting are redone after its
        // children change.
        mRecipientControlContainer.revalidate();
        mRecipientControlContainer.repaint();
    }

    @Override
    public List<RecipientInfo> getSelectedRecipientInfos()
    {
        // Unchecked entries map to null, which collectIgnoreNull drops; the result follows HashMap
        // iteration order, not the on-screen order.
        Function<Map.Entry<RecipientInfo, JCheckBox>, RecipientInfo> selectedInfo =
                new Function<Map.Entry<RecipientInfo, JCheckBox>, RecipientInfo>() {

            @Override
            public RecipientInfo apply(Map.Entry<RecipientInfo, JCheckBox> entry)
            {
                if (entry.getValue().isSelected()) {
                    return entry.getKey();
                }

                return null;
            }

        };

        return CollectionUtilities.collectIgnoreNull(mRecipientToCheckBoxMap.entrySet(), selectedInfo);
    }

    private void init()
    {
        setupPanel(ImmutableList.<RecipientInfo>of());
    }

    private void setupPanel(List<RecipientInfo> recipientInfos)
    {
        // The grid gets one row per recipient, for example three rows for three recipients.
        mRecipientControlContainer.setLayout(createLayoutManager(recipientInfos.size()));

        for (RecipientInfo recipientInfo : recipientInfos) {
            // Each recipient supplies its own label function, applied to itself.
            String label = recipientInfo.getUiStringFunction().apply(recipientInfo);
            JCheckBox recipientCheckbox = createRecipientCheckbox(recipientInfo, label);

            mRecipientToCheckBoxMap.put(recipientInfo, recipientCheckbox);
            mRecipientControlContainer.add(recipientCheckbox);
        }
    }

    private JCheckBox createRecipientCheckbox(RecipientInfo recipientInfo, String checkBoxLabel)
    {
        JCheckBox recipientCheckbox = new JCheckBox(checkBoxLabel);
        recipientCheckbox.setSelected(false);
        recipientCheckbox.setEnabled(false);

        // Three cases: an email address gives an enabled, listening checkbox; a fetch error or a
        // missing address each leave it disabled with a tooltip naming the recipient.
        if (recipientInfo.getEmailAddress().isPresent()) {
            recipientCheckbox.setEnabled(true);
            recipientCheckbox.addActionListener(createRecipientSelectionListener(
                    recipientInfo, recipientCheckbox));
        } else if (recipientInfo.haveErrorFetchingEmail()) {
            recipientCheckbox.setToolTipText("Error fetching email address for " + getFullName(recipientInfo));
        } else {
            recipientCheckbox.setToolTipText("No email address configured for " + getFullName(recipientInfo));
        }

        return recipientCheckbox;
    }

    private ActionListener createRecipientSelectionListener(final RecipientInfo recipientInfo,
            final JCheckBox recipientCheckbox)
    {
        // The checkbox state is read when the event arrives, so the listener gets the state after
        // the click.
        return new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (mEnableSelectionEventListener) {
                    fireRecipientSelectionChange(recipientInfo, recipientCheckbox.isSelected());
                }
            }
        };
    }

    @VisibleForTesting
    final void fireRecipientSelectionChange(RecipientInfo recipientInfo, boolean selected)
    {
        // Without a listener this is a no-op, both for user clicks and for deselectAll.
        if (!mRecipientSelectionListener.isPresent()) {
            return;
        }

        mRecipientSelectionListener.get().selectionChanged(recipientInfo, selected);
    }

    private static LayoutManager createLayoutManager(int numberRows)
    {
        // An empty recipient list still gives a 1-by-1 grid instead of zero rows.
        return new GridLayout(max(1, numberRows), 1);
    }
}
