/*
 * Stand-in for the PACS server's reading worklist service (part of the PACS stand-in, see
 * PacsStandIn): the orders of worklist.properties, kept in memory while the stand-in runs and
 * changed by the worklist and workflow calls that the viewer makes at WorklistService/WorklistService
 * (reserve, dictate, save a draft, finish, sign, change priority, ...). Each protocol is answered
 * by the methods of the same name and parameters of one object; the viewer's other methods are not
 * served and fail with a ServiceException.
 */
package pacsstandin;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.PacsDraftId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklist.WorklistDraftInfo;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.demotefromready.DemoteFromReadyFrontEndConfiguration;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataUtils;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.worklistservice.lib.WorkflowProtocol13;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistProtocol8;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;
import com.syrobex.worklistservice.lib.exception.WorkflowServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

public final class Worklists
{
    public static final String PATH = "/WorklistService/WorklistService";
    private static final long HOURS = 24L * 365 * 10;

    private final PacsStandIn mServer;
    private final Properties mData = new Properties();
    private final Map<String, WorklistOrder> mOrders = new LinkedHashMap<>();
    private final Map<Long, WorklistAudio> mAudio = new ConcurrentHashMap<>();
    private final Map<String, WorklistDraft> mDrafts = new ConcurrentHashMap<>();
    private final Set<String> mSuspended = ConcurrentHashMap.newKeySet();
    private final AtomicLong mIds = new AtomicLong(1000);
    private final Map<String, Integer> mImageCounts = new HashMap<>();
    private WorklistNotes mNotes;
    private WorklistSigning mSigning;
    private final DictationRecalls mRecalls = new DictationRecalls(this);
    private final StudyClassifier mClassifier;

    public Worklists(PacsStandIn server) throws IOException
    {
        mServer = server;
        try (InputStream in = new FileInputStream(new File(server.getSettingsFolder(), "worklist.properties")))
        {
            mData.load(in);
        }
        serve(server, WorklistProtocol8.getInstance(), this);
        serve(server, WorkflowProtocol13.getInstance(), this);
        mNotes = new WorklistNotes(server, this);
        new CriticalResults(server, this, mData);
        mSigning = new WorklistSigning(server, this);
        new WorklistReviews(server, mData);
        new ReportTemplates(server, mData);
        new WorklistCoding(server, mData);
        new WorklistBilling(server, mData);
        new ScannedDocuments(server, mData);
        new ReadingSlots(server, this, mData);
        new ReportReviews(server, this, mData);
        new ExternalPeerReviews(server, this, mData);
        new ReportExportServlet(server, this);
        mClassifier = new StudyClassifier(server);
        countImages(server.getDicomFolder());
        for (String accession : mData.getProperty("orders", "").trim().split("\\s*,\\s*"))
        {
            mOrders.put(accession, order(accession));
        }
    }

