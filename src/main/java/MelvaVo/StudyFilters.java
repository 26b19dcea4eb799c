/*
 * Helpers that find, close or reload the study with a given patient id and accession number in a
 * viewer session. Matching chains three predicates, from a frame to its frame state to that
 * state's workflow item id, and the actions that touch the UI are queued on the Swing event
 * thread.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.LoadLifetimeManager;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowLoader;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.Optional;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

public class StudyFilters
{
    public static void reloadWorkflowItem( ViewerSession session, PatientId patId, AccessionNumber accNum, WorklistLoadType loadType )
    {
        // Queued with invokeLater, so this returns before the reload runs; an empty string and an
        // empty Optional fill the remaining arguments.
        SwingUtilities.invokeLater( () -> WorkflowLoader.reloadItem( patId.getValue(), accNum.getValue(), session, "", loadType, Optional.empty() ) );
    }

    public static void closeStudy( ViewerSession session, PatientId patId, AccessionNumber accNum )
    {
        // Only the first matching frame is closed; nothing happens when none matches.
        SwingUtilities.invokeLater( () -> findFrame( session, patId, accNum ).ifPresent( f -> f.close() ) );
    }

    public static Optional<ViewingFrame> findFrame( ViewerSession session, PatientId patId, AccessionNumber accNum )
    {
        return session.getMainframeWindows()
                      .stream()
                      .filter( matchesFrame( patId, accNum ) )
                      .findFirst();
    }

    public static Predicate<? super ViewingFrame> matchesFrame( PatientId patId, AccessionNumber accNum )
    {
        return f -> matchesOrder( patId, accNum ).test( f.getFrameState() );
    }

    public static Predicate<? super LoadLifetimeManager> matchesOrder( PatientId patId, AccessionNumber accNum )
    {
        return l -> matchesItem( patId, accNum ).test( l.getWorkflowItemId() );
    }

    public static Predicate<? super UniversalWorkflowItemId> matchesItem( PatientId patId, AccessionNumber accNum )
    {
        // Both values must be equal: patient "P1" with accession "A1" matches an item with P1 and
        // A1 but not one with P1 and A2.
        return p -> patId.getValue().equals( p.getPatientId() ) && accNum.getValue().equals( p.getAccessionNumber() );
    }
}
