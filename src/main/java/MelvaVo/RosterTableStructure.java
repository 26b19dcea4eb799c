/*
 * Defines the columns of the full roster table over ContactInfo entries. Each column gets a key,
 * header label, value type, extractor, renderer, default visibility and sort order. The
 * constructor calls initColumns, which adds eight columns through the two addColumn overloads; all
 * of them share the same default width and mutator setup. Subclasses can override initColumns to
 * build a different set, and the cell renderer reuses specialtiesExtractor.
 */
package MelvaVo;

import static com.syrobex.viewer.im.ImMessages.getMessage;

import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.RosterEntryMetadata;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("PMD.ExcessivePublicCount")
public class RosterTableStructure extends GenericTableStructure<EntryModel, ContactInfo>
{
    private static final String presenceLabel = getMessage("RosterTableStructure.Presence.Column.Label");
    private static final String nameLabel = getMessage("RosterTableStructure.Name.Column.Label");
    private static final String specialtyLabel = getMessage("RosterTableStructure.Specialty.Column.Label");
    private static final String locationLabel = getMessage("RosterTableStructure.Location.Column.Label");
    private static final String departmentLabel = getMessage("RosterTableStructure.Department.Column.Label");
    private static final String phonePersonalLabel = getMessage("RosterTableStructure.PhonePersonnal.Column.Label");
    private static final String phoneLocationLabel = getMessage("RosterTableStructure.PhoneLocation.Column.Label");
    private static final String emailLabel = getMessage("RosterTableStructure.Email.Column.Label");
    /**
     * Default width given to every column through createColumnDefault.
     */
    private static final int DEFAULT_WIDTH = 50;

    public RosterTableStructure()
    {
        // initColumns can be overridden and runs during construction. An override therefore
        // executes before the subclass's instance fields are initialized, and may rely only on
        // static members.
        initColumns();
    }

    public void initColumns()
    {
        // Post-increment numbers the columns 0 to 7 in the order added: presence, name, specialty,
        // location, department, personal phone, location phone, email.
        int columnNumber = 0;

        addColumn(RosterColumns.presence, columnNumber++, presenceLabel, RosterPresence.class, presenceExtractor(),
            new PresenceCellRenderer(), DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED);
        // Name is the only column sorted by default, ascending. It sorts by the ordering of
        // RosterEntryWrapper rather than by a plain string.
        addColumn(RosterColumns.name, columnNumber++, nameLabel, String.class, sortKeyExtractor(),
            new RosterNameCellRenderer(), DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING);
        addColumn(RosterColumns.specialty, columnNumber++, specialtyLabel, RosterEntryMetadata.SPECIALTIES.getValueClass(), specialtiesExtractor(),
            DefaultColumnVisibility.VISIBLE);
        addColumn(
            RosterColumns.location,
            columnNumber++,
            locationLabel,
            String.class,
            new MessageComparableExtractor()
            {
                @Override
                public Comparable<String> extractValue(ContactInfo entry)
                {
                    // Offline contacts get null, so only contacts that are not offline show a
                    // session location.
                    boolean visible = !RosterUtilities.isOffline(entry.getComputedRosterPresence());

                    return (visible) ? entry.getSessionLocation() : null;
                }
            },
            DefaultColumnVisibility.VISIBLE);
        // Department is the only column hidden by default.
        addColumn(
            RosterColumns.department,
            columnNumber++,
            departmentLabel,
            String.class,
            new MessageComparableExtractor()
            {
                @Override
                public Comparable<String> extractValue(ContactInfo entry)
                {
                    return entry.getDepartment();
                }
            },
            DefaultColumnVisibility.NOT_VISIBLE);
        addColumn(
            RosterColumns.phonePersonal,
            columnNumber++,
            phonePersonalLabel,
            String.class,
            new MessageComparableExtractor()
            {
                @Override
                public Comparable<String> extractValue(ContactInfo entry)
                {
                    return entry.getPhoneNumber1();
                }
            },
            DefaultColumnVisibility.VISIBLE);
        addColumn(
            RosterColumns.phoneLocation,
            columnNumber++,
            phoneLocationLabel,
            String.class,
            new MessageComparableExtractor()
            {
                @Override
                public Comparable<String> extractValue(ContactInfo entry)
                {
                    // Same offline rule as the location column: the session phone number shows
                    // only for contacts that are not offline.
                    boolean visible = !RosterUtilities.isOffline(entry.getComputedRosterPresence());
                    return (visible) ? entry.getSessionPhoneNumber() : null;
                }
            },
            DefaultColumnVisibility.VISIBLE);
        addColumn(RosterColumns.email, columnNumber++, emailLabel, String.class, new MessageComparableExtractor()
        {
            @Override
            public Comparable<String> extractValue(ContactInfo entry)
            {
                return entry.getEmail();
            }
        }, DefaultColumnVisibility.VISIBLE);
    }

