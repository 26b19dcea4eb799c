/*
 * A single-selection contact table. Its context-menu actions, built by RosterPopupMenuBuilder,
 * take this table as their context: they read the selected contact through getSelection and report
 * through getListener, which passes each report on to the entry listeners. A mouse listener
 * selects the row under a press, opens the popup menu on the platform's popup trigger, runs the
 * default action on a double click, and tracks the contact under the pointer for the row
 * listeners. Both listener lists are notified on copies, so a listener may remove itself while it
 * is being called.
 */
package MelvaVo;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.roster.RosterItemListener;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The contacts of one roster section. The roster actions of its context menu act on the selected
 * contact and report to the entry listeners; the contact under the pointer is reported to the row
 * listeners.
 */
public class RosterTable extends GenericTable<EntryModel, ContactTableModel, ContactInfo>
        implements RosterActionContext, RosterSelection
{
    /**
     * Duplicates are allowed: a listener added twice is called twice, and remove drops only its
     * first occurrence.
     */
    private final List<RosterItemListener> entryListeners = Lists.newArrayList();
    private final List<RowListener> rowListeners = Lists.newArrayList();
    private final OrderMenuProvider menuProvider;
    /**
     * Kept only to tell a move within one contact from a move onto another; hover compares it by
     * identity.
     */
    private ContactInfo hoveredEntry = null;

    public RosterTable(ContactTableModel model,
            RosterTableStructure structure,
            PreferenceNodeInterface preferences,
            String preferenceKey,
            ChatConnectionFeatures connectionFeatures,
            Class<?> modelIdentifier)
    {
        super(model, structure, preferences, preferenceKey, modelIdentifier);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Each action gets this table as its context before the default action is bound and the
        // mouse listener is added, so every action has its context before any key or mouse binding
        // can trigger it.
        menuProvider = new RosterPopupMenuBuilder(connectionFeatures);
        for (RosterAction action : menuProvider.getActions())
        {
            action.setContext(this);
        }
        installDefaultAction(menuProvider.getDefaultAction());
        installMouseListener();
    }

    public void addEntryListener(RosterItemListener listener)
    {
        entryListeners.add(listener);
    }

    public void removeEntryListener(RosterItemListener listener)
    {
        entryListeners.remove(listener);
    }

    public void addRowListener(RowListener listener)
    {
        rowListeners.add(listener);
    }

    public void removeRowListener(RowListener listener)
    {
        rowListeners.remove(listener);
    }

    /**
     * Drops the entry listeners; row listeners stay.
     */
    public void clearEntries()
    {
        entryListeners.clear();
    }

    /**
     * The table is its own selection, so the actions read the table's selection at the moment they
     * ask.
     */
    @Override
    public RosterSelection getSelection()
    {
        return this;
    }

    @Override
    public ContactInfo getSelectedEntry()
    {
        return getSelectedItem();
    }

    /**
     * Hands each roster action's report on to the entry listeners, on a copy of the list. The roster
     * panels read the entry events as: added, start a chat; presence changed, send the current study;
     * removed, ask for the phone number; selected, remove from the roster. A selection alone reaches
     * them as updated, from the roster controller.
     */
    @Override
    public RosterEntryListener getListener()
    {
        return new RosterEntryListener()
        {
            @Override
            public void onEntryAdded(ContactInfo entry)
            {
                for (RosterItemListener listener : Lists.newArrayList(entryListeners))
                {
                    listener.itemPresenceChanged(entry);
                }
            }

            @Override
            public void onEntryRemoved(ContactInfo entry)
            {
                for (RosterItemListener listener : Lists.newArrayList(entryListeners))
                {
                    listener.itemAdded(entry);
                }
            }

            @Override
            public void onEntryUpdated(ContactInfo entry)
            {
                for (RosterItemListener listener : Lists.newArrayList(entryListeners))
                {
                    listener.itemRemoved(entry);
                }
            }

            @Override
            public void onPresenceChanged(ContactInfo entry)
            {
                for (RosterItemListener listener : Lists.newArrayList(entryListeners))
                {
                    listener.itemSelected(entry);
                }
            }
        };
    }

    /**
     * The default action runs on its accelerator key and on a double click.
     */
    private void installDefaultAction(Action action)
    {
        KeyStroke key = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
        if (key != null)
        {
            // The input map maps the accelerator to the action's command value, and the action map
            // maps that value to the action. An action without an accelerator gets no key binding.
            getInputMap().put(key, action.getValue(Action.ACTION_COMMAND_KEY));
            getActionMap().put(action.getValue(Action.ACTION_COMMAND_KEY), action);
        }
    }

    private void installMouseListener()
    {
        MouseAdapter adapter = new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                int row = rowAtPoint(e.getPoint());
                // The row under a press is selected first, so the popup menu and the default
                // action act on the contact that was clicked. A press below the last row leaves
                // the earlier selection in place.
                if (row >= 0 && !isRowSelected(row))
                {
                    setRowSelectionInterval(row, row);
                }
                if (e.isPopupTrigger())
                {
                    showMenu(e);
                }
                else if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && row >= 0)
                {
                    // The action runs with a null event, so it takes the contact from the
                    // selection.
                    menuProvider.getDefaultAction().actionPerformed(null);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                // The popup trigger is checked on both press and release because platforms differ
                // in which mouse event carries it.
                if (e.isPopupTrigger())
                {
                    showMenu(e);
                }
            }

            @Override
            public void mouseMoved(MouseEvent e)
            {
                int row = rowAtPoint(e.getPoint());
                // The view row is converted to a model index so that the right contact is reported
                // while the table is sorted or filtered. A row of -1 counts as leaving.
                hover(row < 0 ? null : getModel().getContact(convertRowIndexToModel(row)));
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                hover(null);
            }
        };
        addMouseListener(adapter);
        addMouseMotionListener(adapter);
    }

    private void showMenu(MouseEvent e)
    {
        // No menu is shown without a selected contact, for example after a right click on an empty
        // table.
        if (getSelectedEntry() != null)
        {
            menuProvider.createPopupMenu().show(this, e.getX(), e.getY());
        }
    }

    /**
     * Row listeners hear when the pointer comes onto a contact (added), leaves it (removed) or
     * moves on the same contact (updated).
     */
    private void hover(ContactInfo entry)
    {
        // Worked through: moving from contact A onto B sends each row listener removed(A) and then
        // added(B). Moving within A sends updated(A). Leaving the table sends removed(A) once, and
        // a later exit with nothing hovered sends nothing.
        ContactInfo previous = hoveredEntry;
        hoveredEntry = entry;
        for (RowListener listener : Lists.newArrayList(rowListeners))
        {
            if (previous != null && previous == entry)
            {
                listener.onEntryUpdated(entry);
                continue;
            }
            if (previous != null)
            {
                listener.onEntryRemoved(previous);
            }
            if (entry != null)
            {
                listener.onEntryAdded(entry);
            }
        }
    }
}
