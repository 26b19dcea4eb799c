/*
 * Decides which features are switched on for one viewer session and keeps them in an ordered list
 * that callers read through getFeatures and isFeatureEnabled. Every feature and launcher is a
 * single static instance shared by all managers. Static lists group these instances into all
 * features, third-party viewer launchers and RIS launchers, and a static map ties some features to
 * the privileges they need. The constructor builds the list in stages: fixed features, platform
 * and search rules, privilege-gated features, worklist and transcriptionist checks,
 * site-configured launchers, removals such as the PACS filter, and a final reordering. Later
 * stages read or undo what earlier stages added, so these steps must stay in this order.
 */
package Viewer.Feature;

import MelvaVo.InteleWorklistFeature;
import MelvaVo.TranscriptionistWorklistFeature;
import MelvaVo.MonitorCalibrationFeature;
import MelvaVo.ViewReportsFeature;
import MelvaVo.LayoutPresetFeature;
import MelvaVo.AnnotationFeature;
import MelvaVo.ImageEnhancementFeature;
import MelvaVo.GeAwFeature;
import MelvaVo.HermesLaunchProvider;
import MelvaVo.IntelliSpacePortalPlugin;
import MelvaVo.CadensImagingLauncher;
import MelvaVo.CcmcDocViewerLauncher;
import MelvaVo.PeerVueLauncher;
import MelvaVo.ResolutionMDLauncher;
import MelvaVo.AquariusNetLauncher;
import MelvaVo.IntuitionLauncher;
import MelvaVo.TraumaCadCitrixClientLauncher;
import MelvaVo.TraumaCadThinClientLauncher;
import MelvaVo.Voxar3DProvider;
import MelvaVo.MedViewProvider;
import MelvaVo.SyngoViaLauncher;
import MelvaVo.NotificationDemoFeature;
import MelvaVo.StickyStackingFeature;
import MelvaVo.PatientSearchFeature;
import MelvaVo.StudyViewedStatusFeature;
import MelvaVo.AdvancedVisualizationFeature;
import MelvaVo.OrthogonalMprFeature;
import MelvaVo.AutoLoginFeature;
import MelvaVo.BitmapOverlayFeature;
import MelvaVo.CineFeature;
import MelvaVo.AliasStudiesFeature;
import MelvaVo.ImageFusionLauncher;
import MelvaVo.StructuredReportFeature;
import MelvaVo.ExtensionWindowFeature;
import MelvaVo.DsaFeature;
import MelvaVo.RegisteredEnhancedOpenStudyFeature;
import MelvaVo.RisWebLauncherFeature;
import MelvaVo.CernerVdiConfig;
import MelvaVo.Corridor4DmLauncher;
import MelvaVo.DynaCadLauncher;
import MelvaVo.EpicPeerReviewLauncher;
import MelvaVo.SecurViewLauncher;
import MelvaVo.EpicIntegration;
import MelvaVo.MagViewHandler;
import MelvaVo.MergeCadStreamFeature;
import MelvaVo.MergeCardioFeature;
import MelvaVo.MimVistaLauncher;
import MelvaVo.MiradaXdLauncher;
import MelvaVo.NbssLauncher;
import MelvaVo.PowerJacketLauncher;
import MelvaVo.GeOneViewLauncher;
import MelvaVo.IntegrationConstants;
import MelvaVo.JointLegacyLauncher;
import MelvaVo.Jx2Launcher;
import MelvaVo.ArtefactLauncher;
import MelvaVo.BiradsLauncher;
import MelvaVo.ClickViewLauncher;
import MelvaVo.ComradLauncher;
import MelvaVo.InteleRisLauncher;
import MelvaVo.IrdLauncher;
import MelvaVo.PrimordialLauncher;
import MelvaVo.MediRadFeature;
import MelvaVo.SoftInformaticFeature;
import MelvaVo.VistaWebLauncherFeature;
import MelvaVo.ThreeDMedicalLauncher;
import MelvaVo.Voxar3dLauncher;
import MelvaVo.ZebraLauncher;
import MelvaVo.MedicsRisLauncher;
import MelvaVo.MedInformatixLauncher;
import MelvaVo.SegamiLauncher;
import MelvaVo.SoftekIlluminateFeature;
import MelvaVo.SusbaLauncher;
import MelvaVo.NorthStarLauncher;
import MelvaVo.MultiUserFeature;
import MelvaVo.MinimalOfflineStudyFeature;
import MelvaVo.OnlineHelpFeature;
import MelvaVo.LogFileUploadFeature;
import MelvaVo.RegistrationDataFeature;
import MelvaVo.RemoteFeature;
import MelvaVo.ScannedDocsFeature;
import MelvaVo.ProfileTemplatesFeature;
import MelvaVo.ImageSyncFeature;
import MelvaVo.SessionLockingFeature;
import MelvaVo.DicomDirFeature;
import MelvaVo.DicomPrintFeature;

import Viewer.Gui.Mainframe.SearchFrameFeature;
import Viewer.Gui.Mainframe.MultiInstanceManager;
import Viewer.KeyImage.KeyImageCreationFeature;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.ViewPoint.ViewPointLauncherFactory;
import Viewer.Layout.AdvancedLayoutFeature;
import Viewer.Layout.LayoutSequenceFeature;
import Viewer.Layout.MammoAdvancedLayoutFeature;
import Viewer.Layout.MammographyLayoutSequenceFeature;
import Viewer.Markup.MeasurementFeature;
import Viewer.Session.ViewerSession;
import Viewer.TeachingFile.TeachingFileFeature;
import Viewer.TeachingFile.TeachingFileViewFeature;
import Viewer.Util.ViewerServiceHub;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.dicomsearch.StoreScuFeature;
import com.syrobex.viewer.magglass.MagGlassFeature;
import com.syrobex.viewer.presentation.SavePresentationFeature;
import com.syrobex.viewer.studytagging.StudyTaggingFeature;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;
import com.syrobex.viewer.thumbnails.ThumbnailFeature;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityFeature;
import com.syrobex.worklist.integration.MultiUserSessionInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import static DataStructures.CollectionUtilities.finalList;
import static DataStructures.CollectionUtilities.sort;
import static StringUtilities.StringSplit.split;
import static com.google.common.collect.Lists.newArrayList;
import static com.google.common.collect.Maps.newLinkedHashMap;
import static com.google.common.collect.Sets.newHashSet;
import static com.syrobex.tools.lib.PlatformUtilities.isMacOSX;

