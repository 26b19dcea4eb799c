package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Util.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * The PreferencesXmlDialog is used to display the user's preferences in XML format. It is a
 * read-only component.
 */
public class PreferencesXmlDialog extends EnhancedDialog implements ActionListener
{
    private JButton okButton;
    private AbstractMainframe mainframe;

    /**
     * Creates the PreferencesXmlDialog.
     *
     * @param mainframe the application's main window
     */
    public PreferencesXmlDialog(AbstractMainframe mainframe)
    {
        super(mainframe, "User Preferences XML Document", true);
        this.mainframe = mainframe;
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
        addXmlPane(contentPanel);
        addButtonPanel(contentPanel);
        setContentPane(contentPanel);
        pack();
        // Set after pack(), so the dialog always opens at 600x450 whatever the packed size was.
        setSize(600, 450);
        setResizable(true);
        GuiUtilities.centerWindowOnParent(mainframe, this);
    }

    /**
     * Adds a read-only text pane to display the preferences in XML format.
     *
     * @param contentPanel the content panel of the dialog
     */
    private void addXmlPane(JPanel contentPanel)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try
        {
            mainframe.getSession().getPreferences().writePreferences(true, stream);
        }
        catch (IOException e)
        {
            Log.logException("Could not write the preferences as XML", e);
        }

        JEditorPane xmlPane = new JEditorPane("UTF-8", stream.toString());
        xmlPane.setEditable(false);

        JScrollPane scrollPane = new JScrollPane(xmlPane);
        // Only the 400 width matters as a preferred size; the centre region of the BorderLayout
        // stretches the pane to the remaining height.
        scrollPane.setPreferredSize(new Dimension(400, 0));
        contentPanel.add(BorderLayout.CENTER, scrollPane);
    }

    /**
     * Adds the OK button.
     *
     * @param contentPanel the content panel of the dialog
     */
    private void addButtonPanel(JPanel contentPanel)
    {
        Box box = new Box(BoxLayout.X_AXIS);
        box.setBorder(new EmptyBorder(8, 8, 8, 8));

        // Glue on both sides of the button keeps it centred horizontally.
        box.add(Box.createGlue());
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        // Pressing Enter anywhere in the dialog triggers OK.
        this.getRootPane().setDefaultButton(okButton);
        box.add(okButton);
        box.add(Box.createGlue());

        contentPanel.add(BorderLayout.SOUTH, box);
    }

    @Override
    public void ok()
    {
        this.dispose();
    }

    @Override
    public void cancel()
    {
        // Nothing in the dialog can be edited, so cancelling only closes it, exactly like OK.
        this.dispose();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        // This dialog is registered only on okButton; events from any other source are ignored.
        if (actionEvent.getSource() == okButton) {
            ok();
        }
    }
}
