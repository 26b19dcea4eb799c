/*
 * Wraps a single accession number string so that values bound for the COM invoker are typed apart
 * from raw strings. The constructor is package-private, so instances can only be built inside this
 * package.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional.com32server;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

public class PowerscribeAccessionNumber {

    /**
     * Stateless mapping, used only by extractAllAccessionNumbers to unwrap each element.
     */
    private static final Function<PowerscribeAccessionNumber, String> ACCESSION_NUMBER_EXTRACTOR =
        new Function<PowerscribeAccessionNumber, String>() {

            @Override
            public String apply(PowerscribeAccessionNumber accessionNumber) {
                return accessionNumber.getAccessionNumber();
            }

        };

    private final String mAccessionNumber;


    PowerscribeAccessionNumber(String accessionNumber) {
        mAccessionNumber = accessionNumber;
    }

    String getAccessionNumber() {
        return mAccessionNumber;
    }

    @Override
    public String toString() {
        return "PowerscribeAccessionNumber [mAccessionNumber=" + mAccessionNumber + "]";
    }

    /**
     * Lists.transform gives a lazy view and copyOf materializes it. Guava's ImmutableList rejects
     * nulls, so a wrapper holding null makes this throw NullPointerException.
     */
    static ImmutableList<String> extractAllAccessionNumbers(List<PowerscribeAccessionNumber> accessionNumbers) {
        return ImmutableList.copyOf(Lists.transform(accessionNumbers, ACCESSION_NUMBER_EXTRACTOR));
    }

}
