/*
 * Builds the Swing actions behind the manage buttons of the multi-method preference editor.
 * PreferenceEditorAction holds the selected multi-method dictation system as an Optional. It is
 * enabled only while that system is present, and while it is disabled its tooltip names the
 * dictation system. The template-matching action creates a template matching frame from that
 * system on click, reuses the frame while it is showing, and closes it when the dictation system
 * changes.
 */
package com.syrobex.rwl.preferences.gui;

import com.google.common.base.Optional;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodDictationSystem;
import com.syrobex.rwl.multimethodreporting.template.ui.ManageTemplateMatchingFrame.ManageTemplateFrameListener;
import com.syrobex.rwl.multimethodreporting.template.ui.ManageTemplateMatchingFrame;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class MultiMethodPreferenceEditorActions {

	private static final String MANAGE_TEMPLATE_MATCHING_BUTTON_LABEL =
			WorklistPreferenceLocalization.getString("MultiMethodPreferenceEditorActions.ManageTemplateMatching.Button.Label");

	static PreferenceEditorAction createOpenTemplateMatcherAction(final MmrUiConfiguration configuration,
																  List<Privilege> privileges) {
		// The privilege is checked once, when the action is created, and is captured for every
		// frame it opens.
		final boolean canEditPublicMatches = privileges.contains(PrivilegeSet.MANAGE_PROFILE_TEMPLATES);
		return new PreferenceEditorAction(MANAGE_TEMPLATE_MATCHING_BUTTON_LABEL,
				configuration.getDictationSystemName()) {

			private ManageTemplateMatchingFrame mTemplateMatchingFrame;

			@Override
			public void actionPerformed(ActionEvent event) {
				// A new frame is made only when none exists or the previous one is no longer
				// showing; otherwise the existing frame is just brought to the front below.
				if (mTemplateMatchingFrame == null || !mTemplateMatchingFrame.isShowing()) {
					// Guava's Optional.get throws IllegalStateException when absent; that case
					// arises only if the action fires while no multi-method system is set.
					final MultiMethodDictationSystem dictationSystem = getCurrentDictationSystem();
					// The frame's owner is the window holding the component that fired the event,
					// so the event source must be a Component.
					mTemplateMatchingFrame = dictationSystem.createTemplateMatcher(
							SwingUtilities.windowForComponent((Component) event.getSource()),
							configuration, canEditPublicMatches);
					mTemplateMatchingFrame.show();
					mTemplateMatchingFrame.addManageTemplateFrameListener(
							new ManageTemplateFrameListener() {
								@Override
								public void onClose() {
									// Notifies the system that created this frame, even if the
									// current system has changed since.
									dictationSystem.closeManageTemplateFrame();
								}
							});
				}
				mTemplateMatchingFrame.toFront();
			}

			@Override
			void dictationSystemChanged(Optional<MultiMethodDictationSystem> dictationSystem) {
				// the dictation system changed, so we need to destroy anything related to the current dictation
				// system
				super.dictationSystemChanged(dictationSystem);

				// The frame is dropped so the next click creates one from the new system.
				if (mTemplateMatchingFrame != null) {
					mTemplateMatchingFrame.close();
					mTemplateMatchingFrame = null;
				}
			}

		};
	}

	abstract static class PreferenceEditorAction extends AbstractAction {

		private final String mDictationSystemDisplayLabel;
		/**
		 * Starts absent, so the action has no system until dictationSystemChanged is first called.
		 */
		private Optional<MultiMethodDictationSystem> mCurrentDictationSystem;

		PreferenceEditorAction(String buttonName, String dictationSystemDisplayLabel) {
			super(buttonName);
			mDictationSystemDisplayLabel = dictationSystemDisplayLabel;
			mCurrentDictationSystem = Optional.absent();
		}

		protected final MultiMethodDictationSystem getCurrentDictationSystem() {
			return mCurrentDictationSystem.get();
		}

		void dictationSystemChanged(Optional<MultiMethodDictationSystem> dictationSystem) {
			mCurrentDictationSystem = dictationSystem;
			boolean multiMethodSystemSelected = dictationSystem.isPresent();
			setEnabled(multiMethodSystemSelected);
			// With a system present the tooltip becomes null, which clears any previous text.
			setTooltip(multiMethodSystemSelected);
		}

		protected void setTooltip(String tooltip) {
			putValue(SHORT_DESCRIPTION, tooltip);
		}

		private void setTooltip(boolean isEnabled) {
			setTooltip(determineTooltip(isEnabled));
		}

		private String determineTooltip(boolean enabled) {
			if (enabled) {
				return null;
			}
			// The display label is passed as the format argument to the localized tooltip text.
			return String.format(WorklistPreferenceLocalization.getString(
					"MultiMethodPreferenceEditorActions.ManageTemplateMatching.Button.Tooltip"),
					mDictationSystemDisplayLabel);
		}
	}

}
