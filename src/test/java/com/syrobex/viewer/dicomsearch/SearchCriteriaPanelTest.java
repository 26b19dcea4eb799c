/*
 * Builds a SearchCriteriaPanel from two criterion definitions and checks that a value set by
 * attribute reaches the row holding that attribute. It also checks that after reset the labels and
 * row attributes are still those of the definitions, in order.
 */
package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import DataModels.SearchFramework.Operator;

import GuiUtilities.Util.RowValue;
import GuiUtilities.Util.SearchCriterionDefinition;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * The search tab's rows, as DicomQueryPanel defines them: each shows the configured label and
 * searches its own attribute.
 */
class SearchCriteriaPanelTest {

    /**
     * Depth-first walk collecting JLabel texts in component order; a JLabel is itself a Container,
     * so it is tested first and its children are not searched.
     */
    private static void collectLabels(Container container, List<String> labels) {
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel) {
                labels.add(((JLabel) component).getText());
            } else if (component instanceof Container) {
                collectLabels((Container) component, labels);
            }
        }
    }

    @Test
    void rowsShowTheirLabelsAndKeepTheirAttributesAfterAReset() {
        Operator[] operators = { Operator.BEGINS, Operator.EQUALS };
        List<SearchCriterionDefinition> criteria = List.of(
                new SearchCriterionDefinition<>(DicomAttribute.PatientID, operators, "Patient ID"),
                new SearchCriterionDefinition<>(DicomAttribute.AccessionNumber, operators, "Requisition #"));
        // The validity callback does nothing; only rows and labels are checked.
        SearchCriteriaPanel<ModelProperty, Operator> panel = new SearchCriteriaPanel<>(criteria, (source, valid) -> { });

        // AccessionNumber is the second definition, so the value must land in row 1, not row 0.
        panel.setValueByAttribute(DicomAttribute.AccessionNumber, "ACC-1");
        RowValue<ModelProperty, Operator>[] rows = panel.getRows();
        assertSame(DicomAttribute.AccessionNumber, rows[1].getAttribute());
        assertEquals("ACC-1", rows[1].getValue());
        assertEquals("ACC-1", panel.getValueByAttribute(DicomAttribute.AccessionNumber));

        panel.reset();
        List<String> labels = new ArrayList<>();
        collectLabels(panel, labels);
        // Compared as an exact list, so a lost, extra or reordered label fails.
        assertEquals(List.of("Patient ID", "Requisition #"), labels);
        assertSame(DicomAttribute.PatientID, panel.getRows()[0].getAttribute());
    }
}
