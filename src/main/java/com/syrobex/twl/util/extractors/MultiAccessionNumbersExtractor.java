/*
 * Builds one sorted, comma-separated string of the accession numbers of all orders on an item. It
 * serves comparison through extractValue and direct use through the static extract.
 */
package com.syrobex.twl.util.extractors;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.google.common.base.Function;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

import java.util.Collection;

public class MultiAccessionNumbersExtractor implements TranscriptionistWorklistItemComparableExtractor {

	@Override
	public Comparable<?> extractValue(final TranscriptionistWorklistItem anItem) {
		// A null item yields null here, before extract would dereference it.
		if (anItem == null) {
			return null;
		}

		return extract(anItem);
	}

	public static String extract(final TranscriptionistWorklistItem anItem) {
		Function<TranscriptionistOrderMetadata, String> extractAccessionNumberFunction = ExtractorUtils.EXTRACT_ACCESSION_NUMBER;

		Collection<String> procAccNums = CollectionUtilities.collect(anItem.getOrderMetadatas(), extractAccessionNumberFunction);
		// Sorting before joining makes the result independent of the order sequence. For example,
		// orders with B7 then A3 give "A3, B7".
		return StringJoin.collectionJoin(CollectionUtilities.sort(procAccNums), ExtractorUtils.MULTI_ITEMS_SEPARATOR);
	}
}
