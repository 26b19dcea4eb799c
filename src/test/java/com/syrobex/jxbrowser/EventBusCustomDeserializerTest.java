/*
 * Checks that a JSON deserializer with an EventBusCustomDeserializer added as its fallback builds
 * an object when the "class" property names an accepted data model, and refuses any other named
 * class. One deserializer serves both calls, so the refusal comes from the fallback's class check
 * and not from a broken setup.
 */
package com.syrobex.jxbrowser;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.hessian.protocol.json.SyrobexJsonDeserializer;
import com.syrobex.viewer.layout.protocol.capture.ExtraConfigurations;

import org.junit.jupiter.api.Test;

class EventBusCustomDeserializerTest {

    /**
     * The event bus builds the data models whose class a page names, and no other class.
     */
    @Test
    void buildsOnlyEventBusDataModels() {
        SyrobexJsonDeserializer deserializer =
                SyrobexJsonDeserializer.buildDefaultDeserializer().addFallbackDeserializer(new EventBusCustomDeserializer());

        ExtraConfigurations extra = (ExtraConfigurations) deserializer.deserializeFromJsonString(
                "{\"class\":\"com.syrobex.viewer.layout.protocol.capture.ExtraConfigurations\","
                        + "\"emptyViewport\":false,\"required\":true,\"secondaryImage\":false}");
        assertTrue(extra.getRequired());
        // java.lang.Object is not an event bus data model, so the test expects the same
        // deserializer to throw IllegalStateException instead of building a plain object.
        assertThrows(IllegalStateException.class, () -> deserializer.deserializeFromJsonString("{\"class\":\"java.lang.Object\"}"));
    }
}
