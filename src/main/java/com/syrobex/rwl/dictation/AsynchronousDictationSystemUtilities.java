/*
 * Picks the audio panel shown for a worklist order from the state of its dictation lock
 * controller, the user's credentials and the order's computed dictation state. The checks in
 * buildDictationPanel run in a fixed order, and the first match wins: a null controller, missing
 * credentials, patient search, a lock request still in progress, and finally dictation or warning
 * depending on whether the lock is held. The dictate request panel and the waiting panel are
 * SwapPanels whose content changes via swap. When either is built, a DictationIoFinishedListener
 * is registered on the controller, holding that panel and the same inputs. The concrete panels
 * come from the DictationComponentBuilder passed in.
 */
package com.syrobex.rwl.dictation;

import com.google.common.collect.ImmutableList;
import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.AbstractDictationSystem.OrderDictationStateAlgorithm;
import com.syrobex.rwl.dictation.DictationLockController.DictationIoFinishListener;
import com.syrobex.rwl.ordercredential.OrderCredential;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

public class AsynchronousDictationSystemUtilities {

    /**
     * One message shared by the request button's click handler and the waiting panel, so both wait
     * states show the same text.
     */
    static final String WAIT_FOR_LOCK_MESSAGE = DictationLocalization.getString("AsynchronousDictationSystemUtilities.WaitForLock.Message");

    /**
     * view only = warning.
     * <p/>
     * patient search = panel chosen from the order's dictation state (warning, dictate request or addendum);
     * <p/>
     * dictation/draft = if not finished wait-for-lock IO - waitForLockPanel; else if we have the lock -
     * dictationPanel; else warning.
     * <p/>
     * Order: 1) View Only 2) No Credentials 3) Patient search 4) Waiting for lock 5) Dictation/Draft
     */
    public static AudioPanel buildDictationPanel(WorklistOrder worklistOrder,
                                                 UniversalWorkflowItemId universalWorkflowItemId,
                                                 OrderDictationStateAlgorithm orderDictationStateAlgorithm,
                                                 OrderCredential credential, DictationLockController dictationLockController,
                                                 DictationAudioPanelListener dictationAudioPanelListener, PreferenceNodeInterface prefs,
                                                 DictationComponentBuilder comboBuilder) {
        // Checked before credentials, so a null controller gives the warning panel without
        // consulting the credential at all.
        if (isViewOnlyMode(dictationLockController)) {
            return comboBuilder.buildWarningPanel(worklistOrder, universalWorkflowItemId, dictationLockController);
        }
        // The credential is asked about a single-element list holding just this order.
        boolean hasCredentials = credential.userHasCredential(ImmutableList.of(worklistOrder));
        if (!hasCredentials) {
            return comboBuilder.buildNoCredentialsPanel(worklistOrder, universalWorkflowItemId, dictationLockController);
        }

        // Reached only with a non-null controller; true when it is neither dictating nor has
        // finished its IO, and then the order's computed dictation state alone decides the panel.
        if (isPatientSearchMode(dictationLockController)) {
            OrderDictationState orderDictationState = orderDictationStateAlgorithm.computeOrderDictationStateFromOrder(worklistOrder,
                                                                                                                       universalWorkflowItemId);
            // Both ADDENDUM_BLOCKED_FOR_PRELIMNARY_REPORT and WARNING_PANEL fall through to the
            // warning panel; any other value throws, so a new OrderDictationState constant needs a
            // case here.
            switch (orderDictationState) {
                case ADDENDUM:
                    return comboBuilder.buildAddendumPanel(worklistOrder, universalWorkflowItemId, dictationAudioPanelListener,
                                                           prefs);
                case DICTATION:
                    return comboBuilder.buildDictateRequestPanel(worklistOrder, universalWorkflowItemId,
                                                                 dictationLockController, comboBuilder, dictationAudioPanelListener, prefs);
                case ADDENDUM_BLOCKED_FOR_PRELIMNARY_REPORT:
                case WARNING_PANEL:
                    return comboBuilder.buildWarningPanel(worklistOrder, universalWorkflowItemId, dictationLockController);
                default:
                    throw new IllegalStateException("unknown enum type: " + orderDictationState);
            }
        } else if (isStillTryingToAquireLock(dictationLockController)) {
            return buildWaitingForLockPanel(worklistOrder, universalWorkflowItemId, dictationLockController,
                                            comboBuilder,
                                            dictationAudioPanelListener, prefs);
        } else {
            return buildDictationOrWarningPanel(worklistOrder, universalWorkflowItemId, dictationLockController,
                                                comboBuilder,
                                                dictationAudioPanelListener, prefs);
        }
    }

