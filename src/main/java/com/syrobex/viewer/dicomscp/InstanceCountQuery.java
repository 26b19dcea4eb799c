package com.syrobex.viewer.dicomscp;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Predicates;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.MultiMap;

/** This class is used to query the DICOM Service for the image count per study/pacs key.
 */
public class InstanceCountQuery extends DicomScpClient {

    /**
     * Splits at the first '=': "1.2.3=42" gives key "1.2.3" and count "42". A key cannot contain
     * '='; "a=b=3" gives count text "b=3", which then fails to parse.
     */
    private static final Pattern subKeyPattern = Pattern.compile("^([^=]+)=(.+)");

    /** Constructor used by unit tests so that a custom ScpConnection can be passed.
     *
     */
    @VisibleForTesting
    InstanceCountQuery(ScpConnection connection) {
        super(connection);
    }

    public InstanceCountQuery() {
        super();
    }

    /** Will return the image count for the specified keys in the form of PacsKey.
     *
     * @param pacs_keys the list of pacsKey for which to fetch the info
     */
    public Map<String, Integer> countByPacsKey(Set<String> pacs_keys)
        throws IOException, ProtocolException, IllegalArgumentException {
        // PACS keys must look like a person name, with one caret between two non-empty parts, e.g.
        // "DOE^JOHN".
        return queryCounts(pacs_keys, new KeyValidator("PACS key", new PersonNamePredicate()),
            DicomServiceMessageType.INSTANCE_COUNT_QUERY_BY_PACSKEY, DicomServiceResponseKey.PACS_KEY);
    }

    /** Will return the image count for the specified keys in the form of StudyInstanceUid
     *
     * @param study_instance_uids a Set of StudyInstanceUid for which to fetch the info
     * @return a map associating each study uid to the total image count for them.
     * @throws ProtocolException If the server doesn't return an OK code or the response keys don't match the query
     */
    public Map<String, Integer> countByStudyInstanceUid(Set<String> study_instance_uids)
        throws IOException, ProtocolException, IllegalArgumentException {
        // Study UIDs are accepted only when they do not match the person-name format.
        return queryCounts(study_instance_uids, new KeyValidator("study instance uid",
            Predicates.not(new PersonNamePredicate())), DicomServiceMessageType.INSTANCE_COUNT_QUERY_BY_STUDYUID,
            DicomServiceResponseKey.STUDY_INSTANCE_UID_KEY);
    }

    /** Will return the image count for the specified keys in the form of accessionNumber
     *
     * @param accession_numbers a Set of accessionNumber for which to fetch the info.
     * @return a map associating each accession number to the total image count for them.
     */
    public Map<String, Integer> countByAccessionNumber(Set<String> accession_numbers)
        throws IOException, ProtocolException, IllegalArgumentException {
        // Accession numbers use the same negated person-name check as study UIDs.
        return queryCounts(
            accession_numbers, new KeyValidator("accession number", Predicates.not(new PersonNamePredicate())),
            DicomServiceMessageType.INSTANCE_COUNT_QUERY_BY_ACCESSION_NUMBER, DicomServiceResponseKey.ACCESSION_NUMBER_KEY);
    }

    /** Will return a map associating each key to its instance count or -1 if the DICOM service isn't running.
     *
     * @param keys The set of keys to fetch the info for.
     * @param subKeysPrefix The prefix for the subkeys as sent to the DICOM SCP service.
     * @param instanceCountQueryMsg The message type to send to the DICOM service (must be one
     * of the instance query messages).
     * @return a map that associates each possible pacs key or studyInstanceUid to the corresponding image count
     */
    @VisibleForTesting
    private Map<String, Integer> queryCounts(Set<String> keys, KeyValidator keyValidator,
        DicomServiceMessageType instanceCountQueryMsg, DicomServiceResponseKey subKeysPrefix)
        throws IOException, ProtocolException, IllegalArgumentException {

        // If the service is unreachable or not RUNNING, every key gets -1, and the keys are not
        // validated on this path.
        if (!isScpRunning()) {
            return filledCountMap(keys, -1);
        }
        // Validates before sending, so a bad key throws IllegalArgumentException without
        // contacting the service.
        validateKeys(keys, keyValidator);
        MultiMap response = exchangeMessage(instanceCountQueryMsg, buildSubKeys(keys, subKeysPrefix), true);

        Map<String, Integer> countResponse = parseCountResponse(response);
        // The reply must cover exactly the queried keys; one missing or extra key fails the whole
        // query.
        if (!countResponse.keySet().equals(keys)) {
            throw new ProtocolException("Response: " + countResponse + " doesn't contains all the keys contained"
                + " in the query set " + keys);
        }
        return countResponse;
    }

