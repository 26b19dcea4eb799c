package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.multitable.DefaultMultiTableFilterHandler;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.im.ImUserContext;
import com.syrobex.viewer.im.RosterEventListener;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.roster.RosterController;
import com.syrobex.viewer.im.roster.RosterGroupListener;
import com.syrobex.viewer.im.roster.RosterGroupSelectorPresenter;
import com.syrobex.viewer.im.roster.RosterGroupSummary;
import com.syrobex.viewer.im.roster.RosterItemListener;
import com.syrobex.viewer.im.roster.RosterListener;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterSearchBox;
import com.syrobex.viewer.im.roster.RosterSearcher;
import com.syrobex.viewer.im.roster.RosterSelectionListener;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Roster view: a caller-supplied header, a search box, a group selector and the contact table.
 * Roster events are forwarded to RosterEventListeners registered on this panel.
 */
public class RosterPanel extends JPanel {
    private static final String dialogPreferencePath = "Dialog";

    final RosterController rosterController;
    private final JComponent header;
    private final RosterSearchBox rosterFilter;
    private final List<RosterEventListener> listeners = Lists.newArrayList();
    private final RosterItemListener rosterListener;
    final RosterGroupSelectorPresenter rosterDecorator;
    private final RosterMultiTable multiTablePanel;

    /**
     * Create a new RosterPanel instance.
     * @param rosterModel the model holding connection according to the roster
     * @param search the search object used to find roster items
     * @param displayNameService the IM user context
     * @param header the panel containing the header
     * @param preferenceNode the node under which the roster table settings should be saved
     */
    public RosterPanel(RosterModel rosterModel, RosterSearcher search, ImUserContext displayNameService,
            JComponent header, PreferenceNodeInterface preferenceNode) {
        // Every component must exist before buildLayout and registerListeners run, because both
        // read these fields.
        this.header = header;

        SimpleRosterTableStructure structure = new SimpleRosterTableStructure();
        RosterTableModel tableModel = new RosterTableModel(structure);

        multiTablePanel = new RosterMultiTable(tableModel, false, false, false, preferenceNode, dialogPreferencePath,
                new DefaultMultiTableFilterHandler<>());

        // The view is created here as a RosterAccountSelector; buildLayout's cast of
        // rosterDecorator.getView() relies on this.
        RosterAccountSelector view = new RosterAccountSelector();
        rosterDecorator = new RosterGroupSelectorPresenter(view);

        rosterController = new RosterController(rosterModel, multiTablePanel);
        rosterListener = createRosterListener();

        rosterFilter = new RosterSearchBox(search, rosterModel);

        buildLayout();
        registerListeners();
    }

    /**
     * Adds a listener to receive relevant roster events.
     * @param listener the listener to add
     */
    public void addListener(RosterEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a previously added listener.
     * @param listener the listener to remove
     */
    public void removeListener(RosterEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Enables or disables the roster.
     * @param enabled true if the roster should offer information and react to interaction
     */
    public void setRosterEnabled(boolean enabled) {
        // Enabling or disabling applies to all three parts together: search, the full contact list
        // and the group selector.
        rosterFilter.setSearchEnabled(enabled);
        rosterController.setShowAll(enabled);
        rosterDecorator.setViewEnabled(enabled);
    }

    /**
     * Updates this class with the supplied IM connection's config.
     * @param config the current configuration
     */
    public void setConnectionFeatures(ChatConnectionFeatures config) {
        rosterController.updateFeatures(config);
    }

    /**
     * Resets the roster items.
     */
    public void refresh() {
        rosterController.reset();
        rosterDecorator.clear();
    }

    /**
     * Lays out the child components of this panel.
     */
    private void buildLayout() {
        JPanel headerPanel = new JPanel();

        setLayout(new BorderLayout());

        headerPanel.setLayout(new GridBagLayout());
        // The builder is mutable. Each row below sets its own insets, and the last row switches
        // fill to NONE, so any row added after it would inherit that.
        GridBagBuilder builder = new GridBagBuilder().setInsets(0, 0, 0, 0).setFill(GridBagConstraints.BOTH, 1.0, 1.0);

        JComponent filter = rosterFilter.getPanel();
        // Only the height of 25 is meant to be fixed; the row's horizontal fill decides the width.
        filter.setPreferredSize(new Dimension(filter.getWidth(), 25));

        int y = 0;
        headerPanel.add(header,
                builder.setLocation(0, y++).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, 10, 0).getConstraints());
        headerPanel.add(filter,
                builder.setLocation(0, y++).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 14, 0).getConstraints());
        // With no fill and zero weights, the combo box keeps its preferred size instead of
        // stretching across the header.
        headerPanel.add(((RosterAccountSelector) rosterDecorator.getView()).getComboBox(),
                builder.setLocation(0, y++).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 10, 0)
                        .setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());

