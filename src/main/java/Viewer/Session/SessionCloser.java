/*
 * Decides whether closing sessions or windows may go ahead and closes a session's viewer frames
 * with a chosen save or discard option. Closing metadata is merged into a map keyed by
 * ClosingContext, and groupClosingMetadata turns each non-empty group into one message.
 * showClosingPrompt then either approves at once or hands over to checkNotReadyAndClose. That step
 * first lets the library show a not-ready dialog, then offers either the full save/discard dialog
 * or a plain yes/no question.
 */
package Viewer.Session;

import static Viewer.Feature.FrameExtender.FrameType.VIEWER;
import static com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention.STANDARD_CLOSING_INTENTION;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.Messages;

import StringUtilities.StringJoin;

import Viewer.Gui.Mainframe.DefaultInitialisationParameters.CloseOption;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.ConfirmationDialogLabels;
import com.syrobex.worklist.integration.OrderConfirmationUtilities;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * This class manages the closing of a session.
 */
public class SessionCloser {
  /**
   * The localized dialog texts are looked up once, when the class loads.
   */
  private static final String closeAllTitle                     = Messages.getString("SessionCloser.CloseAll.Dialog.Title");
  private static final String closeAllMessage                   = Messages.getString("SessionCloser.CloseAll.Dialog.Message");
  private static final String closeAllActionVerb                = Messages.getString("SessionCloser.CloseAll.Dialog.ActionVerb");

  private static final String closeActionVerb                   = Messages.getString("SessionCloser.Close.Dialog.ActionVerb");
  private static final String closeTitle                        = Messages.getString("SessionCloser.Close.Dialog.Title");
  private static final String closeMessage                      = Messages.getString("SessionCloser.Close.Dialog.Message");

  private static final String exitActionVerb                    = Messages.getString("SessionCloser.Exit.Dialog.ActionVerb");
  private static final String exitTitle                         = Messages.getString("SessionCloser.Exit.Dialog.Title");
  private static final String exitMessage                       = Messages.getString("SessionCloser.Exit.Dialog.Message");

  private static final String cancelLabel                       = Messages.getString("SessionCloser.Cancel.Button.Label");
  private static final String discardAction                     = Messages.getString("SessionCloser.Discard.Dialog.Action");
  private static final String discardAllAction                  = Messages.getString("SessionCloser.Discard.DiscardAll.Dialog.Action");
  private static final String saveAction                        = Messages.getString("SessionCloser.Save.Dialog.Action");
  private static final String saveAllAction                     = Messages.getString("SessionCloser.SaveAll.Dialog.Action");
  private static final String sendReportAction                  = Messages.getString("SessionCloser.SendReport.Dialog.Action");
  private static final String sendAllReportsAction              = Messages.getString("SessionCloser.SendAllReports.Dialog.Action");
  private static final String markAsDictatedAction              = Messages.getString("SessionCloser.MarkAsDictated.Dialog.Action");
  private static final String markAllAsDictatedAction           = Messages.getString("SessionCloser.MarkAllAsDictacted.Dialog.Action");
  private static final String signAction                        = Messages.getString("SessionCloser.Sign.Dialog.Action");
  private static final String signAllAction                     = Messages.getString("SessionCloser.SignAll.Dialog.Action");
  /**
   * Padded with spaces so it can sit between an action label and the action verb, giving action +
   * " " + connector + " " + verb.
   */
  private static final String andConnectorLabel                 = " " + Messages.getString("SessionCloser.And.Dialog.ConnectorLabel") + " ";
  /**
   * Appended in place of the connector and verb when no verb is given.
   */
  private static final String emptyLabel                        = "";

  private final ViewerSession                                   session;
  /**
   * Decides whether a plain close, one that is not an exit, asks the user; see canClose.
   */
  private final boolean                                         isLastConnection;

  SessionCloser(ViewerSession aSession, boolean aIsLastConnection) {
    session = aSession;
    isLastConnection = aIsLastConnection;
  }

  /**
   * Confirms closing one session against its own standard closing metadata, with the session's
   * main window as parent and both report and discard actions offered.
   */
  private static boolean confirmCloseSession(ViewerSession aSession, String aText, String aMessage, String aTitle, String aActionVerb,
      boolean isInteractive) {
    Window parent = aSession.getMainWindow();
    boolean showDiscard = true;
    List<ClosingMetadata> closingMetadata = aSession.getClosingMetadata(STANDARD_CLOSING_INTENTION);
    return confirmCloseWindow(parent, closingMetadata, aText, aMessage, aTitle, aActionVerb, isInteractive, true, showDiscard);
  }

