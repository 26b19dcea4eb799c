/*
 * Helpers that identify, compare and assign shortcut keys to quick texts across namespaces.
 * Identity is the unique id string, made of the namespace name, a dot and the text id, and it
 * drives lookup, containment and id checks here rather than equals. Default shortcuts come from
 * sorting texts shortest name first and giving each the shortest free lowercase prefix of its
 * whitespace-free name, with a numeric suffix as the fallback. Shortcuts reserved during one run
 * accumulate in a single list.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class QuickTextUtilities {
	private static final int MINIMUM_SHORTCUT_LENGTH = 3;
	
	public static <T extends QuickText> String getQuickTextUniqueId(T quickText) {

		// For example, namespace mmodal and id 42 give mmodal.42; a null id is concatenated as the
		// text null.
		return quickText.getNameSpace().getNameSpaceName() + "." + quickText.getId();
	}

	public static <Q extends QuickText> Function<Q, String> getIdFunction() {
		return new Function<Q, String>() {
			public String apply(Q quickText) {
				return quickText.getId();
			}
		};
	}

	public static <Q extends QuickText> Map<String, String> generateDefaultShortCuts(Collection<Q> quickTexts) {
		List<String> shortCuts = Lists.newLinkedList();
		Map<String, String> shortCutMap = Maps.newHashMap();

		// Sorting by length first lets short names claim short prefixes before longer names that
		// share them.
		for (QuickText quickText : CollectionUtilities.sort(quickTexts, createComparator())) {
			String newShortCut = generateDefaultShortCut(quickText, shortCuts);
			// Every generated shortcut is reserved, even when its id already has one, so later
			// texts avoid it too.
			shortCuts.add(newShortCut);
			String id = getQuickTextUniqueId(quickText);
			// For a repeated unique id, the first shortcut stays in the map.
			if (!shortCutMap.containsKey(id)) {
				shortCutMap.put(id, newShortCut);
			}
		}

		return shortCutMap;
	}

	public static <Q extends QuickText> ImmutableSet<String> extractQuickTextNames(Collection<Q> quickTexts) {

		// Duplicate names collapse into one entry.
		return ImmutableSet.copyOf(quickTexts.stream().map(quickText -> quickText.getName()).collect(Collectors.toSet()));
	}

	public static String generateDefaultShortCut(QuickText selectedQuickText, Collection<String> shortCuts) {
		String name = selectedQuickText.getName();

		if (name != null) {
			// Whitespace is dropped first, so the name Chest X yields prefixes of chestx.
			name = name.replaceAll("\\s", "");
		}
		int count = MINIMUM_SHORTCUT_LENGTH;
		String shortCut;
		
		int shortCutBoundary = name.length();
		// Grows the prefix one character at a time from three, capped at the name length; with che
		// already taken, Chest gives ches.
		do {
			count = Math.min(count, shortCutBoundary);
			shortCut = name.toLowerCase().substring(0, count);
			count++;
		} while (shortCuts.contains(shortCut) && count <= shortCutBoundary);

		// Still taken after the whole name was tried, as with ab for the name Ab, so a number is
		// appended.
		if (shortCuts.contains(shortCut)) {
			shortCut = generateShortCutWithAppendedNumber(shortCut, shortCuts);
		}

		return shortCut;
	}

	/**
	 * Determines next shortcut key for given short cut. Used to generate the next integer value in
	 * the short cut key.
	 * 
	 * @param quickTextName
	 *            - the short cut to which a number is appended.
	 * @param shortCuts
	 *            - current short cut keys.
	 * @return - short cut key with an int value appended to the end an incremented until it is
	 *         unique from other shortcut keys.
	 */
	private static String generateShortCutWithAppendedNumber(String quickTextName, Collection<String> shortCuts) {

		// Counts up from 0: with ab0 taken, ab yields ab1.
		int currentNum = 0;
		String shortCut = quickTextName + currentNum;
		while (shortCuts.contains(shortCut)) {
			currentNum = currentNum + 1;
			shortCut = quickTextName + currentNum;
		}
		return shortCut;
	}
	


	public static final Function<QuickText, String> UNIQUE_ID_EXTRACTOR = new Function<QuickText, String>() {
		@Override
		public String apply(QuickText quickText) {
			return QuickTextUtilities.getQuickTextUniqueId(quickText);
		}
	};

	public static ImmutableSet<String> extractUniqueIds(Collection<? extends QuickText> quickTexts) {
		// transform returns a lazy view; copyOf applies the extractor to every element once.
		return ImmutableSet.copyOf(Collections2.transform(quickTexts, UNIQUE_ID_EXTRACTOR));
	}

	public static boolean containsQuickText(Collection<? extends QuickText> quickTexts, QuickText quickText) {
		// Membership is by unique id, not equals, so a text with a different revision but the same
		// namespace and id counts as contained.
		return extractUniqueIds(quickTexts).contains(getQuickTextUniqueId(quickText));
	}

	public static <Q extends QuickText> Q getQuickTextByUniqueId(Collection<Q> quickTexts, Q expectedQuickText) {
		for (QuickText quickText : quickTexts) {
			// Returns the first element whose unique id matches, or null when none does.
			if (isIdsEqual(expectedQuickText, quickText)) {
				@SuppressWarnings("unchecked")
				Q quickTextToReturn = (Q) quickText;
				return quickTextToReturn;
			}
		}
		return null;
	}
	
	public static boolean isIdsEqual(QuickText quickText1, QuickText quickText2) {
		return getQuickTextUniqueId(quickText1).equals(getQuickTextUniqueId(quickText2));
	}
	
	public static <Q extends QuickText> Comparator<Q> createNameComparator() {
		return new Comparator<Q>() {
			public int compare(Q a, Q b) {
			    String n1 = (a == null) ? null : a.getName();
			    String n2 = (b == null) ? null : b.getName();
			    // The reference check covers two null names; otherwise a null, from a null text or
			    // a null name, sorts first and the rest compare case-insensitively.
			    if (n1 == n2) {
			        return 0;
			    } else if (n1 == null) {
			        return -1;
			    } else if (n2 == null) {
			        return 1;
			    }
			    return String.CASE_INSENSITIVE_ORDER.compare(n1, n2);
			}
		};
	}
	
	private static <Q extends QuickText> Comparator<Q> createComparator() {
		final Comparator<Q> nameComparator = createNameComparator();
		return new Comparator<Q>() {
			public int compare(Q quickText1, Q quickText2) {
				String quickText1Name = quickText1.getName();
				String quickText2Name = quickText2.getName();

				// Orders by name length first and breaks ties by name, so CT comes before Abd.
				if (quickText1Name.length() < quickText2Name.length()) {
					return -1;
				}

				if (quickText1Name.length() > quickText2Name.length()) {
					return 1;
				}
				return nameComparator.compare(quickText1, quickText2);
			}

		};
	}

	
	 public static String getQuickTextShortCut(QuickText quickText, Map<String, String> shortcutMap){
	   
	    String qtUniqueId = getQuickTextUniqueId(quickText);
	    String configuredShortcutKey = shortcutMap.get(qtUniqueId);
	    
	    // A missing entry is logged as a warning, and null is returned to the caller.
	    if (configuredShortcutKey == null) {
	      DebugUtilities.printWarning("No shortcut keys assigned to quick text with id [" + qtUniqueId
	          + "]. It will not be possible to insert this quick text with a shortcut.");
	    }
	    return configuredShortcutKey;
	  }
	 
	public static boolean isQuickTextIdsEqual(QuickText qt1, QuickText qt2) {
		return getQuickTextUniqueId(qt1).equals(getQuickTextUniqueId(qt2));
	}

	
	public static <T extends QuickText> ImmutableSet<String> getShortcuts(Set<T> choices) {
		 
		// Texts without a shortcut are skipped, and equal shortcuts collapse into one.
		return ImmutableSet.copyOf(choices.stream()
								.filter(qt -> qt.getShortcut().isPresent())
								.map(qt -> qt.getShortcut().get())
								.collect(Collectors.toSet()));
	}
}
