/*
 * Stand-in for the PACS server's transcriptionist worklist service (part of the PACS stand-in, see
 * PacsStandIn): the dictations waiting for transcription, their audio and reports, the
 * transcription workflow (reserve, start, cancel, finish) and the report templates and quick texts
 * of the transcriptionists, kept in memory while the stand-in runs.
 *
 * The dictations are the WAV files in dictations/ of the stand-in's DICOM folder, named
 * ACCESSION-AUTHOR.wav (the dictating user of users.properties), each with the radiologist's draft
 * report in ACCESSION-AUTHOR.txt when there is one; the order is the indexed study with that
 * accession number. The templates and quick texts are those of reporttemplates.properties in the
 * settings folder (template.NAME = content, quicktext.NAME = content).
 */
package pacsstandin;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioData;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioInfo;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistQueryResult;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowProtocol3;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices3;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistProtocol3;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistSearchUtilities;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices3;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionItemUnavailableException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowLockingException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateProtocol1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService1;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public final class TranscriptionistWorklist implements TranscriptionistWorklistServices3, TranscriptionistWorkflowServices3,
        TranscriptionistReportTemplateService1
{
    public static final String PATH = "/TranscriptionistWorklistService/TranscriptionistWorklistService";

    private final PacsStandIn mServer;
    private final Map<Long, Dictation> mDictations = new LinkedHashMap<>();
    private final Map<String, MultiMethodReportTemplate> mTemplates = new LinkedHashMap<>();
    private final Map<String, MultiMethodQuickText> mQuickTexts = new LinkedHashMap<>();

    /** A dictation of a study: its worklist item, audio and report. */
    private static final class Dictation
    {
        final TranscriptionistWorklistItem mItem = new TranscriptionistWorklistItem();
        byte[] mAudio;
        String mReport;
    }

    public TranscriptionistWorklist(PacsStandIn server) throws IOException
    {
        mServer = server;
        File[] files = new File(server.getDicomFolder(), "dictations").listFiles((folder, name) -> name.endsWith(".wav"));
        for (File file : files == null ? new File[0] : files)
        {
            addDictation(file);
        }
        Properties templates = new Properties();
        File settings = new File(server.getSettingsFolder(), "reporttemplates.properties");
        if (settings.isFile())
        {
            try (InputStream in = new FileInputStream(settings))
            {
                templates.load(in);
            }
        }
        for (String key : templates.stringPropertyNames())
        {
            String name = key.substring(key.indexOf('.') + 1);
            if (key.startsWith("template."))
            {
                createReportTemplate(new MultiMethodReportTemplateBuilder().setName(name).setContent(templates.getProperty(key))
                        .setSharingScope(SharingScope.SHARED).build());
            }
            else if (key.startsWith("quicktext."))
            {
                createQuickText(new MultiMethodQuickTextBuilder().setName(name).setContent(templates.getProperty(key))
                        .setSharingScope(SharingScope.SHARED).build());
            }
        }
        server.serve(PATH, TranscriptionistWorklistProtocol3.getInstance(), this);
        server.serve(PATH, TranscriptionistWorkflowProtocol3.getInstance(), this);
        server.serve(PATH, TranscriptionistReportTemplateProtocol1.getInstance(), this);
    }

    private void addDictation(File file) throws IOException
    {
        String name = file.getName().substring(0, file.getName().length() - ".wav".length());
        String accession = name.substring(0, name.lastIndexOf('-'));
        String author = name.substring(name.lastIndexOf('-') + 1);
        DicomFolderIndex.Study study = findStudy(accession);
        if (study == null)
        {
            System.out.println("No study for the dictation " + file);
            return;
        }
        Dictation dictation = new Dictation();
        long id = mDictations.size() + 1;
        dictation.mAudio = Files.readAllBytes(file.toPath());
        File draft = new File(file.getParentFile(), name + ".txt");
        dictation.mReport = draft.isFile() ? new String(Files.readAllBytes(draft.toPath()), StandardCharsets.UTF_8) : "";
        TranscriptionistWorklistItem item = dictation.mItem;
        item.setDictationId(new PacsTranscriptionistItemId(id));
        item.setProperty(TranscriptionistWorklistItem.TranscriptionState, TranscriptionState.TRANSCRIBABLE);
        item.setProperty(TranscriptionistWorklistItem.DictationAuthorUserName, author);
        item.setProperty(TranscriptionistWorklistItem.DictationAuthorPersonName, personName(author));
        item.setProperty(TranscriptionistWorklistItem.DictationDate, new Date(file.lastModified()));
        item.setProperty(TranscriptionistWorklistItem.DictationType, DictationType.AUDIO_WAV);
        item.setProperty(TranscriptionistWorklistItem.AudioType, AudioType.WAV);
        item.setProperty(TranscriptionistWorklistItem.AudioLength, audioLength(file));
        item.setProperty(TranscriptionistWorklistItem.IsAddendum, Boolean.FALSE);
        item.setProperty(TranscriptionistWorklistItem.ReportType, ReportType.STRING);
        item.setProperty(TranscriptionistWorklistItem.LeadingAccessionNumber, accession);
        TranscriptionistOrderMetadata order = new TranscriptionistOrderMetadata();
        order.setProperty(TranscriptionistOrderMetadata.AccessionNumber, accession);
        order.setProperty(TranscriptionistOrderMetadata.PatientId, study.get(DicomFolderIndex.PATIENT_ID));
        order.setProperty(TranscriptionistOrderMetadata.PatientName, dicomName(study.get(DicomFolderIndex.PATIENT_NAME)));
        order.setProperty(TranscriptionistOrderMetadata.PatientDateOfBirthLiteral, study.get(DicomFolderIndex.BIRTH_DATE));
        order.setProperty(TranscriptionistOrderMetadata.PatientSex, study.get(DicomFolderIndex.SEX));
        order.setProperty(TranscriptionistOrderMetadata.ReferringDoctor, dicomName(study.get(DicomFolderIndex.REFERRING_PHYSICIAN)));
        order.setProperty(TranscriptionistOrderMetadata.OrganizationCode, mServer.getUserSetting(author, "sites"));
        order.setProperty(TranscriptionistOrderMetadata.SiteCode, mServer.getUserSetting(author, "sites"));
        TranscriptionistWorklistProcedure procedure = new TranscriptionistWorklistProcedure();
        procedure.setProperty(TranscriptionistWorklistProcedure.RequestedProcedureId, study.get(DicomFolderIndex.STUDY_ID));
        procedure.setProperty(TranscriptionistWorklistProcedure.StudyDescription, study.get(DicomFolderIndex.STUDY_DESCRIPTION));
        String modality = String.join("\\", study.getModalities());
        procedure.setProperty(TranscriptionistWorklistProcedure.NormalizedModality, modality);
        TranscriptionistWorklistProcedureStep step = new TranscriptionistWorklistProcedureStep();
        step.setProperty(TranscriptionistWorklistProcedureStep.ScheduledProcedureStepId, study.mUid);
        step.setProperty(TranscriptionistWorklistProcedureStep.Modality, modality);
        step.setProperty(TranscriptionistWorklistProcedureStep.Priority, "ROUTINE");
        step.setProperty(TranscriptionistWorklistProcedureStep.CompletionDateTime, studyDate(study.get(DicomFolderIndex.STUDY_DATE)));
        procedure.addScheduledProcedureStep(step);
        order.addRequestedProcedure(procedure);
        item.addOrderMetadata(order);
        mDictations.put(id, dictation);
    }

    private DicomFolderIndex.Study findStudy(String accession)
    {
        for (DicomFolderIndex.Study study : mServer.getPacsServices().getIndex().getStudies())
        {
            if (accession.equals(study.get(DicomFolderIndex.ACCESSION)))
            {
                return study;
            }
        }
        return null;
    }

    private static Long audioLength(File file) throws IOException
    {
        try
        {
            javax.sound.sampled.AudioInputStream audio = AudioSystem.getAudioInputStream(file);
            try
            {
                return (long) (1000 * audio.getFrameLength() / audio.getFormat().getFrameRate());
            }
            finally
            {
                audio.close();
            }
        }
        catch (UnsupportedAudioFileException e)
        {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    private static Date studyDate(String date)
    {
        try
        {
            return date == null ? null : new SimpleDateFormat("yyyyMMdd").parse(date);
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    private static WorklistPersonName dicomName(String name)
    {
        String[] parts = (name == null ? "" : name).split("\\^", -1);
        return new WorklistPersonName(parts.length > 1 ? parts[1] : "", parts[0]);
    }

    private WorklistPersonName personName(String user)
    {
        String first = mServer.getUserSetting(user, "firstName");
        String last = mServer.getUserSetting(user, "lastName");
        return new WorklistPersonName(first == null ? "" : first, last == null ? user : last);
    }

    private Dictation dictation(TranscriptionistItemId itemId) throws TranscriptionItemUnavailableException
    {
        Dictation dictation = itemId instanceof PacsTranscriptionistItemId
                ? mDictations.get(((PacsTranscriptionistItemId) itemId).getDictationId()) : null;
        if (dictation == null)
        {
            throw new TranscriptionItemUnavailableException("No dictation " + itemId);
        }
        return dictation;
    }

    private List<TranscriptionistWorklistItem> items()
    {
        List<TranscriptionistWorklistItem> items = new ArrayList<>();
        for (Dictation dictation : mDictations.values())
        {
            items.add(dictation.mItem);
        }
        return items;
    }

    // -- the worklist

    @Override
    public synchronized MatchResult<TranscriptionistQueryResult> query(Match match)
    {
        return MatchResult.create(match, new TranscriptionistQueryResult(TranscriptionistWorklistSearchUtilities.filterItems(items(), match), false),
                false, false);
    }

    @Override
    public synchronized List<MatchResult<Integer>> getItemCount(List<Match> matches)
    {
        return TranscriptionistWorklistSearchUtilities.getNumberOfMatchingItems(matches, items());
    }

    @Override
    public Map<String, Object> getServiceProperties()
    {
        return new HashMap<>();
    }

    @Override
    public synchronized Report getReport(TranscriptionistItemId itemId) throws TranscriptionItemUnavailableException
    {
        return new Report(dictation(itemId).mReport);
    }

    /**
     * The dictations the user of the call has transcribed.
     */
    @Override
    public synchronized TranscriptionistQueryResult queryTranscribedItems()
    {
        List<TranscriptionistWorklistItem> items = new ArrayList<>();
        for (TranscriptionistWorklistItem item : items())
        {
            if (item.getProperty(TranscriptionistWorklistItem.TranscriptionState) == TranscriptionState.TRANSCRIBED
                    && PacsStandIn.currentUser().equals(item.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName)))
            {
                items.add(item);
            }
        }
        return new TranscriptionistQueryResult(items, false);
    }

    @Override
    public synchronized TranscriptionistQueryResult queryTranscribedByAccession(String accessionNumber)
    {
        List<TranscriptionistWorklistItem> items = new ArrayList<>();
        for (TranscriptionistWorklistItem item : items())
        {
            if (item.getProperty(TranscriptionistWorklistItem.TranscriptionState) == TranscriptionState.TRANSCRIBED
                    && item.getOrderMetadata(accessionNumber) != null)
            {
                items.add(item);
            }
        }
        return new TranscriptionistQueryResult(items, false);
    }

    @Override
    public synchronized Report getReportByAccessions(List<String> accessionNumbers) throws TranscriptionItemUnavailableException
    {
        for (Dictation dictation : mDictations.values())
        {
            for (String accession : accessionNumbers)
            {
                if (dictation.mItem.getOrderMetadata(accession) != null)
                {
                    return new Report(dictation.mReport);
                }
            }
        }
        throw new TranscriptionItemUnavailableException("No dictation for " + accessionNumbers);
    }

    // -- the workflow

    @Override
    public TranscriptionistAudio getAudioFile(TranscriptionistItemId itemUid) throws TranscriptionItemUnavailableException
    {
        return getDictationData(itemUid);
    }

    @Override
    public synchronized TranscriptionistAudio getDictationData(TranscriptionistItemId itemUid) throws TranscriptionItemUnavailableException
    {
        Dictation dictation = dictation(itemUid);
        return new TranscriptionistAudio(new TranscriptionistAudioData(DictationType.AUDIO_WAV.getName(), dictation.mAudio),
                new TranscriptionistAudioInfo(AudioType.WAV, (Long) dictation.mItem.getProperty(TranscriptionistWorklistItem.AudioLength)));
    }

    @Override
    public synchronized void startTranscription(TranscriptionistItemId itemUid) throws TranscriptionItemUnavailableException,
            TranscriptionistWorkflowLockingException
    {
        TranscriptionistWorklistItem item = lockable(itemUid);
        setState(item, TranscriptionState.TRANSCRIBING, PacsStandIn.currentUser());
    }

    @Override
    public synchronized void cancelTranscription(TranscriptionistItemId itemUid) throws TranscriptionItemUnavailableException,
            TranscriptionistWorkflowLockingException
    {
        setState(lockable(itemUid), TranscriptionState.TRANSCRIBABLE, null);
    }

    @Override
    public synchronized void finishTranscription(TranscriptionistItemId itemUid, Date reportVersionTimeStamp, Report report)
            throws TranscriptionItemUnavailableException, TranscriptionistWorkflowLockingException
    {
        TranscriptionistWorklistItem item = lockable(itemUid);
        dictation(itemUid).mReport = report.getReportText();
        setState(item, TranscriptionState.TRANSCRIBED, PacsStandIn.currentUser());
        item.setProperty(TranscriptionistWorklistItem.TranscriptionDate, new Date());
        System.out.println("transcription of " + item.getProperty(TranscriptionistWorklistItem.LeadingAccessionNumber) + " by "
                + PacsStandIn.currentUser() + ": " + report.getReportText());
    }

    @Override
    public synchronized void reserveForTranscription(List<TranscriptionistItemId> itemUids) throws TranscriptionItemUnavailableException,
            TranscriptionistWorkflowLockingException
    {
        reserve(PacsStandIn.currentUser(), itemUids);
    }

    @Override
    public synchronized void reserveForTranscriptionByUser(Transcriptionist queueUser, List<TranscriptionistItemId> itemUids)
            throws TranscriptionItemUnavailableException, TranscriptionistWorkflowLockingException
    {
        reserve(queueUser.getUsername(), itemUids);
    }

    private void reserve(String user, List<TranscriptionistItemId> itemUids) throws TranscriptionItemUnavailableException,
            TranscriptionistWorkflowLockingException
    {
        for (TranscriptionistItemId itemUid : itemUids)
        {
            setState(lockable(itemUid), TranscriptionState.RESERVED, user);
        }
    }

    @Override
    public synchronized void unreserveForTranscription(List<TranscriptionistItemId> itemUids) throws TranscriptionItemUnavailableException,
            TranscriptionistWorkflowLockingException
    {
        for (TranscriptionistItemId itemUid : itemUids)
        {
            setState(lockable(itemUid), TranscriptionState.TRANSCRIBABLE, null);
        }
    }

    /**
     * The users who may transcribe: those with the transcribe_report privilege.
     */
    @Override
    public List<Transcriptionist> getTranscribingUsers()
    {
        List<Transcriptionist> users = new ArrayList<>();
        for (String user : mServer.getUserNames())
        {
            String privileges = mServer.getUserSetting(user, "privileges");
            if (privileges != null && privileges.matches("(.*[,\\s])?transcribe_report([,\\s].*)?"))
            {
                users.add(new Transcriptionist(user, personName(user)));
            }
        }
        return users;
    }

    /**
     * The item, if no other user holds it and it is not transcribed yet.
     */
    private TranscriptionistWorklistItem lockable(TranscriptionistItemId itemUid) throws TranscriptionItemUnavailableException,
            TranscriptionistWorkflowLockingException
    {
        TranscriptionistWorklistItem item = dictation(itemUid).mItem;
        Object owner = item.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName);
        if (item.getProperty(TranscriptionistWorklistItem.TranscriptionState) == TranscriptionState.TRANSCRIBED)
        {
            throw new TranscriptionItemUnavailableException("The dictation " + itemUid + " is transcribed");
        }
        if (owner != null && !owner.equals(PacsStandIn.currentUser()))
        {
            throw new TranscriptionistWorkflowLockingException("The dictation " + itemUid + " is held by " + owner, owner.toString(),
                    item.getProperty(TranscriptionistWorklistItem.TranscriptionState).toString());
        }
        return item;
    }

    private void setState(TranscriptionistWorklistItem item, TranscriptionState state, String owner)
    {
        item.setProperty(TranscriptionistWorklistItem.TranscriptionState, state);
        item.setProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName, owner);
        item.setProperty(TranscriptionistWorklistItem.TranscriptionOwnerPersonName, owner == null ? null : personName(owner));
        System.out.println("dictation " + item.getProperty(TranscriptionistWorklistItem.LeadingAccessionNumber) + ": " + state
                + (owner == null ? "" : " by " + owner));
    }

    // -- the report templates and quick texts

    @Override
    public synchronized List<MultiMethodQuickText> getQuickTexts(String userId)
    {
        return new ArrayList<>(visible(mQuickTexts.values(), userId));
    }

    @Override
    public synchronized MultiMethodQuickText createQuickText(MultiMethodQuickText quickText)
    {
        MultiMethodQuickText created = MultiMethodQuickTextBuilder.from(quickText).setId(UUID.randomUUID().toString())
                .setRevisionId("1").build();
        mQuickTexts.put(created.getId(), created);
        return created;
    }

    @Override
    public synchronized MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText)
    {
        mQuickTexts.put(quickText.getId(), quickText);
        return quickText;
    }

    @Override
    public synchronized boolean deleteQuickText(String quickTextId)
    {
        return mQuickTexts.remove(quickTextId) != null;
    }

    @Override
    public synchronized List<MultiMethodReportTemplate> getReportTemplates(String userId)
    {
        return new ArrayList<>(visible(mTemplates.values(), userId));
    }

    @Override
    public synchronized MultiMethodReportTemplate createReportTemplate(MultiMethodReportTemplate reportTemplate)
    {
        MultiMethodReportTemplate created = MultiMethodReportTemplateBuilder.from(reportTemplate)
                .setTemplateId(UUID.randomUUID().toString()).setRevisionId("1").build();
        mTemplates.put(created.getTemplateId(), created);
        return created;
    }

    /** The shared ones and the user's own. */
    private static <T> List<T> visible(Collection<T> all, String userId)
    {
        List<T> visible = new ArrayList<>();
        for (T each : all)
        {
            String owner = each instanceof MultiMethodQuickText ? ((MultiMethodQuickText) each).getOwner()
                    : ((MultiMethodReportTemplate) each).getOwner();
            SharingScope scope = each instanceof MultiMethodQuickText ? ((MultiMethodQuickText) each).getSharingScope()
                    : ((MultiMethodReportTemplate) each).getSharingScope();
            if (scope == SharingScope.SHARED || owner.equals(userId))
            {
                visible.add(each);
            }
        }
        return visible;
    }
}
