/*
 * Builds an Alm3StepSequence from a JSON object holding a Type string and a Steps array. Each
 * array element is bound by its own Type field to a normal or smart step class through Jackson.
 * Problems with a single step are logged and replaced by an Alm3NullStep holding the reason, so
 * the sequence keeps one entry per array element.
 */
package com.syrobex.viewer.layout.alm3.model.implementation.json;

import static com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepType.NORMAL;
import static com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepType.SMART;
import static com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3CommonJSonProperties.ITEM_TYPE;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepType;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NormalStep;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NullStep;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3SmartStep;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3StepSequence;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3Step;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;

public class Alm3StepSequenceDeserializer extends JsonDeserializer<Alm3StepSequence> {

    @Override
    public Alm3StepSequence deserialize(final JsonParser p, final DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        // The sequence's own Type is passed through as text and is not checked against
        // Alm3StepType.
        final JsonNode root = p.getCodec().readTree(p);
        return new Alm3StepSequence(root.get(ITEM_TYPE).getTextValue(),
                deserializeSteps(root.get("Steps")));
    }

    private static List<Alm3Step> deserializeSteps(final JsonNode aRoot) {
        // A missing Steps field yields a one-element list holding a null step, not an empty list.
        if (aRoot == null) {
            return Lists.newArrayList(createNullStep("Missing step definitions", aRoot));
        }

        // The whole Steps node is passed along with each element; inside deserializeNode the whole
        // node is used only in error logs.
        return (Lists.newArrayList(aRoot.getElements()))
                .stream()
                .map(stepJsonNode -> deserializeNode(aRoot, stepJsonNode))
                .collect(Collectors.toList());
    }

    /**
     * The first parameter is the enclosing Steps node and the second is the step being read. A
     * failure therefore logs the whole array, with the reason text naming the step type.
     */
    private static Alm3Step deserializeNode(final JsonNode stepJsonNode, final JsonNode stepJsonNode2) {
        // A step without a Type field fails here, outside the try, so the exception escapes
        // instead of becoming a null step.
        final String stepTypeStr = stepJsonNode2.get(ITEM_TYPE).getTextValue();
        if (StringCheck.isStringBlank(stepTypeStr)) {
            return createNullStep("Invalid step type[" + stepTypeStr + "]", stepJsonNode);
        }

        final Alm3StepType stepType = Alm3StepType.fromString(stepTypeStr);

        // A new ObjectMapper is used for each step, so binding follows the annotations on
        // Alm3NormalStep and Alm3SmartStep.
        try {
            if (NORMAL.equals(stepType)) {
                return new ObjectMapper().readValue(stepJsonNode2, Alm3NormalStep.class);
            } else if (SMART.equals(stepType)) {
                return new ObjectMapper().readValue(stepJsonNode2, Alm3SmartStep.class);
            }

            // A parsed type other than NORMAL or SMART is kept in the list as a null step.
            return createNullStep("Unsupported step type[" + stepType.getName() + "]", stepJsonNode);
        } catch (Exception e) {
            // A Jackson binding failure is reduced to its message, so the list still has one entry
            // per element.
            return createNullStep("Failed to deserialize step type[" + stepType.getName()
                    + "]. Reason[" + e.getMessage() + "]", stepJsonNode);
        }
    }

    /**
     * The prefix names this deserializer in the shared error log.
     */
    private static Alm3Step createNullStep(final String reason, final JsonNode node) {
        DebugUtilities.printError("Alm3StepSequenceDeserializer: " + reason + "\nJson=[" + node + "]");
        return new Alm3NullStep(reason);
    }

}
