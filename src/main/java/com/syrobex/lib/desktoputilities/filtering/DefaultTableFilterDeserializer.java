package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.filtering.protocol.TodoTableFilterProtocol1;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class DefaultTableFilterDeserializer implements TableFilterDeserializer {

    private final MatchConverterLookup mMatchConverterLookup;
    private final GenericFilterMatchExpressionBuilder mFilterMatchExpressionBuilder;

    public DefaultTableFilterDeserializer(final MatchConverterLookup matchConverterLookup,
            final GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder) {
        mMatchConverterLookup = matchConverterLookup;
        mFilterMatchExpressionBuilder = filterMatchExpressionBuilder;
    }

    @Override
    public TableFilterDefinition getTableFilterForKey(final String preferenceKey,
                                                final PreferenceNodeInterface filterNode) {
        // A null default makes a key with no byte value come back as null, which is logged here;
        // migrateFilters treats a null definition as a failed migration.
        final byte[] tableFilterBytes = filterNode.getByteArray(preferenceKey, null);
        if (tableFilterBytes == null) {
            DebugUtilities.printWarning("Found an old filter key without a value: " + preferenceKey
                    + " in preference node: " + filterNode);
            return null;
        }
        return TableFilterProtocolUtils.deserializeTableFilter(tableFilterBytes, TodoTableFilterProtocol1.getInstance(),
                mMatchConverterLookup, mFilterMatchExpressionBuilder);
    }
}