public class FeatureManager {
    /**
     * Name of the control-file section whose key/value map is passed to addThirdPartyLaunchers;
     * both launcher list keys below are looked up in that map.
     */
    private static final String SITE_PREFERENCES_SECTION = "CLINICAL_VIEWER_SITE_PREFERENCES";
    /**
     * Section read by GetBooleanValue for the tomosynthesis and registration flags, each with a
     * default of false when the key is absent.
     */
    private static final String INTELE_VIEWER_SECTION = "MelvaVo";
    private static final String ENABLE_TOMOSYNTHESIS_KEY = "enableTomosynthesisFeatures";
    private static final String ENABLE_BLACKFORD_REGISTRATION_KEY = "enableBlackfordRegistrationFeature";
    private static final String THIRD_PARTY_VIEWER_LIST_KEY = "Third_Party_Viewer_List";
    private static final String RIS_INTEGRATION_LIST_KEY = "Ris_Integration_List";
    // features
    private static final Feature layoutFeature = new AdvancedLayoutFeature();
    /**
     * The constructor adds this feature only when not running on Mac OS X.
     */
    private static final Feature nonMacFeature = new AdvancedVisualizationFeature();
    private static final Feature aliasStudiesFeature = new AliasStudiesFeature();
    private static final Feature annotationsFeature = new AnnotationFeature();
    /**
     * Enabled by the ANONYMIZATION privilege, then removed again when the session's data source
     * does not report anonymizing support.
     */
    private static final Feature anonymizationFeature = new com.syrobex.viewer.anonymization.AnonymizationFeature();
    private static final Feature automaticLoginFeature = new AutoLoginFeature();
    private static final Feature bitmapOverlayFeature = new BitmapOverlayFeature();
    private static final Feature cineFeature = new CineFeature();
    private static final Feature cursor3dFeature = new com.syrobex.viewer.cursor3d.Cursor3DFeature();
    /**
     * Gated by EXPORT_DICOM. The constructor casts this field back to its concrete class to turn
     * on its burn and export menus, so its declared value must keep that concrete type.
     */
    private final static Feature dicomDirExportFeature = new com.syrobex.viewer.export.dicomdir.DicomDirExportFeature();
    /**
     * Fallback search: added only when the full search feature is not added and the legacy search
     * flag is true.
     */
    private final static Feature legacySearchFeature = new DicomDirFeature();
    /**
     * Added purely on the dicomSearchEnabled flag, independently of which patient search feature
     * was chosen.
     */
    private final static Feature dicomSearchFeature = new com.syrobex.viewer.dicomsearch.DicomFeature();
    private final static Feature dicomPrintFeature = new DicomPrintFeature();
    private static final Feature dsaFeature = new DsaFeature();
    private static final Feature enhancedOpenStudyFeature = new RegisteredEnhancedOpenStudyFeature();
    private static final Feature extensionWindowFeature = new ExtensionWindowFeature();
    private static final Feature imageEnhancementFeature = new ImageEnhancementFeature();
    private static final Feature imageExportFeature = new com.syrobex.viewer.imageexport.ImageExportFeature();
    private static final Feature convergentImageFusionFeature = new ImageFusionLauncher();
    private static final Feature instantMessagingFeature = new com.syrobex.viewer.im.InstantMessagingFeature();
    private static final Feature keyImageFeature = new KeyImageCreationFeature();
    /**
     * Gated by ADVANCED_LAYOUT_MGMT. When the mammography privilege is held, it is reinserted just
     * ahead of the mammography view feature if it is missing.
     */
    private static final Feature mammographyLayoutFeature = new LayoutSequenceFeature();
    private static final Feature logFileUploadFeature = new LogFileUploadFeature();
    private static final Feature magnifierGlassFeature = new MagGlassFeature();
    /**
     * Shares the ADVANCED_LAYOUT_MGMT privilege with the two other layout features, but is removed
     * whenever the mammography privilege is held.
     */
    private static final Feature layoutManagerFeature = new MammoAdvancedLayoutFeature();
    private final static Feature mammocadFeature = new com.syrobex.viewer.mammocad.MammoCadFeature();
    private static final Feature mammographyViewFeature = new MammographyLayoutSequenceFeature();
    /**
     * Needs the mammography privilege and also the tomosynthesis flag in the control file;
     * isTomosynthesisEnabled reports its final state.
     */
    private final static Feature tomosynthesisFeature = new com.syrobex.viewer.mammotomo.MammoTomoFeature();
    private static final Feature markupFeature = new MeasurementFeature();
    private static final Feature minimalOfflineStudyFeature = new MinimalOfflineStudyFeature();
    private static final Feature multiUserFeature = new MultiUserFeature();
    private static final Feature notificationDemoFeature = new NotificationDemoFeature();
    private static final Feature onlineHelpFeature = new OnlineHelpFeature();
    private static final Feature basic3DFeature = new OrthogonalMprFeature();
    /**
     * Added when the search tool is not disabled by privilege and either DICOM search or a PACS is
     * available.
     */
    private static final Feature fullSearchFeature = new PatientSearchFeature();
    private static final Feature presentationFeature = new com.syrobex.viewer.presentation.PresentationStateFeature();
    private static final Feature layoutPresetFeature = new LayoutPresetFeature();
    private static final Feature imageSyncFeature = new ImageSyncFeature();
    /**
     * Has no privilege entry; the control-file registration flag alone adds it.
     */
    private static final Feature blackfordRegistrationFeature = new RegistrationDataFeature();
    private static final Feature remoteFeature = new RemoteFeature();
    private static final Feature rotateFeature = new com.syrobex.viewer.rotate.RotateToolFeature();
    private static final Feature presentationStateFeature = new SavePresentationFeature();
    private static final Feature screenCaptureFeature = new com.syrobex.viewer.screencapture.ScreenCaptureFeature();
    private static final Feature searchFrameFeature = new SearchFrameFeature();
    private static final Feature sessionLockingFeature = new SessionLockingFeature();
    /**
     * Added only while the service hub reports realtime as active.
     */
    private static final Feature searchShortcutFeature = new StoreScuFeature();
    private static final Feature structuredReportFeature = new StructuredReportFeature();
    private static final Feature studyViewedStatusFeature = new StudyViewedStatusFeature();
    /**
     * Taken from the class's shared INSTANCE field rather than constructed here;
     * viewportAffinityFeature is obtained the same way.
     */
    private static final Feature superSeriesFeature = com.syrobex.viewer.superseries.SuperSeriesFeature.INSTANCE;
    private static final Feature synchronizedToolFeature = new SynchronizedToolFeature();
    private static final Feature teachingFileFeature = new TeachingFileViewFeature();
    private static final Feature profileTemplatesFeature = new ProfileTemplatesFeature();
    private static final Feature thumbnailsFeature = new ThumbnailFeature();
    private static final Feature transcriptionistWorklistFeature = new TranscriptionistWorklistFeature();
    private static final Feature monitorCalibrationFeature = new MonitorCalibrationFeature();
    /**
     * Gated by VIEW_REPORT, but dropped once the worklist feature takes hold in
     * enableWorklistFeature.
     */
    private static final Feature reportViewFeature = new ViewReportsFeature();
    private static final Feature studyTaggingFeature = new StudyTaggingFeature();
    /**
     * Not privilege-mapped; the constructor casts it to its concrete class and asks it whether it
     * applies to the session.
     */
    private static final Feature clairvoyanceDashboardFeature = new com.syrobex.viewer.integration.clairvoyancedashboard.ClairvoyanceDashboardFeature();
    private static final Feature viewportAffinityFeature = ViewportAffinityFeature.INSTANCE;
    /**
     * Seeded by the REPORTING_WORKLIST privilege; enableWorklistFeature then applies the service,
     * flag, API and initialization checks.
     */
    private final static Feature worklistFeature = new InteleWorklistFeature();
    private static final Feature scannedDocumentsFeature = new ScannedDocsFeature();
    private static final Feature stickyStackingFeature = new StickyStackingFeature();
    /**
     * Launcher fields are package-private, not private, so other classes in this package can reach
     * them. Each is listed in allFeatures and in exactly one of the two launcher lists.
     */
    static final LaunchFeature aquariusNetLauncher = new AquariusNetLauncher();
    static final LaunchFeature epicIntegrationLauncher = new EpicIntegration();
    static final LaunchFeature artefactLauncher = new ArtefactLauncher();
    static final LaunchFeature biradsLauncher = new BiradsLauncher();
    static final LaunchFeature cadensImagingLauncher = new CadensImagingLauncher();
    static final LaunchFeature ccmcDocViewerLauncher = new CcmcDocViewerLauncher();
    static final LaunchFeature cernerVdiLauncher = new CernerVdiConfig();
    static final LaunchFeature clickViewLauncher = new ClickViewLauncher();
    static final LaunchFeature comradLauncher = new ComradLauncher();
    static final LaunchFeature corridor4DmLauncher = new Corridor4DmLauncher();
    static final LaunchFeature dynaCadLauncher = new DynaCadLauncher();
    static final LaunchFeature geAwLauncher = new GeAwFeature();
    static final LaunchFeature geOneViewLauncher = new GeOneViewLauncher();
    static final LaunchFeature epicPeerReviewLauncher = new EpicPeerReviewLauncher();
    static final LaunchFeature integrationConstantsLauncher = new IntegrationConstants();
    static final LaunchFeature hermesLauncher = new HermesLaunchProvider();
    static final LaunchFeature inteleRisLauncher = new InteleRisLauncher();
    static final LaunchFeature intelliSpacePortalLauncher = new IntelliSpacePortalPlugin();
    static final LaunchFeature intuitionLauncher = new IntuitionLauncher();
    static final LaunchFeature irdLauncher = new IrdLauncher();
    static final LaunchFeature jx2Launcher = new Jx2Launcher();
    static final LaunchFeature magViewLauncher = new MagViewHandler();
    static final LaunchFeature medViewLauncher = new MedViewProvider();
    static final LaunchFeature mediRadLauncher = new MediRadFeature();
    static final LaunchFeature medicsRisLauncher = new MedicsRisLauncher();
    static final LaunchFeature medInformatixLauncher = new MedInformatixLauncher();
    static final LaunchFeature mergeCadStreamLauncher = new MergeCadStreamFeature();
    static final LaunchFeature mergeCardioLauncher = new MergeCardioFeature();
    static final LaunchFeature mimVistaLauncher = new MimVistaLauncher();
    static final LaunchFeature miradaXdLauncher = new MiradaXdLauncher();
    static final LaunchFeature nbssLauncher = new NbssLauncher();
    static final LaunchFeature peerVueLauncher = new PeerVueLauncher();
    static final LaunchFeature powerJacketLauncher = new PowerJacketLauncher();
    static final LaunchFeature jointLegacyLauncher = new JointLegacyLauncher();
    static final LaunchFeature promedicusLauncher = new com.syrobex.viewer.integration.promedicus.PromedicusPlugin();
    static final LaunchFeature primordialLauncher = new PrimordialLauncher();
    static final LaunchFeature resolutionMDLauncher = new ResolutionMDLauncher();
    static final LaunchFeature risWebLauncher = new RisWebLauncherFeature();
    static final LaunchFeature securViewLauncher = new SecurViewLauncher();
    static final LaunchFeature segamiLauncher = new SegamiLauncher();
    static final LaunchFeature softInformaticLauncher = new SoftInformaticFeature();
    static final LaunchFeature softekIlluminateLauncher = new SoftekIlluminateFeature();
    static final LaunchFeature susbaLauncher = new SusbaLauncher();
    static final LaunchFeature sonoReviewLauncher = new com.syrobex.viewer.integration.sonoreview.SonoReviewIntegration();
    static final LaunchFeature syngoViaLauncher = new SyngoViaLauncher();
    static final LaunchFeature northStarLauncher = new NorthStarLauncher();
    static final LaunchFeature traumaCadThinClientLauncher = new TraumaCadThinClientLauncher();
    static final LaunchFeature traumaCadCitrixClientLauncher = new TraumaCadCitrixClientLauncher();
    static final LaunchFeature viewPointLauncher = new ViewPointLauncherFactory();
    static final LaunchFeature vistaWebLauncher = new VistaWebLauncherFeature();
    static final LaunchFeature vitrea3DLauncher = new com.syrobex.viewer.integration.vitrea3d.Vitrea3DPlugin();
    static final LaunchFeature voxar3dLauncher = new Voxar3dLauncher();
    static final LaunchFeature voxar3DProvider = new Voxar3DProvider();
    static final LaunchFeature zebraLauncher = new ZebraLauncher();
    static final LaunchFeature threeDMedicalLauncher = new ThreeDMedicalLauncher();
    /**
     * Declared after teachingFileFeature so that the static initializer, which runs in textual
     * order, has already built the view feature that is cast and passed in here.
     */
    private static final Feature teachingFileEditFeature = new TeachingFileFeature((TeachingFileViewFeature) teachingFileFeature);
    // feature lists
    private static final List<Feature> allFeatures = finalList(
            threeDMedicalLauncher,
            layoutFeature,
            nonMacFeature,
            aliasStudiesFeature,
            annotationsFeature,
            anonymizationFeature,
            aquariusNetLauncher,
            epicIntegrationLauncher,
            artefactLauncher,
            nbssLauncher,
            automaticLoginFeature,
            biradsLauncher,
            bitmapOverlayFeature,
            stickyStackingFeature,
            cadensImagingLauncher,
            ccmcDocViewerLauncher,
            cernerVdiLauncher,
            cineFeature,
            clickViewLauncher,
            corridor4DmLauncher,
            cursor3dFeature,
            dicomDirExportFeature,
            legacySearchFeature,
            dicomSearchFeature,
            dicomPrintFeature,
            dsaFeature,
            dynaCadLauncher,
            enhancedOpenStudyFeature,
            epicPeerReviewLauncher,
            extensionWindowFeature,
            geAwLauncher,
            geOneViewLauncher,
            hermesLauncher,
            integrationConstantsLauncher,
            imageEnhancementFeature,
            imageExportFeature,
            convergentImageFusionFeature,
            instantMessagingFeature,
            inteleRisLauncher,
            intelliSpacePortalLauncher,
            intuitionLauncher,
            irdLauncher,
            jx2Launcher,
            keyImageFeature,
            mammographyLayoutFeature,
            magnifierGlassFeature,
            magViewLauncher,
            layoutManagerFeature,
            mammocadFeature,
            mammographyViewFeature,
            tomosynthesisFeature,
            markupFeature,
            medViewLauncher,
            mediRadLauncher,
            medicsRisLauncher,
            medInformatixLauncher,
            mergeCadStreamLauncher,
            mergeCardioLauncher,
            mimVistaLauncher,
            miradaXdLauncher,
            minimalOfflineStudyFeature,
            multiUserFeature,
            notificationDemoFeature,
            onlineHelpFeature,
            basic3DFeature,
            fullSearchFeature,
            peerVueLauncher,
            powerJacketLauncher,
            jointLegacyLauncher,
            presentationFeature,
            layoutPresetFeature,
            promedicusLauncher,
            primordialLauncher,
            imageSyncFeature,
            blackfordRegistrationFeature,
            remoteFeature,
            resolutionMDLauncher,
            risWebLauncher,
            rotateFeature,
            presentationStateFeature,
            scannedDocumentsFeature,
            screenCaptureFeature,
            searchFrameFeature,
            securViewLauncher,
            sessionLockingFeature,
            comradLauncher,
            segamiLauncher,
            softInformaticLauncher,
            softekIlluminateLauncher,
            searchShortcutFeature,
            structuredReportFeature,
            studyViewedStatusFeature,
            superSeriesFeature,
            susbaLauncher,
            sonoReviewLauncher,
            synchronizedToolFeature,
            syngoViaLauncher,
            teachingFileEditFeature,
            teachingFileFeature,
            profileTemplatesFeature,
            northStarLauncher,
            thumbnailsFeature,
            transcriptionistWorklistFeature,
            traumaCadThinClientLauncher,
            traumaCadCitrixClientLauncher,
            monitorCalibrationFeature,
            viewPointLauncher,
            reportViewFeature,
            studyTaggingFeature,
            clairvoyanceDashboardFeature,
            viewportAffinityFeature,
            vistaWebLauncher,
            vitrea3DLauncher,
            voxar3dLauncher,
            voxar3DProvider,
            worklistFeature,
            zebraLauncher
    );

