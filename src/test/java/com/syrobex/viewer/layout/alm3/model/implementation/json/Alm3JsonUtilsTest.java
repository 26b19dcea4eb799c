/*
 * Round-trips layout match objects through Jackson: values are written to a JSON string, parsed
 * back into a tree, and turned back into model objects either by the mapper or by the
 * Alm3JsonUtils deserializers. The tests check the JSON keys of a predefined match. They check
 * that a list of view-match and attribute pairs is rebuilt as an ordered map. They also check that
 * an unknown Type becomes a null placeholder instead of failing the whole read, both for a view
 * match and for one term inside a composite.
 */
package com.syrobex.viewer.layout.alm3.model.implementation.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElements2;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3CompositeTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NullTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NullViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ReferencedViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.Test;

class Alm3JsonUtilsTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Writes the value to a string and parses it back, so the tests work on the JSON exactly as it
     * is serialised rather than on the object.
     */
    private static JsonNode toTree(Object value) throws Exception {
        return MAPPER.readTree(MAPPER.writeValueAsString(value));
    }

    @Test
    void predefinedMatchSurvivesAWriteAndReadWithItsNameDescriptionAndTerm() throws Exception {
        Alm3MatchTerm term = new Alm3DicomTerm(DicomElements2.SeriesDescription.getDicomTag(),
                Alm3Operator.CONTAINS_ANY, "AXIAL");
        Alm3PredefinedViewAttributeMatch match =
                new Alm3PredefinedViewAttributeMatch("VIEW_AXIAL", "Ax", "Axial", term);

        // The second and third constructor arguments are written under the capitalised keys Name
        // and Description.
        JsonNode json = toTree(match);
        assertEquals("Ax", json.get("Name").getTextValue());
        assertEquals("Axial", json.get("Description").getTextValue());

        Alm3PredefinedViewAttributeMatch read = MAPPER.readValue(json, Alm3PredefinedViewAttributeMatch.class);
        // The copy that is read back must equal the match that was written, as far as equals
        // compares the identifier, texts and term.
        assertEquals(match, read);
    }

    @Test
    void referencedViewMatchesAreReadBackAndAnUnknownMatchTypeBecomesANullMatch() throws Exception {
        Alm3ViewAttributeUId attributeUId = Alm3UIdBuilder.generateViewAttributeUId();
        Alm3ReferencedViewMatch referenced =
                new Alm3ReferencedViewMatch(Alm3UIdBuilder.generateViewAttributeMatchUId());
        Map<Alm3ViewMatch, Alm3ViewAttributeUId> written = new LinkedHashMap<>();
        written.put(referenced, attributeUId);
        // The pairs are written as a JSON array of pair objects, which is the shape
        // deserializeViewMatches reads.
        JsonNode entries = toTree(Arrays.asList(new Alm3JsonUtils.ViewMatchViewAttributeUIdPair(referenced, attributeUId)));

        // Reading rebuilds a LinkedHashMap from the array, and comparing it with the map that was
        // written checks both keys and values.
        LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> read = Alm3JsonUtils.deserializeViewMatches(entries);
        assertEquals(written, read);

        // Replacing every occurrence of the type name in the text turns the entry into an unknown
        // match type and leaves the rest of the JSON readable.
        String unknown = entries.toString().replace("ReferencedMatch", "NoSuchMatch");
        Alm3ViewMatch nullMatch = Alm3JsonUtils.deserializeViewMatches(MAPPER.readTree(unknown)).keySet().iterator().next();
        assertInstanceOf(Alm3NullViewMatch.class, nullMatch);
        // The null match keeps the unknown type name in its description, so it can still be told
        // what failed to read.
        assertTrue(nullMatch.getDescription().get().contains("NoSuchMatch"));
    }

    @Test
    void anUnreadableTermInsideACompositeBecomesANullTermBesideItsReadableSibling() throws Exception {
        Alm3MatchTerm good = new Alm3DicomTerm(DicomElements2.SeriesDescription.getDicomTag(),
                Alm3Operator.CONTAINS_ANY, "CC");
        // Hand-written composite: an OR joiner over one serialised term and one object whose Type
        // no reader knows.
        String json = "{\"Type\":\"CompositeTerm\",\"Joiner\":\"OR\",\"MatchTerm\":["
                + MAPPER.writeValueAsString(good) + ",{\"Type\":\"NoSuchTerm\"}]}";

        Alm3MatchTerm read = Alm3JsonUtils.deserializeMatchTerm(MAPPER.readTree(json));

        // The composite itself is still read and keeps its order, so index 0 is the readable term
        // and index 1 the null term that replaced the unreadable one.
        Alm3CompositeTerm composite = assertInstanceOf(Alm3CompositeTerm.class, read);
        assertEquals(good, composite.getMatchTerms().get(0));
        assertInstanceOf(Alm3NullTerm.class, composite.getMatchTerms().get(1));
    }
}
