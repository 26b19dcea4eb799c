/*
 * Decides whether two stored sequence protocol definitions count as the same preference item,
 * comparing unique ids only when both definitions carry one.
 */
package com.syrobex.viewer.layout.protocol.mammography.persistence;

import com.syrobex.preferences.persistence.PreferenceItemComparator;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;

public class MammograpghySequenceProtocolDefinitionComparator implements PreferenceItemComparator<SequenceProtocolDefinition> {

	@Override
	public boolean equalItems(SequenceProtocolDefinition item1, SequenceProtocolDefinition item2)
	{
		// A null id on either side falls back to comparing everything except the id.
		if (item1.getUniqueId() == null || item2.getUniqueId() == null)
		{
			return item1.equalsIgnoreUniqueId(item2);
		}
		else
		{
			return item1.equals(item2);
		}
	}
}
