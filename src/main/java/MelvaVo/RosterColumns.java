/*
 * Holds the identifiers of the roster table columns, each made by GenericTableColumn.create from
 * this class and a key string. The table structures pass these constants to addColumn to identify
 * the columns they build.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

class RosterColumns
{
    public static final GenericTableColumn presence = createColumn("PRESENCE");
    public static final GenericTableColumn name = createColumn("NAME");
    public static final GenericTableColumn jid = createColumn("JID");
    public static final GenericTableColumn department = createColumn("DEPARTMENT");
    public static final GenericTableColumn specialty = createColumn("SPECIALTY");
    public static final GenericTableColumn location = createColumn("LOCATION");
    public static final GenericTableColumn phonePersonal = createColumn("PHONE_PERSONAL");
    public static final GenericTableColumn phoneLocation = createColumn("PHONE-LOCATION");
    public static final GenericTableColumn email = createColumn("EMAIL");
    /**
     * Used only by the simplified single-column structure.
     */
    public static final GenericTableColumn entryInfo = createColumn("ENTRY_INFO");

    private static GenericTableColumn createColumn(String name)
    {
        return GenericTableColumn.create(RosterColumns.class, name);
    }
}
