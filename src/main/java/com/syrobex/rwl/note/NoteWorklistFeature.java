/*
 * Registers the worklist feature named "Notes" and creates its preview and patient record panel
 * extenders. The static factory decides from the user's privileges whether notes may be created,
 * logs that decision, and hands it with the note service and formatter to the private constructor.
 * These values are kept and passed to each new extender; only the patient record extender receives
 * the creation flag. AUDIENCE_REGISTRY maps the two supported job functions to localized labels
 * used when a note's audience is displayed.
 */
package com.syrobex.rwl.note;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.JobFunctionType;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

public class NoteWorklistFeature extends InteleWorklistFeature {
    private static final String FEATURE_NAME = "Notes";
    private final NoteService mNoteService;
    private final boolean mAllowNoteCreation;
    private final DateTimeFormatter mDateTimeFormatter;
    /**
     * OrderNoteListView looks up audience labels here; ImmutableMap.get returns null for any job
     * function other than these two.
     */
    public static final ImmutableMap<JobFunctionType, String> AUDIENCE_REGISTRY =
            ImmutableMap.of(JobFunctionType.RADIOLOGIST, NoteLocalization.getString("NoteWorklistFeature.Radiologists.Label"), 
                            JobFunctionType.TECHNOLOGIST, NoteLocalization.getString("NoteWorklistFeature.Technologists.Label"));

    public static NoteWorklistFeature create(ImmutableSet<Privilege> privileges,
            NoteService noteService, DateTimeFormatter dateTimeFormatter) {
        // Creation is allowed only when the privilege set contains MODIFY_NOTES.
        boolean allowNoteCreation = privileges.contains(PrivilegeSet.MODIFY_NOTES);
        String debugMessage = allowNoteCreation
                                    ? "User has the privilege to create notes"
                                    : "User does not have the privilege to create notes";
        DebugUtilities.printTrace(debugMessage);

        return new NoteWorklistFeature(noteService, allowNoteCreation, dateTimeFormatter);
    }

    /**
     * Private so that instances come from create, where the creation flag is derived from
     * privileges.
     */
    private NoteWorklistFeature(NoteService noteService, boolean allowNoteCreation,
            DateTimeFormatter dateTimeFormatter) {
        super(FEATURE_NAME);
        mNoteService = noteService;
        mAllowNoteCreation = allowNoteCreation;
        mDateTimeFormatter = dateTimeFormatter;
    }

    @Override
    public PreviewPanelExtender createPreviewPanelExtender() {
        return new NotePreviewPanelExtender(mNoteService, mDateTimeFormatter);
    }

    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState sharedState,
            WorkflowPatientRecordControl workflowController) {
        // Each call builds a new extender with its own presenter and order-note panel manager.
        return new NotePatientRecordPanelExtender(mNoteService, mAllowNoteCreation, mDateTimeFormatter);
    }
}
