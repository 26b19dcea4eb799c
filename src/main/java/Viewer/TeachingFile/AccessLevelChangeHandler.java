/*
 * Provides the shared confirmation step for changing a teaching file object's access level, with
 * each subclass supplying the valid transitions, the conflicting and target level sets, and
 * whether related objects exist. confirmAccessLevelChange takes every level not in the target set
 * as the levels whose associations will be dropped. It builds a warning naming those levels,
 * optionally adds that newly created associated objects will move to a target level, and shows it
 * in a two-button dialog.
 */
package Viewer.TeachingFile;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.teachingfile.AccessLevel;

import java.awt.Component;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

public abstract class AccessLevelChangeHandler {

    public abstract boolean isValidTransition(AccessLevel original, AccessLevel newLevel);

    public abstract Set getConflictingAccessLevels();

    public abstract Set getTargetAccessLevels();

    public abstract boolean hasRelatedObjects();
    
    public abstract AccessLevel getAccessLevel();

    protected boolean confirmAccessLevelChange(Component parent, AccessLevel level, 
                                               String objectName, String objectNamePlural, boolean warnAboutNewElements) {
        final int CONFIRM_OPTION = 0;
        final int CANCEL_OPTION = 1;
        // The button order must match the index constants: the dialog returns the index of the
        // chosen entry, so 0 means "Confirm change".
        final String[] options = new String[]{"Confirm change", "Cancel change"};

        Set targets = getTargetAccessLevels();
        Collection all = AccessLevel.getAllAccessLevels();
        // This changes the collection returned by getAllAccessLevels in place; what is left
        // afterwards is the set of non-target levels the message calls conflicting.
        all.removeAll(targets);

        List remaining = AccessLevel.getLabels(all);
        List target = AccessLevel.getLabels(targets);

        String separator = " or ";
        // Labels are joined with " or ", so two conflicting levels read as "A or B" in the
        // message.
        String conflictingLabels = StringJoin.listJoin(remaining, separator);
        String validLabels = StringJoin.listJoin(target, separator);

        String message = "Changing the Access Level of this " + objectName + " to " + level.getLabel()
                + "\nwill remove any associations with existing"
                + "\n" + conflictingLabels + " " + objectNamePlural + ".";

        if (warnAboutNewElements) {
            message += "\n\nIf you have created new " + objectNamePlural + "\nto be associated with this " + objectName
                    + ","
                    + "\ntheir Access Level will also be changed to"
                    + "\n" + validLabels + ".";
        }

        int result;
        // "Cancel change" is passed as the initial value, so it is the button selected when the
        // dialog opens.
        result = MultiMonitorOptionDialog.showOptionDialog(parent, message, "Access Level Change",
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[CANCEL_OPTION]);

        // A dialog closed without a choice is mapped to NO_OPTION, so it counts as a cancel and
        // never as a confirmation.
        if (result == JOptionPane.CLOSED_OPTION) {
            result = JOptionPane.NO_OPTION;
        }

        return result == CONFIRM_OPTION;
    }

}
