/*
 * Both tests take the first printer from the shared repository, open PrinterEditor on it, find its
 * frame by title, and edit text fields found by their current values. One test renames the
 * printer, saves, and reads the titles of the bordered panels. The other blanks the name and host
 * and clicks save from invokeLater, because the warning it expects is modal. It then polls for
 * that dialog to read its message. The @AfterEach method restores the printer's name and closes
 * the editor. It also deletes dicom_print.zip from the working directory when that file did not
 * exist before the test.
 */
package Viewer.DicomPrint.PrinterEditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.DicomPrintFeature;

import Viewer.DicomPrint.DicomPrintRepositoryStore;
import Viewer.DicomPrint.DicomPrintStrings;

import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A film printer renamed and saved in the printer settings is shown by its new name; saved with
 * blank fields, it is refused with a message that names them.
 */
class PrinterRenameTest {
    private final File saved = new File("dicom_print.zip");
    /**
     * Evaluated when JUnit creates the test instance, which by default happens before each test
     * method, so it records the state before that test ran.
     */
    private final boolean savedBefore = saved.exists();
    private Printer printer;
    private String name;
    private Frame editor;

    @AfterEach
    void restore() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Only the in-memory printer object gets its old name back.
            printer.setProperty(Printer.Name, name);
            for (Component component : components(editor)) {
                // Closes the editor by clicking every button whose action is a CloseButtonAction.
                if (component instanceof JButton && ((JButton) component).getAction() instanceof CloseButtonAction) {
                    ((JButton) component).doClick();
                }
            }
        });
        if (!savedBefore) {
            saved.delete();
        }
    }

    @Test
    void theSavedNameIsShown() throws Exception {
        // get(0) throws if the repository holds no printer.
        printer = (Printer) DicomPrintRepositoryStore.getRepository().getPrinters().get(0);
        name = printer.getName();
        List<String> titles = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            PrinterEditor.show(null, printer);
            for (Frame frame : Frame.getFrames()) {
                // The last showing frame with the editor's title wins; if there is none, editor
                // keeps its previous value.
                editor = DicomPrintFeature.FILM_PRINTER_EDITOR_TITLE.equals(frame.getTitle()) && frame.isShowing() ? frame : editor;
            }
            for (Component component : components(editor)) {
                // The name field is found by its text. Any other field holding the same text is
                // renamed too.
                if (component instanceof JTextField && name.equals(((JTextField) component).getText())) {
                    ((JTextField) component).setText("Film Printer A");
                }
            }
            for (Component component : components(editor)) {
                if (component instanceof JButton && ((JButton) component).getAction() instanceof SaveChangesAction) {
                    ((JButton) component).doClick();
                }
            }
            // Only panels whose border is a CompoundBorder with a TitledBorder outside contribute
            // a title.
            for (Component component : components(editor)) {
                if (component instanceof JComponent && ((JComponent) component).getBorder() instanceof CompoundBorder
                        && ((CompoundBorder) ((JComponent) component).getBorder()).getOutsideBorder() instanceof TitledBorder) {
                    titles.add(((TitledBorder) ((CompoundBorder) ((JComponent) component).getBorder()).getOutsideBorder()).getTitle());
                }
            }
        });
        // The printer's parameters are titled by its name, and its saved defaults named after it.
        titles.removeIf(title -> !title.endsWith("Parameters"));
        // The parameters panel's title is the new name followed by " Printer Parameters".
        assertEquals(List.of("Film Printer A Printer Parameters"), titles);
        // The printer's default protocol is renamed along with it, as the new name plus " Printer
        // defaults".
        assertEquals("Film Printer A Printer defaults",
                ((PrinterConfiguration) printer.getProperty(Printer.Configuration)).getDefaultProtocol().getName());
    }

    @Test
    void aBlankNameAndHostAreNamedInTheMessage() throws Exception {
        printer = (Printer) DicomPrintRepositoryStore.getRepository().getPrinters().get(0);
        name = printer.getName();
        // The host is read before editing so its field can be found by value, as the name's is.
        String host = (String) printer.getProperty(Printer.Host);
        SwingUtilities.invokeAndWait(() -> {
            PrinterEditor.show(null, printer);
            for (Frame frame : Frame.getFrames()) {
                editor = DicomPrintFeature.FILM_PRINTER_EDITOR_TITLE.equals(frame.getTitle()) && frame.isShowing() ? frame : editor;
            }
            for (Component component : components(editor)) {
                // Every text field holding the current name or host is cleared.
                if (component instanceof JTextField && List.of(name, host).contains(((JTextField) component).getText())) {
                    ((JTextField) component).setText("");
                }
            }
        });
        // invokeLater is used because the save shows a modal dialog. invokeAndWait would block
        // this thread until that dialog closed, and the poll below could never run.
        SwingUtilities.invokeLater(() -> {
            for (Component component : components(editor)) {
                if (component instanceof JButton && ((JButton) component).getAction() instanceof SaveChangesAction) {
                    ((JButton) component).doClick();
                }
            }
        });
        // The dialog is found by its localized title.
        String title = DicomPrintStrings.localize("PrinterEditor.IncorrectPrinterSettings.Title");
        JDialog[] dialog = new JDialog[1];
        // Up to 100 scans on the event thread, 100 ms apart. If the dialog never appears,
        // dialog[0] stays null and the next line throws.
        for (int i = 0; i < 100 && dialog[0] == null; i++, Thread.sleep(100)) {
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    dialog[0] = window instanceof JDialog && title.equals(((JDialog) window).getTitle()) && window.isShowing() ? (JDialog) window : dialog[0];
                }
            });
        }
        // The dialog's first content component is the JOptionPane whose message is read.
        Object message = ((JOptionPane) dialog[0].getContentPane().getComponent(0)).getMessage();
        // Hiding the dialog ends its modal loop, so the save click started earlier can return.
        SwingUtilities.invokeAndWait(() -> dialog[0].setVisible(false));
        // The blank fields are listed by label with their empty values.
        assertEquals("The printer settings are not correct. Printer name:, Host:.", message);
    }

    /**
     * Collects every descendant in depth-first preorder, with each container before its children.
     */
    private static List<Component> components(Container container) {
        List<Component> all = new ArrayList<>();
        for (Component child : container.getComponents()) {
            all.add(child);
            if (child instanceof Container) {
                all.addAll(components((Container) child));
            }
        }
        return all;
    }
}
