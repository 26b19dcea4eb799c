/*
 * Parses one configured priority string of pipe-separated fields into an OrderPriority. Only the
 * first two fields are kept, as code and display text.
 */
package com.syrobex.datamodels.orderattributes.priority;

import StringUtilities.StringCheck;
import StringUtilities.StringSplit;

import com.google.common.base.Preconditions;

import java.util.List;

public class OrderPriorityConfig {

	private static final String PRIORITY_SEPARATOR="|";

	public static OrderPriority parsePriorityValueString(String anOrderPriorityValue) throws OrderPriorityConfigException{
		// A blank argument is treated as a caller bug and raises IllegalArgumentException, not the
		// checked exception.
		Preconditions.checkArgument(!StringCheck.isStringBlank(anOrderPriorityValue),
				"Programmer error: Must provide a non empty priority value string.");

		List<String> priorityStrings = StringSplit.split(anOrderPriorityValue, PRIORITY_SEPARATOR);
		// Fewer than two fields is a configuration error reported by the checked exception. For
		// example, "S|Stat|x|y" gives code S and text Stat, while "S" alone is rejected.
		if (priorityStrings.size() < 2) {
			throw new OrderPriorityConfigException(
					"Invalid Priority Value: " + anOrderPriorityValue + ". Expected \"code|humanReadableString|RGB|RGB\"");
		}

		String priorityCode = priorityStrings.get(0);
		String humanReadableValue = priorityStrings.get(1);

		return new OrderPriority(priorityCode, humanReadableValue);
	}

}
