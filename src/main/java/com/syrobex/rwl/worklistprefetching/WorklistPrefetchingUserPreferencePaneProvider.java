/*
 * Provides one local-storage preference section holding a checkbox whose initial state comes from
 * the stored activation preference. The checkbox is bound to a Swing Action, which holds the
 * selected state under SELECTED_KEY. save reads that state back, stores it through the preference,
 * and posts the change event only when setActivated returns true.
 */
package com.syrobex.rwl.worklistprefetching;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.google.common.eventbus.EventBus;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.PreferenceSectionPane;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;

/**
 * Worklist Prefetching User Preferences. Provides a Checkbox with a single option to activate Worklist Prefetching.
 * Saving a changed choice posts a WorklistPrefetchingActivationChangeEvent; the activation itself is handled by the
 * listeners of that event.
 * 
 */
class WorklistPrefetchingUserPreferencePaneProvider implements UserPreferencePaneProvider
{

    /**
     * Localized section title, looked up once when the class loads.
     */
    static final String SECTION_NAME = WorklistPrefetchingLocalization.getString("WorklistPrefetchingUserPreferencePaneProvider.AutomaticDownload.Section.Name");

    private static final String COMBOBOX_NAME = WorklistPrefetchingLocalization.getString("WorklistPrefetchingUserPreferencePaneProvider.EnableAutoDownload.Checkbox.Label");

    final EventBus mEventBus;

    final WorklistPrefetchingFeature.PrefetchingActivationPreference mActivationPreference;

    public WorklistPrefetchingUserPreferencePaneProvider(final WorklistPrefetchingFeature.PrefetchingActivationPreference inActivationPreference,
                                                         final EventBus inEventBus)
    {
        mEventBus = checkNotNull(inEventBus);
        mActivationPreference = checkNotNull(inActivationPreference);
    }

    @Override
    public ImmutableList<PreferenceSectionPane> getLocalStorageSectionPanes()
    {
        // Builds a new action on each call, seeded with the preference as it reads now. Panes
        // returned by earlier calls keep their own actions.
        return ImmutableList.of(createSectionPane(createPrefetchingAction(mActivationPreference.isActivated())));
    }

    private static Action createPrefetchingAction(final boolean inActivated)
    {
        // actionPerformed is empty. When the user clicks, the JCheckBox only updates the action's
        // SELECTED_KEY, and nothing is stored until save.
        final Action action = new AbstractAction(COMBOBOX_NAME)
        {
            @Override
            public void actionPerformed(final ActionEvent inActionEvent)
            {
            }
        };
        // Setting the key here ensures isSelected never reads a missing value from this action.
        setSelected(action, inActivated);
        return action;
    }

    private PreferenceSectionPane createSectionPane(final Action inAction)
    {
        return new PreferenceSectionPane()
        {
            @Override
            public String getName()
            {
                return SECTION_NAME;
            }

            @Override
            public Component getComponent()
            {
                // Every call makes a new checkbox, but all of them share the one action, so they
                // show and change the same selected state.
                return new JCheckBox(inAction);
            }

            @Override
            public void save()
            {
                // Posting depends on setActivated's return value. A save for which it returns
                // false sends no event, and no searcher is refreshed.
                if ( mActivationPreference.setActivated(isSelected(inAction)) )
                {
                    mEventBus.post(new WorklistPrefetchingFeature.WorklistPrefetchingActivationChangeEvent());
                }
            }
        };
    }

    static boolean isSelected(final Action inAction)
    {
        // The cast unboxes the value, so an action whose SELECTED_KEY was never set would throw
        // NullPointerException. Actions from createPrefetchingAction always have it set.
        return (Boolean)inAction.getValue(Action.SELECTED_KEY);
    }

    private static void setSelected(final Action inAction, final boolean inActivated)
    {
        inAction.putValue(Action.SELECTED_KEY, inActivated);
    }

}
