/*
 * Turns JSON trees into match terms and ordered view-match maps. deserializeMatchTerm dispatches
 * on each node's "Type" field: plain term kinds go to a fresh Jackson ObjectMapper, while negation
 * and composite terms recurse into their MatchTerm children. Most problems do not throw. They are
 * logged through DebugUtilities and replaced by Alm3NullTerm or Alm3NullViewMatch placeholders
 * carrying the reason, so one bad entry does not abort a whole layout. deserializeViewMatches
 * applies the same approach to a list of ViewMatch/ViewAttributeUId pairs and keeps their JSON
 * order. The other deserializers in this package call these two entry points.
 */
package com.syrobex.viewer.layout.alm3.model.implementation.json;

import static com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType.COMPOSITE;
import static com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType.DICOM;
import static com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType.DICOM_TAG_EXISTENCE;
import static com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType.FUNCTION;
import static com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType.NEGATION;
import static com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewMatchType.INLINE;
import static com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewMatchType.REFERENCED;
import static com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3CommonJSonProperties.ITEM_TYPE;
import static com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3CommonJSonProperties.MATCH_TERM;

import DataStructures.Pair;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3CompositeTermBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewMatchType;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DefaultViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTagExistenceTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3MatchFunctionTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NegationTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NullTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NullViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ReferencedViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3WorklistRequestedProcedureMatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;

public final class Alm3JsonUtils {

    /**
     * Entry point shared by the term deserializers, and re-entered for nested terms. A null node,
     * as passed when a caller's field is absent, gives a null term whose log shows Json=[null].
     */
    public static Alm3MatchTerm deserializeMatchTerm(final JsonNode matchTermJsonNode) {
        if (matchTermJsonNode == null) {
            return createNullTerm("Invalid term: unable to deserialize", matchTermJsonNode);
        }

        // The Type field is read before the try block, so only failures after this point are
        // caught and turned into null terms.
        final String matchTermTypeStr = matchTermJsonNode.get(ITEM_TYPE).getTextValue();
        if (StringCheck.isStringBlank(matchTermTypeStr)) {
            return createNullTerm((MessageFormat.format("Invalid term type[{0}]", matchTermTypeStr)),
                    matchTermJsonNode);
        }

        // Each branch below compares the result against a known constant. A type that matches none
        // of them falls through to the "Unsupported" null term.
        final Alm3MatchTermType matchTermType = Alm3MatchTermType.fromString(matchTermTypeStr);

        try {
            if (FUNCTION.equals(matchTermType)) {
                // A new ObjectMapper per call means any Jackson annotations on the term class
                // decide how it is bound.
                return new ObjectMapper().readValue(matchTermJsonNode, Alm3MatchFunctionTerm.class);
            } else if (DICOM.equals(matchTermType)) {
                return new ObjectMapper().readValue(matchTermJsonNode, Alm3DicomTerm.class);
            } else if (DICOM_TAG_EXISTENCE.equals(matchTermType)) {
                return new ObjectMapper().readValue(matchTermJsonNode, Alm3DicomTagExistenceTerm.class);
            } else if (Alm3MatchTermType.WORKLIST_REQUESTED_PROCEDURE_TERM.equals(matchTermType)) {
                return new ObjectMapper().readValue(matchTermJsonNode, Alm3WorklistRequestedProcedureMatchTerm.class);
            } else if (NEGATION.equals(matchTermType)) {
                // A negation holds a single child under MatchTerm, not an array.
                final JsonNode matchTermsNode = matchTermJsonNode.get(MATCH_TERM);
                if (matchTermsNode == null) {
                    return createNullTerm("Invalid negation term: missing match term definitions", matchTermJsonNode);
                }

                // The child is parsed recursively, so a nested negation or composite works. A bad
                // child becomes a negation wrapping a null term rather than a null term at this
                // level.
                return new Alm3NegationTerm(deserializeMatchTerm(matchTermsNode));
            } else if (COMPOSITE.equals(matchTermType)) {
                return createCompositeTerm(matchTermJsonNode, matchTermType);
            }

            return createNullTerm((MessageFormat.format("Unsupported term type[{0}]", matchTermType.getName())),
                    matchTermJsonNode);
        } catch (Exception e) {
            return createNullTerm((MessageFormat.format("Invalid term: reason[{0}]", e.getMessage())),
                    matchTermJsonNode);
        }
    }

