/*
 * A command that looks for an NBSS session to reuse. If one is found, it closes that session with
 * the Prompt option on the event queue, then loads into it the study named by the parameters'
 * theme. When no reusable session exists, nothing happens.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.NbssLauncher;
import MelvaVo.NbssSessionState;
import MelvaVo.NbssStudyLoader;

import StringUtilities.StringCheck;

import Viewer.Session.SessionCloser;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;

class NbssRequest extends AbstractCommand
{
    final InitialisationParameters owner;
    final ConnectionHandler controller;

    public NbssRequest(ConnectionHandler controller, InitialisationParameters owner)
    {
        this.controller = controller;
        this.owner = owner;
    }

    @Override
    public void execute()
    {
        super.execute();

        // An absent Optional ends the command without touching any session.
        Optional<NbssSessionState> loadedState = NbssLauncher.findSessionToReuse();
        if (!loadedState.isPresent()) {
            return;
        }

        final NbssSessionState sessionState = loadedState.get();
        EventQueueUtilities.invokeNowOrLater(new Runnable() {
            @Override
            public void run()
            {
                ViewerSession session = sessionState.getSession();
                // The close and the study load run in the same task, with the close always first.
                SessionCloser.closeSessionWithOption(session, DefaultInitialisationParameters.CloseOption.Prompt, true);
                // An empty theme skips the load, so only the close happens.
                if (hasValidId())
                {
                    NbssStudyLoader.loadStudy(owner.getTheme(), sessionState.getMaxDays(), session);
                }
            }
        });
    }

    /**
     * True unless StringCheck.isStringEmpty treats the theme as empty.
     */
    public boolean hasValidId()
    {
        if (StringCheck.isStringEmpty(owner.getTheme())) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public String describe() {
        return "NBSS Request";
    }
}
