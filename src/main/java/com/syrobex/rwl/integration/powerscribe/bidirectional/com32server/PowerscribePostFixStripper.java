/*
 * Translates between the accession numbers PowerScribe uses and the IV accession numbers they came
 * from by stripping a post fix. On the way out, stripPostFix wraps the delegate's stripped strings
 * in PowerscribeAccessionNumber. Callers then record each stripped/IV pair per report id with
 * addToCache, and applyPostFix later reads that cache to restore a report's IV numbers. Whether
 * the restore happens is fixed at construction from the delegate's hasPostFixIds; when it is off,
 * applyPostFix returns its input unchanged. The cache is an unsynchronized instance map, and
 * nothing in this class removes entries from it.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional.com32server;

import StringUtilities.StringJoin;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collection;
import java.util.List;

public class PowerscribePostFixStripper {

    /**
     * Keyed by report id. LinkedHashMultimap keeps each id's items in insertion order, which sets
     * the order of the array getIvAccessionNumbers builds.
     */
    private final Multimap<Integer, PowerscribeCacheItem> mMroIdToPowerscribe = LinkedHashMultimap.create();

    private final PostFixStripper mPostFixStripper;
    private final boolean mDoConversion;

    public PowerscribePostFixStripper(final PostFixStripper postFixStripper) {
        mPostFixStripper = postFixStripper;
        // Read only once, so the conversion switch cannot change for the life of this object.
        mDoConversion = mPostFixStripper.hasPostFixIds();
    }

    public boolean isEnabled() {
        return mDoConversion;
    }

    ImmutableList<PowerscribeAccessionNumber> stripPostFix(String[] accessionNumbers) {
        printTrace("Stripping post fix for accession numbers: " + accessionNumbers);
        Builder<PowerscribeAccessionNumber> builder = ImmutableList.builder();
        // Each string the delegate returns becomes one wrapper, kept in the delegate's order.
        for (String accessionNumber : mPostFixStripper.stripPostFix(accessionNumbers)) {
            builder.add(new PowerscribeAccessionNumber(accessionNumber));
        }
        ImmutableList<PowerscribeAccessionNumber> result = builder.build();
        printTrace("Post fix stripped accession numbers: " + result);
        return result;
    }

    PowerscribeAccessionNumber stripPostFix(String accessionNumber) {
        printTrace("Stripping post fix for accession number: " + accessionNumber);
        PowerscribeAccessionNumber result = new PowerscribeAccessionNumber(mPostFixStripper.stripPostFix(accessionNumber));
        printTrace("Post fix stripped accession number: " + result);
        return result;
    }

    public String[] applyPostFix(int mroId, String[] accessionNumbers) {
        printTrace("Re-applying the post fix for report: " + mroId + " with accession numbers: " + StringJoin.arrayJoin(accessionNumbers, ","));
        // When enabled, the passed array is only logged and the result is rebuilt from the cache,
        // so a report with nothing cached yields an empty array. Example: if id 7 cached (A, A-1)
        // and then (B, B-2), the result is [A-1, B-2].
        String[] result = mDoConversion ? getIvAccessionNumbers(mroId) : accessionNumbers;
        printTrace("The post fixed accession numbers for mroid: " + mroId + " are: " + StringJoin.arrayJoin(result, ","));
        return result;
    }

    public String applyPostFix(int mroId, String accessionNumbers) {
        printTrace("Re-applying the post fix for report: " + mroId + " with accession numbers: " + accessionNumbers);
        // Looks up the cached pair whose stripped number equals the argument. With the cache
        // above, applyPostFix(7, "B") gives "B-2", while an unknown number or id gives null.
        String result = mDoConversion ? getIvAccessionNumber(mroId, accessionNumbers) : accessionNumbers;
        printTrace("The post fixed accession number for mroid: " + mroId + " is: " + result);
        return result;
    }

    public void addToCache(int mroId, List<PowerscribeAccessionNumber> powerscribeAccessionNumbers,
        String[] ivAccessionNumbers) {
        // Pairs the list and the array by index and loops over the array's length. A shorter list
        // throws IndexOutOfBoundsException, and extra list entries are ignored.
        for (int i = 0; i < ivAccessionNumbers.length; i++) {
            addToCache(mroId, powerscribeAccessionNumbers.get(i), ivAccessionNumbers[i]);
        }
    }

    public void addToCache(int mroId, PowerscribeAccessionNumber powerscribeAccesionNumber, String ivaccessionNumber) {
        printTrace("Adding to cache, mroId: " + mroId + ", powerscribe Acc. Num: " + powerscribeAccesionNumber
            + ", IV Acc. Num: " + ivaccessionNumber);
        PowerscribeCacheItem item =
            new PowerscribeCacheItem(mroId, powerscribeAccesionNumber.getAccessionNumber(), ivaccessionNumber);
        mMroIdToPowerscribe.put(mroId, item);
    }

    /**
     * Records the same pair under every id given, for an accession shared by several reports.
     */
    public void addToCache(Collection<Integer> mroIds, PowerscribeAccessionNumber powerscribeAccesionNumber,
        String ivaccessionNumber) {
        for (Integer mroId : mroIds) {
            addToCache(mroId.intValue(), powerscribeAccesionNumber, ivaccessionNumber);
        }
    }

    private String[] getIvAccessionNumbers(int mroId) {
        Collection<PowerscribeCacheItem> powerscribeAccessionItems = mMroIdToPowerscribe.get(mroId);
        List<String> accessionNumbers = Lists.newArrayList();
        for (PowerscribeCacheItem item : powerscribeAccessionItems) {
            accessionNumbers.add(item.mIvAccessionNumber);
        }

        return accessionNumbers.toArray(new String[accessionNumbers.size()]);
    }

    private String getIvAccessionNumber(int mroId, String accessionNumber) {
        Collection<PowerscribeCacheItem> items = mMroIdToPowerscribe.get(mroId);
        // If one id cached the same stripped number twice, the first match in insertion order
        // wins.
        for (PowerscribeCacheItem item : items) {
            if (item.mPowerscribeAccessionNumber.equals(accessionNumber)) {
                return item.mIvAccessionNumber;
            }
        }
        return null;
    }

    private static void printTrace(String text) {
        DebugUtilities.printTrace("PowerscribePostFixStripper: " + text);
    }

}