    /**
     * Returns the panel together with its button so the caller can reach the button directly; the
     * IO finish listener is registered on the controller as soon as the panel is built, not when
     * the button is clicked.
     */
    static DictateRequestPanelResult buildDictateRequestPanel(final WorklistOrder worklistOrder,
                                                              final UniversalWorkflowItemId universalWorkflowItemId,
                                                              final DictationLockController dictationLockController,
                                                              final DictationComponentBuilder comboBuilder,
                                                              final DictationAudioPanelListener dictationAudioPanelListener,
                                                              final PreferenceNodeInterface prefs) {
        final SwapPanel panel = new SwapPanel();

        final JButton requestLockButton = new JButton(DictationLocalization.getString("AsynchronousDictationSystemUtilities.LockForDictation.Button.Name"));
        // On click the wait message is swapped in first and only then is dictation started on the
        // controller, so the user sees the waiting state while the lock is requested.
        requestLockButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                panel.swap(buildMessageComponent(WAIT_FOR_LOCK_MESSAGE, AudioPanelMode.WAIT_FOR_LOCK));

                dictationLockController.startDictation();
            }
        });
        // Initial content is the request panel wrapping the lock button; the click handler above
        // replaces it.
        panel.swap(buildRequestComponent(requestLockButton));

        // The listener gets the same SwapPanel, so whatever it does on IO finish acts on the panel
        // the user is looking at.
        dictationLockController.setIoFinishedListener(createDictationIoFinishListener(panel, worklistOrder,
                                                                                     universalWorkflowItemId,
                                                                                     dictationLockController, comboBuilder,
                                                                                     dictationAudioPanelListener, prefs));
        return new DictateRequestPanelResult(panel, requestLockButton);
    }

    /**
     * Wraps a text message in a MessageAudioPanel that reports the given mode, for example
     * WAIT_FOR_LOCK for the lock wait message.
     */
    static AudioPanel buildMessageComponent(String messageToDisplay, AudioPanelMode audioPanelMode) {
        MessageAudioPanel messageAudioPanel = new MessageAudioPanel(audioPanelMode, messageToDisplay);
        return messageAudioPanel;
    }

    /**
     * Used when the controller is already dictating but its IO is not done: the wait message is
     * shown straight away, with no request button, and the IO finish listener is registered on the
     * same panel.
     */
    private static AudioPanel buildWaitingForLockPanel(final WorklistOrder worklistOrder,
                                                       final UniversalWorkflowItemId universalWorkflowItemId,
                                                       final DictationLockController dictationLockController,
                                                       final DictationComponentBuilder comboBuilder,
                                                       final DictationAudioPanelListener dictationAudioPanelListener,
                                                       final PreferenceNodeInterface prefs) {
        final SwapPanel swapPanel = new SwapPanel();
        AudioPanel waitMessagePanel = buildMessageComponent(WAIT_FOR_LOCK_MESSAGE, AudioPanelMode.WAIT_FOR_LOCK);
        swapPanel.swap(waitMessagePanel);

        dictationLockController.setIoFinishedListener(createDictationIoFinishListener(swapPanel, worklistOrder,
                                                                                     universalWorkflowItemId,
                                                                                     dictationLockController, comboBuilder,
                                                                                     dictationAudioPanelListener, prefs));
        return swapPanel;
    }

    /**
     * A missing controller is the only sign of view-only mode; no other state is consulted.
     */
    static boolean isViewOnlyMode(DictationLockController dictationLockController) {
        return dictationLockController == null;
    }

    /**
     * Patient search means a controller exists, it is not dictating, and its IO is not finished;
     * for example isDictating false with IO pending gives true.
     */
    static boolean isPatientSearchMode(DictationLockController dictationLockController) {
        return dictationLockController != null
               && !dictationLockController.isDictating()
               && !DefaultDictationLockController.isIoFinished(dictationLockController);
    }

    /**
     * The mirror of patient search on isDictating: dictating with IO still pending gives true,
     * while finished IO gives false whatever isDictating says.
     */
    static boolean isStillTryingToAquireLock(DictationLockController dictationLockController) {
        return dictationLockController != null
               && dictationLockController.isDictating()
               && !DefaultDictationLockController.isIoFinished(dictationLockController);
    }

    private static AudioPanel buildRequestComponent(JButton requestLockButton) {
        RequestAudioPanel requestAudioPanel = new RequestAudioPanel(requestLockButton);
        return requestAudioPanel;

    }

    /**
     * Bundles the target panel and every input needed to build a follow-up panel into one listener
     * for the controller.
     */
    private static DictationIoFinishListener createDictationIoFinishListener(final SwapPanel panel,
                                                                             final WorklistOrder worklistOrder,
                                                                             final UniversalWorkflowItemId universalWorkflowItemId,
                                                                             final DictationLockController dictationLockController,
                                                                             final DictationComponentBuilder comboBuilder,
                                                                             final DictationAudioPanelListener dictationAudioPanelListener,
                                                                             final PreferenceNodeInterface prefs) {
        DictationIoFinishedListener dictationIoFinishedListener = new DictationIoFinishedListener(panel, worklistOrder,
                                                                                                 universalWorkflowItemId,
                                                                                                 dictationLockController,
                                                                                                 comboBuilder, dictationAudioPanelListener, prefs);
        return dictationIoFinishedListener;
    }

    /**
     * Reached once the controller's IO is finished: holding the lock gives the dictation panel,
     * otherwise the warning panel.
     */
    static AudioPanel buildDictationOrWarningPanel(WorklistOrder worklistOrder, UniversalWorkflowItemId universalWorkflowItemId,
                                                   DictationLockController dictationLockController,
                                                   DictationComponentBuilder comboBuilder,
                                                   DictationAudioPanelListener dictationAudioPanelListener, PreferenceNodeInterface prefs) {
        if (WorklistOrderUtils.hasLock(dictationLockController)) {
            return comboBuilder.buildDictationPanel(worklistOrder, universalWorkflowItemId, dictationLockController,
                                                    dictationAudioPanelListener, prefs);
        } else {
            return comboBuilder.buildWarningPanel(worklistOrder, universalWorkflowItemId, dictationLockController);
        }

    }

    /**
     * The panel shown for an order in the audio area of the patient record, with the mode that
     * tells what it offers.
     */
    public interface AudioPanel {
        JComponent getComponent();

        AudioPanelMode getAudioPanelMode();
    }

    /**
     * The dictate request panel together with its lock request button.
     */
    static final class DictateRequestPanelResult {
        /**
         * The panel holding the lock request button.
         */
        final AudioPanel mDictateRequestPanel;
        /**
         * The same button instance that the panel shows and whose click starts dictation.
         */
        final JButton mLockForDictationButton;

        DictateRequestPanelResult(AudioPanel dictateRequestPanel, JButton lockForDictationButton) {
            mDictateRequestPanel = dictateRequestPanel;
            mLockForDictationButton = lockForDictationButton;
        }
    }

    /**
     * A combo object can build any of the audio panel combos.
     */
    public interface DictationComponentBuilder {

        /**
         * Chosen by buildDictationPanel when the credential check for the order fails.
         */
        AudioPanel buildNoCredentialsPanel(WorklistOrder worklistOrder, UniversalWorkflowItemId universalWorkflowItemId,
                                           DictationLockController dictationLockController);

        /**
         * Used for view-only mode, for warning and blocked-addendum order states, and when IO
         * finished without the lock.
         */
        AudioPanel buildWarningPanel(WorklistOrder worklistOrder, UniversalWorkflowItemId universalWorkflowItemId,
                                     DictationLockController dictationLockController);

        /**
         * Receives no lock controller, unlike the warning, dictation and request builders.
         */
        AudioPanel buildAddendumPanel(WorklistOrder worklistOrder, UniversalWorkflowItemId universalWorkflowItemId,
                                      DictationAudioPanelListener dictationAudioPanelListener, PreferenceNodeInterface prefs);

        /**
         * Called only once the controller's IO has finished and the lock is held.
         */
        AudioPanel buildDictationPanel(WorklistOrder worklistOrder, UniversalWorkflowItemId universalWorkflowItemId,
                                       DictationLockController dictationLockController,
                                       DictationAudioPanelListener dictationAudioPanelListener, PreferenceNodeInterface prefs);

        /**
         * builds a panel that has a request button, so the user can manually ask for the dictation lock.
         */
        AudioPanel buildDictateRequestPanel(WorklistOrder worklistOrder, UniversalWorkflowItemId universalWorkflowItemId,
                                            DictationLockController dictationLockController,
                                            DictationComponentBuilder comboBuilder,
                                            DictationAudioPanelListener dictationAudioPanelListener,
                                            PreferenceNodeInterface prefs);
    }

}
