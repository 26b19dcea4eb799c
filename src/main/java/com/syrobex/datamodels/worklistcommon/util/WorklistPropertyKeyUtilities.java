/*
 * Picks, from a set of property codes, the key that sorts first under the keys' natural order, so
 * the lowest ordering number wins. Codes with no configured key become unknown keys ranked last.
 */
package com.syrobex.datamodels.worklistcommon.util;

import java.util.Map;
import java.util.Set;

public class WorklistPropertyKeyUtilities {
	public static WorklistPropertyKey extractHighestWorklistProperty(Set<String> orderPropertyCodes, Map<String, WorklistPropertyKey> priorityKeys){
		if (orderPropertyCodes.isEmpty()) {
			return WorklistPropertyKey.UNKNOWN_PROPERTY_KEY;
		}

		// The set is non-empty here, so get() always has an element.
		return orderPropertyCodes.stream().
				map(propertyCode -> convertCode(propertyCode, priorityKeys)).
				sorted().findFirst().get();
	}

	private static WorklistPropertyKey convertCode(String propertyCode, Map<String, WorklistPropertyKey> priorityKeys) {
		WorklistPropertyKey priorityKey = priorityKeys.get(propertyCode);
		if (priorityKey == null) {
			priorityKey = WorklistPropertyKey.buildUnknownWorklistPropertyKey(propertyCode);
		}
		return priorityKey;
	}
}
