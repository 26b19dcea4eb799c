/*
 * Builds a predefined view attribute match from UId, Name, Description and MatchTerm fields. The
 * term goes through Alm3JsonUtils and becomes a null term if it is bad.
 */
package com.syrobex.viewer.layout.alm3.model.implementation.json;

import static com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3CommonJSonProperties.DESCRIPTION;
import static com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3CommonJSonProperties.MATCH_TERM;
import static com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3CommonJSonProperties.NAME;
import static com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3CommonJSonProperties.UID;

import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class Alm3PredefinedViewAttributeMatchDeserializer
        extends JsonDeserializer<Alm3PredefinedViewAttributeMatch> {

    @Override
    public Alm3PredefinedViewAttributeMatch deserialize(final JsonParser p, final DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        final JsonNode root = p.getCodec().readTree(p);

        // Only the match term tolerates an absent field. UId, Name and Description must be
        // present, because get returns null for a missing field before getTextValue is called.
        // Argument order must follow the constructor: UId, then Name, Description and the term.
        return new Alm3PredefinedViewAttributeMatch(root.get(UID).getTextValue(),
                root.get(NAME).getTextValue(),
                root.get(DESCRIPTION).getTextValue(),
                Alm3JsonUtils.deserializeMatchTerm(root.get(MATCH_TERM)));
    }

}
