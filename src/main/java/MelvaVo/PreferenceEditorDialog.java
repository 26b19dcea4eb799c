/*
 * Builds a modal dialog holding a PreferencesBrowser rooted at the session's user preference node,
 * with one centred Close button. Close, the default button and both ok and cancel only dispose the
 * dialog, because the table model has already written every edit.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Lets the user browse and edit the raw values of his preferences, node by node. Values are
 * written as they are edited, so closing the dialog only closes it.
 */
public class PreferenceEditorDialog extends EnhancedDialog implements ActionListener
{
    private final JButton closeButton = new JButton("Close");

    public PreferenceEditorDialog(AbstractMainframe mainframe, String title)
    {
        super(mainframe, title, true);
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
        contentPanel.add(new PreferencesBrowser(
                mainframe.getSession().getPreferences().getPreferenceStore().getUserNode()), BorderLayout.CENTER);

        Box box = new Box(BoxLayout.X_AXIS);
        box.setBorder(new EmptyBorder(8, 8, 8, 8));
        // Glue on both sides of the button centres it.
        box.add(Box.createGlue());
        closeButton.addActionListener(this);
        // As default button, Close is triggered by Enter unless the focused component uses that
        // key itself.
        getRootPane().setDefaultButton(closeButton);
        box.add(closeButton);
        box.add(Box.createGlue());
        contentPanel.add(box, BorderLayout.SOUTH);

        setContentPane(contentPanel);
        // pack sizes the dialog from the preferred sizes the browser gives its scroll panes.
        pack();
        setResizable(true);
    }

    @Override
    public void ok()
    {
        dispose();
    }

    @Override
    public void cancel()
    {
        // There is nothing to undo, so cancel does the same as ok.
        dispose();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        if (actionEvent.getSource() == closeButton) {
            ok();
        }
    }
}
