/*
 * Combines several success matchers with one error matcher into a single predicate. An event
 * passes when the error matcher or any success matcher accepts it, so an error reply ends a wait
 * just as a success does.
 */
package com.syrobex.rwl.integration.fluencyforimaging.xml.actions;

import static com.google.common.base.Preconditions.checkNotNull;

import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent;

import java.util.List;
import java.util.stream.Collectors;

public class FluencyEventMatcherComposite implements FluencyEventMatcher {

	private final List<FluencyEventMatcher> mMatchers;
	private final FluencyEventMatcher mErrorMatcher;

	public FluencyEventMatcherComposite(List<FluencyEventMatcher> matchers, FluencyEventMatcher errorMatcher) {
		mMatchers = checkNotNull(matchers);
		mErrorMatcher = errorMatcher;
	}

	@Override
	public boolean matches(FluencyEvent event) {

		if (mErrorMatcher.matches(event)) {
			return true;
		}

		return mMatchers.stream().anyMatch(matcher -> matcher.matches(event));
    }

    @Override
    public String toString() {

        // Lists only the success matchers, for example "[Login]", for the trace line printed while
        // waiting.
        return mMatchers.stream().map(matcher -> matcher.toString()).collect(Collectors.joining(",", "[", "]"));
    }
}
