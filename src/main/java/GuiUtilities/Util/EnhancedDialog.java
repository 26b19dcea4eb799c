package GuiUtilities.Util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * Base dialog that routes its closing and key handling to the
 * abstract ok and cancel methods.
 */
@Deprecated
//BEGIN_BEAN_SCAN
public abstract class EnhancedDialog extends JDialog {

	final EnhancedDialogKeyHandler mKeyHandler;

    /**
    * Creates a dialog with the given parent, title and modality.
    *
    * @param parent    Frame parent of this dialog
    * @param title     Title for dialog window
    * @param modal     Modality
    */
    public EnhancedDialog(Frame parent, String title, boolean modal)
    {
        this(AlwaysOnTop.getParentForDialog(parent, modal), title,
                modal ? Dialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);
    }

    /**
    * Creates a dialog with the given parent, title and modality.
    *
    * @param parent    Dialog parent of this dialog
    * @param title     Title for dialog window
    * @param modal     Modality
    */
    public EnhancedDialog(Dialog parent, String title, boolean modal) {
        // true maps to DEFAULT_MODALITY_TYPE and false to MODELESS.
        this(parent, title, modal ? Dialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);
    }

    /**
     * Creates a dialog with the given parent, title and modality type.
     *
     * @param window    Window parent of this dialog
     * @param title     Title for dialog window
     * @param modality  defines the type of blocking for other application windows
     */
    public EnhancedDialog(Window window, String title, Dialog.ModalityType modality) {
        super(window, title, modality);

        // get the key notifications for 'enter' and 'escape'
        getLayeredPane().addContainerListener(new EnhancedDialogContainerHandler(this));

        getContentPane().addContainerListener(new EnhancedDialogContainerHandler(this));

        mKeyHandler = new EnhancedDialogKeyHandler(this);
        // Registered on the dialog and also kept in a field for use within the package.
        addKeyListener(mKeyHandler);

        // append the window listener
        addWindowListener(new EnhancedDialogWindowHandler(this));
        // Closing goes only through the window handler, so the close button does not dispose the
        // dialog by itself.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    public abstract void ok();

    public abstract void cancel();
}
