/*
 * Exposes accession-number trimming as a Guava Function, keeping only the text before the first
 * caret.
 */
package com.syrobex.viewer.dicomstorage.database;

import com.google.common.base.Function;

final class PacsKeyFunction implements Function<String, String>
{
	/**
	 * "ABC^123" gives "ABC". Input with no caret comes back whole.
	 */
	public String extractPacsKey(String accessionNumber)
	{
		// keep only the part before the first ^
		return accessionNumber.split("\\^")[0];
	}

	@Override
	public String apply(String from)
	{
		return extractPacsKey(from);
	}
}
