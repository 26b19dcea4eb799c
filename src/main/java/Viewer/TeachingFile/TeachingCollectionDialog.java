/*
 * Base modal dialog for creating or editing a teaching collection, with the layout and the
 * OK/Cancel handling shared. Subclasses supply the content panel, the OK button text and the ok
 * action, and may override initCollection. The constructor that takes a collection calls
 * initCollection while the superclass is still being built. The dialog is not laid out on
 * construction: the subclass calls layoutDialog once its own state is ready. showAndGetCollection
 * blocks while the modal dialog is shown and then returns the collection field.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.datamodels.teachingfile.TeachingCollection;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * This class defines the basic attributes of dialog for creating or editing a collection.
 *
 */
public abstract class TeachingCollectionDialog extends EnhancedDialog implements ActionListener {
    protected JButton okButton;
    protected JButton cancelButton;
    protected TeachingCollection collection;
    protected final TeachingFileManager context;

    public TeachingCollectionDialog(Frame parentFrame, String title, TeachingFileManager context) {
        super(parentFrame, title, true);
        this.context = context;
    }

    public TeachingCollectionDialog(Frame parentFrame, TeachingCollection collection,
            TeachingFileManager context) {
        super(parentFrame, "", true);
        this.context = context;
        // This call runs before the subclass constructor body, so an override may only rely on its
        // argument and state set by this constructor.
        initCollection(collection);
    }

    protected abstract JPanel createContentPanel();

    protected abstract String getOkButtonText();

    public abstract void ok();

    protected void initCollection(TeachingCollection collection) {
    }

    /**
     * createContentPanel runs before createButtonPanel, and okButton exists only after
     * createButtonPanel. The default button therefore has to be set after both calls.
     */
    protected void layoutDialog(Frame parentFrame) {
        getContentPane().setLayout(new BorderLayout());
        JPanel contentPanel = createContentPanel();
        Box buttonPanel = createButtonPanel();

        getRootPane().setDefaultButton(okButton);
        getContentPane().add("Center", contentPanel);
        getContentPane().add("South", buttonPanel);
        pack();
        GuiUtilities.centerWindowOnParent(parentFrame, this);
    }

    public void cancel() {
        this.dispose();
    }

    public TeachingCollection showAndGetCollection() {
        // The dialog is modal, so show returns only after it is hidden or disposed. The collection
        // field stays null if no initCollection override sets it.
        show();
        return collection;
    }

    public void actionPerformed(ActionEvent ev) {
        // Any source other than okButton, including cancelButton, leads to cancel.
        if (ev.getSource() == okButton)
            ok();
        else
            cancel();
    }

    protected Box createButtonPanel() {
        okButton = new JButton(getOkButtonText());
        okButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        Box buttonPanel = new Box(BoxLayout.X_AXIS);
        buttonPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
        buttonPanel.add(Box.createGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createGlue());
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createGlue());

        return buttonPanel;
    }


}