    // launchers selectable through the Third_Party_Viewer_List site preference
    private static final List<LaunchFeature> thirdPartyViewerLaunchers = finalList(
            threeDMedicalLauncher,
            aquariusNetLauncher,
            cadensImagingLauncher,
            ccmcDocViewerLauncher,
            corridor4DmLauncher,
            dynaCadLauncher,
            geAwLauncher,
            integrationConstantsLauncher,
            hermesLauncher,
            intelliSpacePortalLauncher,
            intuitionLauncher,
            medViewLauncher,
            mergeCadStreamLauncher,
            mergeCardioLauncher,
            mimVistaLauncher,
            miradaXdLauncher,
            peerVueLauncher,
            powerJacketLauncher,
            resolutionMDLauncher,
            securViewLauncher,
            segamiLauncher,
            susbaLauncher,
            sonoReviewLauncher,
            primordialLauncher,
            syngoViaLauncher,
            northStarLauncher,
            traumaCadThinClientLauncher,
            traumaCadCitrixClientLauncher,
            viewPointLauncher,
            vitrea3DLauncher,
            voxar3dLauncher,
            voxar3DProvider,
            zebraLauncher
    );

    // launchers selectable through the Ris_Integration_List site preference
    private static final List<LaunchFeature> risLaunchers = finalList(
            epicIntegrationLauncher,
            artefactLauncher,
            biradsLauncher,
            cernerVdiLauncher,
            clickViewLauncher,
            comradLauncher,
            epicPeerReviewLauncher,
            geOneViewLauncher,
            inteleRisLauncher,
            irdLauncher,
            jx2Launcher,
            magViewLauncher,
            mediRadLauncher,
            medicsRisLauncher,
            medInformatixLauncher,
            nbssLauncher,
            promedicusLauncher,
            risWebLauncher,
            softInformaticLauncher,
            softekIlluminateLauncher,
            vistaWebLauncher,
            jointLegacyLauncher
    );
    //
    // Feature -> List<Privilege> map
    //
    private static final Map<Feature, List<Privilege>> privilegeFeatures;

