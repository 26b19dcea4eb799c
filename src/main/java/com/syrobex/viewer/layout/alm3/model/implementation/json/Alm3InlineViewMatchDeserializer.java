/*
 * Builds an inline view match from a JSON object holding UId, Name and MatchTerm fields. The match
 * term goes through Alm3JsonUtils, so a bad or missing term is reported as an Alm3NullTerm. The
 * two text fields are read directly.
 */
package com.syrobex.viewer.layout.alm3.model.implementation.json;

import static com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3CommonJSonProperties.MATCH_TERM;
import static com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3CommonJSonProperties.NAME;
import static com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3CommonJSonProperties.UID;

import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class Alm3InlineViewMatchDeserializer extends JsonDeserializer<Alm3ViewMatch> {

    @Override
    public Alm3ViewMatch deserialize(final JsonParser p, final DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        final JsonNode root = p.getCodec().readTree(p);

        // The term is parsed before the constructor call, so its error log appears even if a later
        // text field is missing.
        final Alm3MatchTerm matchTerm = Alm3JsonUtils.deserializeMatchTerm(root.get(MATCH_TERM));

        // UId and Name must be present, because get returns null for an absent field. A present
        // but non-text value yields a null string from getTextValue.
        return new Alm3InlineViewMatch(root.get(UID).getTextValue(),
                root.get(NAME).getTextValue(),
                matchTerm);
    }

}