  /**
   * Entry point for an explicit metadata list: it merges the list into a context-keyed map, groups
   * it into messages and prompts. It returns true when closing may go ahead, including without any
   * dialog when nothing needs confirming and isInteractive is false.
   */
  public static boolean confirmCloseWindow(Window aParent, List<ClosingMetadata> metadataList,
      String aText, String aMessage, String aTitle, String aActionVerb,
      boolean isInteractive, boolean shouldAllowReportActions, boolean shouldAllowDiscardAction) {
    boolean ans = false;
    List<String> list = new ArrayList<>();
    Map<String, List<ClosingMetadata>> notReadyMap = new HashMap<>();
    Map<ClosingContext, List<ClosingMetadata>> orderedMap = new HashMap<>();
    OrderConfirmationUtilities.mergeClosingMetadata(orderedMap, metadataList);
    List<ClosingMetadata> toClose = groupClosingMetadata(list, notReadyMap, orderedMap);
    ans = showClosingPrompt(aParent, toClose, list, notReadyMap,
        aText, aMessage, aTitle, aActionVerb, isInteractive, shouldAllowReportActions, shouldAllowDiscardAction);
    return ans;
  }

  private static boolean showClosingPrompt(Window aParent, List<ClosingMetadata> toClose,
      List<String> msgList, Map<String, List<ClosingMetadata>> notReadyMap,
      String text, String aMessage, String aTitle, String aActionVerb,
      boolean isInteractive, boolean shouldAllowReportActions, boolean shouldAllowDiscardAction) {
    boolean ans;
    // Nothing to confirm and no interaction requested, so approve without a dialog.
    if (msgList.isEmpty() && notReadyMap.isEmpty() && !isInteractive) {
      ans = true;
    } else {
      if (text != null) {
        // The caller's text goes at the head of the message list.
        msgList.add(0, text);
      }
      if (!msgList.isEmpty()) {
        // A trailing newline entry leaves a blank line between the context messages and anything
        // appended later, such as the message added by confirmWithMessage.
        msgList.add("\n");
      }
      ans = checkNotReadyAndClose(aTitle, aMessage, aParent, toClose, msgList, notReadyMap, aActionVerb,
          shouldAllowReportActions, shouldAllowDiscardAction);
    }
    return ans;
  }

  /**
   * Confirms the closing of all currently open sessions. An appropriate confirmation dialog is shown if any of the sessions require
   * confirmation.
   *
   * @param aSessions
   *          The sessions in question.
   * @param aText
   *          The text to display in the dialog
   * @param aMessage
   *          A message to display after the list of changes
   * @param aTitle
   *          The text for the title of the dialog
   * @param aActionVerb
   *          The text for the button indicating the close is to proceed
   * @param isInteractive
   *          If true, the user will be interacted with even if no confirmation is necessary
   * @return True if the forthcoming close operations should proceed, false otherwise.
   */
  public static boolean confirmCloseSessions(List<ViewerSession> aSessions,
      String aText, String aMessage, String aTitle, String aActionVerb,
      boolean isInteractive) {
    return confirmCloseSessionsWithOptions(aSessions, aText, aMessage, aTitle, aActionVerb, isInteractive, true);
  }