    static {
        // A LinkedHashMap keeps insertion order, so the constructor's privilege loop adds features
        // in the order of the put calls below, and that order carries into enabledFeatures.
        privilegeFeatures = newLinkedHashMap();
        // Each entry maps a feature to every privilege it needs. The constructor uses containsAll,
        // so the user must hold all privileges listed for that feature.
        privilegeFeatures.put(thumbnailsFeature,
                finalList(PrivilegeSet.THUMBNAILS));
        privilegeFeatures.put(layoutFeature,
                finalList(PrivilegeSet.ADVANCED_LAYOUT_MGMT));
        // The same privilege enables all three layout features; the mammography rules in the
        // constructor later drop layoutManagerFeature and may reposition this one.
        privilegeFeatures.put(mammographyLayoutFeature,
                finalList(PrivilegeSet.ADVANCED_LAYOUT_MGMT));
        privilegeFeatures.put(layoutManagerFeature,
                finalList(PrivilegeSet.ADVANCED_LAYOUT_MGMT));
        privilegeFeatures.put(keyImageFeature,
                finalList(PrivilegeSet.KEY_IMAGES));
        privilegeFeatures.put(annotationsFeature,
                finalList(PrivilegeSet.ANNOTATIONS));
        privilegeFeatures.put(anonymizationFeature,
                finalList(PrivilegeSet.ANONYMIZATION));
        privilegeFeatures.put(basic3DFeature,
                finalList(PrivilegeSet.BASIC_3D));
        privilegeFeatures.put(studyViewedStatusFeature,
                finalList(PrivilegeSet.STUDY_VIEWED_STATUS));
        privilegeFeatures.put(instantMessagingFeature,
                finalList(PrivilegeSet.INSTANT_MESSAGING));
        // The view feature needs one privilege, while the edit entry below needs both view and
        // edit. A user with only edit gets neither.
        privilegeFeatures.put(teachingFileFeature,
                finalList(PrivilegeSet.VIEW_TEACHING_FILES));
        // Example: privileges {VIEW_TEACHING_FILES} enable only the view feature;
        // {VIEW_TEACHING_FILES, EDIT_TEACHING_FILES} enable both, with the view feature added
        // first because of map order.
        privilegeFeatures.put(teachingFileEditFeature,
                finalList(PrivilegeSet.VIEW_TEACHING_FILES, PrivilegeSet.EDIT_TEACHING_FILES));
        privilegeFeatures.put(studyTaggingFeature,
                finalList(PrivilegeSet.STUDY_TAGGING));
        privilegeFeatures.put(dicomDirExportFeature,
                finalList(PrivilegeSet.EXPORT_DICOM));
        privilegeFeatures.put(reportViewFeature,
                finalList(PrivilegeSet.VIEW_REPORT));
        privilegeFeatures.put(automaticLoginFeature,
                finalList(PrivilegeSet.AUTOMATIC_LOGIN));
        privilegeFeatures.put(dicomPrintFeature,
                finalList(PrivilegeSet.DICOM_PRINT));
        privilegeFeatures.put(presentationStateFeature,
                finalList(PrivilegeSet.SAVE_PRESENTATION_STATE));
        privilegeFeatures.put(profileTemplatesFeature,
                finalList(PrivilegeSet.MANAGE_PROFILE_TEMPLATES));
        privilegeFeatures.put(convergentImageFusionFeature,
                finalList(PrivilegeSet.CONVERGENT_IMAGE_FUSION));
        // Only seeds the transcriptionist worklist; enableTranscriptionistWorklist can still
        // remove it for platform, configuration, API or service reasons.
        privilegeFeatures.put(transcriptionistWorklistFeature,
                finalList(PrivilegeSet.TRANSCRIBE_REPORT));
        // Only seeds the worklist; the feature stays only if enableWorklistFeature's checks and
        // initialization succeed.
        privilegeFeatures.put(worklistFeature,
                finalList(PrivilegeSet.REPORTING_WORKLIST));
        // All three mammography features share one privilege. The constructor then strips
        // tomosynthesis unless the control-file flag is set.
        privilegeFeatures.put(mammocadFeature,
                finalList(PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES));
        privilegeFeatures.put(mammographyViewFeature,
                finalList(PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES));
        privilegeFeatures.put(tomosynthesisFeature,
                finalList(PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES));
        privilegeFeatures.put(scannedDocumentsFeature,
                finalList(PrivilegeSet.VIEW_SCANNED_DOCUMENTS));
    }

