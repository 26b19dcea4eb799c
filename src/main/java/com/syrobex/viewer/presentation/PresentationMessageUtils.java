/*
 * Turns the flags in DisplayParametersConstraints into user warnings about parts of third-party
 * presentation states that were not applied. showWarnings builds a MessageContext from the viewing
 * frame, and showTooltips tests each flag on its own. Every warning ends in showMessage, which
 * sends three texts to three places: a plain one to the debug log, one to the message sink, and a
 * longer one to a smart tooltip. The texts come from PresentationMessages keys or are fixed
 * English strings.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ErrorReporter;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.SmartTooltip;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser.PixelAspectRatio;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints;

public class PresentationMessageUtils {

    /**
     * Both titles are resolved once when the class is loaded.
     */
    private static final String MISMATCH_TITLE = PresentationMessages.getMessage("PresentationDisplayMessageUtils.PresentationStateMismatch.Dialog.Title");
    private static final String UNSUPPORTED_VOI_LUT_TITLE = PresentationMessages
            .getMessage("PresentationDisplayMessageUtils.PresentationStateUnspportedVoiLut.Dialog.Title");

    public static void showWarnings(DisplayParametersConstraints constraints, final ViewingFrame viewingFrame) {

        MessageContext context = createMessageContext(viewingFrame);
        showTooltips(constraints, context);

    }

    private static MessageContext createMessageContext(final ViewingFrame viewingFrame) {
        // Sink messages go to ErrorReporter as flagged messages against this frame's session.
        MessageSink messageSink = message -> ErrorReporter.getInstance()
                .reportMessageFlagged(viewingFrame.getSession(), message);
        // The frame serves as the tooltip's parent component, and its preference node is passed to
        // the tooltip.
        return new MessageContext(messageSink, viewingFrame, viewingFrame.getPreferences().getPreferenceNode());
    }

    @VisibleForTesting
    static void showTooltips(DisplayParametersConstraints constraints, MessageContext messageContext) {
        DebugUtilities.printTrace("Checking if we need to show tooltip to user based on the following presentation state constraints: " + constraints);

        if (constraints.isModalityLutIgnored() && constraints.isForcedScaleToFit()) {
            showModalityLutForcedScaleWarning(messageContext);
        }
        if (constraints.isModalityLutIgnored()) {
            showModalityLutIgnoredWarning(messageContext);
        }
        if (constraints.isVoiLutIgnored()) {
            showVoiLutIgnoredWarning(messageContext);
        }
        if (constraints.isForcedScaleToFit()) {
            showMagnifyWarning(messageContext);
        }
        // The optional is read twice, once to test and once to unwrap.
        if (constraints.getNonSquarePixelAspectRatio().isPresent()) {
            showPixelAspectRatioWarning(constraints.getNonSquarePixelAspectRatio().get(), messageContext);
        }
        if (constraints.isTrueSize()) {
            showTrueSizeWarning(messageContext);
        }
    }

    private static void showPixelAspectRatioWarning(PixelAspectRatio nonSquarePixelAspectRatio, MessageContext messageContext) {
        // Vertical value comes first, so a vertical of 2 and a horizontal of 1 reads "2:1".
        String ratio = nonSquarePixelAspectRatio.getAspectRatioVertical() + ":" + nonSquarePixelAspectRatio.getAspectRatioHorizontal();
        String msg = "Pixel aspect ratio of " + ratio + " is not applied to third-party presentation states.";
        String eMsg = msg;
        String eEdiMsg = "Third-party presentation states are loaded without applying the pixel aspect ratio of " + ratio + ". Manual adjustments may be required.";
        showWarning(msg, eMsg, eEdiMsg, messageContext);
    }

    private static void showModalityLutForcedScaleWarning(MessageContext messageContext) {
        String msg = "Third-party presentation states with Modality LUT mismatch and non supported MAGNIFY PresentationSizeMode. Only markup information were restored and the use of SCALE TO FIT was forced.";

        String errorMsg1 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.ModalityLutIgnoredForcedScaleFitMsgs1.ErrorList.Message");
        String errorMsg2 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.ModalityLutIgnoredForcedScaleFitMsgs2.ErrorList.Message");
        String errorMsg3 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.ModalityLutIgnoredForcedScaleFitMsgs3.ErrorList.Message");
        // Pieces are joined with no separator, so any spacing must come from the message texts
        // themselves.
        String eMsg = errorMsg1 + errorMsg2 + errorMsg3;

        String titleMsg = PresentationMessages.getMessage("PresentationDisplayMessageUtils.ModalityLutIgnoredForcedScaleFitMsgs1.Dialog.Message");
        String fixMsg1 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.ModalityLutIgnoredForcedScaleFitMsgs2.Dialog.Message");
        String fixMsg2 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.ModalityLutIgnoredForcedScaleFitMsgs3.Dialog.Message");
        String fixMsg3 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.ModalityLutIgnoredForcedScaleFitMsgs4.Dialog.Message");
        String diMsg = titleMsg + fixMsg1 + fixMsg2 + fixMsg3;

        showWarning(msg, eMsg, diMsg, messageContext);
    }

    private static void showModalityLutIgnoredWarning(MessageContext messageContext) {

        String msg = "Third-party presentation states with Modality LUT mismatch, only markup information were restored.";

        String errorMsg1 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.ModalityLutIgnoredMessages1.ErrorList.Message");
        String errorMsg2 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.ModalityLutIgnoredMessages2.ErrorList.Message");
        String eMsg = errorMsg1 + errorMsg2;

        String titleMsg = PresentationMessages.getMessage("PresentationDisplayMessageUtils.ModalityLutIgnoredMessages1.Dialog.Message");
        String fixMsg1 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.ModalityLutIgnoredMessages2.Dialog.Message");
        String fixMsg2 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.ModalityLutIgnoredMessages3.Dialog.Message");
        String fixMsg3 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.ModalityLutIgnoredMessages4.Dialog.Message");
        String diMsg = titleMsg + fixMsg1 + fixMsg2 + fixMsg3;

        showWarning(msg, eMsg, diMsg, messageContext);
    }

    private static void showVoiLutIgnoredWarning(MessageContext messageContext) {
        String msg = "Third-party presentation state with VOI LUT found, "
                + "only markup information and manipulations were restored (annotations, measurements, pan, zomm, etc.).";

        String errorMsg1 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.VoiLutIgnored1.ErrorList.Message");
        String errorMsg2 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.VoiLutIgnored2.ErrorList.Message");
        String errorMsg3 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.VoiLutIgnored3.ErrorList.Message");
        String eMsg = errorMsg1 + errorMsg2 + errorMsg3;

        String titleMsg = PresentationMessages.getMessage("PresentationDisplayMessageUtils.VoiLutIgnored1.Dialog.Message");
        String fixMsg1 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.VoiLutIgnored2.Dialog.Message");
        String fixMsg2 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.VoiLutIgnored3.Dialog.Message");
        String fixMsg3 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.VoiLutIgnored4.Dialog.Message");
        String diMsg = titleMsg + fixMsg1 + fixMsg2 + fixMsg3;

        // Only this warning uses the VOI LUT title and behaviour string; all others share the
        // mismatch title.
        showVoiLutWarning(msg, eMsg, diMsg, messageContext);
    }

    private static void showMagnifyWarning(MessageContext messageContext) {
        String diMsg = PresentationMessages.getMessage("PresentationDisplayMessageUtils.Magnify.SizeMode.Message");
        showUnsupportedSizeMode(messageContext, diMsg);
    }

    private static void showTrueSizeWarning(MessageContext messageContext) {
        String diMsg = PresentationMessages.getMessage("PresentationDisplayMessageUtils.TrueSize.SizeMode.Message");
        showUnsupportedSizeMode(messageContext, diMsg);
    }

    private static void showUnsupportedSizeMode(MessageContext messageContext, String diMsg) {
        String logMsg1 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.UnsupportedPresentationModeThirdParty.Message");
        // The looked-up text is a format string whose %s receives the size-mode text. The result
        // serves as both the log and sink message, while the three generic pieces below become the
        // tooltip text.
        String fixMsg = String.format(logMsg1, diMsg);
        String eMsg = fixMsg;

        String errorMsg1 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.UnsupportedSizeMode1.Dialog.Message");
        String errorMsg2 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.UnsupportedSizeMode2.Dialog.Message");
        String errorMsg3 = PresentationMessages.getMessage("PresentationDisplayMessageUtils.UnsupportedSizeMode3.Dialog.Message");
        String msg = errorMsg1 + errorMsg2 + errorMsg3;

        showWarning(fixMsg, eMsg, msg, messageContext);
    }

    /**
     * Shared route for every warning except the VOI LUT one: mismatch title and a fixed behaviour
     * string.
     */
    private static void showWarning(String msg, String eMsg, String eDiMsg, MessageContext messageContext) {

        showMessage(msg, eMsg, eDiMsg, messageContext, MISMATCH_TITLE, "Third Party Presentation Constraint Behaviour");
    }

    private static void showVoiLutWarning(String msg, String eMsg, String eDiMsg, MessageContext messageContext) {
        showMessage(msg, eMsg, eDiMsg, messageContext, UNSUPPORTED_VOI_LUT_TITLE, "Third Party Unsupported Voi Lut");
    }

    /**
     * The log and sink receive msg and eMsg, while the tooltip shows eDiMsg, centred on the
     * parent's window, with the given title, preference node and behaviour string.
     */
    private static void showMessage(String msg, String eMsg, String eDiMsg, MessageContext messageContext, String title, String behaviour) {
        DebugUtilities.printWarning(msg);
        messageContext.sink.addSilently(eMsg);
        SmartTooltip.showSmartTooltip(title, eDiMsg, GuiUtilities.computeCenterOnParentWindow(messageContext.parentComponent), messageContext.preferences, behaviour);
    }

}
