/*
 * Builds the roster screen: a top row of header, toolbar, presence header and search box above the
 * roster view, which is backed by a table RosterController and a group selector. It wires these
 * parts together, so roster changes regroup the selector and choosing a group filters the table.
 * It also turns events from the roster, presence header and search box into calls on the
 * registered RosterEventListeners. setInteractive enables or disables all user-facing parts
 * together, and applyFeatures passes connection features to the presence header and the roster.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.DefaultButtonProvider;

import MelvaVo.RosterTableStructure;
import MelvaVo.RosterMultiTable;
import MelvaVo.RosterTableModel;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.multitable.DefaultMultiTableFilterHandler;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class RosterPanel extends JPanel implements DefaultButtonProvider
{
    /**
     * Sub-path under the given preference node where the multi table keeps its settings.
     */
    private static final String TABLE_PREFERENCE_PATH = "Table";

    final com.syrobex.viewer.im.roster.RosterPanel roster;

    private final JComponent headerComponent;

    private final JPanel toolbar;
    private final com.syrobex.viewer.im.roster.RosterSearchBox searchPanel;
    private final com.syrobex.viewer.im.roster.NewMessageController presenceHeader;
    final com.syrobex.viewer.im.roster.RosterGroupSelectorPresenter notificationPanel;
    private final com.syrobex.viewer.im.roster.RosterItemListener rosterListener;
    final com.syrobex.viewer.im.roster.RosterController rosterTable;
    /**
     * Listeners in registration order; duplicates are allowed, so a listener added twice receives
     * every event twice.
     */
    private final List<RosterEventListener> listeners = Lists.newArrayList();

    public RosterPanel(com.syrobex.viewer.im.roster.RosterModel model, com.syrobex.viewer.im.roster.RosterSearcher openController, ImUserContext userInfo, JComponent headerComponent, JPanel toolbar, PreferenceNodeInterface preferences)
    {
        this.toolbar = toolbar;
        this.searchPanel = new com.syrobex.viewer.im.roster.RosterSearchBox(openController, model);
        this.presenceHeader = new com.syrobex.viewer.im.roster.NewMessageController(userInfo);
        // Construction order matters. groupSelectorPanel must exist before the presenter and the
        // inner roster panel, which takes its scroll pane, and rosterListener must exist before
        // registerListeners adds it to the roster.
        RosterTableModel tableModel = new RosterTableModel(new RosterTableStructure());
        RosterMultiTable table = new RosterMultiTable(tableModel, false, true, true, preferences, TABLE_PREFERENCE_PATH, new DefaultMultiTableFilterHandler<>());
        com.syrobex.viewer.im.roster.GroupSelectorPanel groupSelectorPanel = new com.syrobex.viewer.im.roster.GroupSelectorPanel();
        notificationPanel = new com.syrobex.viewer.im.roster.RosterGroupSelectorPresenter(groupSelectorPanel);
        rosterTable = new com.syrobex.viewer.im.roster.RosterController(model, table);
        roster = new com.syrobex.viewer.im.roster.RosterPanel(rosterTable, groupSelectorPanel.getScrollPane());
        rosterListener = createRosterListener();
        this.headerComponent = headerComponent;
        registerListeners();
        // Layout runs last because it places the components created above.
        layoutComponents();
    }

    public void addListener(RosterEventListener listener)
    {
        // Both add methods append to the same list, so either one registers a listener for every
        // event.
        listeners.add(listener);
    }

    public void addRosterListener(RosterEventListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Removes one registration of the listener.
     */
    public void removeListener(RosterEventListener listener)
    {
        listeners.remove(listener);
    }

    @Override public JButton getDefaultButton()
    {
        // This panel offers no default button.
        return null;
    }

    public void setInteractive(boolean isEnabled)
    {
        // All four interactive parts follow the same flag: false disables search, presence
        // actions, the roster presenter and the group selector together.
        searchPanel.setSearchEnabled(isEnabled);
        presenceHeader.setActionsEnabled(isEnabled);
        roster.setPresenterEnabled(isEnabled);
        notificationPanel.setViewEnabled(isEnabled);
    }

    public void activate()
    {
        roster.removeListener(rosterListener);
        roster.refreshGroups();
        notificationPanel.clear();
    }

    public void applyFeatures(ChatConnectionFeatures connectionFeatures)
    {
        presenceHeader.updateFeatures(connectionFeatures);
        roster.setFeatures(connectionFeatures);
    }

    private void registerListeners()
    {
        roster.addListener(rosterListener);
        presenceHeader.addListener(new com.syrobex.viewer.im.roster.NewMessageListener()
        {
            @Override
            public void startChat()
            {
                // Starting a chat from the presence header reports the roster's selected entry to
                // listeners as added, the same path a search selection takes.
                RosterPanel.this.notifyAdded(roster.getSelectedEntry());
            }

            @Override
            public void sendBroadcast()
            {
                RosterPanel.this.notifyRefreshed();
            }
        });
        searchPanel.addListener(new com.syrobex.viewer.im.roster.RosterSelectionListener()
        {
            @Override
            public void contactChosen(ContactInfo contactInfo)
            {
                RosterPanel.this.notifyAdded(contactInfo);
            }
        });
        // Roster contents feed the group selector, and the group summary chosen there becomes the
        // table's filter source.
        rosterTable.addChangeListener(new com.syrobex.viewer.im.roster.RosterListener()
        {
            @Override
            public void rosterChanged(List<ContactInfo> contacts)
            {
                notificationPanel.updateGroups(contacts);
            }
        });
        notificationPanel.addListener(new com.syrobex.viewer.im.roster.RosterGroupListener()
        {
            @Override
            public void groupChanged(com.syrobex.viewer.im.roster.RosterGroupSummary summary)
            {
                rosterTable.setFilterSource(summary);
            }
        });
    }

    private void layoutComponents()
    {
        setLayout(new BorderLayout());
        add(createTopPanel(), BorderLayout.NORTH);
        add(roster, BorderLayout.CENTER);
    }

    private JPanel createTopPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5);

        int column = 0;
        // Cells fill columns 0 to 3 of row 0 through column++. Extra width is shared by the
        // weights .55, .05 and .4, so the toolbar gets most of it, and the search box also takes
        // vertical weight 1.0 and fills both ways.
        panel.add(headerComponent, builder.setLocation(column++, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5, 5, 5, 0).getConstraints());
        panel.add(toolbar, builder.setLocation(column++, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5, 0, 5, 5).setFill(GridBagConstraints.HORIZONTAL, .55, 0).getConstraints());
        panel.add(presenceHeader.getComponent(), builder.setLocation(column++, 0).setAnchor(GridBagConstraints.SOUTHEAST).setInsets(5, 5, 5, 10).setFill(GridBagConstraints.HORIZONTAL, .05, 0).getConstraints());
        panel.add(searchPanel.getPanel(), builder.setLocation(column++, 0).setAnchor(GridBagConstraints.SOUTHEAST).setFill(GridBagConstraints.BOTH, .4, 1.0).getConstraints());

        return panel;
    }

    private com.syrobex.viewer.im.roster.RosterItemListener createRosterListener()
    {
        return new com.syrobex.viewer.im.roster.RosterItemListener()
        {
            @Override public void itemAdded(ContactInfo item)
            {
                notifyAdded(item);
            }

            @Override public void itemUpdated(ContactInfo item)
            {
            }

            @Override public void itemRemoved(ContactInfo item)
            {
                notifyUpdated(item);
            }

            @Override public void itemPresenceChanged(ContactInfo item)
            {
                notifyChanged(item);
            }

            @Override public void itemSelected(ContactInfo item)
            {
                notifyRemoved(item);
            }
        };
    }

    private void notifyRemoved(ContactInfo item)
    {
        // Each notify method iterates over a copy of the list, so a listener can add or remove
        // listeners during its callback without a ConcurrentModificationException.
        for (RosterEventListener listener : Lists.newArrayList(listeners)) {
            listener.itemRemoved(item);
        }
    }

    private void notifyAdded(ContactInfo item)
    {
        for (RosterEventListener listener : Lists.newArrayList(listeners)) {
            listener.itemAdded(item);
        }
    }

    final void notifyUpdated(ContactInfo item)
    {
        for (RosterEventListener listener : Lists.newArrayList(listeners)) {
            listener.itemUpdated(item);
        }

    }

    final void notifyChanged(ContactInfo item)
    {
        for (RosterEventListener listener : Lists.newArrayList(listeners)) {
            listener.itemSelected(item);
        }

    }

    final void notifyRefreshed()
    {
        for (RosterEventListener listener : Lists.newArrayList(listeners)) {
            listener.dispose();
        }
    }
}
