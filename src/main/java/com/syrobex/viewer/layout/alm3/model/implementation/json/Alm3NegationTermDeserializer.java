/*
 * Builds an Alm3NegationTerm from a JSON object by parsing its MatchTerm child through
 * Alm3JsonUtils.
 */
package com.syrobex.viewer.layout.alm3.model.implementation.json;

import static com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3CommonJSonProperties.MATCH_TERM;

import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NegationTerm;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class Alm3NegationTermDeserializer extends JsonDeserializer<Alm3NegationTerm> {

    @Override
    public Alm3NegationTerm deserialize(final JsonParser p, final DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        final JsonNode root = p.getCodec().readTree(p);
        JsonNode matchTermsNode = root.get(MATCH_TERM);

        // Unlike the negation branch inside Alm3JsonUtils, a missing MatchTerm here still yields a
        // negation, one that wraps an Alm3NullTerm.
        return new Alm3NegationTerm(Alm3JsonUtils.deserializeMatchTerm(matchTermsNode));
    }

}
