/*
 * Turns a name stored under the PName key of a DataRecord, in the form "Last, Given Names", into
 * parts joined by carets with the last name first. extract does the splitting and joining, and
 * filterBlank drops blank pieces through a BlankStringFilter built on this extractor.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.DataRecord;

import StringUtilities.StringJoin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

class PersonNameExtractor extends ValueExtractor
{
	public PersonNameExtractor()
	{
		super("PName"); 
	}

	public Object extract(DataRecord records)
	{
		// Split once on ", " into last name and the rest, e.g. "Smith, John Paul" gives "Smith"
		// and "John Paul"; a blank last part is dropped.
		List<String> lstFirstSplit = filterBlank(Arrays.asList(((String)records.getValue(key)).split(", ", 2))); //$NON-NLS-1$
		if (lstFirstSplit.isEmpty())
		{
			// A value made only of separators gives an empty string; for example ", " splits into
			// two empty parts, both of which are dropped.
			return ""; //$NON-NLS-1$
		}
		// If the part before the comma is blank it is dropped too, so ", John" returns "John" in
		// the last-name position.
		String last = lstFirstSplit.get(0);
		// For example, "Smith" and "Smith, " both return "Smith".
		if (lstFirstSplit.size() <= 1)
		{
			// no actual given name ...
			return last;
		}
		else
		{
			// Given names split on commas or spaces with blanks dropped, so "John, Paul" yields
			// Smith^John^Paul.
			List<String> lstGivenNames = filterBlank(Arrays.asList(lstFirstSplit.get(1).split("[, ]"))); //$NON-NLS-1$
			List<String> lstNameParts = new ArrayList<String>();
			lstNameParts.add(last);
			lstNameParts.addAll(lstGivenNames);
			return StringJoin.listJoin(lstNameParts, "^"); //$NON-NLS-1$
		}
	}

	private List<String> filterBlank(List<String> lst)
	{
		BlankStringFilter f = new BlankStringFilter(this);
		// Copied because Arrays.asList is fixed-size and the filter removes elements.
		List<String> copy = new ArrayList<String>(lst);
		 CollectionUtils.filter(copy, f);
		 return copy;
	}
}