  /**
   * Works like confirmCloseSessions, but shouldAllowDiscardAction decides whether the dialog gets
   * a cancel label. Metadata from all sessions is pooled, so one dialog covers every session. The
   * dialog's parent is the currently active window, which is null when no window of this
   * application is active.
   */
  public static boolean confirmCloseSessionsWithOptions(List<ViewerSession> aSessions,
      String aText, String aMessage, String aTitle, String aActionVerb,
      boolean isInteractive, boolean shouldAllowDiscardAction) {
    List<String> msgList = new ArrayList<>();
    Map<String, List<ClosingMetadata>> notReadyMap = new HashMap<>();
    Map<ClosingContext, List<ClosingMetadata>> orderedMap = collectClosingMetadata(aSessions);
    List<ClosingMetadata> toClose = groupClosingMetadata(msgList, notReadyMap, orderedMap);
    return showClosingPrompt(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), toClose, msgList, notReadyMap,
        aText, aMessage, aTitle, aActionVerb, isInteractive, true, shouldAllowDiscardAction);
  }

  /**
   * Returns false with no further dialog when the not-ready dialog returns true. Otherwise
   * not-ready items are dropped; any items left get the save/discard dialog, and if none are left
   * the user only gets a yes/no question with aMessage appended.
   */
  private static boolean checkNotReadyAndClose(String aTitle, String aMessage, Component aParent,
      List<? extends ClosingMetadata> toClose,
      List<String> msgList, Map<String, List<ClosingMetadata>> notReadyMap, String aActionVerb,
      boolean shouldAllowReportActions, boolean shouldAllowDiscardAction) {
    boolean ans = false;
    if (!ClosingConfirmationUtilities.displayNotReadyClosingDialog(toClose, aParent,
        notReadyMap, STANDARD_CLOSING_INTENTION)) {

      List<? extends ClosingMetadata> dialogEligibleMetadata = ClosingConfirmationUtilities.removeNotReadyClosingMetadata(toClose);
      if (!dialogEligibleMetadata.isEmpty()) {
        String title;
        title = aTitle;

        ans = showClosingDialog(title, aParent, dialogEligibleMetadata, msgList, aActionVerb, shouldAllowReportActions, shouldAllowDiscardAction);
      } else {
        ans = confirmWithMessage(aTitle, aMessage, aParent, msgList);
      }
    }
    return ans;
  }

  private static boolean showClosingDialog(String aTitle, Component aParent,
      List<? extends ClosingMetadata> dialogEligibleMetadata,
      List<String> msgList, String aActionVerb,
      boolean shouldAllowReportActions, boolean shouldAllowDiscardAction) {
    boolean ans;
    // More than one eligible item switches the save and discard labels to their all forms.
    boolean isMultiClosing = dialogEligibleMetadata.size() > 1;

    String report = null;
    // When report actions are not allowed, the first label stays null.
    if (shouldAllowReportActions) {
      int dictatableReportCount = 0;
      int reportCount = 0;
      ClosingContext dictatableReportContext = ClosingContext.THIRD_PARTY_DICTATION;
      for (ClosingMetadata element : dialogEligibleMetadata) {
        // Among dictation items, the last signable context seen chooses the wording, and the count
        // chooses singular or plural.
        if (OrderConfirmationUtilities.isSignableThirdPartyDictationSystem(element.getContext())) {
          dictatableReportCount++;
          dictatableReportContext = element.getContext();
        }

        if (element.getContext() == ClosingContext.TRANSCRIPTION) {
          reportCount++;
        }
      }

      // Dictation takes precedence over transcription, and transcription over a plain save. For
      // example, one bidirectional dictation item plus two transcription items give signAction
      // plus connector and verb, while two transcription items alone give sendAllReportsAction. A
      // signable context outside the four listed leaves the label null.
      if (dictatableReportCount > 0) {
        if (dictatableReportContext == ClosingContext.BIDIRECTIONAL_POWERSCRIBE
            || dictatableReportContext == ClosingContext.BIDIRECTIONAL_RADWHERE) {
          report = (dictatableReportCount > 1 ? signAllAction : signAction) +
              (aActionVerb != null ? andConnectorLabel + aActionVerb : emptyLabel);

        } else if (dictatableReportContext == ClosingContext.UNIDIRECTIONAL_POWERSCRIBE
            || dictatableReportContext == ClosingContext.UNIDIRECTIONAL_RADWHERE) {
          report = (dictatableReportCount > 1 ? markAllAsDictatedAction : markAsDictatedAction) +
              (aActionVerb != null ? andConnectorLabel + aActionVerb : emptyLabel);
        }

      } else if (reportCount > 0) {
        report = (reportCount > 1 ? sendAllReportsAction : sendReportAction) +
            (aActionVerb != null ? andConnectorLabel + aActionVerb : emptyLabel);
      } else {
        report = (isMultiClosing ? saveAllAction : saveAction) +
            (aActionVerb != null ? andConnectorLabel + aActionVerb : emptyLabel);
      }
    }

    String discard = (isMultiClosing ? discardAllAction : discardAction) +
           (aActionVerb != null ? andConnectorLabel + aActionVerb : emptyLabel);
    // With shouldAllowDiscardAction the dialog gets a third label, for cancel; without it only the
    // report and discard labels are passed.
    ConfirmationDialogLabels closeOptions = shouldAllowDiscardAction
                                            ? new ConfirmationDialogLabels(report, discard, cancelLabel)
                                            : new ConfirmationDialogLabels(report, discard);
    // The message list joined with newlines becomes the dialog body.
    ans = ClosingConfirmationUtilities.showClosingDialog(dialogEligibleMetadata, aTitle, aParent, StringJoin.listJoin(msgList, "\n"),
        closeOptions, STANDARD_CLOSING_INTENTION);
    return ans;
  }

  /**
   * Appends aMessage to the caller's list, changing it, then asks yes or no; only YES counts as
   * consent, so NO or closing the dialog returns false.
   */
  private static boolean confirmWithMessage(String aTitle, String aMessage, Component aParent, List<String> msgList) {
    boolean ans;
    msgList.add(aMessage);
    ans = MultiMonitorOptionDialog.showConfirmDialog(aParent, StringJoin.listJoin(msgList, "\n"), aTitle, JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    return ans;
  }

  /**
   * Turns each non-empty context group into one message from createClosingMessage with the group's
   * size. A whole group's readiness is judged from its first item: not-ready groups go into
   * aNotReadyMap keyed by their message, and ready ones into aMsgList. Every item, ready or not,
   * is returned for closing. Messages appear in HashMap key order, not insertion order.
   */
  private static List<ClosingMetadata> groupClosingMetadata(List<String> aMsgList, Map<String, List<ClosingMetadata>> aNotReadyMap,
      Map<ClosingContext, List<ClosingMetadata>> orderedMap) {
    List<ClosingMetadata> toClose = new ArrayList<>();
    for (Iterator<ClosingContext> iter = orderedMap.keySet().iterator(); iter.hasNext();) {
      ClosingContext contextKey = iter.next();
      List<ClosingMetadata> closingMetadata = orderedMap.get(contextKey);
      if (!closingMetadata.isEmpty()) {
        String msg;
        if (!closingMetadata.get(0).isReadyToClose()) {
          msg = OrderConfirmationUtilities.createClosingMessage(contextKey, closingMetadata.size());
          aNotReadyMap.put(msg, closingMetadata);
        } else {
          msg = OrderConfirmationUtilities.createClosingMessage(contextKey, closingMetadata.size());
          aMsgList.add(msg);
        }
        toClose.addAll(closingMetadata);
      }
    }
    return toClose;
  }

  /**
   * Pools the standard closing metadata of every session through mergeClosingMetadata into one
   * context-keyed map, which groupClosingMetadata later turns into one message per context.
   */
  private static Map<ClosingContext, List<ClosingMetadata>> collectClosingMetadata(List<ViewerSession> aSessions) {
    Map<ClosingContext, List<ClosingMetadata>> orderedMap = new HashMap<>();
    for (ViewerSession viewerSession : aSessions) {
      List<ClosingMetadata> closingMetadata = viewerSession.getClosingMetadata(STANDARD_CLOSING_INTENTION);
      OrderConfirmationUtilities.mergeClosingMetadata(orderedMap, closingMetadata);
    }
    return orderedMap;
  }

  /**
   * Determines if the session can close.
   *
   * @param aIsTesting
   *          True if currently testing.
   * @return True if the session is capable of closing, false otherwise.
   */
  public boolean canClose(boolean aIsTesting, boolean aIsExiting) {
    // An exit always prompts interactively with the exit texts. Closing the last connection
    // prompts with a text naming the display name (the server host when it is null) and the user,
    // interactive unless testing. Any other close returns true without asking.
    boolean actualCanClose = true;
    if (aIsExiting) {
      actualCanClose = confirmCloseSession(session, null, exitMessage, exitTitle, exitActionVerb, true);
    } else if (isLastConnection) {
      String confirmationText = MessageFormat.format(Messages.getString("SessionCloser.ClosingLastConnection.Dialog.Message"),
          session.getDisplayName() == null ? session.getServerHost() : session.getDisplayName(),
          session.getUsername());
      actualCanClose = confirmCloseSession(session, confirmationText, closeMessage, closeTitle, closeActionVerb, !aIsTesting);
    }
    return actualCanClose;
  }

  /**
   * With Prompt, the close-all dialog is shown from the session's main window, non-interactive and
   * with only report and discard labels. With Save or Discard, that choice is applied to each item
   * that has a close command. After that, the session's viewer frames are closed.
   */
  public static void closeSessionWithOption(ViewerSession session, CloseOption closeOption, boolean aIsTesting) {
    List<ClosingMetadata> closingMetadata = session.getClosingMetadata(STANDARD_CLOSING_INTENTION);
    if (closeOption == CloseOption.Prompt) {
      Window parent = session.getMainWindow();

      confirmCloseWindow(parent,
          closingMetadata,
          closeAllMessage, null,
          closeAllTitle, closeAllActionVerb,
          false, true, false);
    } else {
      // Items without a close command are skipped; options other than Save and Discard do nothing
      // to an item.
      for (ClosingMetadata closingMetadatum : closingMetadata) {
        CloseCommand closeCommand = closingMetadatum.getCloseCommand();
        if (closeCommand == null) {
          continue;
        }
        if (closeOption == CloseOption.Save) {
          closeCommand.save();
        } else if (closeOption == CloseOption.Discard) {
          closeCommand.discard();
        }
      }
    }
    for (ViewingFrame frameToClose : session.getMainframeWindows()) {
      // Only frames of the VIEWER type are closed here.
      if (frameToClose.getFrameType() != VIEWER) {
        continue;
      }
      // When the frame's own session has a single frame, shutdown is requested through the frame's
      // data filter supplier instead of closing the frame directly; otherwise tests call shutDown
      // and normal runs call close.
      if (frameToClose.getSession().getFrameCount() == 1) {
        frameToClose.createDataFilterSupplier().requestShutdown();
      } else {
        if (aIsTesting) {
          frameToClose.shutDown();
        } else {
          frameToClose.close();
        }
      }
    }
  }

}
