/*
 * Builds a dialog that shows HTML help text derived from the given encoder path, with a single
 * close button. The constructor lays out, sizes, centers and shows the dialog, so creating an
 * instance is enough to display it. The close button, ok and cancel all end in dispose.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.viewer.imageexport.movie.MovieEncoderPathPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class EncoderNotInstalledDialog extends EnhancedDialog implements ActionListener {

    private static final String title = Messages.getString("EncoderNotInstalledDialog.Title");

    EncoderNotInstalledDialog(Frame frame, String movieEncoderPath) {
        super(frame, title, true);

        JPanel center = new JPanel();
        // The help HTML is built from the movieEncoderPath argument and rendered into the center
        // panel.
        MovieEncoderPathPanel.showHtmlMessage(center, MovieEncoderPathPanel.buildHelpHtml(movieEncoderPath));

        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(new EmptyBorder(8, 8, 8, 8));
        content.add(center, BorderLayout.CENTER);

        //  Add close button
        Box buttonRow = new Box(BoxLayout.X_AXIS);
        buttonRow.setBorder(new EmptyBorder(8, 8, 8, 8));
        // Glue on both sides of the button keeps it centered in the row.
        buttonRow.add(Box.createGlue());
        JButton closeButton = new JButton(Messages.getString("EncoderNotInstalledDialog.Close.Button.Label"));
        closeButton.addActionListener(this);
        // Being the default button, the close button also fires when Enter is pressed.
        getRootPane().setDefaultButton(closeButton);
        buttonRow.add(closeButton);
        buttonRow.add(Box.createGlue());

        content.add(buttonRow, BorderLayout.SOUTH);

        setContentPane(content);

        // pack must run before centering so the window already has its final size.
        pack();
        GuiUtilities.centerWindowOnPrimaryScreen(this);
        setVisible(true);
    }

    @Override
    public void ok() {
        dispose();
    }

    @Override
    public void cancel() {
        dispose();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ok();
    }
}
