/*
 * Turns an iterable of strings into typed UID values: the iterable becomes a sequential stream,
 * each element is mapped through the supplied constructor, and the results are collected into a
 * list or a set.
 */
package com.syrobex.lib.dicomtools.uid;

import com.syrobex.common.utilities.lib.StringValueBase;

import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

class UidUtils {

	/**
	 * Passed as the parallel flag, so conversion runs on the calling thread and list order follows
	 * iteration order.
	 */
	private static final boolean NOT_PARALLEL = false;

	static <T extends StringValueBase<T>> List<T> toUidList(Iterable<String> uids, Function<String, T> converter) {
		return transform(uids, converter).collect(Collectors.toList());
	}
	
	static <T extends StringValueBase<T>> Set<T> toUidSet(Iterable<String> uids, Function<String, T> converter) {
		// Collectors.toSet promises no particular set type or ordering.
		return transform(uids, converter).collect(Collectors.toSet());
	}
	
	private static <P, R> Stream<R> transform(Iterable<P> list, Function<P, R> converter) {
		return toSerialStream(list).map(converter);
	}

	private static <T> Stream<T> toSerialStream(Iterable<T> list) {
		// A null iterable fails here with NullPointerException when spliterator() is called.
		return StreamSupport.stream(list.spliterator(), NOT_PARALLEL);
	}
}
