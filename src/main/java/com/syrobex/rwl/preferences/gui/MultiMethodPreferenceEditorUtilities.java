/*
 * Static helpers that build the Swing pieces and fixed option lists used by the multi-method
 * dictation preference editors. Two pairs of methods return fresh mutable lists of SpeechMike
 * buttons and assignable actions, one pair per dictation flavour. The checkbox, radio button and
 * button-row helpers wrap Swing components with their labels and tooltips.
 * getMultiMethodDictationSystem narrows a general dictation system to the multi-method type only
 * when its type enum matches. createOpenTemplateManagerAction builds an editor action that reuses
 * one template manager window, enables itself from the current system's initialization stream and
 * closes that window whenever the system changes.
 */
package com.syrobex.rwl.preferences.gui;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerFrame;
import com.syrobex.rwl.dictation.DictationSystem;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodDictationSystem;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;
import com.syrobex.rwl.preferences.gui.MultiMethodPreferenceEditorActions.PreferenceEditorAction;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import rx.functions.Action1;

public class MultiMethodPreferenceEditorUtilities {

    /**
     * Resolved once at class initialization and shared by every action that
     * createOpenTemplateManagerAction builds.
     */
    private static final String MANAGE_REPORT_TEMPLATES_BUTTON_LABEL =
            WorklistPreferenceLocalization.getString("MultiMethodPreferenceEditorUtilities.ManageReportTemplates.Button.Label");

    /**
     * Each call builds a new mutable list, so a caller may reorder or trim it without affecting
     * other callers.
     */
    public static List<SpeechMikeButton> createMultiModalSpeechMikeButtons() {
        return Lists.newArrayList(SpeechMikeButton.EOL, SpeechMikeButton.F1, SpeechMikeButton.F2, SpeechMikeButton.F3,
                SpeechMikeButton.F4, SpeechMikeButton.OVERWRITE);
    }

    /**
     * Unlike the InteleDictation set below, this one includes GET_DRAFT but has neither
     * SEEK_TO_START nor SEEK_TO_END.
     */
    static List<MultiMethodAction> createMultiModalDictationSystemActions() {
        return Lists.newArrayList(MultiMethodAction.BRING_MULTI_METHOD_REPORTING_WINDOW_TO_FRONT,
                MultiMethodAction.GET_DRAFT, MultiMethodAction.SAVE_AS_DRAFT, MultiMethodAction.NAVIGATE_TO_PREVIOUS_FIELD,
                MultiMethodAction.NAVIGATE_TO_NEXT_FIELD, MultiMethodAction.NAVIGATE_TO_PREVIOUS_SECTION,
                MultiMethodAction.NAVIGATE_TO_NEXT_SECTION, MultiMethodAction.SEND_TO_TRANSCRIPTIONIST,
                MultiMethodAction.SIGN_REPORT);
    }

    /**
     * A superset of the multi-modal buttons that adds COMMAND and INSTRUCTION, eight buttons in
     * all.
     */
    static List<SpeechMikeButton> createInteleDictationSpeechMikeButtons() {
        return Lists.newArrayList(SpeechMikeButton.COMMAND, SpeechMikeButton.EOL, SpeechMikeButton.F1, SpeechMikeButton.F2,
                SpeechMikeButton.F3, SpeechMikeButton.F4, SpeechMikeButton.OVERWRITE, SpeechMikeButton.INSTRUCTION);
    }

    static List<MultiMethodAction> createInteleDictationDictationSystemActions() {
        return Lists.newArrayList(MultiMethodAction.BRING_MULTI_METHOD_REPORTING_WINDOW_TO_FRONT,
                MultiMethodAction.SAVE_AS_DRAFT, MultiMethodAction.NAVIGATE_TO_PREVIOUS_FIELD,
                MultiMethodAction.NAVIGATE_TO_NEXT_FIELD, MultiMethodAction.NAVIGATE_TO_PREVIOUS_SECTION,
                MultiMethodAction.NAVIGATE_TO_NEXT_SECTION, MultiMethodAction.SEND_TO_TRANSCRIPTIONIST,
                MultiMethodAction.SIGN_REPORT, MultiMethodAction.SEEK_TO_START, MultiMethodAction.SEEK_TO_END);
    }

    static JCheckBox createAllowClickToRecordCheckBox() {
        return createCheckBox(DictationSystemPreferenceEditorUtilities.ALLOW_CLICK_TO_RECORD_LABEL,
                DictationSystemPreferenceEditorUtilities.ALLOW_CLICK_TO_RECORD_TOOLTIP);
    }