    /**
     * Shorthand for columns that use a plain DefaultTableCellRenderer and start unsorted.
     */
    private void addColumn(GenericTableColumn column, int columnNumber, String label, Class<?> valueType, MessageComparableExtractor extractor,
            DefaultColumnVisibility visibility)
    {
        addColumn(column, columnNumber, label, valueType, extractor, new DefaultTableCellRenderer(), visibility, TernarySortOrder.NOT_SORTED);
    }

    protected void addColumn(GenericTableColumn column, int columnNumber, String label, Class<?> valueType, MessageComparableExtractor extractor,
            TableCellRenderer cellRenderer, DefaultColumnVisibility visibility, TernarySortOrder defaultSortOrder)
    {
        // Wraps the extractor in a MessageExtractorFactory and pairs each column with a new
        // EntryMutator. The column defaults come from the visibility, the sort order and
        // DEFAULT_WIDTH.
        createColumn(column, label, valueType, new MessageExtractorFactory(extractor), new EntryMutatorFactory(new EntryMutator()), cellRenderer, null,
            createColumnDefault(visibility, defaultSortOrder), null);
    }

    private static ColumnDefault createColumnDefault(DefaultColumnVisibility visibility, TernarySortOrder defaultSortOrder)
    {
        return new ColumnDefault(visibility, defaultSortOrder, DEFAULT_WIDTH);
    }

    /**
     * Column 0 holds the computed presence value itself, which PresenceCellRenderer draws.
     */
    private static MessageComparableExtractor presenceExtractor()
    {
        MessageComparableExtractor extractor = new MessageComparableExtractor()
        {
            @Override
            public RosterPresence extractValue(ContactInfo entry)
            {
                return entry.getComputedRosterPresence();
            }
        };

        return extractor;
    }

    private static MessageComparableExtractor sortKeyExtractor()
    {
        MessageComparableExtractor extractor = new MessageComparableExtractor()
        {
            @Override
            public Comparable<RosterEntryWrapper> extractValue(ContactInfo entry)
            {
                // Each extraction builds a new wrapper to serve as the name column's sort key; its
                // ordering comes from RosterEntryWrapper.
                return new RosterEntryWrapper(entry);
            }
        };

        return extractor;
    }

    private static MessageComparableExtractor bareAddressExtractor()
    {
        MessageComparableExtractor extractor = new MessageComparableExtractor()
        {
            @Override
            public String extractValue(ContactInfo entry)
            {
                return entry.getBareAddress();
            }
        };

        return extractor;
    }

    /**
     * Public because the single-column renderer reuses it to show specialties next to the name.
     */
    public static MessageComparableExtractor specialtiesExtractor()
    {
        MessageComparableExtractor extractor = new MessageComparableExtractor()
        {
            @Override
            public String extractValue(ContactInfo entry)
            {
                List<String> specialties = entry.getSpecialties();

                StringBuilder strBuilder = new StringBuilder();
                for (String specialty : specialties)
                {
                    // Each specialty is followed by one space, so the result keeps a trailing
                    // space. For example, [Cardiology, Neurology] yields "Cardiology Neurology ",
                    // and an empty list yields an empty string. The list must not be null, because
                    // the loop iterates it directly.
                    strBuilder.append(specialty + " ");
                }

                return strBuilder.toString();
            }
        };

        return extractor;
    }
}