    /**
     * Ordered list of enabled features for this manager. Insertion order is kept, and add calls
     * never check for an existing entry. getFeatures hands out this same list.
     */
    private List<Feature> enabledFeatures;
    /**
     * Set when this session wanted the worklist but another session already holds it.
     */
    private boolean worklistHeldElsewhere = false;

    /**
     * The FeatureManager stores a list of all the enabled Features in an instance of the viewer.
     *
     * @param controlFile                        Passed along so we can fetch some values from the configuration file
     * @param pacsAvailable                      Whether a PACS is available; features requiring one are removed otherwise
     * @param multiUserEnabled                   Whether the multi-user feature should be added
     * @param worklistEnabledFlag                Whether the worklist feature may be enabled (false if "-noWorklist" is present)
     * @param dicomSearchEnabled                 Whether DICOM search is enabled
     * @param worklistServiceAvailable           The [MelvaVo] worklistServiceAvailable value
     * @param transcriptionistServiceAvailable   The [MelvaVo] transcriptionistWorklistServiceAvailable value
     * @param useLegacyWorkflowApplication       The [MelvaVo] useLegacyWorkflowApplication value
     * @param userPrivileges                     The privileges that the current user has
     * @param legacySearchEnabled                Whether the legacy search feature may be enabled
     * @param viewerSession                      the viewer session used to check if a feature is supported in the current session
     */
    public FeatureManager(
            final ControlFile controlFile,
            final boolean pacsAvailable,
            final boolean multiUserEnabled,
            final boolean worklistEnabledFlag,
            final boolean dicomSearchEnabled,
            final boolean worklistServiceAvailable,
            final boolean transcriptionistServiceAvailable,
            final boolean useLegacyWorkflowApplication,
            final Collection<Privilege> userPrivileges,
            final boolean legacySearchEnabled,
            final ViewerSession viewerSession) {
        // Traces each privilege through toString alone, one line per privilege, before any
        // decision is made.
        for (Object userPrivilege : userPrivileges) {
            DebugManager.getDefault().printTrace(userPrivilege.toString());
        }
        // A fresh list per manager; only the feature instances themselves are shared through the
        // static fields.
        this.enabledFeatures = newArrayList();

        //
        // Always present
        //
        enabledFeatures.add(markupFeature);
        // These fixed features are added unconditionally, but any of them whose requiresPacs
        // returns true is still stripped later when no PACS is available.
        enabledFeatures.add(remoteFeature);
        enabledFeatures.add(presentationFeature);
        enabledFeatures.add(dsaFeature);
        enabledFeatures.add(cineFeature);
        enabledFeatures.add(structuredReportFeature);
        enabledFeatures.add(enhancedOpenStudyFeature);
        enabledFeatures.add(bitmapOverlayFeature);
        enabledFeatures.add(sessionLockingFeature);
        enabledFeatures.add(logFileUploadFeature);
        enabledFeatures.add(searchFrameFeature);
        enabledFeatures.add(extensionWindowFeature);
        enabledFeatures.add(synchronizedToolFeature);
        enabledFeatures.add(imageSyncFeature);
        enabledFeatures.add(cursor3dFeature);
        enabledFeatures.add(magnifierGlassFeature);
        enabledFeatures.add(rotateFeature);
        enabledFeatures.add(layoutPresetFeature);
        enabledFeatures.add(monitorCalibrationFeature);
        enabledFeatures.add(onlineHelpFeature);
        enabledFeatures.add(superSeriesFeature);
        enabledFeatures.add(viewportAffinityFeature);
        enabledFeatures.add(imageExportFeature);
        enabledFeatures.add(screenCaptureFeature);
        enabledFeatures.add(minimalOfflineStudyFeature);
        enabledFeatures.add(stickyStackingFeature);
        enabledFeatures.add(notificationDemoFeature);
        enabledFeatures.add(imageEnhancementFeature);
        //
        // Special rules
        //
        if (!isMacOSX()) {
            // Platform rule: this feature is added only off Mac OS X. The OrthogonalMpr feature
            // gets the opposite treatment in the removals further down.
            enabledFeatures.add(nonMacFeature);
        }
        // The full and legacy search features are alternatives. Example: with DISABLE_SEARCH_TOOL
        // held and legacySearchEnabled true, only the legacy feature is added; with neither DICOM
        // search nor PACS available and the legacy flag false, neither is added.
        if (!userPrivileges.contains(PrivilegeSet.DISABLE_SEARCH_TOOL) && (dicomSearchEnabled || pacsAvailable)) {
            enabledFeatures.add(fullSearchFeature);
        } else if (legacySearchEnabled) {
            enabledFeatures.add(legacySearchFeature);
        }
        //
        // Privileges
        //
        for (Feature feature : privilegeFeatures.keySet()) {
            // A feature is added only when the user holds every privilege in its list. The loop
            // runs before the worklist and transcriptionist checks because those checks only
            // remove what it added.
            if (userPrivileges.containsAll(
                    privilegeFeatures.get(feature))) {
                enabledFeatures.add(feature);
            }
        }

        // Study tagging was added only through its privilege; it is dropped here when the user
        // object store service is unavailable in this session.
        if (!viewerSession.isUserObjectStoreServiceAvailable()) {
            enabledFeatures.remove(studyTaggingFeature);
        }
        // For Anonymization, disable feature, if not available on the server
        if (!ViewerSession.isAnonymizing(viewerSession.getDataSource())) {
            DebugUtilities.printTrace("Removing anonymization feature since server doesn't support it.");
            enabledFeatures.remove(anonymizationFeature);
        }
        // Must run after the privilege loop, which is the only place the worklist is added, and
        // before alias studies are resolved, which reads the outcome through
        // isWorklistFeatureEnabled.
        enableWorklistFeature(worklistEnabledFlag, worklistServiceAvailable, userPrivileges);
        // Like the worklist step, this only prunes the transcriptionist feature that the privilege
        // loop may have added.
        enableTranscriptionistWorklist(transcriptionistServiceAvailable, useLegacyWorkflowApplication, userPrivileges);

        //
        // Third Party
        //
        addThirdPartyLaunchers(userPrivileges, viewerSession, controlFile.GetSection(SITE_PREFERENCES_SECTION));

        // The multi-user feature comes from the constructor flag alone, not from a privilege.
        if (multiUserEnabled) {
            enabledFeatures.add(multiUserFeature);
        }
        // Added on the flag even when the full search feature was also added above; the two are
        // separate entries.
        if (dicomSearchEnabled) {
            enabledFeatures.add(dicomSearchFeature);
        }
        if (ViewerServiceHub.getInstance().isRealtimeActive()) {
            enabledFeatures.add(searchShortcutFeature);
        }

        //
        // Mammography
        //
        if (userPrivileges.contains(PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES)) {
            // Example: a user holding both the mammography privilege and ADVANCED_LAYOUT_MGMT
            // loses the mammography advanced layout feature here but keeps the other two layout
            // features.
            enabledFeatures.remove(layoutManagerFeature);
            // Re-add 'mammographyLayoutFeature' ahead of the mammography view feature if it is missing
            if (enabledFeatures.lastIndexOf(mammographyLayoutFeature) == -1) {
                // When found, inserting at the view feature's index places the layout feature
                // directly before it and shifts the view feature one place right. Example: view at
                // 30 puts layout at 30 and view at 31. When the view feature is also absent,
                // nothing is inserted.
                int index = enabledFeatures.lastIndexOf(mammographyViewFeature);
                if (index != -1) {
                    enabledFeatures.add(index, mammographyLayoutFeature);
                }
            }
            // The key defaults to false, so tomosynthesis stays off unless the MelvaVo
            // section sets it.
            if (!controlFile.GetBooleanValue(INTELE_VIEWER_SECTION, ENABLE_TOMOSYNTHESIS_KEY, false)) {
                enabledFeatures.remove(tomosynthesisFeature);
            }
        }
        // Reads the same section as the tomosynthesis flag, with the same default of false.
        if (controlFile.GetBooleanValue(INTELE_VIEWER_SECTION, ENABLE_BLACKFORD_REGISTRATION_KEY, false)) {
            enabledFeatures.add(blackfordRegistrationFeature);
        }
        //
        // Undesired cases
        //
        if (!isMacOSX()) {
            enabledFeatures.remove(basic3DFeature); // MPR (OrthogonalMPR) is mac-only.
        }
        // The PACS filter runs after every earlier addition, so it also removes fixed features and
        // launchers whose requiresPacs returns true.
        if (!pacsAvailable) {
            // Iterate through the enabled features and remove any that require PACS
            Iterator<Feature> featureIterator = enabledFeatures.iterator();
            Feature iterFeature = null;

            // Removal goes through the iterator because removing from the list directly while a
            // for-each loop walks it throws ConcurrentModificationException.
            while (featureIterator.hasNext()) {
                iterFeature = featureIterator.next();

                if (iterFeature.requiresPacs()) {
                    featureIterator.remove();
                }
            }
        }
        // Both menu switches apply only if export survived the PACS filter. The call acts on the
        // shared static instance, not on a per-manager copy.
        if (userPrivileges.contains(PrivilegeSet.MAC_CLIENT)
                && enabledFeatures.contains(dicomDirExportFeature)) {
            ((com.syrobex.viewer.export.dicomdir.DicomDirExportFeature) dicomDirExportFeature).enableBurnMenu();
        }
        // Independently of the burn menu, the export menu needs the VIEW_REPORT privilege on top
        // of the export feature being enabled.
        if (userPrivileges.contains(PrivilegeSet.VIEW_REPORT)
                && enabledFeatures.contains(dicomDirExportFeature)) {
            ((com.syrobex.viewer.export.dicomdir.DicomDirExportFeature) dicomDirExportFeature).enableExportMenu();
        }

        // Reads the worklist outcome decided earlier in enableWorklistFeature, so this call must
        // stay after that step.
        Optional<Feature> resolvedFeature =
                resolveAliasStudiesFeature(
                        isWorklistFeatureEnabled(),
                        viewerSession.isAliasedStudyGroupSupportEnabled());

        // Adds the alias studies feature only when resolution returned it. Because this comes
        // after the PACS filter, it is not subject to that filter.
        resolvedFeature.ifPresent(enabledFeatures::add);

        // The dashboard feature makes its own decision from the session, control file and
        // privileges. Added after the PACS filter, so a session without a PACS skips it here.
        if (pacsAvailable && ((com.syrobex.viewer.integration.clairvoyancedashboard.ClairvoyanceDashboardFeature) clairvoyanceDashboardFeature).isFeatureEnabled(viewerSession, controlFile, userPrivileges)) {
            enabledFeatures.add(clairvoyanceDashboardFeature);
        }
        // Runs last so that it works on the final positions of the worklist and transcriptionist
        // features after all additions and removals.
        reorderTranscriptionistWorklist();
    }