    static JCheckBox createBeepBeforeRecordingCheckBox() {
        return createCheckBox(DictationSystemPreferenceEditorUtilities.AUDIBLE_RECORDING_INDICATOR_LABEL,
                DictationSystemPreferenceEditorUtilities.AUDIBLE_RECORDING_INDICATOR_TOOLTIP);
    }

    static JCheckBox createAlwaysOnTopCheckBox() {
        return createCheckBox(DictationSystemPreferenceEditorUtilities.ALWAYS_ON_TOP_LABEL,
                DictationSystemPreferenceEditorUtilities.ALWAYS_ON_TOP_TOOLTIP);
    }

    static JCheckBox createCheckBox(String label, String toolTip) {
        JCheckBox checkBox = new JCheckBox(label);
        checkBox.setToolTipText(toolTip);
        return checkBox;
    }

    static JRadioButton createRadioButton(String label, String toolTip) {
        JRadioButton radioButton = new JRadioButton(label);
        radioButton.setToolTipText(toolTip);
        return radioButton;
    }

    /**
     * Lays the actions out left-aligned in one row. Each JButton takes its text and enabled state
     * from its Action and listens for later changes to them.
     */
    static PreferenceField createManageButtonsField(ImmutableList<PreferenceEditorAction> actions) {
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Action action : actions) {
            buttonsPanel.add(new JButton(action));
        }
        // The empty braces create an anonymous subclass of PreferenceField. The button panel is
        // passed as the third argument and the other three arguments are null.
        return new PreferenceField(null, null, buttonsPanel, null) {
        };
    }

    /**
     * Returns absent when the system's type differs from the requested one; otherwise it casts. An
     * object reporting the matching type must therefore really be a MultiMethodDictationSystem, or
     * a ClassCastException is thrown. Both dictationSystem and its type must be non-null.
     */
    static Optional<MultiMethodDictationSystem> getMultiMethodDictationSystem(DictationSystem dictationSystem,
            DictationSystemEnum dictationSystemType) {
        if (!dictationSystem.getDictationSystemType().equals(dictationSystemType)) {
            return Optional.absent();
        }
        return Optional.of((MultiMethodDictationSystem) dictationSystem);
    }

    static PreferenceEditorAction createOpenTemplateManagerAction(String toolTip, final List<Privilege> privileges) {
        // Checked once here and captured by the action, so later changes to the privilege list are
        // not seen.
        final boolean privilege = privileges.contains(PrivilegeSet.MANAGE_REPORT_TEMPLATES);
        return new PreferenceEditorAction(MANAGE_REPORT_TEMPLATES_BUTTON_LABEL, toolTip) {
            // Holds the last window opened, so repeated clicks raise it instead of opening a
            // second one.
            private TemplateManagerFrame mTemplateManagerFrame;

            @Override
            public void actionPerformed(ActionEvent e) {
                // A new window is made only when none exists or the previous one is no longer
                // showing; in either case it is then brought to front. The event source must be a
                // Component, as the JButton from createManageButtonsField is, so that its window
                // can own the new frame.
                if (mTemplateManagerFrame == null || !mTemplateManagerFrame.isShowing()) {
                    Window owner = SwingUtilities.windowForComponent((Component) e.getSource());
                    mTemplateManagerFrame = getCurrentDictationSystem().createTemplateManager(owner, privilege);
                    mTemplateManagerFrame.show();
                }
                mTemplateManagerFrame.toFront();
            }

            @Override
            void dictationSystemChanged(Optional<MultiMethodDictationSystem> optionalDictationSystem) {
                super.dictationSystemChanged(optionalDictationSystem);
                if (optionalDictationSystem.isPresent()) {
                    optionalDictationSystem.get().isIntialized().subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean enabled) {
                            setEnabled(enabled);
                        }
                    });
                    optionalDictationSystem.get().isIntialized().subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean enabled) {
                            updateTooltip(enabled);
                        }
                    });
                }
                if (mTemplateManagerFrame != null) {
                    mTemplateManagerFrame.close();
                    mTemplateManagerFrame = null;
                }
            }

            // The tooltip is cleared once the system is initialized, and otherwise shows the
            // localized explanation.
            private void updateTooltip(boolean enabled) {
                if (enabled) {
                    setTooltip(null);
                } else {
                    setTooltip(WorklistPreferenceLocalization
                            .getString("MultiMethodPreferenceEditorUtilities.ManageReportTemplates.Button.Tooltip"));
                }
            }
        };
    }
}
