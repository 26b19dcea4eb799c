package com.syrobex.viewer.dicomscp;

import com.google.common.base.Predicate;

import java.util.regex.Pattern;

/** A predicate that checks if the key string is a person name having the format <name1>^<name2>
 */
class PersonNamePredicate implements Predicate<String> {

    /**
     * Exactly one caret with text on both sides: "DOE^JOHN" matches, while "DOE", "^JOHN" and
     * "A^B^C" do not.
     */
    private static final Pattern personNamePattern = Pattern.compile("^[^\\^]+\\^[^\\^]+");

    public boolean matchesFormat(String keyFormat) {
        // A null key throws NullPointerException from Pattern.matcher.
        return (personNamePattern.matcher(keyFormat).matches());
    }

    @Override
    public boolean apply(String input) {
        return matchesFormat(input);
    }

}