    @Override
    public String toString() {
        // The string form is the list's own, e.g. the features' toString values in brackets, in
        // enabled order.
        return enabledFeatures.toString();
    }

    /**
     * Returns the alias studies feature when the worklist feature is enabled and aliased study groups are supported.
     */
    private static Optional<Feature> resolveAliasStudiesFeature(boolean isWorklistFeatureEnabled,
                                                                boolean isAliasedStudyGroupSupportEnabled) {

        // Logs both inputs first, so the trace shows the decision even when an early return
        // follows.
        DebugUtilities.printTrace("==== Trying to determine if the Alias Studies feature should be enabled ===========");
        DebugUtilities.printTrace("  isWorklistFeatureEnabled          | " + isWorklistFeatureEnabled);
        DebugUtilities.printTrace("  isAliasedStudyGroupSupportEnabled | " + isAliasedStudyGroupSupportEnabled);
        DebugUtilities.printTrace("------------------------------------------------------------------------------");

        // Example: worklist enabled but aliased study group support off returns empty at the
        // second check; worklist off returns empty here regardless of the other input.
        if (!isWorklistFeatureEnabled) {
            DebugUtilities.printTrace("  Alias Studies feature not enabled: WorklistFeature is not enabled.");
            return Optional.empty();
        }

        if (!isAliasedStudyGroupSupportEnabled) {
            DebugUtilities.printTrace("  Alias Studies feature not enabled: Aliased Study Group support is not enabled on the PACS.");
            return Optional.empty();
        }

        DebugUtilities.printTrace("  Alias Studies feature is enabled, pending verification of OrderLinkingService2 availability.");
        DebugUtilities.printTrace("------------------------------------------------------------------------------");

        return Optional.of(aliasStudiesFeature);
    }

    /**
     * Moves the transcriptionist worklist feature ahead of the worklist feature
     * in the feature collection when both are enabled.
     */
    private void reorderTranscriptionistWorklist() {
        // A result of -1 for either feature means it is not enabled, which the two early returns
        // below handle.
        int transcriptionistIndex = enabledFeatures.lastIndexOf(transcriptionistWorklistFeature);
        int worklistIndex = enabledFeatures.lastIndexOf(worklistFeature);

        if (transcriptionistIndex == -1) {
            // transcriptionist worklist feature was not enabled.
            return;
        }

        if (worklistIndex == -1) {
            // worklist feature not enabled, reordering is meaningless
            return;
        }

        // Equal indexes cannot occur because the two fields refer to different feature objects.
        if (transcriptionistIndex < worklistIndex) {
            // transcriptionist feature is already before the worklist feature. no action required.
            return;
        }

        // Since the transcriptionist feature sits after the worklist, removing it leaves
        // worklistIndex unchanged. Example: worklist at 5, transcriptionist at 9; after removal
        // and insert at 5, transcriptionist is at 5 and worklist at 6.
        enabledFeatures.remove(transcriptionistWorklistFeature);
        enabledFeatures.add(worklistIndex, transcriptionistWorklistFeature);
    }

