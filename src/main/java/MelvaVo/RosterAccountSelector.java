package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.roster.RosterGroupListener;
import com.syrobex.viewer.im.roster.RosterGroupSelectorView;
import com.syrobex.viewer.im.roster.RosterGroupSummary;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;

/**
 * Combo-box view of the roster groups. Listeners are told about each newly selected group.
 */
public class RosterAccountSelector implements RosterGroupSelectorView {

    private final List<RosterGroupListener> listeners = Lists.newArrayList();
    private final RosterComboBox accountComboBox = new RosterComboBox();

    /**
     * Constructs an instance.
     */
    public RosterAccountSelector() {
        accountComboBox.addItemListener(createSelectionListener());
    }

    @Override
    public void addListener(RosterGroupListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(RosterGroupListener listener) {
        listeners.remove(listener);
    }

    /**
     * This clears the registered listeners only; the combo box contents are unchanged.
     */
    @Override
    public void clear() {
        listeners.clear();
    }

    @Override
    public void setContentShown(boolean enabled) {
        this.accountComboBox.setEnabled(enabled);
    }

    @Override
    public void setGroups(List<RosterGroupSummary> groups) {
        // The current selection is read by name before the model is emptied, because
        // removeAllElements clears it. Matching by name also works when the new list holds
        // different instances.
        RosterGroupSummary selected = (RosterGroupSummary) accountComboBox.getSelectedItem();

        String selectedAcc = selected == null ? null : selected.getName();

        // Assumes the combo box uses a DefaultComboBoxModel; any other model throws
        // ClassCastException.
        DefaultComboBoxModel model = (DefaultComboBoxModel) accountComboBox.getModel();
        model.removeAllElements();
        // Adding the first element to an empty DefaultComboBoxModel selects it. Listeners may
        // therefore be notified of the first group before the previous choice is restored.
        for (RosterGroupSummary account : groups) {
            model.addElement(account);
        }

        selectAccount(selectedAcc);
    }

    public JComponent getComboBox() {
        return accountComboBox;
    }

    /**
     * Creates and returns the listener that responds to selection change in the combo box.
     * @return the listener
     */
    private ItemListener createSelectionListener() {
        return new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent arg0) {
                // JComboBox also fires DESELECTED for the old item; reacting only to SELECTED
                // gives one notification per change.
                if (arg0.getStateChange() == ItemEvent.SELECTED) {
                    notifySelectionChanged();
                }
            }
        };
    }

    /**
     * Selects the account, or the first one if not provided.
     * @param account the account to use, or null to select the first
     */
    private void selectAccount(String account) {
        // A null, blank or missing name falls back to the first item. An empty list selects
        // nothing and notifies no one.
        if (containsAccount(account)) {
            selectAccountByName(account);
        } else if (accountComboBox.getItemCount() > 0) {
            accountComboBox.setSelectedIndex(0);
        }
    }

    /**
     * Selects the provided account. It is assumed that the account is contained within the current model.
     * @param account the account to select
     */
    private void selectAccountByName(String account) {
        int index = indexOfAccount(account);
        accountComboBox.setSelectedIndex(index);
    }

    /**
     * Returns true when the combo box contains the given account name.
     * @param name the name to look for
     * @return true if the combo box contains the provided name
     */
    private boolean containsAccount(String name) {
        return indexOfAccount(name) != -1;
    }

    /**
     * Returns the index of the supplied account name in the model.
     * @param name the name of the account
     * @return the index of the account, or -1 if not found
     */
    private int indexOfAccount(String name) {
        // Blank names never match, even if a group has a blank name. With duplicate names, the
        // first match wins.
        if (!StringCheck.isStringBlank(name)) {
            int accounts = accountComboBox.getItemCount();
            for (int i = 0; i < accounts; i++) {
                RosterGroupSummary account = (RosterGroupSummary) accountComboBox.getItemAt(i);
                if (StringCheck.stringsEqual(account.getName(), name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Notifies all interested listeners of a change to the current selection.
     */
    void notifySelectionChanged() {
        EventQueueUtilities.ensureEventDispatcherThread();
        RosterGroupSummary group = (RosterGroupSummary) accountComboBox.getSelectedItem();
        // A null selection happens while the model is empty; there is nothing to report.
        if (group == null) {
            return;
        }
        // The list is iterated directly, so listeners must not add or remove themselves during
        // groupChanged.
        for (RosterGroupListener listener : listeners) {
            listener.groupChanged(group);
        }
    }

}
