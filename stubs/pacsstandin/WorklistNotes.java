/*
 * Stand-in for the PACS server's order notes, external notes and order linking (part of the PACS
 * stand-in, see Worklists): the notes the viewer adds to an order and the orders dictated together,
 * kept in memory while the stand-in runs, and the alias study groups of worklist.properties.
 */
package pacsstandin;

import com.google.common.base.Optional;
import com.syrobex.datamodels.externalnote.ExternalNote;
import com.syrobex.datamodels.externalnote.ExternalNoteType;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.datamodels.workflowquality.PersonName;
import com.syrobex.externalnoteservice.lib.ExternalNoteProtocol1;
import com.syrobex.noteservice.lib.NoteProtocol1;
import com.syrobex.noteservice.lib.WorkflowPatientNoteAndAlert;
import com.syrobex.orderlinkingservice.lib.OrderLinkingProtocol2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public final class WorklistNotes
{
    private final Worklists mWorklists;
    private final Map<String, List<WorkflowOrderNote>> mNotes = new ConcurrentHashMap<>();
    private final List<ExternalNote> mExternalNotes = new ArrayList<>();
    private final Map<WorkflowItemId, List<WorkflowItemId>> mLinks = new ConcurrentHashMap<>();

    WorklistNotes(PacsStandIn server, Worklists worklists)
    {
        mWorklists = worklists;
        Worklists.serve(server, NoteProtocol1.getInstance(), this);
        Worklists.serve(server, ExternalNoteProtocol1.getInstance(), this);
        Worklists.serve(server, OrderLinkingProtocol2.getInstance(), this);
    }

    public List<WorkflowOrderNote> getOrderNotes(String accessionNumber)
    {
        return new ArrayList<>(mNotes.getOrDefault(accessionNumber, List.of()));
    }

    /**
     * Keeps the note under a new id, written by the current user now.
     */
    public WorkflowOrderNote addOrderNote(WorkflowOrderNote note)
    {
        String user = PacsStandIn.currentUser();
        PersonName name = new PersonName(mWorklists.user(user).getPersonName().getFirstName(),
                mWorklists.user(user).getPersonName().getLastName());
        WorkflowOrderNote kept = new WorkflowOrderNote("N" + (mNotes.values().stream().mapToInt(List::size).sum() + 1),
                note.getAccessionNumber(), note.getPatientId(), note.getNoteText(), new Date(), user, name, note.isAlert(),
                note.getAudienceList());
        mNotes.computeIfAbsent(note.getAccessionNumber(), a -> new ArrayList<>()).add(kept);
        System.out.println("  note on " + note.getAccessionNumber() + " by " + user + ": " + note.getNoteText());
        return kept;
    }

    /**
     * The viewer adds no patient notes, so a patient has none.
     */
    public WorkflowPatientNoteAndAlert getMostRecentPatientNoteAndAlert(String patientId)
    {
        return new WorkflowPatientNoteAndAlert(Optional.absent(), Optional.absent());
    }

    public List<ExternalNoteType> getSupportedNoteTypes()
    {
        return new ArrayList<>(List.of(ExternalNoteType.BILLING));
    }

    public synchronized void sendNote(ExternalNote note)
    {
        mExternalNotes.add(note);
        System.out.println("  external note: " + note + ": " + note.getNoteText());
    }

    /**
     * Orders finished in one dictation are linked to each other.
     */
    void link(List<WorkflowItemId> ids)
    {
        for (WorkflowItemId id : ids)
        {
            mLinks.put(id, ids.stream().filter(other -> !other.equals(id)).collect(Collectors.toList()));
        }
    }

    public List<WorkflowItemId> queryLinkingInformation(WorkflowItemId id)
    {
        return new ArrayList<>(mLinks.getOrDefault(id, List.of()));
    }

    public List<List<WorkflowItemId>> queryLinkingInformationBatch(List<WorkflowItemId> ids)
    {
        return ids.stream().map(this::queryLinkingInformation).collect(Collectors.toList());
    }

    /**
     * The alias study group of each order: the orders of one exam under several accession numbers
     * (worklist.properties <accession>.aliases, the other accession numbers of its exam), none for
     * an order without aliases or one whose group was given already.
     */
    public List<List<WorkflowItemId>> queryPredefinedLinking(List<WorkflowItemId> ids)
    {
        List<List<WorkflowItemId>> groups = new ArrayList<>();
        Set<String> given = new HashSet<>();
        for (WorkflowItemId id : ids)
        {
            List<WorkflowItemId> group = new ArrayList<>();
            String aliases = mWorklists.value(id.getAccessionNumber(), "aliases");
            if (aliases != null && given.add(id.getAccessionNumber()))
            {
                group.add(id);
                for (String alias : aliases.split("\\s*,\\s*"))
                {
                    given.add(alias);
                    group.add(new WorkflowItemId(alias, id.getPatientId()));
                }
            }
            groups.add(group);
        }
        return groups;
    }
}
