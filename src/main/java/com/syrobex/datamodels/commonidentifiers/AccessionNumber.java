/*
 * Accession number value type whose public constructor rejects an empty string with
 * IllegalArgumentException from Preconditions.checkArgument. createBlankAccessionNumber uses the
 * private constructor to make an empty-valued instance that this check would refuse. The transform
 * methods route every string through STRING_TO_ACCNUM_FN.
 */
package com.syrobex.datamodels.commonidentifiers;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.syrobex.common.utilities.lib.StringValueBase;

import java.util.Collection;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class AccessionNumber extends StringValueBase<AccessionNumber> {

    public AccessionNumber(String val) {
        super(val);
        Preconditions.checkArgument(!val.isEmpty());
    }

    private AccessionNumber() {
        super("");
    }

    public static Collection<AccessionNumber> transform(Collection<String> accessionNumbers) {
        return accessionNumbers.stream().map(STRING_TO_ACCNUM_FN).collect(Collectors.toList());
    }

    /**
     * Equal accession numbers collapse into one element, and any null inputs become a single null
     * element.
     */
    public static Set<AccessionNumber> transformToSet(Collection<String> accessionNumbers) {
        return Sets.newHashSet(transform(accessionNumbers));
    }

    public static AccessionNumber transform(String accessionNumber) {
        return STRING_TO_ACCNUM_FN.apply(accessionNumber);
    }

    public static AccessionNumber createBlankAccessionNumber() {
        return new AccessionNumber();
    }

    /**
     * A null input maps to null instead of throwing, but an empty string still fails the
     * constructor check.
     */
    private static final Function<String, AccessionNumber> STRING_TO_ACCNUM_FN =
        new Function<String, AccessionNumber>() {
            @Override
            public AccessionNumber apply(String input) {
                if (input == null) {
                    return null;
                }
                return new AccessionNumber(input);
            }
        };
}
