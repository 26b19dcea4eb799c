/*
 * Decides whether a persisted template association is active by testing it against a set of
 * inactive preference item ids. The constructor keeps the ids and also builds a set of their
 * string forms. check then rejects an item either when its own id is in the inactive set, or when
 * the given work type string equals one of those id strings.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PersistentPreferenceItemId;

import java.util.Set;

class InactiveChecker
{
	private final Set<PersistentPreferenceItemId> mInactiveIds;
	private final Set<String> mInactiveIdByWorkType;
	Function<PersistentPreferenceItemId, String> convertIdToString = new IdToStringFunction();
	
	public InactiveChecker(Set<PersistentPreferenceItemId> inactivePreferenceItems)
	{
		super();
		this.mInactiveIds = inactivePreferenceItems;
		
		// Also index the inactive ids by their string form.
		this.mInactiveIdByWorkType = Sets.newHashSet(Collections2.transform(mInactiveIds, convertIdToString));
	}

	public boolean check(
		PersistentPreferenceItem<TemplateAssociation> item,
		String workType)
	{
		
		PersistentPreferenceItemId id = item.getId();
		if(mInactiveIds.contains(id))
		{
			return false;
		}
		
		// Here the work type is compared against string forms of ids, not against other work
		// types.
		if(mInactiveIdByWorkType.contains(workType))
		{
			return false;
		}
		return true;
	}
}
