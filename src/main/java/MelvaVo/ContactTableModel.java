/*
 * Swing table model for a contact roster that shows the model's contacts filtered by a predicate.
 * applyFilter rebuilds the row list from the entry model and fires a full data change, and the
 * table structure answers every column question. Rows can be looked up by index or by bare
 * address, and the constructor applies an always-true filter so the model is populated and READY
 * on return.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.xmpp.JidUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContactTableModel extends GenericTableModel<EntryModel, ContactInfo> {

    /**
     * Current filtered rows in table order; each index is a table row, rebuilt completely by
     * applyFilter.
     */
    private final List<RosterRow> rows;
    private final RosterTableStructure tableStructure;
    /**
     * LOADING only until the constructor's applyFilter finishes.
     */
    private RosterStatus status;

    public ContactTableModel(EntryModel entryModel, RosterTableStructure rosterTableStructure) {
        super(entryModel, rosterTableStructure);

        rows = new ArrayList<>();
        status = RosterStatus.LOADING;
        tableStructure = rosterTableStructure;
        applyFilter(Predicates.<ContactInfo>alwaysTrue());
    }

    /**
        Provides the contact for the given bare JID.
        @param jid
            The bare JID to look up.
        @return
            The contact matching the JID or null if no contact matches.
        @throws IllegalArgumentException
            if the jid is not a bare JID.
     */
    public ContactInfo getContactByAddress(String jid) {
        if(!JidUtils.isBareJid(jid)) {
            throw new IllegalArgumentException("Expected bare address. Got: " + jid);
        }
        // Same linear scan as findRow, after the bare-address check above.
        RosterRow rosterRow = findRow(jid);
        return rosterRow != null ? rosterRow.getEntry() : null;
    }

    public ContactInfo getContact(int row) {
        // Out-of-range indexes such as -1 or rows.size() give null instead of an exception.
        if(row >= 0 && row < rows.size()) {
            return rows.get(row).getEntry();
        }
        return null;
    }

    /**
     * Linear scan comparing each entry's bare address with equals. A non-bare jid returns null
     * here, while getContactByAddress throws for it.
     */
    public RosterRow findRow(String jid) {
        if(!JidUtils.isBareJid(jid)) {
            return null;
        }

        for (RosterRow row : rows) {
            if (row.getEntry().getBareAddress().equals(jid)) {
                return row;
            }
        }
        return null;
    }

    @Override
    public int getColumnCount() {
        return tableStructure.getColumnCount();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public String getColumnName(int column) {
        return tableStructure.getColumnName(column);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<?> getColumnClass(int column) {
        return tableStructure.getColumnValueClass(column);
    }

    @Override
    public int getColumnIndex(GenericTableColumn column) {
        return tableStructure.getColumnIndex(column);
    }

    public RosterStatus getStatus() {
        return status;
    }

    public void applyFilter(Predicate<ContactInfo> filter) {
        // Calls ensureEventDispatcherThread before touching rows, since the table reads them
        // there.
        EventQueueUtilities.ensureEventDispatcherThread();
        Collection<ContactInfo> entries = getModel().getEntries();

        // Guava's filter returns a lazy view; it is read once below and copied into rows, so later
        // filter results do not leak in.
        Collection<ContactInfo> filtered = Collections2.filter(entries, filter);
        rows.clear();
        for (ContactInfo contactInfo : filtered) {
            rows.add(createRow(contactInfo));
        }
        fireDataChanged();
        // Status becomes READY only after listeners have been told about the new rows.
        status = RosterStatus.READY;
    }

    private RosterRow createRow(ContactInfo contactInfo) {
        return new RosterRow(contactInfo);
    }

    private void fireDataChanged() {
        EventQueueUtilities.ensureEventDispatcherThread();
        fireTableDataChanged();
    }

    /**
     * Unlike getContact, has no bounds check, so an out-of-range row throws from the list.
     */
    protected ContactInfo getContactAt(int row) {
        return rows.get(row).getEntry();
    }

    @Override
    protected List<ContactInfo> getRows() {
        // Returns a new list on each call, so callers cannot change rows through it.
        List<ContactInfo> content = Lists.newArrayList();
        for (RosterRow row : rows) {
            content.add(row.getEntry());
        }
        return content;
    }

    @Override
    protected ContactInfo getRow(int row) {
        return getContactAt(row);
    }

}
