/*
 * Wraps an active-item repository of sequence protocol definitions so that each item entering the
 * map carries its persistent id as the definition's unique id. addToMap rebuilds the definition
 * through the builder, then hands the updated item to the wrapper's own addToMap.
 */
package com.syrobex.viewer.layout.protocol.mammography.persistence;

import com.syrobex.preferences.persistence.ActiveItemRepository;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PersistentPreferenceItemId;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinitionBuilder;
import com.syrobex.viewer.layout.protocol.persistence.DefaultActiveItemRepositoryWrapper;

import java.util.UUID;

public class MammographySequenceProtocolDefinitionRepository extends DefaultActiveItemRepositoryWrapper<SequenceProtocolDefinition> {

	public MammographySequenceProtocolDefinitionRepository(ActiveItemRepository<SequenceProtocolDefinition> delegate)
	{
		super(delegate);
	}

	@Override
	protected SequenceProtocolDefinition addToMap(PersistentPreferenceItem<SequenceProtocolDefinition> item)
	{
		SequenceProtocolDefinition definition = item.getContent();
		PersistentPreferenceItemId id = item.getId();
		// The stored id string must parse as a UUID, because UUID.fromString throws
		// IllegalArgumentException otherwise and the item never reaches the map.
		definition = SequenceProtocolDefinitionBuilder.builder(definition).setUniqueId(UUID.fromString(id.getId())).build();
		// The result of setContent is reassigned to item, so super.addToMap receives the
		// definition with its id set.
		item = item.setContent(definition);
		return super.addToMap(item);
	}
}
