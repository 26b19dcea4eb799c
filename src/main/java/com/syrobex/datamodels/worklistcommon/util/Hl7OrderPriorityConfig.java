package com.syrobex.datamodels.worklistcommon.util;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.syrobex.datamodels.orderattributes.priority.OrderPriority;
import com.syrobex.datamodels.orderattributes.priority.OrderPriorityConfig;
import com.syrobex.datamodels.orderattributes.priority.OrderPriorityConfigException;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility to work with the priority values as read in from PACS.cfg, which uses the OrderPriorityConfig format.
 *
 */
public class Hl7OrderPriorityConfig {
	/**
	 * Used with matches(), so the whole key must fit: "Priority_12" gives sort order 12, while
	 * "Priority_12x" is ignored.
	 */
	private static final Pattern PRIORITY_KEY_REGEX = Pattern.compile("^Priority_(\\d+)");

	/**
	 * Create a WorklistPropertyKey, if possible, from the given setting key/value in PACS.cfg.
	 * @param settingKey A setting key of the form "Priority_[number]"
	 * @param prioritySettingString The value read from that line in PACS.cfg
	 * @return The parsed key, or absent if the setting key does not match or the value is blank
	 * @throws PriorityConfigException If the value string cannot be parsed even if it is not blank
	 */
	public static Optional<WorklistPropertyKey> extractWorklistPropertyKey(String settingKey, String prioritySettingString) throws PriorityConfigException {
		Matcher matcher = PRIORITY_KEY_REGEX.matcher(settingKey);

		if (!matcher.matches()) {
			return Optional.absent();
		}

		// Digits beyond the int range make the Integer constructor throw NumberFormatException,
		// not PriorityConfigException.
		return parseWorklistPropertyKeyString(new Integer(matcher.group(1)), prioritySettingString);
	}

	/**
	 * Blank values yield absent rather than an error. Only a non-blank value that
	 * OrderPriorityConfig rejects is wrapped in PriorityConfigException.
	 */
	public static Optional<WorklistPropertyKey> parseWorklistPropertyKeyString(Integer sortOrder, String priorityValueString) throws PriorityConfigException {
		if (StringCheck.isStringBlank(priorityValueString)) {
			return Optional.absent();
		}

		try {
			OrderPriority priority = OrderPriorityConfig.parsePriorityValueString(priorityValueString);
			return Optional.<WorklistPropertyKey>of(new WorklistPropertyKey(priority.getPriorityCode(), priority.getHumanReadableString(), sortOrder));
		} catch (OrderPriorityConfigException e) {
			throw new PriorityConfigException("Unable to parse priority value.", e);
		}
	}

	/**
	 * Fetch the priority key representing STAT cases.
	 * @throws PriorityConfigException If there is no priority with ordering 1
	 */
	public static WorklistPropertyKey findStatCasePriority(Collection<WorklistPropertyKey> priorityKeys) throws PriorityConfigException {
		// Returns the first key with ordering 1 in the collection's iteration order, so if several
		// share ordering 1, which one wins depends on the collection.
		for (WorklistPropertyKey priorityKey : priorityKeys) {
			// Ordering 1 marks the STAT priority
			if (1 == priorityKey.getOrdering()) {
				return priorityKey;
			}
		}

		throw new PriorityConfigException("Priority key collection does not contain a priority 1 key");
	}

	public static class PriorityConfigException extends Exception {
		public PriorityConfigException(String message, Throwable cause) {
			super(message, cause);
		}

		public PriorityConfigException(String message) {
			super(message);
		}
	}
}
