/*
 * Builds and shows the break-glass dialog outside the viewer, using demo services that answer
 * after fixed delays instead of contacting a server. BreakGlassDialog.main schedules it with
 * SwingUtilities.invokeLater, so run executes on the Swing event thread. The search pane, grant
 * pane and dialog are wired with constant empty field values and a repeated agreement text.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.MetalThemeEditor;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import javax.swing.JFrame;

final class DialogLauncher implements Runnable {
    @Override
    public void run() {
        ThemeUtils.installTheme(MetalThemeFactory.Theme.DARK);
        MetalThemeEditor.getInstance().setEnabled(true);

        // The frame is not made visible here; it only serves as owner for the modal dialog.
        JFrame frame = new JFrame("empty frame");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Searches below resolve after a two-second sleep and access requests after a five-second
        // sleep.
        BreakGlassSearchService delayedTextSource = createTextSource();
        SearchFieldValues contextProvider = new ConstantTextProvider(this);
        PatientSearchPanel panel = new BreakGlassSearchPane(true, delayedTextSource, contextProvider);
        AccessRequestService delayedTaskHandler = new DelayedTaskHandler(this);
        BreakGlassPanel accessPanel = new BreakGlassAccessGrantPane(delayedTaskHandler);

        String agreementText = "Agreement Text legal info is provided here to be read by the user and " +
                "examined carefully before aknowledgement by checking the checkbox below this text field." +
                "Agreement Text legal info is provided here to be read by the user and " +
                "examined carefully before aknowledgement by checking the checkbox below this text field." +
                "Agreement Text legal info is provided here to be read by the user and " +
                "examined carefully before aknowledgement by checking the checkbox below this text field." +
                "Agreement Text legal info is provided here to be read by the user and " +
                "examined carefully before aknowledgement by checking the checkbox below this text field." +
                "Agreement Text legal info is provided here to be read by the user and " +
                "examined carefully before aknowledgement by checking the checkbox below this text field." +
                "Agreement Text legal info is provided here to be read by the user and " +
                "examined carefully before aknowledgement by checking the checkbox below this text field." +
                "Agreement Text legal info is provided here to be read by the user and " +
                "examined carefully before aknowledgement by checking the checkbox below this text field.";
        // Passing true forces exact matching in the results pane.
        BreakGlassDialog dialog = new BreakGlassDialog(frame, agreementText, true, panel, accessPanel);
        // The dialog is modal, so this call blocks until the dialog is dismissed; the process then
        // exits.
        dialog.setVisible(true);
        System.exit(0);
    }

    private BreakGlassSearchService createTextSource() {
        return new DelayedSearchDispatcher(this);
    }
}
