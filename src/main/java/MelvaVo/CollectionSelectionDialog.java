/*
 * Wraps an AbstractSearchPanel in an application-modal dialog with a select button and a Cancel
 * button. open and showDialog only build the dialog; getItems clears the last result, shows the
 * dialog and blocks until it is hidden. The select button copies the master table's current
 * selections into items before hiding the dialog. Cancel, or closing the window, hides it with
 * items still null. Each getItems call shows the dialog again with a fresh result.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog around a teaching file search panel, from which the user picks the teaching cases
 * or collections of the panel's master table.
 */
public class CollectionSelectionDialog extends JDialog {

    private final AbstractSearchPanel searchPanel;
    /**
     * A raw List holding whatever the master selection contains; it is null until the select
     * button is pressed during the current getItems call.
     */
    private List items;

    private CollectionSelectionDialog(Window parent, AbstractSearchPanel searchPanel, String title, ImageIcon icon,
            String buttonText) {
        super(parent, title, ModalityType.APPLICATION_MODAL);
        this.searchPanel = searchPanel;
        if (icon != null) {
            setIconImage(icon.getImage());
        }
        JButton selectButton = new JButton(buttonText, icon);
        selectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The copy keeps the result from following later changes to the panel's selection.
                items = new ArrayList(CollectionSelectionDialog.this.searchPanel.getMasterDetailPanel().getMasterSelections());
                setVisible(false);
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(selectButton);
        buttons.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(searchPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    /** Creates the dialog; {@link #getItems()} shows it. */
    public static CollectionSelectionDialog open(Window parent, AbstractSearchPanel searchPanel, String title,
            ImageIcon icon, String buttonText) {
        return new CollectionSelectionDialog(parent, searchPanel, title, icon, buttonText);
    }

    /** Same as {@link #open}. */
    public static CollectionSelectionDialog showDialog(Window parent, AbstractSearchPanel searchPanel, String title,
            ImageIcon icon, String buttonText) {
        return open(parent, searchPanel, title, icon, buttonText);
    }

    /**
     * Shows the dialog until the user closes it.
     * @return the items selected when the button was pressed, or null if the dialog was cancelled
     */
    public List getItems() {
        items = null;
        // On a modal dialog setVisible blocks here until the dialog is hidden, so items is read
        // only after the user has chosen.
        setVisible(true);
        return items;
    }
}