    /**
     * Any IOException from the status query counts as not running, as does any status other than
     * RUNNING.
     */
    private boolean isScpRunning() {
        boolean isRunning = false;
        try {
            isRunning = queryStatus(getConnection()).getStatus() == DicomScpServerStatus.RUNNING;
        } catch (IOException ignored) {}
        return isRunning;
    }

    /** Builds a default map of keys to values.
     *
     * @param keys the keys of the map.
     * @param defaultValue the default value for each key.
     * @return the default map
     */
    @VisibleForTesting
    static Map<String, Integer> filledCountMap(Set<String> keys, int defaultValue) {
        // An empty key set yields an empty map; the map is new and mutable.
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (String key : keys) {
            map.put(key, defaultValue);
        }
        return map;
    }

    private static void validateKeys(Set<String> keys, KeyValidator keyValidator) {
        for (String key : keys) {
            keyValidator.validateKey(key);
        }
    }

    /** Returns the list of subKeys with the given prefix and value-keys.
     *
     * @param keys The keys used to build the list of subKeys.
     * @param subKeysPrefix The prefix for each subKeys.
     * @return The combination of prefix/value key into subKeys.
     */
    private static List<String> buildSubKeys(Set<String> keys, DicomServiceResponseKey subKeysPrefix)
        throws IllegalArgumentException {
        // One sub-message per key, in the set's iteration order.
        List<String> subKeys = new ArrayList<String>();
        for (String key : keys) {
            subKeys.add(buildSubMessage(subKeysPrefix.getKey(), key));
        }
        return subKeys;
    }

    /** Returns a map associating each key with the corresponding image count based on the
     * response from the DICOM service.
     *
     * @param response The response from the DICOM service, with count entries in the form key=value.
     */
    private static Map<String, Integer> parseCountResponse(MultiMap response) throws ProtocolException {

        // Checked first, so a non-OK reply reports its code instead of a missing count key.
        checkResponseCode(response);

        if (!response.containsKey(DicomServiceResponseKey.COUNT_KEY.toString())) {
            throw new ProtocolException("Expected key \"" + DicomServiceResponseKey.COUNT_KEY
                + "\" not found in response map: " + response);
        }

        List<String> countList = (List<String>) response.get((DicomServiceResponseKey.COUNT_KEY).toString());
        HashMap<String, Integer> pacsToCount = new HashMap<String, Integer>();
        // If the service repeats a key, the later count overwrites the earlier one.
        for (String key : countList) {
            parseCountEntry(pacsToCount, key);
        }
        return pacsToCount;
    }

    private static void parseCountEntry(Map<String, Integer> pacsToCount, String keyValue)
        throws ProtocolException {
        // matches() requires the whole entry to fit. Because '.' does not match line breaks, an
        // entry containing one is rejected.
        Matcher match = subKeyPattern.matcher(keyValue);
        if (!match.matches()) {
            throw new ProtocolException("Sub key for image count should be in format <KEY>=<IMAGE_COUNT>. Got: "
                + keyValue);
        }

        try {
            // Values outside the int range, such as "3000000000", also raise NumberFormatException
            // and become a ProtocolException. Negative counts parse normally.
            pacsToCount.put(match.group(1), new Integer(match.group(2)));
        } catch (NumberFormatException e) {
            throw new ProtocolException("Unexpected format for image count. Got: " + match.group(2));
        }
    }

    private static void checkResponseCode(MultiMap response) throws ProtocolException {
        if (!response.containsKey(DicomServiceResponseKey.CODE_KEY.toString())) {
            throw new ProtocolException("Expected key \"" + DicomServiceResponseKey.CODE_KEY
                + "\" not found in response map: " + response);
        }
        String code = getFirstValue(DicomServiceResponseKey.CODE_KEY.toString(), response);
        // Exact string comparison against the text of the OK code.
        if (!code.equals(DicomServiceStatusCode.OK.toString())) {
            throw new ProtocolException("Returned " + DicomServiceResponseKey.CODE_KEY + " is not "
                + DicomServiceStatusCode.OK + ". Got " + code);
        }
    }

}
