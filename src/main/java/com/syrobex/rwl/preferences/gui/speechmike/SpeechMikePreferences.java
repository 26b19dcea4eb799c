/*
 * Builds one combo box per multi-method action, in which the user picks a SpeechMike button or the
 * unassigned entry, and reads the choices back as an action-to-button map. One listener is shared
 * by all boxes. When a newly chosen button is already chosen in another box, it asks the user
 * whether to clear that other box or to put the current box back to its value in mCurrentMapping.
 * mCurrentMapping is rebuilt after every selection event and after resetFromPreferences. That
 * method sets mResetting around its own updates so the listener skips conflict checks.
 * settingHaveChanged compares the live selections with a map loaded from elsewhere.
 */
package com.syrobex.rwl.preferences.gui.speechmike;

import DataStructures.CollectionUtilities;

import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;
import com.syrobex.rwl.preferences.gui.PreferenceField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class SpeechMikePreferences {
    /**
     * Placeholder item placed first in every box. The listener compares against it by identity, so
     * boxes must hold this very instance. getMapping skips it because it is not a
     * SpeechMikeButton.
     */
    static final String UNASSIGNED = WorklistPreferenceLocalization.getString("SpeechMikePreferences.Unassigned.Label");
    static final String BUTTON_MAPPING_CONFLICT = WorklistPreferenceLocalization.getString("SpeechMikePreferences.ButtonMappingConflict.ConfirmationDialog.Message");

    /**
     * Keeps only entries with a non-null button, so a map that stores null for an action compares
     * equal to one that leaves the action out.
     */
    private static final Predicate<Entry<MultiMethodAction, SpeechMikeButton>> NULL_BUTTON_REMOVER = e -> e.getValue() != null;

    final List<PreferenceField> mPreferenceFields;
    private final ActionListener mSelectionListenerForValidation;

    /**
     * Set while a saved mapping is being loaded into the boxes, so the validation listener stays
     * quiet.
     */
    private boolean mResetting;

    /**
     * Last accepted mapping, used to restore a box when the user declines a conflict. It still
     * holds the state from before the current event until the listener's final refresh.
     */
    Map<MultiMethodAction, SpeechMikeButton> mCurrentMapping;

    SpeechMikePreferences() {
        mPreferenceFields = new ArrayList<>();
        // Built once here so that the same listener instance is added to every box in
        // createPreferences.
        mSelectionListenerForValidation = createValidationListener();
    }

    public static SpeechMikePreferences createPreferences(List<SpeechMikeButton> speechMikeButtons, List<MultiMethodAction> actions) {
        SpeechMikePreferences preferences = new SpeechMikePreferences();

        for (MultiMethodAction action : actions) {
            JComboBox comboBox = constructComboBox(speechMikeButtons, action.getDisplayString());
            preferences.mPreferenceFields.add(new PreferenceField(action, action.getDisplayString(), comboBox));
            comboBox.addActionListener(preferences.mSelectionListenerForValidation);
        }
        // Each box starts on its first item, UNASSIGNED, so the initial mapping is empty.
        preferences.mCurrentMapping = preferences.getMapping();
        return preferences;
    }

    public void resetFromPreferences(Map<MultiMethodAction, SpeechMikeButton> currentMapping) {
        mResetting = true;
        for (PreferenceField preferenceField : mPreferenceFields) {
            JComboBox comboBox = (JComboBox) preferenceField.getComponent();
            // An action missing from the map gets null, and the box is set to UNASSIGNED, because
            // the boxes reject null.
            SpeechMikeButton buttonMapping = currentMapping.get(preferenceField.getKey());

            // The validation listener ignores these calls, so mCurrentMapping is rebuilt below
            // once every box is set.
            comboBox.setSelectedItem(buttonMapping == null ? UNASSIGNED : buttonMapping);
        }
        mResetting = false;
        // Listener events during the loop returned early, so the saved mapping is taken from the
        // boxes only after all of them are set.
        mCurrentMapping = getMapping();
    }

    public List<PreferenceField> getPreferenceFields() {
        return CollectionUtilities.finalList(mPreferenceFields);
    }

    /**
     * Only boxes holding a SpeechMikeButton add an entry, so unassigned actions are absent and no
     * value is ever null.
     */
    public Map<MultiMethodAction, SpeechMikeButton> getMapping() {
        Map<MultiMethodAction, SpeechMikeButton> mapping = new HashMap<>();

        for (PreferenceField field : mPreferenceFields) {
            MultiMethodAction key = (MultiMethodAction) field.getKey();
            Object value = ((JComboBox) field.getComponent()).getSelectedItem();

            if (value instanceof SpeechMikeButton) {
                mapping.put(key, (SpeechMikeButton) value);
            }
        }

        return mapping;
    }

    /*
     * Compares both mappings while ignoring actions that have no button assigned.
     */
    public boolean settingHaveChanged(Map<MultiMethodAction, SpeechMikeButton> loadedMapping) {
        // Example: loaded {A=B1, C=null} and boxes {A=B1} both filter to {A=B1}, so the result is
        // false.
        Map<MultiMethodAction, SpeechMikeButton> filteredMapping = CollectionUtilities.filter(getMapping(), NULL_BUTTON_REMOVER);
        Map<MultiMethodAction, SpeechMikeButton> filteredLoadedMapping = CollectionUtilities.filter(loadedMapping, NULL_BUTTON_REMOVER);

        return !filteredMapping.equals(filteredLoadedMapping);
    }

    private ActionListener createValidationListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (mResetting) {
                    return;
                }
                JComboBox currentComboBox = (JComboBox) e.getSource();
                // Choosing UNASSIGNED never counts as a conflict, so any number of actions can be
                // unassigned at once.
                if (currentComboBox.getSelectedItem() != UNASSIGNED) {
                    for (PreferenceField preferenceField : mPreferenceFields) {
                        if (preferenceField.getComponent() == currentComboBox) {
                            continue;
                        }
                        JComboBox otherComboBox = (JComboBox) preferenceField.getComponent();

                        // The current item is a button here, so boxes on UNASSIGNED do not match.
                        // Only the first conflicting box is handled, because of the break.
                        if (otherComboBox.getSelectedItem().equals(currentComboBox.getSelectedItem())) {
                            int confirmBoxResponse = JOptionPane.showConfirmDialog(
                                    null,
                                    BUTTON_MAPPING_CONFLICT,
                                    WorklistPreferenceLocalization.getString("SpeechMikePreferences.ButtonMappingConflict.ConfirmationDialog.Title"),
                                    JOptionPane.YES_NO_OPTION);
                            if (confirmBoxResponse == JOptionPane.YES_OPTION) {
                                // Yes clears the other box. That fires this listener again for the
                                // other box, which skips the check and refreshes mCurrentMapping.
                                otherComboBox.setSelectedItem(UNASSIGNED);
                            } else {
                                // No restores this box to the button it had before this event, or
                                // to UNASSIGNED if it had none.
                                Object originalMapping = mCurrentMapping.get(getField(currentComboBox).getKey());
                                if (originalMapping == null) {
                                    originalMapping = UNASSIGNED;
                                }
                                currentComboBox.setSelectedItem(originalMapping);
                            }
                            break;
                        }
                    }
                }
                // Runs after every handled event, including the nested ones caused by the
                // setSelectedItem calls above.
                mCurrentMapping = getMapping();
            }
        };
    }

    /**
     * Matches the box by identity and returns null for a box that no field owns.
     */
    final PreferenceField getField(JComboBox component) {
        for (PreferenceField preferenceField : mPreferenceFields) {
            if (preferenceField.getComponent() == component) {
                return preferenceField;
            }
        }
        return null;
    }

    private static JComboBox constructComboBox(List<SpeechMikeButton> speechMikeButtons, String displayString) {
        // One slot more than the number of buttons, for UNASSIGNED at index 0. For example, 3
        // buttons give 4 items.
        Object[] possessibleValues = new Object[speechMikeButtons.size() + 1];

        int i = 0;
        possessibleValues[i++] = UNASSIGNED;
        for (SpeechMikeButton button : speechMikeButtons) {
            possessibleValues[i++] = button;
        }
        // Rejecting null forces callers to pass UNASSIGNED, which is why both the reset and the
        // revert paths map null to it.
        JComboBox comboBox = new JComboBox(possessibleValues) {
            @Override
            public void setSelectedItem(Object item) {
                String nullErrorMessage = "The SpeechMike combo box does not like null, maybe you meant UNASSIGNED.";
                if (item == null) {
                    throw new IllegalArgumentException(nullErrorMessage);
                }
                super.setSelectedItem(item);
            }
        };
        if (displayString != null) {
            comboBox.setToolTipText(displayString);
        }
        return comboBox;
    }
}