    /**
     * Needs both a non-blank Joiner text and a MatchTerm node; missing either gives one null term
     * for the whole composite. Children are parsed independently, so with three children of which
     * the second is malformed, the composite still has three terms, the second being an
     * Alm3NullTerm.
     */
    private static Alm3MatchTerm createCompositeTerm(final JsonNode matchTermJsonNode,
            final Alm3MatchTermType matchTermType) {
        final JsonNode joinerNode = matchTermJsonNode.get("Joiner");
        if (joinerNode == null) {
            return createNullTerm("Invalid composite term: missing joiner definition", matchTermJsonNode);
        }

        // getTextValue returns null for a non-text Joiner, for example a number, which the blank
        // check then rejects.
        final String joinerStr = joinerNode.getTextValue();
        if (StringCheck.isStringBlank(joinerStr)) {
            return createNullTerm(
                    MessageFormat.format("Invalid term[{0}]: Bad joiner[{1}]", matchTermType.getName(), joinerStr),
                    matchTermJsonNode);
        }

        final JsonNode matchTermsNode = matchTermJsonNode.get(MATCH_TERM);
        if (matchTermsNode == null) {
            return createNullTerm("Invalid composite term: missing match term definitions", matchTermJsonNode);
        }

        // Recursively deserialize
        final List<Alm3MatchTerm> matchTerms =
                ((Lists.newArrayList(matchTermsNode.getElements()))).stream().map(Alm3JsonUtils::deserializeMatchTerm)
                        .collect(Collectors.toList());

        // The children keep the order in which getElements yields them.
        return Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.fromString(joinerStr)).add(matchTerms).build();
    }

    /**
     * Logs the reason together with the offending JSON, then returns a placeholder term carrying
     * only the reason.
     */
    private static Alm3MatchTerm createNullTerm(final String reason, final JsonNode node) {
        DebugUtilities.printError(reason + "\nJson=[" + node + "]");
        return new Alm3NullTerm(reason);
    }

    @SuppressWarnings("PMD.SignatureDeclareThrowsException")
    public static LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> deserializeViewMatches(final JsonNode aRoot) {
        // A LinkedHashMap keeps the array order, so iterating the result matches the layout's
        // listed order.
        final LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> result = Maps.newLinkedHashMap();

        // A missing mapping is reported as a single null view match
        if (aRoot == null) {
            // The placeholder key is paired with a generated UId so that callers still receive a
            // usable entry.
            result.put(createNullViewMatch("Missing match definitions"), Alm3UIdBuilder.generateViewAttributeUId());
            return result;
        }

        final List<JsonNode> matchesJsonNode = Lists.newArrayList(aRoot.getElements());
        // One mapper is shared by every element in this call.
        final ObjectMapper objectMapper = new ObjectMapper();

        matchesJsonNode.stream().map(matchJsonNode -> {
            final JsonNode viewMatchJsonNode = matchJsonNode.get(ViewMatchViewAttributeUIdPair.KEY);
            final JsonNode viewAttributeUIdJsonNode = matchJsonNode.get(ViewMatchViewAttributeUIdPair.VALUE);

            // The UId is read first. If that fails, the pair carries a null UId next to the null
            // view match, so map values can be null.
            Alm3ViewAttributeUId viewAttributeUId = null;
            try {
                viewAttributeUId =
                        objectMapper.readValue(viewAttributeUIdJsonNode, Alm3DefaultViewAttributeUId.class);
            } catch (Exception e) {
                return Pair.newPair(
                        createNullViewMatch(
                                MessageFormat.format("Failed to deserialize match. Reason[{0}]", e.getMessage())),
                        viewAttributeUId);
            }

            // The type comes from the nested ViewMatch object, not from the pair element itself.
            final String viewMatchTypeStr = viewMatchJsonNode.get(ITEM_TYPE).getTextValue();
            if (StringCheck.isStringBlank(viewMatchTypeStr)) {
                return Pair.newPair(
                        createNullViewMatch(
                                MessageFormat.format("Invalid match type[{0}]", viewMatchTypeStr)),
                        viewAttributeUId);
            }

            final Alm3ViewMatchType viewMatchType = Alm3ViewMatchType.fromString(viewMatchTypeStr);
            try {
                // Only INLINE and REFERENCED are bound. Any other parsed type falls through to the
                // "Unsupported" placeholder.
                if (INLINE.equals(viewMatchType)) {
                    return Pair
                            .newPair(objectMapper.readValue(viewMatchJsonNode, Alm3InlineViewMatch.class),
                                    viewAttributeUId);
                } else if (REFERENCED.equals(viewMatchType)) {
                    return Pair
                            .newPair(objectMapper.readValue(viewMatchJsonNode, Alm3ReferencedViewMatch.class),
                                    viewAttributeUId);
                }

                return Pair.newPair(
                        createNullViewMatch(
                                MessageFormat.format("Unsupported match type[{0}]", viewMatchType.getName())),
                        viewAttributeUId);
            } catch (Exception e) {
                return Pair.newPair(
                        createNullViewMatch(
                                MessageFormat.format("Failed to deserialize match type[{0}]. Reason[{1}]",
                                        viewMatchType.getName(), e.getMessage())),
                        viewAttributeUId);
            }
        }).forEach(
                matchPair -> result.put(matchPair.getFirst(), matchPair.getSecond()));

        // The forEach puts each pair in stream order. A key equal to an earlier one replaces that
        // entry's value while keeping its original position.
        return result;
    }

    /**
     * Unlike createNullTerm, only the reason is logged, without the JSON.
     */
    private static Alm3ViewMatch createNullViewMatch(final String aReason) {
        DebugUtilities.printError(aReason);
        return new Alm3NullViewMatch(aReason);
    }

    private Alm3JsonUtils() {
        // do not instantiate
    }

    /**
     * Holder for one ViewMatch/ViewAttributeUId element. Its KEY and VALUE constants also name the
     * fields that deserializeViewMatches reads by hand.
     */
    public static class ViewMatchViewAttributeUIdPair {

        public static final String KEY = "ViewMatch";
        public static final String VALUE = "ViewAttributeUId";

        private final Alm3ViewMatch mKey;
        private final Alm3ViewAttributeUId mValue;

        /**
         * Lets Jackson build the pair directly from an element using the same two field names.
         */
        @JsonCreator
        public ViewMatchViewAttributeUIdPair(@JsonProperty(KEY) final Alm3ViewMatch aKey,
                @JsonProperty(VALUE) final Alm3ViewAttributeUId aValue) {
            mKey = aKey;
            mValue = aValue;
        }

        @JsonProperty(KEY)
        public Alm3ViewMatch getKey() {
            return mKey;
        }

        @JsonProperty(VALUE)
        public Alm3ViewAttributeUId getValue() {
            return mValue;
        }

    }

}
