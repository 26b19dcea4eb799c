package com.syrobex.lib.guiutilities.table.generic;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.EventQueue;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;

/**
 * Support for table preferences where the generic table and legacy can operate
 * off the same preferences originally created with legacy version.
 *
 * Generally: If generic preferences are not pre-sent, they will be read from
 * legacy preference entries, if present. If generic preferences are present
 * they will be used.
 *
 *
 */
public class GenericAndLegacyPreferenceSupport<P extends GenericModel, M extends GenericTableModel<P,T>, T>
        extends GenericPreferenceSupport<P, M, T>
{
    final LegacyPreferenceSupport mLegacyPreferencesSupport;
    boolean mSaveRequested;

    public GenericAndLegacyPreferenceSupport(final GenericTable<P,M,T> table,
                                             PreferenceNodeInterface preferencesRoot,
                                             String preferencesBaseKeyName)
    {
        super(table, preferencesRoot, preferencesBaseKeyName);
        mLegacyPreferencesSupport = new LegacyPreferenceSupport(table, preferencesRoot, preferencesBaseKeyName);
    }

    @Override
    public void loadPreferences(LinkedHashMap<Object, Integer> defaultTableColumns,
                                LinkedHashMap<Object, SortOrder> defaultSortColumns)
    {
        // The presence of the generic Columns node decides the source. Once generic preferences
        // have been saved, legacy entries are no longer read.
        if (!isGenericSchemaPresent())
        {
            // Unlike the generic path, no locked view indices are determined here.
            loadLegacyPreferences(defaultTableColumns, defaultSortColumns);
        }
        else
        {
            super.loadPreferences(defaultTableColumns, defaultSortColumns);
        }
    }

    /**
     * Loads legacy preferences, populating with defaults if necessary and apply them.
     */
    private void loadLegacyPreferences(final LinkedHashMap<Object, Integer> defaultTableColumns,
                                       final LinkedHashMap<Object, SortOrder> defaultSortColumns)
    {
        LinkedHashMap preferredTableColumns = mLegacyPreferencesSupport.loadVisibleColumns();
        List<SortKey> preferredSortColumns = mLegacyPreferencesSupport.loadColumnSortOrder();
        boolean preferredHorizontalScrollbarVisible = mLegacyPreferencesSupport.loadHorizontalScrollbarEnabled();

        // An empty legacy result means nothing was stored, so the defaults are added in place. The
        // collections returned by the legacy loader must be mutable.
        if (preferredTableColumns.isEmpty())
        {
            preferredTableColumns.putAll(buildColumnPreferences(defaultTableColumns));
        }

        if (preferredSortColumns.isEmpty())
        {
            preferredSortColumns.addAll(buildSortKeys(defaultSortColumns));
        }

        applyPreferences(preferredTableColumns, preferredSortColumns, preferredHorizontalScrollbarVisible);
    }

    @Override
    public void savePreferences()
    {
        // This flag hides the superclass field of the same name. Each flag coalesces repeated
        // calls into its own single queued run.
        if (mSaveRequested)
        {
            return;
        }

        mSaveRequested = true;

        // This can be somewhat intensive, making a pretty busy UI with lots of tables. Reduce
        // the peak load by spreading out the preference storing.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Cleared first so that a save requested during the write queues another run. The
                // superclass's savePreferences checks its own flag and queues the generic write to
                // a later event, so the legacy entries are written first, in this run.
                mSaveRequested = false;
                GenericAndLegacyPreferenceSupport.super.savePreferences();
                mLegacyPreferencesSupport.savePreferencesInternal();
            }
        });
    }
}