    /**
     * Collects candidate launchers from the two site lists, then keeps only those that report
     * being enabled for the session. The PACS filter later in the constructor may still remove
     * them.
     */
    private void addThirdPartyLaunchers(
            final Collection<?> userPrivileges,
            final ViewerSession viewerSession,
            final Map<String, String> sitePrefs) {
        List<LaunchFeature> thirdPartyLaunchers = newArrayList();
        // With the THIRD_PARTY_VIEWER privilege, an absent or empty site list yields every viewer
        // launcher, while a non-empty list narrows them to the launchers it names.
        if (userPrivileges.contains(PrivilegeSet.THIRD_PARTY_VIEWER)) {
            thirdPartyLaunchers.addAll(
                    getThirdPartyViewerLaunchers(
                            getThirdPartyViewerList(sitePrefs)));
        }
        // RIS launchers need the privilege and a non-Mac platform. Unlike the viewer list, an
        // absent RIS list yields no launchers, because getRisLaunchers filters without a default.
        if (!isMacOSX() && userPrivileges.contains(PrivilegeSet.THIRD_PARTY_RIS)) {
            thirdPartyLaunchers.addAll(
                    getRisLaunchers(
                            getRisIntegrationList(sitePrefs)));
        }
        // The session check is the last gate, so a launcher named in the site list can still be
        // left out by its own isEnabledFor.
        for (LaunchFeature launcher : thirdPartyLaunchers) {
            if (launcher.isEnabledFor(viewerSession)) {
                enabledFeatures.add(launcher);
            }
        }
    }

    private void enableWorklistFeature(final boolean worklistEnabledFlag,
                                       final boolean worklistServiceAvailable,
                                       final Collection<Privilege> userPrivileges) {
        // Read once so the trace below and the removal check use the same answer.
        final boolean isWorklistApiPresent = InteleWorklistFeature.isWorklistFactoryPresent();
        DebugUtilities.printTrace("==== Trying to determine if the worklist feature should be enabled ===========");
        DebugUtilities.printTrace("  isWorklistServiceAvailable ([MelvaVo]worklistServiceAvailable) | " + worklistServiceAvailable);
        DebugUtilities.printTrace("  userPrivileges contains PrivilegeSet.REPORTING_WORKLIST             | " + userPrivileges.contains(PrivilegeSet.REPORTING_WORKLIST));
        DebugUtilities.printTrace("  userPrivileges contains PrivilegeSet.DICTATE_REPORT                 | " + userPrivileges.contains(PrivilegeSet.DICTATE_REPORT));
        DebugUtilities.printTrace("  MultiUserMode (dictation will be disabled in this mode)             | " + MultiInstanceManager.isMultiUserMode());
        DebugUtilities.printTrace("  isWorklistApiPresent (do RadiologistWorklist class files exist?)    | " + isWorklistApiPresent);
        DebugUtilities.printTrace("  enableWorklistFeature  (false if \"-noWorklist\" is present)        | " + worklistEnabledFlag);
        DebugUtilities.printTrace("------------------------------------------------------------------------------");
        // Only adds a trace line here; no feature is changed on this branch.
        if (MultiUserSessionInfo.isCitrixSession()) {
            DebugUtilities.printTrace("  Running in Citrix terminal services. Audio playback will use a third party application in the Patient Record Tab.");
        }
        // The worklist needs the service, the REPORTING_WORKLIST privilege and no "-noWorklist".
        if (!worklistServiceAvailable || !worklistEnabledFlag || !userPrivileges.contains(PrivilegeSet.REPORTING_WORKLIST)) {
            enabledFeatures.remove(worklistFeature);
        }
        // A missing worklist API removes the feature even when service, flag and privilege all
        // allow it.
        if (!isWorklistApiPresent) {
            DebugUtilities.printWarning("InteleWorklist factory API is not present! Do RadiologistWorklist class files exist?");
            enabledFeatures.remove(worklistFeature);
        }
        if (enabledFeatures.contains(worklistFeature)) {
            // On success the worklist stays and the plain report view is removed. On failure the
            // worklist is removed and worklistHeldElsewhere records that, for callers to read
            // through isWorklistHeldElsewhere.
            if (InteleWorklistFeature.tryAcquireInitialization()) {
                // Enable WorklistFeature
                enabledFeatures.remove(reportViewFeature);
                DebugUtilities.printTrace("  WorklistFeature is enabled.");
            } else {
                // Disable WorklistFeature
                enabledFeatures.remove(worklistFeature);
                worklistHeldElsewhere = true;
                DebugUtilities.printTrace("  WorklistFeature not enabled: another session is using it.");
            }
        } else {
            DebugUtilities.printTrace("  WorklistFeature not enabled.");
        }
        // The remaining lines only log which other parts depend on the worklist; they change
        // nothing.
        DebugUtilities.printTrace("------------------------------------------------------------------------------");
        DebugUtilities.printTrace("Notes:");
        DebugUtilities.printTrace("  Patient Record tab requires WorklistFeature to be enabled.");
        DebugUtilities.printTrace("  Dictation requires WorklistFeature, worklist privilege and dictation privilege. Is disabled by MultiUserMode.");
        DebugUtilities.printTrace("  \"To Read\" tab requires WorklistFeature, dictation and reporting worklist privilege.");
        DebugUtilities.printTrace("  Multi Window mode requires WorklistFeature and reporting worklist privilege.");
        DebugUtilities.printTrace("==============================================================================");
    }

    /**
     * Reflects the final list, so after construction it agrees with the decision made in
     * enableWorklistFeature.
     */
    public boolean isWorklistFeatureEnabled() {
        return isFeatureEnabled(worklistFeature);
    }

    /**
     * False by default. It becomes true only when the worklist passed every other check but its
     * initialization could not be acquired.
     */
    public boolean isWorklistHeldElsewhere() {
        return worklistHeldElsewhere;
    }

    /**
     * True only if the mammography privilege was held and the tomosynthesis flag was set, and the
     * feature then survived the PACS filter.
     */
    public boolean isTomosynthesisEnabled() {
        return isFeatureEnabled(tomosynthesisFeature);
    }

