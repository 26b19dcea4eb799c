/*
 * Joins filter values with single spaces and splits a string back into tokens. A double-quoted run
 * stays one token with its quotes, for example "a b" c gives ["a b"] and c. An unquoted token with
 * a quote after its first character is cut at that quote, so ab"c gives ab and "c. A token
 * starting with an unclosed quote, such as "abc, stays whole. An empty or all-blank input gives an
 * empty list.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import StringUtilities.StringJoin;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenericFilterValueConverter implements FilterValueConverter {

    private static final String SEPARATOR = " ";

    @Override
    public List<?> convertFromString(String filterValues) {
        return split(filterValues);
    }

    @Override
    public String convertToString(List<?> filterValues) {
        return StringJoin.collectionJoin(filterValues, SEPARATOR);
    }

    private static ImmutableList<String> split(final String input) {
        final String regex = "\"([^\"]*)\"|(\\S+)";
        final ImmutableList.Builder<String> matches = new ImmutableList.Builder<String>();
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            if (matcher.group(1) != null) {
                matches.add("\"" + matcher.group(1) + "\"");
            } else {
                final String group = matcher.group(2);
                int firstQuote = group.indexOf('"');
                if (firstQuote > 0) {
                    matches.add(group.substring(0, firstQuote));
                    matches.add(group.substring(firstQuote));
                } else {
                    matches.add(group);
                }
            }
        }
        return matches.build();
    }

}
