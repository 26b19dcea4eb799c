/*
 * Shows an OrderSummaryPanel for one order in a visible frame and changes that order's image
 * availability through the manager the panel was given. It then expects exactly one text area
 * reading Unknown, with a width above zero. Every Swing step runs on the event thread through
 * invokeAndWait, and the frame is disposed in a finally block even when an assert fails.
 */
package com.syrobex.rwl.orderinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.guiutilities.color.UiColorSchemeFactory;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.rwl.orderinfo.OrderSummaryPanel.SummaryPanelContext;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.worklist.integration.DefaultImageAvailabilityStatusManager;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.ImageAvailabilityStatus;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class OrderSummaryPanelTest {

    @Test
    void anImageAvailabilityUpdateOnAShownPanelShowsTheNewImageCount() throws Exception {
        // The site configuration proxy answers any boolean method with false, any String method
        // with "Label", any Map method with an empty map, and anything else with null.
        SiteConfiguration site = (SiteConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { SiteConfiguration.class }, (proxy, method, args) -> method.getReturnType() == boolean.class
                ? false : method.getReturnType() == String.class ? "Label" : method.getReturnType() == Map.class ? ImmutableMap.of() : null);
        WorklistPatient patient = new WorklistPatient();
        patient.setProperty(WorklistPatient.PatientId, "PID001");
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, "ACC1001");
        order.setProperty(WorklistOrder.Patient, patient);
        // Before any availability update, the order reports 12 remote images.
        order.setProperty(WorklistOrder.OrderRemoteImageCount, 12);
        // The panel receives this manager wrapped in a Guava Optional; the test later updates the
        // manager from outside the panel.
        DefaultImageAvailabilityStatusManager manager = new DefaultImageAvailabilityStatusManager();
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(new OrderSummaryPanel(new LinkedOrders<>(order), Collections.emptyList(), site,
                    UiColorSchemeFactory.createScheme(Color.BLACK, null, null), UiColorSchemeFactory.createScheme(Color.BLACK, null, null),
                    Optional.of(manager), SummaryPanelContext.PRT, false, DateTimePreferences.createDateTimeFormater(
                        GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<>()))));
                frame.pack();
                frame.setVisible(true);
            });
            // The collection runs after the panel is shown and before the update, so the update is
            // checked after objects that nothing references have been reclaimed.
            System.gc();

            // The order id pairs the patient id and accession number set on the order above, so
            // the update matches this order. It carries the string "CT HEAD" and the OFFLINE
            // status.
            SwingUtilities.invokeAndWait(() -> manager.setImageAvailability(new DefaultOrderId("PID001", "ACC1001"), "CT HEAD",
                ImageAvailabilityStatus.OFFLINE));
            // An empty task returns only after every event already queued on the event thread,
            // such as those the update posted, has run.
            SwingUtilities.invokeAndWait(() -> { });

            List<Integer> widths = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> collectWidths(frame.getContentPane(), "Unknown", widths));
            // A width above 0 shows the matching text area was laid out and not left at zero size.
            assertEquals(1, widths.size());
            assertTrue(widths.get(0) > 0, "width " + widths.get(0));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * Walks the component tree depth first and records the width of each JTextArea whose text
     * equals the given text; the walk does not look inside a matching text area.
     */
    private static void collectWidths(Container container, String text, List<Integer> widths) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextArea && text.equals(((JTextArea) component).getText())) {
                widths.add(component.getWidth());
            } else if (component instanceof Container) {
                collectWidths((Container) component, text, widths);
            }
        }
    }
}
