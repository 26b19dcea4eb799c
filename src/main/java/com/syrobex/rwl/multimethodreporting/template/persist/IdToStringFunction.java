/*
 * Guava function that maps a persistent preference item id to its string form, used to build a set
 * of inactive id strings.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.google.common.base.Function;
import com.syrobex.preferences.persistence.PersistentPreferenceItemId;

class IdToStringFunction implements Function<PersistentPreferenceItemId, String>
{
	@Override
	public String apply(PersistentPreferenceItemId input)
	{
		return input.getId();
	}
}
