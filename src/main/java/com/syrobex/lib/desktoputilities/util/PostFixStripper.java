package com.syrobex.lib.desktoputilities.util;

import StringUtilities.StringCheck;
import StringUtilities.StringSplit;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.List;
import java.util.Set;

/**
 * Service class used to clean up identifiers which have post-fixes appended to some systems. Strip them off.
 */
public class PostFixStripper {

    /**
     * The default stripper shares this empty list, so it returns every id unchanged.
     */
    private static final ImmutableCollection<String> EMPTY = ImmutableList.<String>of();

    private final ImmutableCollection<String> mPostFixList;
    /**
     * Remembers unconfigured post-fixes so each one is traced only once per instance.
     */
    private final Set<String> mPostFixesNotConfigured = Sets.newHashSet();

    public PostFixStripper() {
        // Default is to do nothing.
        mPostFixList = EMPTY;
    }

    /**
     * Create a post-fix stripper which can handle the returned accession number and patient ID gracefully, but only if they are post-fixed with an
     * index that is included in the comma delimited list. If the index is not part of the comma delimited list, then it is ignored.
     *
     * @param postFixList The comma delimited list of indexes that may be post-fixed to the id.
     */
    public PostFixStripper(final String postFixList) {
        mPostFixList = splitStringIntoList(postFixList);
    }

    /**
     * Strip post-fixes off of the passed in set of strings.
     *
     * @param ids The ids to be stripped.
     *
     * @return The copy of the set, with the post-fix result.
     */
    public ImmutableSet<String> stripPostFix(final ImmutableSet<String> ids) {
        final List<String> list = Lists.newArrayList();

        for (final String id : ids) {
            list.add(stripPostFix(id));
        }
        // Different ids can strip to the same value, so the result can be smaller than the input.
        // For example, "123A" and "123" both give "123".
        return ImmutableSet.copyOf(list);
    }

    /**
     * Strip one of the defined post-fixes on the passed in id.
     *
     * @param id The id to strip the post fix off of, if there is one.
     *
     * @return the id, with the post-fix stripped.
     */
    public String stripPostFix(final String id) {
        // Only the first matching post-fix in configured order is removed. With "B,AB", the id
        // "XAB" becomes "XA", not "X".
        for (final String postFix : mPostFixList) {
            final String ret = strip(id, postFix);

            if (!ret.equals(id)) {
                return ret;
            }
        }
        return id;
    }

    /**
     * Strip of a specific facility post fix from the id provided. If the post-fix given is inconsistent with the configured post-fixes, then this is
     * not stripped.
     *
     * @param id         the id that may have a post fix on it.
     * @param postFixOrg the post-fix to strip off, if there is one.
     *
     * @return the given id, with the possibly matching post-fix stripped off of the ID. If not a matching post-fix, this will return the ID
     *         unmodified.
     */
    public String stripPostFix(final String id, final String postFixOrg) {
        // A null post-fix means unknown, and every configured post-fix is tried. An empty one
        // means nothing is stripped.
        if (postFixOrg == null) {
            return stripPostFix(id);
        }

        final String postFix = postFixOrg;
        final String ret;
        if (StringCheck.isStringEmpty(postFix)) {
            ret = id;
        } else if (mPostFixList.contains(postFix)) {
            ret = strip(id, postFix);
        } else if (mPostFixesNotConfigured.contains(postFix)) {
            return id;
        } else {
            // Unconfigured post-fixes are never stripped. Only the first occurrence is traced.
            mPostFixesNotConfigured.add(postFix);
            DebugUtilities
                    .printTrace("Post-fix '%s' is not part of the configured post-fixes, then all accession numbers and patientIDs post fixed with will not be cleaned", postFix);
            ret = id;
        }
        return ret;
    }

    /**
     * Strip post-fixes off of the passed in array of strings.
     *
     * @param ids The ids to be stripped.
     *
     * @return The copy of the array, with the post-fix result.
     */
    public String[] stripPostFix(final String... ids) {
        // Output has the same length and order as the input, one result per id.
        final String[] ret = new String[ids.length];
        int idx = 0;

        for (final String id : ids) {
            ret[idx] = stripPostFix(id);
            idx++;
        }
        return ret;
    }

    /**
     * Split a comma delimited list of post-fixes into a usable list of Strings.
     *
     * @return The post-fix list to remove from ids.
     */
    public static ImmutableCollection<String> splitStringIntoList(final String postFixList) {
        return ImmutableList.copyOf(StringSplit.split(postFixList, ",", true, true));
    }

    /**
     * Are there post fixes defined.
     *
     * @return True if post-fixes are defined.
     */
    public boolean hasPostFixIds() {
        return !mPostFixList.isEmpty();
    }

    /**
     * Apply the post fixes defined to this id.
     *
     * @param id The id to apply the post fixes to.
     *
     * @return The id, with the post fix applied any number of times equal to the number of post fixes in configuration.
     */
    public ImmutableList<String> applyPostFixes(final String id) {
        final ImmutableList.Builder<String> builder = ImmutableList.<String>builder();

        for (final String postFix : mPostFixList) {
            // This is the inverse of stripping: "123" with "A,B" gives ["123A", "123B"]. With no
            // configured post-fixes the list is empty.
            builder.add(id + postFix);
        }
        return builder.build();
    }

    /**
     * Strip a specific post-fixes off of the passed in id.
     *
     * @param id      The id to strip the post fix off of, if there is one.
     * @param postFix The post-fix to strip.
     *
     * @return the id, with the post-fix stripped.
     */
    public static String strip(final String id, final String postFix) {
        final String ret;

        // An empty post-fix never changes the id.
        if (StringCheck.isStringEmpty(postFix)) {
            ret = id;
        } else if (id.endsWith(postFix)) {
            final int length = id.length();

            // For example, "12345-X" with "-X" gives "12345". An id equal to the post-fix becomes
            // "".
            ret = id.substring(0, length - postFix.length());
        } else {
            ret = id;
        }
        return ret;
    }
}