    /**
     * The images of the DICOM folder, by accession number: the orders' image availability.
     */
    private void countImages(File folder)
    {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files)
        {
            try
            {
                if (file.isDirectory())
                {
                    countImages(file);
                }
                else
                {
                    String accession = DicomFolderIndex.text(DicomFolderIndex.read(file), DicomFolderIndex.ACCESSION);
                    mImageCounts.merge(accession == null ? "" : accession, 1, Integer::sum);
                }
            }
            catch (IOException | RuntimeException e)
            {
                // not a DICOM file
            }
        }
    }

    /**
     * Serves the protocol at the worklist path with the methods of the same name and parameters
     * of the object.
     */
    static <T> void serve(PacsStandIn server, ApplicationProtocol<T> protocol, Object answers)
    {
        Class<T> api = protocol.getServiceApi();
        server.serve(PATH, protocol, api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api},
                (proxy, method, args) -> {
                    try
                    {
                        if (method.getDeclaringClass() == Object.class)
                        {
                            return method.invoke(answers, args);
                        }
                        Method answer = answers.getClass().getMethod(method.getName(), method.getParameterTypes());
                        answer.setAccessible(true);
                        System.out.println("  " + method.getName() + " for " + PacsStandIn.currentUser());
                        synchronized (server)
                        {
                            return answer.invoke(answers, args);
                        }
                    }
                    catch (NoSuchMethodException e)
                    {
                        throw new ServiceException("Not served by the PACS stand-in: " + method);
                    }
                    catch (InvocationTargetException e)
                    {
                        throw e.getCause();
                    }
                })));
    }

    private WorklistOrder order(String accession)
    {
        WorklistScheduledProcedureStep step = new WorklistScheduledProcedureStep();
        step.setProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepId, accession + "-1");
        step.setProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepPriority, value(accession, "priority"));
        step.setProperty(WorklistScheduledProcedureStep.Modality, value(accession, "modality"));
        for (WorklistScheduledProcedureStep.ScheduledProcedureStepProperty date : Arrays.asList(
                WorklistScheduledProcedureStep.RequestedDateTime, WorklistScheduledProcedureStep.ObservationDateTime,
                WorklistScheduledProcedureStep.CompletionDateTime))
        {
            step.setProperty(date, date(accession, "date"));
        }
        WorklistRequestedProcedure procedure = new WorklistRequestedProcedure();
        procedure.setProperty(WorklistRequestedProcedure.RequestedProcedureId, accession + "-1");
        procedure.setProperty(WorklistRequestedProcedure.StudyDescription, value(accession, "procedure"));
        procedure.setProperty(WorklistRequestedProcedure.NormalizedProcedureDescription, value(accession, "procedure"));
        procedure.setProperty(WorklistRequestedProcedure.NormalizedModality, value(accession, "modality"));
        mClassifier.classify(procedure);
        procedure.setProperty(WorklistRequestedProcedure.ReasonForStudy, value(accession, "reason"));
        procedure.setProperty(WorklistRequestedProcedure.RemoteImageCount, mImageCounts.getOrDefault(accession, 0));
        procedure.setProperty(WorklistRequestedProcedure.ScheduledProcedureStepList, new ArrayList<>(List.of(step)));
        procedure.setAudioInfoList(new ArrayList<>());
        WorklistPatient patient = new WorklistPatient();
        patient.setProperty(WorklistPatient.PatientId, value(accession, "patientId"));
        patient.setProperty(WorklistPatient.PatientName, personName(value(accession, "patientName")));
        patient.setProperty(WorklistPatient.DateOfBirth, date(accession, "birthDate"));
        patient.setProperty(WorklistPatient.PatientSex, value(accession, "sex"));
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, accession);
        order.setProperty(WorklistOrder.OrganizationCode, value(accession, "organization"));
        order.setProperty(WorklistOrder.EnteringOrganization, value(accession, "organization"));
        order.setProperty(WorklistOrder.ReferringDoctor, personName(value(accession, "referringDoctor")));
        order.setProperty(WorklistOrder.IsStat, "S".equals(value(accession, "priority")));
        order.setProperty(WorklistOrder.OrderRemoteImageCount, mImageCounts.getOrDefault(accession, 0));
        order.setProperty(WorklistOrder.Patient, patient);
        order.setProperty(WorklistOrder.RequestedProcedureList, new ArrayList<>(List.of(procedure)));
        OrderAttributes.set(order, mData);
        String report = value(accession, "report");
        if (report != null)
        {
            setReport(order, report, user(value(accession, "reportedBy")), date(accession, "date"));
        }
        if (value(accession, "signer") != null)
        {
            mSigning.toSign(order, value(accession, "reportedBy"), Optional.of(value(accession, "signer")));
        }
        setLock(order, WorklistRequestedProcedure.LOCK_STATE_DICTATABLE, null);
        setStatus(order, value(accession, "status"));
        return order;
    }

    String value(String accession, String key)
    {
        String value = mData.getProperty(accession + "." + key);
        return value == null ? null : value.trim();
    }

    private Date date(String accession, String key)
    {
        try
        {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(value(accession, key));
        }
        catch (ParseException e)
        {
            throw new IllegalArgumentException(accession + "." + key, e);
        }
    }

    private static WorklistPersonName personName(String dicomName)
    {
        String[] parts = (dicomName + "^").split("\\^");
        return new WorklistPersonName(parts.length > 1 ? parts[1] : "", parts[0]);
    }

    /**
     * A user of users.properties as the worklist names it.
     */
    WorklistUser user(String username)
    {
        return new WorklistUser(username, new WorklistPersonName(setting(username, "firstName"), setting(username, "lastName")));
    }

    private String setting(String username, String key)
    {
        String value = mServer.getUserSetting(username, key);
        return value == null ? "" : value;
    }

    WorklistUser currentUser()
    {
        return user(PacsStandIn.currentUser());
    }

    List<String> getUserNames()
    {
        return mServer.getUserNames();
    }

    Collection<WorklistOrder> orders()
    {
        return mOrders.values();
    }

    WorklistOrder order(WorkflowItemId id) throws ServiceException
    {
        WorklistOrder order = mOrders.get(id.getAccessionNumber());
        if (order == null)
        {
            throw new WorkflowServiceException("No order " + id);
        }
        return order;
    }

    static WorklistRequestedProcedure procedure(WorklistOrder order)
    {
        return order.getRequestedProcedures().iterator().next();
    }

    static Collection<WorklistAudioInfo> audioInfos(WorklistOrder order)
    {
        return procedure(order).getProperty(WorklistRequestedProcedure.AudioInfoList);
    }

    static WorklistScheduledProcedureStep step(WorklistOrder order)
    {
        return procedure(order).getScheduledProcedureSteps().iterator().next();
    }

    static String status(WorklistOrder order)
    {
        return step(order).getProperty(WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus);
    }

    static void setStatus(WorklistOrder order, String status)
    {
        step(order).setProperty(WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus, status);
        order.setProperty(WorklistOrder.ComputedOrderStatus, status);
        order.setProperty(WorklistOrder.Hl7ComputedOrderStatus, status);
        procedure(order).setProperty(WorklistRequestedProcedure.Hl7ComputedProcedureStatus, status);
    }

    private static void setLock(WorklistOrder order, String state, WorklistUser owner)
    {
        procedure(order).setProperty(WorklistRequestedProcedure.LockState, state);
        procedure(order).setProperty(WorklistRequestedProcedure.LockOwner, owner);
    }

    static void setReport(WorklistOrder order, String text, WorklistUser doctor, Date date)
    {
        WorklistReport report = new WorklistReport();
        report.setProperty(WorklistReport.ReportText, text);
        report.setProperty(WorklistReport.ReportingDoctor, doctor);
        report.setProperty(WorklistReport.ReportDate, date);
        order.setProperty(WorklistOrder.Report, report);
        procedure(order).setProperty(WorklistRequestedProcedure.ReportingDoctor, doctor.getPersonName());
        procedure(order).setProperty(WorklistRequestedProcedure.ReportingDoctorId, doctor.getUsername());
        procedure(order).setProperty(WorklistRequestedProcedure.DictationDate, date);
    }

    /**
     * Checks that no other user holds the order, and gives it the lock state for the current user.
     */
    private WorklistOrder lock(WorkflowItemId id, String state) throws ServiceException
    {
        WorklistOrder order = order(id);
        WorklistRequestedProcedure procedure = procedure(order);
        WorklistUser owner = procedure.getProperty(WorklistRequestedProcedure.LockOwner);
        if (owner != null && !owner.getUsername().equals(PacsStandIn.currentUser()))
        {
            throw new WorkflowLockingException("Order " + id.getAccessionNumber() + " is held by " + owner.getUsername(),
                    procedure.getProperty(WorklistRequestedProcedure.LockState), owner.getFullName());
        }
        setLock(order, state, state.equals(WorklistRequestedProcedure.LOCK_STATE_DICTATABLE) ? null : currentUser());
        return order;
    }

    // WorklistServices8

    public Map<String, Object> getServiceProperties()
    {
        Map<String, Object> properties = new HashMap<>();
        properties.put("In Progress Query Support", Boolean.TRUE);
        properties.put("In Progress Statuses", new ArrayList<>(List.of("SC", "IP")));
        properties.put("Dictated Query Support", Boolean.TRUE);
        properties.put("Dictated Query Maximum Time Range", 48L);
        properties.put("Overview Query Support", Boolean.TRUE);
        properties.put("Overview Query Lower Limit", HOURS);
        properties.put("Overview Query Higher Limit", 24L);
        properties.put("ComputedOrderStatus Query Support", Boolean.TRUE);
        properties.put("Order IsStat property available", Boolean.TRUE);
        properties.put("OrderRemoteImageCount supported", Boolean.TRUE);
        OrderAttributes.addServiceProperties(properties, mData);
        return properties;
    }

    public MatchResult<WorklistQueryResult> queryOrdersWithoutReports(WorklistId worklist, Match query)
    {
        return MatchResult.create(query, new WorklistQueryResult(false,
                WorklistSearchUtilities.filterOrders(onWorklist(worklist), query)));
    }

    public List<MatchResult<Integer>> queryOrderCounts(WorklistId worklist, List<Match> queries)
    {
        return WorklistSearchUtilities.getNumberOfMatchingOrders(queries, onWorklist(worklist));
    }

    /**
     * To Read: completed orders; In Progress: orders whose exam is under way; History: orders with
     * a dictation of the current user; the overview and point queries: every order.
     */
    private List<WorklistOrder> onWorklist(WorklistId worklist)
    {
        String user = PacsStandIn.currentUser();
        return mOrders.values().stream().filter(order -> {
            if (worklist == WorklistId.READY)
            {
                return "CM".equals(status(order));
            }
            if (worklist == WorklistId.NOT_READY)
            {
                return getServiceProperties().get("In Progress Statuses").toString().contains(status(order));
            }
            if (worklist == WorklistId.DICTATED_BY_ME)
            {
                return audioInfos(order).stream()
                        .anyMatch(audio -> user.equals(((WorklistUser) audio.getProperty(WorklistAudioInfo.RecordedBy)).getUsername()));
            }
            return true;
        }).collect(Collectors.toList());
    }

    public List<WorklistOrder> getOrdersByAccessionNumbers(List<String> accessionNumbers)
    {
        return mOrders.values().stream().filter(order -> accessionNumbers.contains(order.getAccessionNumber()))
                .collect(Collectors.toList());
    }

    public List<WorklistOrder> getOrdersByAccessionNumbersWithoutReports(List<String> accessionNumbers)
    {
        return getOrdersByAccessionNumbers(accessionNumbers);
    }

    public List<WorklistOrder> getOrdersByPatientIds(List<String> patientIds)
    {
        return mOrders.values().stream().filter(order -> patientIds.contains(order.getPatient().getPatientId()))
                .collect(Collectors.toList());
    }

    public List<WorklistOrder> getOrdersByPatientIdsWithoutReports(List<String> patientIds)
    {
        return getOrdersByPatientIds(patientIds);
    }

    // WorkflowServices13

    public boolean isDegraded()
    {
        return false;
    }

    public List<WorklistUser> getDictatingUsers()
    {
        return mServer.getUserNames().stream().filter(name -> hasPrivilege(name, "dictate_report")).map(this::user)
                .collect(Collectors.toList());
    }

    boolean hasPrivilege(String username, String privilege)
    {
        return Arrays.asList(setting(username, "privileges").split("\\s*,\\s*")).contains(privilege);
    }

    public List<UserInformation> getUsers(List<String> usernames)
    {
        List<UserInformation> users = new ArrayList<>();
        for (String name : usernames)
        {
            if (mServer.getUserNames().contains(name))
            {
                UserInformation.UserInformationBuilder user = UserInformation.builder().setPacsUsername(name)
                        .setUserPersonName(user(name).getPersonName()).setSigningLevel(signingLevel(name))
                        .setWorkflowQualityGroup(setting(name, "groups")).setReportingCredentials(OrderAttributes.credentials(mServer, name));
                users.add((setting(name, "email").isEmpty() ? user : user.setEmailAddress(setting(name, "email"))).build());
            }
        }
        return users;
    }

    SigningLevel signingLevel(String username)
    {
        return SigningLevel.fromName(setting(username, "signingLevel").isEmpty() ? "attending" : setting(username, "signingLevel"));
    }

    public List<SigningUser> getSigningRadiologists()
    {
        return getDictatingUsers().stream().map(user -> new SigningUser(user.getUsername(), user.getPersonName(),
                Optional.of(signingLevel(user.getUsername())))).collect(Collectors.toList());
    }

    public void reserveForDictation(WorkflowItemId id) throws ServiceException
    {
        lock(id, WorklistRequestedProcedure.LOCK_STATE_DICTATE_RESERVED);
    }

    public void reserveForDictationByUser(WorklistUser user, WorkflowItemId id) throws ServiceException
    {
        setLock(lock(id, WorklistRequestedProcedure.LOCK_STATE_DICTATE_RESERVED), WorklistRequestedProcedure.LOCK_STATE_DICTATE_RESERVED, user(user.getUsername()));
    }

    public void unreserveForDictation(WorkflowItemId id) throws ServiceException
    {
        lock(id, WorklistRequestedProcedure.LOCK_STATE_DICTATABLE);
    }

    public void modifyPriority(WorkflowItemId id, String priority) throws ServiceException
    {
        WorklistOrder order = order(id);
        step(order).setProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepPriority, priority);
        order.setProperty(WorklistOrder.IsStat, "S".equals(priority));
    }

    public void addEmergencyImpression(WorkflowItemId id, WorklistImpression impression) throws ServiceException
    {
        WorklistOrder order = order(id);
        List<WorklistImpression> impressions = new ArrayList<>(order.getProperty(WorklistOrder.ImpressionList));
        impressions.add(impression);
        order.setProperty(WorklistOrder.ImpressionList, impressions);
        order.setProperty(WorklistOrder.ImpressionListSize, impressions.size());
    }

    public void startDictation(WorkflowItemId id) throws ServiceException
    {
        lock(id, WorklistRequestedProcedure.LOCK_STATE_DICTATING);
    }

    public void extendDictation(WorkflowItemId id) throws ServiceException
    {
        lock(id, procedure(order(id)).getProperty(WorklistRequestedProcedure.LockState));
    }

    public void cancelDictation(WorkflowItemId id) throws ServiceException
    {
        lock(id, WorklistRequestedProcedure.LOCK_STATE_DICTATABLE);
        mDrafts.remove(id.getAccessionNumber());
    }

    public WorklistDraft startOrGetDictationDraft(List<WorkflowItemId> ids, boolean force) throws ServiceException
    {
        return startOrGetDraft(ids, force, false);
    }

    public WorklistDraft startOrGetAddendumDraft(List<WorkflowItemId> ids, boolean force) throws ServiceException
    {
        return startOrGetDraft(ids, force, true);
    }

    private WorklistDraft startOrGetDraft(List<WorkflowItemId> ids, boolean force, boolean addendum) throws ServiceException
    {
        for (WorkflowItemId id : ids)
        {
            if (force)
            {
                setLock(order(id), WorklistRequestedProcedure.LOCK_STATE_DICTATABLE, null);
            }
            lock(id, addendum ? WorklistRequestedProcedure.LOCK_STATE_ADDENDING : WorklistRequestedProcedure.LOCK_STATE_DICTATING);
        }
        return mDrafts.get(ids.get(0).getAccessionNumber());
    }

    public void saveDictationDrafts(List<WorkflowItemId> ids, WorklistDraftData data, boolean force) throws ServiceException
    {
        saveDrafts(ids, data, false);
    }

    public void saveAddendumDrafts(List<WorkflowItemId> ids, WorklistDraftData data, boolean force) throws ServiceException
    {
        saveDrafts(ids, data, true);
    }

    private void saveDrafts(List<WorkflowItemId> ids, WorklistDraftData data, boolean addendum) throws ServiceException
    {
        WorklistDraftInfo info = new WorklistDraftInfo();
        info.setProperty(WorklistDraftInfo.DraftId, new PacsDraftId(mIds.incrementAndGet()));
        info.setProperty(WorklistDraftInfo.Author, currentUser());
        info.setProperty(WorklistDraftInfo.LastUpdated, new Date());
        info.setProperty(WorklistDraftInfo.IsAddendum, addendum);
        for (WorkflowItemId id : ids)
        {
            lock(id, addendum ? WorklistRequestedProcedure.LOCK_STATE_ADDENDUM_PARKED : WorklistRequestedProcedure.LOCK_STATE_DICTATE_PARKED);
            mDrafts.put(id.getAccessionNumber(), new WorklistDraft(data, info));
        }
    }

    public void resumeDictationDrafts(List<WorkflowItemId> ids, boolean force) throws ServiceException
    {
        startOrGetDraft(ids, force, false);
    }

    public void resumeAddendumDrafts(List<WorkflowItemId> ids, boolean force) throws ServiceException
    {
        startOrGetDraft(ids, force, true);
    }

    public void cancelDictations(List<WorkflowItemId> ids, boolean force) throws ServiceException
    {
        for (WorkflowItemId id : ids)
        {
            cancelDictation(id);
        }
    }

    public void cancelAddenda(List<WorkflowItemId> ids, boolean force) throws ServiceException
    {
        cancelDictations(ids, force);
    }

    public void extendDictations(List<WorkflowItemId> ids, boolean force) throws ServiceException
    {
        for (WorkflowItemId id : ids)
        {
            extendDictation(id);
        }
    }

    public WorklistAudioId finishDictation(WorkflowItemId id, Date date, WorklistAudioData audio) throws ServiceException
    {
        return finish(List.of(id), date, audio, false, Optional.absent());
    }

    public WorklistAudioId addAddendum(WorkflowItemId id, Date date, WorklistAudioData audio) throws ServiceException
    {
        return finish(List.of(id), date, audio, true, Optional.absent());
    }

    public WorklistAudioId finishDictations(List<WorkflowItemId> ids, Date date, WorklistAudioData audio, boolean force) throws ServiceException
    {
        return finish(ids, date, audio, false, Optional.absent());
    }

    public WorklistAudioId addAddenda(List<WorkflowItemId> ids, Date date, WorklistAudioData audio, boolean force) throws ServiceException
    {
        return finish(ids, date, audio, true, Optional.absent());
    }

    public WorklistAudioId finishDictationsWithReport(List<WorkflowItemId> ids, Date date, WorklistAudioData audio, boolean linked) throws ServiceException
    {
        return finish(ids, date, audio, false, Optional.absent());
    }

    public WorklistAudioId addAddendaWithReport(List<WorkflowItemId> ids, Date date, WorklistAudioData audio, boolean linked) throws ServiceException
    {
        return finish(ids, date, audio, true, Optional.absent());
    }

    public WorklistAudioId finishDictationsWithParameters(List<WorkflowItemId> ids, Date date, WorklistAudioData audio,
            com.syrobex.datamodels.worklist.DictationParameters parameters) throws ServiceException
    {
        return finish(ids, date, audio, parameters.isAddendum(), reviewer(parameters));
    }

    /**
     * Keeps the audio (and the report text of a dictation archive) with the orders, which become
     * dictated; a report text makes the report available.
     */
    private WorklistAudioId finish(List<WorkflowItemId> ids, Date date, WorklistAudioData audio, boolean addendum,
            Optional<String> reviewer) throws ServiceException
    {
        String text = null;
        com.syrobex.datamodels.worklistcommon.dictationdata.ReportType type = null;
        WorklistAudioData sound = audio;
        if (audio != null && audio.isZipContentType())
        {
            try
            {
                DictationData dictation = DictationDataUtils.extractDictationData(audio.getContent());
                text = dictation.getReportData().isPresent() ? dictation.getReportData().get().getReportText() : null;
                type = dictation.getReportData().isPresent() ? dictation.getReportData().get().getReportType() : null;
                sound = dictation.getAudioData().isPresent()
                        ? new WorklistAudioData(WorklistAudioData.MP3_CONTENT_TYPE, dictation.getAudioData().get().getAudioBytes()) : null;
            }
            catch (com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataException e)
            {
                throw new WorkflowServiceException("Unreadable dictation archive", e);
            }
        }
        return record(ids, date, sound, text, type, addendum, reviewer);
    }

    /**
     * Records a dictation of the orders (its audio, if any) by the current user; its report text,
     * if any, waits for signing.
     */
    private WorklistAudioId record(List<WorkflowItemId> ids, Date date, WorklistAudioData sound, String text,
            com.syrobex.datamodels.worklistcommon.dictationdata.ReportType type, boolean addendum, Optional<String> reviewer)
            throws ServiceException
    {
        PacsAudioId audioId = new PacsAudioId(mIds.incrementAndGet());
        WorklistAudioInfo info = new WorklistAudioInfo();
        info.setProperty(WorklistAudioInfo.AudioId, audioId);
        info.setProperty(WorklistAudioInfo.RecordedBy, currentUser());
        info.setProperty(WorklistAudioInfo.RecordingDate, date == null ? new Date() : date);
        info.setProperty(WorklistAudioInfo.IsAddendum, addendum);
        if (sound != null)
        {
            mAudio.put(audioId.getAudioId(), new WorklistAudio(info, sound));
        }
        if (ids.size() > 1)
        {
            mNotes.link(ids);
        }
        for (WorkflowItemId id : ids)
        {
            WorklistOrder order = lock(id, WorklistRequestedProcedure.LOCK_STATE_DICTATED);
            setLock(order, WorklistRequestedProcedure.LOCK_STATE_DICTATED, null);
            List<WorklistAudioInfo> infos = new ArrayList<>(audioInfos(order));
            infos.add(info);
            procedure(order).setAudioInfoList(infos);
            mDrafts.remove(id.getAccessionNumber());
            setStatus(order, "DI");
            if (text != null)
            {
                WorklistReport old = order.getProperty(WorklistOrder.Report);
                setReport(order, addendum && old != null ? old.getReportText() + "\n\nADDENDUM:\n" + text : text, currentUser(), new Date());
                setStatus(order, "PR");
                mSigning.toSign(order, PacsStandIn.currentUser(), reviewer);
                mRecalls.dictated(order, reviewer, type);
            }
        }
        return audioId;
    }

    /**
     * The attending named to review a dictation, if any.
     */
    private static Optional<String> reviewer(com.syrobex.datamodels.worklist.DictationParameters parameters)
    {
        return parameters.getOverreadReviewers().isPresent() && parameters.getOverreadReviewers().get().containsKey(SigningLevel.ATTENDING)
                ? parameters.getOverreadReviewers().get().get(SigningLevel.ATTENDING) : Optional.absent();
    }

    public WorklistAudio getAudioFile(WorklistAudioId id) throws ServiceException
    {
        WorklistAudio audio = mAudio.get(((PacsAudioId) id).getAudioId());
        if (audio == null)
        {
            throw new com.syrobex.worklistservice.lib.exception.AudioNotFoundServiceException("No audio " + id);
        }
        return audio;
    }

    public com.syrobex.datamodels.worklist.RecallDictationResult recallDictation(List<WorkflowItemId> ids,
            com.syrobex.datamodels.worklist.RecallDictationParameters parameters) throws ServiceException
    {
        return mRecalls.recall(ids);
    }

    public void signDictationReport(WorkflowItemId id, Date date, String report) throws ServiceException
    {
        signReport(List.of(id), report, false);
    }

    public void signAddendumReport(WorkflowItemId id, Date date, String report) throws ServiceException
    {
        signReport(List.of(id), report, true);
    }

    public void signDictationReports(List<WorkflowItemId> ids, Date date, String report, boolean force) throws ServiceException
    {
        signReport(ids, report, false);
    }

    public void signAddendumReports(List<WorkflowItemId> ids, Date date, String report, boolean force) throws ServiceException
    {
        signReport(ids, report, true);
    }

    /**
     * A report that names an attending to review it (a resident's) waits for the attending's
     * signature, and its author can recall it until then; any other report is final.
     */
    public void signDictationReportsWithParameters(List<WorkflowItemId> ids, Date date, String report,
            com.syrobex.datamodels.worklist.DictationParameters parameters) throws ServiceException
    {
        if (reviewer(parameters).isPresent())
        {
            record(ids, date, null, report, report.trim().startsWith("<")
                    ? com.syrobex.datamodels.worklistcommon.dictationdata.ReportType.RIS_HTML
                    : com.syrobex.datamodels.worklistcommon.dictationdata.ReportType.STRING, parameters.isAddendum(), reviewer(parameters));
            return;
        }
        signReport(ids, report, parameters.isAddendum());
    }

    /**
     * The report text the viewer signs (its reporting window's) becomes the orders' final report;
     * orders signed together are linked.
     */
    private void signReport(List<WorkflowItemId> ids, String report, boolean addendum) throws ServiceException
    {
        for (WorkflowItemId id : ids)
        {
            WorklistOrder order = order(id);
            WorklistReport old = order.getProperty(WorklistOrder.Report);
            setReport(order, addendum && old != null ? old.getReportText() + "\n\nADDENDUM:\n" + report : report, currentUser(), new Date());
        }
        if (ids.size() > 1)
        {
            mNotes.link(ids);
        }
        sign(ids, PacsStandIn.currentUser());
    }

    /**
     * A signed order's report is final.
     */
    void sign(List<WorkflowItemId> ids, String user) throws ServiceException
    {
        for (WorkflowItemId id : ids)
        {
            WorklistOrder order = order(id);
            setStatus(order, "RA");
            setLock(order, WorklistRequestedProcedure.LOCK_STATE_DICTATED, null);
            DictationRecalls.signed(order);
        }
    }

    public DemoteFromReadyFrontEndConfiguration getDemoteFromReadyConfiguration()
    {
        return new DemoteFromReadyFrontEndConfiguration(true, "Demote", "Sends the order back to the technologists");
    }

    /**
     * Takes completed orders off To Read: their exam is in progress again.
     */
    public void demoteFromReady(List<WorkflowItemId> ids) throws ServiceException
    {
        for (WorkflowItemId id : ids)
        {
            setStatus(lock(id, WorklistRequestedProcedure.LOCK_STATE_DICTATABLE), "IP");
        }
    }

    public boolean isWorklistAssignmentSuspended()
    {
        return mSuspended.contains(PacsStandIn.currentUser());
    }

    public void setWorklistAssignmentSuspended(boolean suspended)
    {
        if (suspended)
        {
            mSuspended.add(PacsStandIn.currentUser());
        }
        else
        {
            mSuspended.remove(PacsStandIn.currentUser());
        }
    }
}
