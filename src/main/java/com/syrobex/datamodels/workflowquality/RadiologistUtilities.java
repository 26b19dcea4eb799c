package com.syrobex.datamodels.workflowquality;

import com.google.common.collect.Lists;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Static utilities for working with Radiologist classes
 */
public class RadiologistUtilities
{
	/**
	 * Create a list of radiologists from a list of ids and names.
	 *
	 * Enforces a 1:1 uniqueness between the list of ids and radiologist names. Also ensures that
	 * the ordering of the final list matches the ordering of the first two parameters.
	 *
	 * @param ids the ids
	 * @param names the names that match the ids.
	 * @return a list of Radiologist
	 */
	public static List<Radiologist> createRadiologists(List<String> ids, List<PersonName> names)
	{
		// Returns null, not an empty list, when either list is null, the id list is empty, or the
		// lengths differ.
		if (ids == null || names == null)
		{
			return null;
		}

		if (ids.isEmpty() || ids.size() != names.size())
		{
			return null;
		}

		// Repeated id/name pairs are dropped and first-seen order is kept. For example, ids [a, b,
		// a] with names [X, Y, X] give two radiologists.
		Set<Radiologist> radiologists = new LinkedHashSet<Radiologist>();
		for (int i = 0; i < ids.size(); ++i)
		{
			String id = ids.get(i);
			PersonName name = names.get(i);
			final Radiologist radiologist = new Radiologist(id, name);
			radiologists.add(radiologist);
		}
		return Lists.newArrayList(radiologists);
	}
}
