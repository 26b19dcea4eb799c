package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Implementation of AccessLevelChangeHandler that coordinates updating the access level of
 * teaching collections.

 */
class CollectionAccessPolicy extends AccessLevelChangeHandler {

    final SendCollectionDialog dialog;

    CollectionAccessPolicy(SendCollectionDialog dialog) {
        this.dialog = dialog;
    }

    public boolean isValidTransition(AccessLevel oldLevel, AccessLevel newLevel) {
        // If a collection is being changed from private, prompt to change the access of cases.
        if (oldLevel == AccessLevel.PRIVATE && newLevel != AccessLevel.PRIVATE) {
            // Reads the dialog's cases panel, so this must not be called before the dialog is laid
            // out.
            List cases = dialog.casesPanel.getCases();
            Collection privateCases = new ArrayList();
            for (TeachingCase tc: (List<TeachingCase>)cases) {
                if (tc.getAccessLevel() == AccessLevel.PRIVATE) {
                    privateCases.add(tc);
                }
            }
            if (privateCases.isEmpty())
                return true;

            // Prompt user about changing case access levels.
            if (confirmAccessLevelChange(dialog, newLevel, "Teaching Collection", "Teaching Cases", false)) {
                // Remove the private cases from the collection, then return true.
                for (TeachingCase tc: (Collection<TeachingCase>)privateCases)
                    dialog.casesPanel.removeRow(tc);
                return true;
            }
            return false;
        }

        // Other transitions are OK.
        return true;
    }

    public Set getTargetAccessLevels() {
        // Return the levels available for the collection's current access level.
        return dialog.detailsPanel.getAvailableLevels();
    }

    public Set getConflictingAccessLevels() {
        // Return all levels.
        return AccessLevel.getAllAccessLevels();
    }

    
    public boolean hasRelatedObjects() {
        // Related objects count only when server capabilities are in use.
        return dialog.context.isUsingServerCapabilities();
    }

    
    public AccessLevel getAccessLevel() {
        return TeachingFileObjectType.TEACHING_COLLECTION.getDefaultAccessLevel();
    }

}
