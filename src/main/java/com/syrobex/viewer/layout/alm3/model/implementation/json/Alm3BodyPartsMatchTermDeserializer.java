/*
 * Turns a JSON object into an Alm3BodyPartsMatchTerm by reading the whole tree and handing its
 * "bodyPartsTerm" child to the shared match-term parser in Alm3JsonUtils.
 */
package com.syrobex.viewer.layout.alm3.model.implementation.json;

import com.syrobex.viewer.layout.alm3.model.implementation.Alm3BodyPartsMatchTerm;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class Alm3BodyPartsMatchTermDeserializer extends JsonDeserializer<Alm3BodyPartsMatchTerm> {

    @Override
    public Alm3BodyPartsMatchTerm deserialize(final JsonParser p, final DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        final JsonNode root = p.getCodec().readTree(p);

        // The field name is lower-case, unlike the shared property names. If it is absent, get
        // returns null and the wrapped term becomes an Alm3NullTerm rather than an exception.
        return new Alm3BodyPartsMatchTerm(Alm3JsonUtils.deserializeMatchTerm(root.get("bodyPartsTerm")));
    }

}
