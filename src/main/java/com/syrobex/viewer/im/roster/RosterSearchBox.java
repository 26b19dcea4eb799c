/*
 * Wraps a SearchTextField in a panel and connects it to a RosterSearchProducer with every search
 * option and a limit of 10 results. When the field selects a result, the selection callback passes
 * the contact to each registered RosterSelectionListener and ignores null.
 * SearchResultCellRenderer calls the static render methods to draw contact rows, the "searching"
 * placeholder and the no-results row. The tooltip is chosen once, in the constructor, from the
 * searcher's current remote-search support.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.guiutilities.searchfield.EmptySearchResult;
import com.syrobex.lib.guiutilities.searchfield.SearchResultItem;
import com.syrobex.lib.guiutilities.searchfield.SearchResultItem.ItemSelectionCallback;
import com.syrobex.lib.guiutilities.searchfield.SearchTextField;
import com.syrobex.viewer.im.ImMessages;
import com.syrobex.viewer.im.model.ContactInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class RosterSearchBox {
    private static final String searchHint = ImMessages.getMessage("RosterSearchBoxView.SearchField.Hint");
    private static final String searchTooltip = ImMessages.getMessage("RosterSearchBoxView.SearchField.Tooltip");
    private static final String remoteSearchTooltip = ImMessages.getMessage("RosterSearchBoxView.RemoteSearchField.Tooltip");
    /**
     * The same limit caps the results a task gathers and the rows the field displays.
     */
    private static final int maxResults = 10;

    private final JComponent panel;
    private final SearchTextField searchField;

    /**
     * Duplicates are allowed. A listener added twice is notified twice, and each removeListener
     * call removes one occurrence.
     */
    private final List<RosterSelectionListener> listeners = Lists.newArrayList();

    public RosterSearchBox(final RosterSearcher rosterSearcher, final RosterModel rosterModel) {
        final RosterSearchProducer searchProducer = new RosterSearchProducer(
                Sets.newHashSet(RosterSearchOptions.values()), rosterSearcher, rosterModel, maxResults, createSelectionCallback());

        panel = new JPanel(new BorderLayout());
        searchField = new SearchTextField(searchProducer, new SearchResultCellRenderer(), searchHint);
        searchField.setMaximumNumberOfDisplayedResults(maxResults);

        // Read only here, so this tooltip is not updated by a later applyFeatures call that
        // changes search support.
        final String tooltip = rosterSearcher.getSearchSupported() ? remoteSearchTooltip : searchTooltip;
        searchField.setToolTipText(tooltip);

        layoutComponents();
    }

    public void addListener(final RosterSelectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final RosterSelectionListener listener) {
        listeners.remove(listener);
    }

    public JComponent getPanel() {
        return panel;
    }

    public void setSearchEnabled(final boolean isEnabled) {
        searchField.setEnabled(isEnabled);
    }

    public void hidePopup() {
        if (searchField.isPopupVisible()) {
            searchField.setPopupVisible(false);
        }
    }

    public boolean isPopupVisible() {
        return searchField.isPopupVisible();
    }

    public ContactInfo getSelectedContact() {
        final Object selectedObject = searchField.getSelectedItem();

        // Assumes the field's selected item is a ContactInfo. Any other non-null item throws
        // ClassCastException.
        return (selectedObject == null) ? null : (ContactInfo) selectedObject;
    }

    private ItemSelectionCallback<ContactInfo> createSelectionCallback() {
        return new ItemSelectionCallback<ContactInfo>() {
            // select() routes here and then to onItemSelected, which drops null items before
            // notifying listeners.
            public void onContactSelected(final ContactInfo item) {
                RosterSearchBox.this.onItemSelected(item);
            }

            @Override
            public void select(final ContactInfo object) {
                onContactSelected(object);
            }
        };
    }

    private void layoutComponents() {
        panel.add(searchField, BorderLayout.CENTER);
    }

    private void onItemSelected(final ContactInfo item) {
        if (item == null) {
            return;
        }

        notifyListeners(item);
    }

    private void notifyListeners(final ContactInfo item) {
        // Iterates over a copy, so a listener may add or remove listeners during notification
        // without a ConcurrentModificationException.
        for (final RosterSelectionListener listener : Lists.newArrayList(listeners)) {
            listener.contactChosen(item);
        }
    }

    static Component renderContactItem(final SearchResultItem<ContactInfo> resultItem, final JList list, final boolean isSelected) {
        final JPanel contactPanel = RosterDetailsPanels.createContactPanel(resultItem.getItem());

        // The panel takes the list's selection colours when selected and its normal colours
        // otherwise, so rows match the surrounding list.
        if (isSelected) {
            contactPanel.setBackground(list.getSelectionBackground());
            contactPanel.setForeground(list.getSelectionForeground());
        } else {
            contactPanel.setBackground(list.getBackground());
            contactPanel.setForeground(list.getForeground());
        }

        return contactPanel;
    }

    static Component renderSearchingItem(final SearchingResult result, final JList list) {
        // The localized message is a format string, and the search criteria fills its placeholder.
        final Component panel = createLabelPanel(String.format(ImMessages.getMessage("RosterSearchBoxView.SearchingForUserWith.Message"), result
                .getSearchCriteria()), Font.BOLD | Font.ITALIC);

        panel.setBackground(list.getBackground());
        panel.setForeground(list.getForeground());

        return panel;
    }

    static Component renderEmptyItem(final EmptySearchResult result, final JList list) {
        final Component panel = createLabelPanel(String.format(ImMessages.getMessage("RosterSearchBoxView.NoResultsFoundFor.Message"),
                result.getSearchCriteria()), Font.BOLD);

        panel.setBackground(list.getBackground());
        panel.setForeground(list.getForeground());

        return panel;
    }

    private static Component createLabelPanel(final String labelText, final int fontModifier) {
        // A 1x1 GridLayout makes the label fill the whole opaque panel.
        final JPanel panel = new JPanel(new GridLayout(1, 1));

        panel.setOpaque(true);

        final JLabel label = new JLabel(labelText);
        // fontModifier is a style mask passed to deriveFont, such as Font.BOLD or Font.BOLD |
        // Font.ITALIC.
        label.setFont(label.getFont().deriveFont(fontModifier));

        panel.add(label);

        return panel;
    }
}
