/*
 * Drives the order note panel on the Swing event thread: it clicks New, types a note, clicks Add,
 * then polls until the note text appears in the panel's read-only note list. The anonymous
 * NoteService1 keeps the notes in memory and records every accession number it is asked for. The
 * test then checks three things: exactly one note was stored for ACC-1, the note list was queried
 * twice for ACC-1, and the text is shown. Every read of the component tree goes through
 * invokeAndWait, so it sees what the event thread has built.
 */
package com.syrobex.rwl.note;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.noteservice.lib.WorkflowPatientNoteAndAlert;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.noteservice.lib.NoteService1;
import com.syrobex.rwl.dataservice.NoteService;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

class OrderNotePanelManagerTest {

    /**
     * Both lists are written by the service's methods and read by the assertions, so copy-on-write
     * lists keep these reads and writes thread-safe.
     */
    private final List<WorkflowOrderNote> mStoredNotes = new CopyOnWriteArrayList<>();
    private final List<String> mQueries = new CopyOnWriteArrayList<>();

    private final NoteService1 mNoteService1 = new NoteService1() {
        @Override
        public WorkflowPatientNoteAndAlert getMostRecentPatientNoteAndAlert(String patientId) {
            // Patient notes play no part in this scenario, so any call fails the test and reports
            // the patient id.
            throw new AssertionError(patientId);
        }

        @Override
        public List<WorkflowOrderNote> getOrderNotes(String accessionNumber) {
            mQueries.add(accessionNumber);
            // Returns a copy, so a note added later never changes a list the panel already holds.
            return new ArrayList<>(mStoredNotes);
        }

        @Override
        public WorkflowOrderNote addOrderNote(WorkflowOrderNote orderNote) {
            mStoredNotes.add(orderNote);
            return orderNote;
        }
    };

    @Test
    void anAddedNoteIsSentAndThenShownInTheOrdersNoteList() throws Exception {
        // NoteService is implemented as a lambda that returns the same NoteService1 on every call.
        NoteService noteService = () -> mNoteService1;
        OrderNotePanelManager manager = new OrderNotePanelManager(noteService, true, DateTimePreferences
                .createDateTimeFormater(GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<>())));
        AtomicReference<JComponent> panel = new AtomicReference<>();

        // Building the panel and clicking its buttons must happen on the event thread, and the
        // steps keep the user's order: New, then typing, then Add.
        SwingUtilities.invokeAndWait(() -> {
            panel.set(manager.getNotePanel("ACC-1", "MRN-1"));
            // With a non-null text, find matches a button by its exact localized label, so a
            // changed localization value breaks this lookup.
            find(panel.get(), AbstractButton.class, NoteLocalization.getString("NewOrderNoteView.New.Button.Name")).doClick();
            // With null text, find returns the first editable text component, which skips the
            // read-only views of existing notes.
            find(panel.get(), JTextComponent.class, null).setText("Compare with the prior CT");
            find(panel.get(), AbstractButton.class, NoteLocalization.getString("NewOrderNoteView.Add.Button.Name")).doClick();
        });

        // Adding may complete later, so the test polls every 50 ms for up to 10_000 ms instead of
        // asserting at once; if the deadline passes, the assertions below report the failure.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!shows(panel.get(), "Compare with the prior CT") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(1, mStoredNotes.size());
        assertEquals("ACC-1", mStoredNotes.get(0).getAccessionNumber());
        assertEquals(List.of("ACC-1", "ACC-1"), mQueries);
        assertTrue(shows(panel.get(), "Compare with the prior CT"));
    }

    /**
     * Runs the recursive search on the event thread; the result comes back through a one-element
     * array because a lambda cannot assign a local variable.
     */
    private static boolean shows(Container container, String text) throws Exception {
        boolean[] found = new boolean[1];
        SwingUtilities.invokeAndWait(() -> found[0] = contains(container, text));
        return found[0];
    }

    /**
     * Only labels and non-editable text components count as shown text, so the note still sitting
     * in the editor cannot make the check pass. The search recurses depth-first through nested
     * containers.
     */
    private static boolean contains(Container container, String text) {
        for (Component child : container.getComponents()) {
            String shown = child instanceof JLabel ? ((JLabel) child).getText()
                    : child instanceof JTextComponent && !((JTextComponent) child).isEditable()
                            ? ((JTextComponent) child).getText() : null;
            if ((shown != null && shown.contains(text)) || (child instanceof Container && contains((Container) child, text))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches depth-first in component order and returns the first match, or null if there is
     * none. A non-null text is compared with the button label through a cast to AbstractButton, so
     * non-null text must only be used with a button type.
     */
    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && (text == null ? !(child instanceof JTextComponent) || ((JTextComponent) child).isEditable()
                    : text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
