/*
 * Supplies preference panes by modality. Mammography gets a single prior-navigation pane; any
 * other code gets an empty list. It also holds helpers used by the pane and its actions.
 */
package MelvaVo;

import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.Context;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.PreferenceSectionPane;

import javax.swing.Action;

//<div class="section">
//<p>The {@link UserPreferencePaneProvider} provider for the preference panels.</p>
//</div>
public class PriorNavigationPaneProvider implements UserPreferencePaneProvider {

    @Override
    public ImmutableList<PreferenceSectionPane> getModalityUserInterfacePanes(final String code,
            PreferenceNodeInterface preferenceNode, Context context) {
        // The code is resolved through the modality registry. A code that resolves to anything
        // else, or to nothing, gets no pane.
        if (LogicalModality.MAMMOGRAPHY.equals(ModalityRegistry.getInstance().findByCode(code))) {
            return ImmutableList.<PreferenceSectionPane> of(new PriorNavigationPane(preferenceNode));
        }

        return ImmutableList.of();
    }

    /**
     * Used by PriorNavigationPane to read its labels.
     */
    static String localize(final String key) {
        return PriorNavigationMessages.localize(key);
    }

    static boolean isSelectedAction(Action action) {
        // A missing or non-Boolean value counts as not selected.
        return Boolean.TRUE.equals(action.getValue(Action.SELECTED_KEY));
    }

}