        add(headerPanel, BorderLayout.NORTH);
        add(rosterController.getTableComponent(), BorderLayout.CENTER);
    }

    /**
     * Registers all the relevant listeners with the child components.
     */
    private void registerListeners() {
        rosterController.addRosterListener(rosterListener);

        multiTablePanel.addRowListener(new HoverPopupController(multiTablePanel.getMultiTableComponent()));

        // Choosing a contact in the search box is reported to listeners as an addition.
        rosterFilter.addListener(new RosterSelectionListener() {
            @Override
            public void contactChosen(ContactInfo contact) {
                notifyAdded(contact);
            }
        });

        // These two listeners form a loop: roster changes refresh the group list, and a group
        // selection sets the controller's filter source. Repopulating the groups can fire a
        // selection, which calls back into the controller.
        rosterController.addChangeListener(new RosterListener() {
            @Override
            public void rosterChanged(List<ContactInfo> roster) {
                rosterDecorator.updateGroups(roster);
            }
        });
        rosterDecorator.addListener(new RosterGroupListener() {
            @Override
            public void groupChanged(RosterGroupSummary group) {
                rosterController.setFilterSource(group);
            }
        });
    }

    /**
     * Creates the listener that forwards roster item events to the registered listeners.
     * @return the roster item listener
     */
    private RosterItemListener createRosterListener() {
        return new RosterItemListener() {
            @Override
            public void itemAdded(ContactInfo contact) {
                notifyAdded(contact);
            }

            @Override
            public void itemUpdated(ContactInfo contact) {
            }

            @Override
            public void itemRemoved(ContactInfo contact) {
                notifyChanged(contact);
            }

            @Override
            public void itemPresenceChanged(ContactInfo contact) {
                notifyRemoved(contact);
            }

            @Override
            public void itemSelected(ContactInfo contact) {
                notifyUpdated(contact);
            }
        };
    }

    /**
     * Notifies listeners of the update.
     * @param contact the updated contact
     */
    private void notifyUpdated(ContactInfo contact) {
        // Each notifier iterates over a copy, so a listener may add or remove listeners during the
        // callback without a ConcurrentModificationException. Such changes take effect from the
        // next event.
        for (RosterEventListener listener : Lists.newArrayList(listeners)) {
            listener.itemRemoved(contact);
        }
    }

    /**
     * Notifies listeners of the addition.
     * @param contact the newly added contact
     */
    private void notifyAdded(ContactInfo contact) {
        for (RosterEventListener listener : Lists.newArrayList(listeners)) {
            listener.itemAdded(contact);
        }
    }

    /**
     * Notifies listeners of the change.
     * @param contact the changed contact
     */
    void notifyChanged(ContactInfo contact) {
        for (RosterEventListener listener : Lists.newArrayList(listeners)) {
            listener.itemUpdated(contact);
        }
    }

    /**
     * Notifies listeners of the removal.
     * @param contact the removed contact
     */
    void notifyRemoved(ContactInfo contact) {
        for (RosterEventListener listener : Lists.newArrayList(listeners)) {
            listener.itemSelected(contact);
        }
    }

}
