/*
 * Builds a view description from a JSON object after checking that ten named fields are all
 * present. If any are missing, the result is an Alm3NullView listing them instead of an exception.
 * Otherwise the text fields are read directly, the nested option objects are bound by a local
 * ObjectMapper, and the view matches go through Alm3JsonUtils. Binding failures in the nested
 * objects propagate as IOException.
 */
package com.syrobex.viewer.layout.alm3.model.implementation.json;

import static com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3CommonJSonProperties.UID;

import Viewer.Layout.Grid;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DisplayOptions;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3Modality;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NullView;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ReformatOptions;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewDescription;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3WindowLevelOptions;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3View;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;

public class Alm3ViewDescriptionDeserializer extends JsonDeserializer<Alm3View> {

    /**
     * The presence check covers exactly these field names. Extra fields are ignored, and a field
     * present with a JSON null value still passes.
     */
    private static final ImmutableSet<String> JSON_EXPECTED_FIELDS = ImmutableSet.<String>builder()
            .add(UID,
                    "ChronologyTag",
                    "ChronologyModality",
                    "ViewTypeAttributeUId",
                    "Required",
                    "ImageLayoutGrid",
                    "ViewMatches",
                    "DisplayOptions",
                    "ReformatOptions",
                    "WindowLevelOptions")
            .build();

    @Override
    public Alm3View deserialize(final JsonParser p, final DeserializationContext ctxt)
            throws IOException, JsonProcessingException {

        final JsonNode jsonRoot = p.getCodec().readTree(p);
        final ObjectMapper mapper = new ObjectMapper();

        // This set difference leaves the expected fields that are absent. For example, JSON
        // lacking "Required" and "ReformatOptions" leaves those two.
        final Set<String> jsonFields = Sets.newHashSet(jsonRoot.getFieldNames());
        final Set<String> missingFields = new HashSet<>(JSON_EXPECTED_FIELDS);
        missingFields.removeAll(jsonFields);

        // The missing names are joined with commas in HashSet order, which is not fixed. A message
        // listing two fields may therefore show them in either order.
        if (!missingFields.isEmpty()) {
            return new Alm3NullView(
                    Alm3ViewDescription.class.getSimpleName() + "::missing field(s) [" +
                            Joiner.on(',').join(missingFields) + "]");
        }

        // The arguments are positional and must follow the constructor order. asBoolean converts
        // "Required" rather than demanding a JSON boolean, while the ViewMatches map tolerates bad
        // entries through its null-match placeholders.
        return new Alm3ViewDescription(
                jsonRoot.get(UID).getTextValue(),
                jsonRoot.get("ChronologyTag").getTextValue(),
                mapper.readValue(jsonRoot.get("ChronologyModality"), Alm3Modality.class),
                jsonRoot.get("ViewTypeAttributeUId").getTextValue(),
                jsonRoot.get("Required").asBoolean(),
                mapper.readValue(jsonRoot.get("ImageLayoutGrid"), Grid.class),
                Alm3JsonUtils.deserializeViewMatches(jsonRoot.get("ViewMatches")),
                mapper.readValue(jsonRoot.get("DisplayOptions"), Alm3DisplayOptions.class),
                mapper.readValue(jsonRoot.get("ReformatOptions"), Alm3ReformatOptions.class),
                mapper.readValue(jsonRoot.get("WindowLevelOptions"), Alm3WindowLevelOptions.class));
    }

}
