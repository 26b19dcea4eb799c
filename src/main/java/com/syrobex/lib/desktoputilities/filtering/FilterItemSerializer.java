/*
 * Adapts FilterItemProtocolUtils to the preference serializer interface, using FilterItemProtocol1
 * in both directions and tagging saved data with that protocol's name. The converter lookup and
 * expression builder given at construction are passed through on every call. A filter that fails
 * either way yields null, with the failure logged.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.filtering.protocol.FilterItemProtocol1;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.preferences.persistence.PersistentPreferenceItemId;
import com.syrobex.preferences.persistence.PreferenceItemSerializer;
import com.syrobex.preferences.persistence.PreferenceItemSerializer.SerializedItem;

/**
 * Provides the capability to serialize and deserialize a {@link FilterItem}.
 */
public class FilterItemSerializer implements PreferenceItemSerializer.PreferenceDataSerializer<FilterItem> {

    private final MatchConverterLookup                mMatchConverterLookup;
    private final GenericFilterMatchExpressionBuilder mFilterMatchExpressionBuilder;

    public FilterItemSerializer(MatchConverterLookup matchConverterLookup,
                                GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder)
    {
        mMatchConverterLookup = matchConverterLookup;
        mFilterMatchExpressionBuilder = filterMatchExpressionBuilder;
    }

    @Override
    public FilterItem deserialize(PersistentPreferenceItemId persistentId, SerializedItem serializedData) {
        // The persistent id and the protocol name stored with the data are not consulted; every
        // item is read with FilterItemProtocol1, and the result is null if it cannot be restored.
        return FilterItemProtocolUtils.deserializeFilterItem(serializedData.getSerializedProtocolData(),
                                                             FilterItemProtocol1.getInstance(), mMatchConverterLookup,
                                                             mFilterMatchExpressionBuilder);
    }

    @Override
    public SerializedItem serialize(FilterItem persistentItem) {
        byte[] bytes = FilterItemProtocolUtils.serializeFilterItem(FilterItemProtocol1.getInstance(), persistentItem,
                                                                   mFilterMatchExpressionBuilder);
        // A serialization failure returns null instead of a SerializedItem, so the item is not
        // written to preferences.
        if (bytes == null) {
            DebugManager.getDefault().printTrace("Could not serialize the " + persistentItem.getScope() +
                                                 " filter item : " +
                                                 persistentItem.getTableFilterDefinition().getName() +
                                                 ".  It won't be saved in the preferences.");
            return null;
        }
        return new SerializedItem(bytes, FilterItemProtocol1.getInstance().getName());
    }

    /**
     * @return null, no backward protocol known
     */
    @Override
    public String getBackwardCompatibleProtocol() {
        // No older protocol exists to fall back on when reading.
        return null;
    }
}
