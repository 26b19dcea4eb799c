/*
 * Drives an AutoCompleteComboBox on the Swing event thread with synthetic mouse releases and
 * records what reaches its selection callback. A release on the box itself stands for opening the
 * list with the arrow; the popup's JList is then fetched, given a selection and released upon.
 */
package com.syrobex.lib.desktoputilities.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.jupiter.api.Test;

/**
 * A report template picked with the mouse from the list of the combo box is applied at once;
 * opening the list with the arrow applies nothing (the placeholder shown then is no template).
 */
class AutoCompleteComboBoxTest {

    /**
     * Calls every registered mouse listener directly with one left-button release at 0,0, so no
     * real window or event queue is needed.
     */
    private static void release(Component component) {
        MouseEvent release = new MouseEvent(component, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1);
        for (MouseListener listener : component.getMouseListeners()) {
            listener.mouseReleased(release);
        }
    }

    @Test
    void anItemPickedFromTheListIsSelectedAndTheArrowSelectsNothing() throws Exception {
        List<String> selected = new ArrayList<>();
        // All Swing work runs on the event thread, and selected is read only after invokeAndWait
        // returns.
        SwingUtilities.invokeAndWait(() -> {
            AutoCompleteComboBox<String> box = new AutoCompleteComboBox<>(selected::add);
            box.addItem("CT Chest");
            box.addItem("MR Brain");
            release(box);
            // The popup is reached as accessible child 0 of the combo's UI and cast to ComboPopup
            // to get its list.
            JList<?> list = ((ComboPopup) box.getUI().getAccessibleChild(box, 0)).getList();
            list.setSelectedIndex(1);
            release(list);
        });

        // Only the picked item arrives; the release on the box added nothing.
        assertEquals(Arrays.asList("MR Brain"), selected);
    }
}
