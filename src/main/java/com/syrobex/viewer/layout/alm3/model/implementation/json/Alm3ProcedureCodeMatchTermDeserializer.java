/*
 * Builds an Alm3ProcedureCodeMatchTerm by parsing the "procedureCodeTerm" child with the shared
 * match-term parser and wrapping the result.
 */
package com.syrobex.viewer.layout.alm3.model.implementation.json;

import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ProcedureCodeMatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class Alm3ProcedureCodeMatchTermDeserializer extends JsonDeserializer<Alm3ProcedureCodeMatchTerm> {

    @Override
    public Alm3ProcedureCodeMatchTerm deserialize(final JsonParser p, final DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        final JsonNode root = p.getCodec().readTree(p);

        // The field name is lower-case, unlike the shared properties. A missing or malformed term
        // gives an Alm3NullTerm inside the wrapper instead of an exception.
        final Alm3MatchTerm procedureCodeTerm = Alm3JsonUtils.deserializeMatchTerm(root.get("procedureCodeTerm"));
        return new Alm3ProcedureCodeMatchTerm(procedureCodeTerm);
    }

}
