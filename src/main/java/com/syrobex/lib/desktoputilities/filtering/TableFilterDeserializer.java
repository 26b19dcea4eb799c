/*
 * Rebuilds a TableFilterDefinition from the preference node entry stored under a key.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public interface TableFilterDeserializer
{
    TableFilterDefinition getTableFilterForKey(final String preferenceKey, final PreferenceNodeInterface node);
}
