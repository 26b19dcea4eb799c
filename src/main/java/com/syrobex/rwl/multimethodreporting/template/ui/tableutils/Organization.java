/*
 * Interned organisation values keyed by code and carrying a display name; each instance registers
 * itself in EnumInstanceMap when it is constructed. initialize registers codes from a code-to-name
 * map, and forName returns the registered instance for an upper-cased code, creating one that uses
 * the code as its name on a miss. Specials such as ALL_ORGANIZATION are also kept in SPECIALS,
 * which getValues excludes. Both comparators put ALL_ORGANIZATION first.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.tableutils;

import StringUtilities.StringCheck;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.tools.lib.EnumInstanceMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Organization implements Comparable<Organization> {
	
	/**
	 * Must be declared before ALL_ORGANIZATION, because static fields initialise in order and
	 * createSpecial adds to this set.
	 */
	public static final Set<Organization> SPECIALS = new HashSet<Organization>();
	
	public static final Organization ALL_ORGANIZATION = createSpecial("<Any>", "<Any>");

	/**
	 * For example, "<Any>" sorts before "Beta", and "Alpha" sorts before "Beta" by plain String
	 * order, which is case-sensitive.
	 */
	public static final Comparator<Organization> DISPLAY_NAME_COMPARATOR = new Comparator<Organization>() {
		@Override
		public int compare(Organization compare1, Organization compare2) {
			if (compare1 == ALL_ORGANIZATION) {
				return compare2 == ALL_ORGANIZATION ? 0 : -1;
			}
			if (compare2 == ALL_ORGANIZATION) {
				return 1;
			}
			return compare1.getDisplayName().compareTo(compare2.getDisplayName());
		}
	};
	
	/**
	 * Uses the same ALL_ORGANIZATION-first rule as the display-name comparator, but orders the
	 * remaining organisations by code.
	 */
	public static final Comparator<Organization> CODE_COMPARATOR = new Comparator<Organization>() {
		@Override
		public int compare(Organization compare1, Organization compare2) {
			if (compare1 == ALL_ORGANIZATION) {
				return compare2 == ALL_ORGANIZATION ? 0 : -1;
			}
			if (compare2 == ALL_ORGANIZATION) {
				return 1;
			}
			return compare1.getCode().compareTo(compare2.getCode());
		}
	};

	/**
	 * Used by getValues to drop any instance that is held in SPECIALS.
	 */
	private static final Predicate<Organization> SPECIALS_PREDICATE = new Predicate<Organization>() {
		@Override
		public boolean apply(Organization input) {
			return SPECIALS.contains(input);
		}
	};
	
	private final String mCode;

	private final String mDisplayName;

	private Organization(String code, String displayName) {
		mCode = code;
		mDisplayName = displayName;
		// Registering under the exact code given is what codeExists and forName's lookup later
		// find.
		EnumInstanceMap.register(mCode, this);
	}

	@Override
	public int compareTo(Organization compareWith) {
		return DISPLAY_NAME_COMPARATOR.compare(this, compareWith);
	}
	
	public String getDisplayName() {
		return mDisplayName;
	}
	
	public String getCode() {
		return mCode;
	}
	
	@Override
	public String toString() {
		return EnumInstanceMap.toString(this);
	}
	
	public static Organization forName(final String code) {
		if (StringCheck.isStringBlank(code)) {
			return ALL_ORGANIZATION;
		}
		else {
			// initialize stores its keys exactly as given, while this lookup uses the upper-cased
			// code; for example, after initialize({"ABC": "Alpha"}), forName("abc") returns that
			// instance with the name "Alpha".
			String organizationCode = code.toUpperCase();
			Organization organization = EnumInstanceMap.lookup(Organization.class, organizationCode);
			if (organization == null) {
				organization = new Organization(organizationCode, organizationCode);
			}
			return organization;				
		}
	}

	/**
	 * A code that is already registered is skipped, so its display name is kept; a code first seen
	 * through forName keeps the code as its name even if the map supplies another one.
	 */
	public static void initialize(Map<String, String> organizationCodeMap) {
		Set<String> organizationCodes = organizationCodeMap.keySet(); 
		for (String organizationCode : organizationCodes) {
			if (codeExists(organizationCode)) {
				continue;
			}
			new Organization(organizationCode, organizationCodeMap.get(organizationCode));
		}
	}
	
	/**
	 * Returns a sorted list of the currently registered Organization instances, excluding specials.  The comparator is used to sort the list.
	 * @param comparator the order of the returned list
	 * @return the sorted list
	 */
	public static List<Organization> getValues(Comparator<Organization> comparator) {
		// Builds a new list from the registered instances minus the specials, so sorting it never
		// alters the registry.
		List<Organization> values = Lists.newArrayList(Maps.filterValues(EnumInstanceMap.getInstanceMap(Organization.class), Predicates.not(SPECIALS_PREDICATE)).values());
		Collections.sort(values, comparator);
		return values;
	}

	public static Organization createSpecial(final String code, final String displayName) {
		// An existing code is returned through forName rather than rebuilt, and in that case it is
		// not added to SPECIALS.
		if (codeExists(code)) {
			return forName(code);
		}
		final Organization organization = new Organization(code, displayName);
		SPECIALS.add(organization);
		return organization;
	}

	private static boolean codeExists(final String code) {
		// Matches the exact key without upper-casing, unlike forName.
		return EnumInstanceMap.getInstanceMap(Organization.class).containsKey(code);
	}
	
}
