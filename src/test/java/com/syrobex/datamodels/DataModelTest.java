/*
 * Exercises the three data-model shapes through the shared property API. PrintProtocol is
 * map-backed and checks both the key and the value type. TeachingCase is bean-backed, so its
 * properties go through its own setters and getters. WrappedDataModel and CompositeDataModel sit
 * over other models. Each test builds fresh models, registers a list as listener where events
 * matter, then reads values back through getProperty.
 */
package com.syrobex.datamodels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataModelTest
{
    /**
     * A property no model here declares, used to trigger the key check on writes and a null on
     * composite reads.
     */
    private static final ModelProperty UNKNOWN = new ModelProperty(String.class, "Unknown");

    @Test
    void mapModelChecksKeyAndTypeAndTellsListenersOldAndNewValue()
    {
        PrintProtocol protocol = new PrintProtocol();
        List<PropertyChangeEvent> events = new ArrayList<>();
        // The listener is bound to Name only, so the Margin write below adds no event and the two
        // events come from the two setName calls.
        protocol.addPropertyChangeListener(PrintProtocol.Name, events::add);

        protocol.setName("2x2");
        protocol.setName("3x3");
        protocol.setProperty(PrintProtocol.Margin, "5");

        assertEquals(2, events.size());
        // Index 1 is the second rename, so its old value is the name set by the first.
        assertEquals("2x2", events.get(1).getOldValue());
        assertEquals("3x3", events.get(1).getNewValue());
        // PrintProtocol converts text to the property's Integer class before storing it.
        assertEquals(Integer.valueOf(5), protocol.getProperty(PrintProtocol.Margin));
        assertThrows(IllegalArgumentException.class, () -> protocol.setProperty(UNKNOWN, "x"));
        // The key is known here but the text cannot convert to Integer, so the type check rejects
        // it.
        assertThrows(IllegalArgumentException.class, () -> protocol.setProperty(PrintProtocol.Margin, "wide"));
    }

    @Test
    void beanModelReadsAndWritesThroughItsAccessors()
    {
        TeachingCase teachingCase = new TeachingCase();
        List<PropertyChangeEvent> events = new ArrayList<>();
        // Registered without a property name, so it receives every change.
        teachingCase.addPropertyChangeListener(events::add);

        teachingCase.setProperty(TeachingCase.Property.Description, " Chest ");

        // setDescription trims, and the event carries the value the getter gives afterwards.
        assertEquals("Chest", teachingCase.getDescription());
        assertEquals("Chest", teachingCase.getProperty(TeachingCase.Property.Description));
        assertEquals("Chest", events.get(0).getNewValue());
    }

    @Test
    void wrapperHidesValuesAndCompositeReadsModelsInOrder()
    {
        PrintProtocol selected = new PrintProtocol();
        PrintProtocol defaults = new PrintProtocol();
        selected.setName("Selected");
        defaults.setName("Defaults");
        defaults.setProperty(PrintProtocol.Margin, 10);

        // The wrapper keeps its own value for Name, and the assertions below show the write does
        // not reach selected.
        WrappedDataModel wrapped = new WrappedDataModel(selected);
        wrapped.setProperty(PrintProtocol.Name, "Wrapped");
        // Models are read in constructor order: Name comes from selected, and Margin falls through
        // to defaults because selected never set it.
        CompositeDataModel composite = new CompositeDataModel(selected, defaults);

        assertEquals("Wrapped", wrapped.getProperty(PrintProtocol.Name));
        assertEquals("Selected", selected.getName());
        assertEquals("Selected", composite.getProperty(PrintProtocol.Name));
        assertEquals(Integer.valueOf(10), composite.getProperty(PrintProtocol.Margin));
        // A key that no model answers gives null here, rather than the exception setProperty
        // throws.
        assertNull(composite.getProperty(UNKNOWN));
    }
}