    private void enableTranscriptionistWorklist(final boolean transcriptionistServiceAvailable,
                                                final boolean useLegacyWorkflowApplication,
                                                final Collection<Privilege> userPrivileges) {
        final boolean isTranscriptionistWorklistApiPresent;
        // Read once and used both for the trace and for the removal check below.
        isTranscriptionistWorklistApiPresent = TranscriptionistWorklistFeature.isApiAvailable();
        DebugUtilities.printTrace("==== Trying to determine if the transcriptionist worklist feature should be enabled ===========");
        DebugUtilities.printTrace("  isTranscriptionistWorklistServiceAvailable ([MelvaVo]transcriptionistWorklistServiceAvailable) | " + transcriptionistServiceAvailable);
        DebugUtilities.printTrace("  useLegacyWorkflowApplication ([MelvaVo]useLegacyWorkflowApplication)              | " + useLegacyWorkflowApplication);
        DebugUtilities.printTrace("  userPrivileges contains TRANSCRIBE_REPORT                                              | " + userPrivileges.contains(PrivilegeSet.TRANSCRIBE_REPORT));
        DebugUtilities.printTrace("  In Citrix terminal services MultiUserMode                                              | " + MultiUserSessionInfo.isCitrixSession());
        DebugUtilities.printTrace("  isTranscriptionistWorklistApiPresent (do TranscriptionistWorklist class files exist?)  | " + isTranscriptionistWorklistApiPresent);

        DebugUtilities.printTrace("------------------------------------------------------------------------------");
        // Any of the five conditions below removes the feature. A remove on an absent feature does
        // nothing, so several can fire in one run with no further effect.
        if (PlatformUtilities.isMacOSX()) {
            enabledFeatures.remove(transcriptionistWorklistFeature);
            DebugUtilities.printTrace("Running on OSX. Transcriptionist worklist will be disabled.");
        }
        if (useLegacyWorkflowApplication) {
            enabledFeatures.remove(transcriptionistWorklistFeature);
            DebugUtilities.printTrace("  PACS is configured to use legacy workflow applications.");
        }
        if (MultiUserSessionInfo.isCitrixSession()) {
            enabledFeatures.remove(transcriptionistWorklistFeature);
            DebugUtilities.printTrace("  Running in Citrix terminal services. The transcriptionist worklist will be disabled because audio playback is not available.");
        }
        if (!isTranscriptionistWorklistApiPresent) {
            DebugUtilities.printWarning("TranscriptionistWorklist factory API is not present! Do TranscriptionistWorklist class files exist?");
            enabledFeatures.remove(transcriptionistWorklistFeature);
        }
        if (!transcriptionistServiceAvailable) {
            DebugUtilities.printWarning("The TranscriptionistWorklistService is not available on this server.");
            enabledFeatures.remove(transcriptionistWorklistFeature);
        }
        if (enabledFeatures.contains(transcriptionistWorklistFeature)) {
            // Only a feature that passed every earlier check reaches the template support test; a
            // false result removes it.
            if (TranscriptionistWorklistFeature.isTemplateSupported()) {
                // Enable transcriptionistWorklistFeature feature
                DebugUtilities.printTrace("  TranscriptionistWorklistFeature is enabled.");
            } else {
                // Disable transcriptionistWorklistFeature feature
                enabledFeatures.remove(transcriptionistWorklistFeature);
                DebugUtilities.printTrace("  TranscriptionistWorklistFeature not enabled: another session is using it.");
            }
        } else {
            DebugUtilities.printTrace("  TranscriptionistWorklistFeature not enabled.");
        }
        DebugUtilities.printTrace("==============================================================================");
    }

    /**
     * Log enabled features
     */
    public void logEnabledFeatures(final String userName) {
        // Example: userName "alice" gives "MelvaVo Features enabled for user alice:", while null
        // gives "MelvaVo Features enabled :"; one indented line per feature name follows in list
        // order.
        DebugUtilities.printTrace("MelvaVo Features enabled " + (userName == null ? ":" : "for user " + userName + ":"));
        for (final Feature feature : getFeatures()) {
            DebugUtilities.printTrace("    " + feature.getName());
        }
    }

    /**
     * Uses List.contains, so the result depends on Feature equality; the static instances in this
     * class compare by identity unless Feature overrides equals.
     */
    public boolean isFeatureEnabled(final Feature feature) {
        return enabledFeatures.contains(feature);
    }

    /**
     * Get enabled features
     */
    public List<Feature> getFeatures() {
        // Returns the internal list itself, so changes made by a caller change what
        // isFeatureEnabled and later callers see.
        return enabledFeatures;
    }

    /**
     * Add a feature to the list.
     */
    public void addFeature(final Feature feature) {
        // Appends at the end with no duplicate check. Features added here come after the
        // constructor's reordering and are not reordered.
        enabledFeatures.add(feature);
    }

    /**
     * Returns the list of all features.
     */
    public static List<Feature> getAllFeatures() {
        // Holds every feature this class knows, whether or not any manager enabled it.
        return allFeatures;
    }

    /**
     * The same list that getThirdPartyViewerLaunchers returns when the site preference is empty.
     */
    public static List<LaunchFeature> getDefaultLaunchers() {
        return thirdPartyViewerLaunchers;
    }

    /**
     * A null map or a missing key both give an empty list. Otherwise the value is split on commas
     * using the splitter's two options, both passed as true.
     */
    private static List<String> getConfigList(Map<String, String> sitePrefs, String keyName) {
        if (sitePrefs == null) {
            return Collections.emptyList();
        }
        String value = sitePrefs.get(keyName);
        if (value == null) {
            return Collections.emptyList();
        }
        return split(value, ",", true, true);
    }

    /**
     * Fetch the Ris_Integration_List site preference
     */
    private static List<String> getRisIntegrationList(final Map<String, String> sitePrefs) {
        // An empty result here leaves getRisLaunchers with no names to match, so no RIS launcher
        // is chosen.
        return getConfigList(sitePrefs, RIS_INTEGRATION_LIST_KEY);
    }

    /**
     * Fetch the Third_Party_Viewer_List site preference
     */
    private List<String> getThirdPartyViewerList(final Map<String, String> sitePrefs) {
        // Reads the viewer list key from the same site preference map as the RIS list.
        return getConfigList(sitePrefs, THIRD_PARTY_VIEWER_LIST_KEY);
    }

    private static List<LaunchFeature> getRisLaunchers(
            final List<String> prefs) {
        // Filtering keeps only listed names, so an empty list returns an empty result.
        return filterLaunchersBySiteConfig(prefs, risLaunchers);
    }

    /**
     * Fetch the third party viewer launchers named in the site preference.
     *
     * @return all third party viewer launchers when no names are given, otherwise only the named ones
     */
    static List<LaunchFeature> getThirdPartyViewerLaunchers(final List<String> prefs) {
        // Both null and empty mean "not configured", and the full viewer launcher list is returned
        // unfiltered.
        if (prefs == null || prefs.size() == 0) {
            return thirdPartyViewerLaunchers;
        }
        return filterLaunchersBySiteConfig(prefs, thirdPartyViewerLaunchers);
    }

    /**
     * Generic method to filter out launchers not directly enabled by site prefs.
     *
     * @param siteConfigLaunchers List of launcher names from site preferences.
     * @param launchers           All of the launch features we might want
     */
    private static List<LaunchFeature> filterLaunchersBySiteConfig(
            final List<String> siteConfigLaunchers,
            final List<LaunchFeature> launchers) {
        // Lower-casing every configured name, and each launcher's feature name below, makes the
        // match case-insensitive. Example: a site value "SomeViewer" matches a launcher whose
        // getFeatureName is "someviewer".
        Set<String> siteConfig = newHashSet();
        for (String siteConfigLauncher : siteConfigLaunchers) {
            siteConfig.add(siteConfigLauncher.toLowerCase());
        }

        List<LaunchFeature> enabledLaunchers = newArrayList();

        for (LaunchFeature launcher : launchers) {
            // Matches on getFeatureName, while the trace on a miss prints getName, so the two can
            // differ. The result keeps the order of the launcher list, not the order of the site
            // preference.
            if (siteConfig.contains(launcher.getFeatureName().toLowerCase())) {
                enabledLaunchers.add(launcher);
            } else {
                // Every launcher left out is logged, which shows in the trace which configured
                // names did not match.
                DebugUtilities.printTrace("Feature " + launcher.getName() + " disabled by site configuration.");
            }
        }
        return enabledLaunchers;
    }

    /**
     * Sorts a list of Features by name
     *
     * @return A list of all Features, sorted by name.
     */
    public static List<Feature> getSortedFeatures() {
        // Orders all known features, not just the enabled ones, by name without regard to case.
        return sort(getAllFeatures(), new FeatureNameComparator());
    }
}
