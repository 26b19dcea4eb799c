/*
 * Holds per-session teaching file state. Construction synchronously asks the teaching file service
 * for search capabilities and keyword lists, keeps only attributes and operators of supported
 * types, and falls back to empty values when a call fails. It also owns one teaching file viewer
 * frame, created lazily with saved bounds, whose host receives teaching file load events. Search
 * criteria are stored in a preference node per object type. The constructor order matters because
 * loadKeywordMatches reads usesServerCapabilities, which loadServerCapabilities sets.
 */
package Viewer.TeachingFile;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.SearchModelProperty;

import GuiUtilities.Event.EventListener;

import MelvaVo.ErrorReporter;
import MelvaVo.TeachingFileLoadEvent;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.WindowBoundsPreferences;
import Viewer.Gui.Mainframe.RelevantPriorProvider;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.Session.ViewerWindowState;
import Viewer.Session.WindowRegistry;
import Viewer.Util.Log;

import com.syrobex.datamodels.teachingfile.KeywordMatches;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingSearchCapabilities;
import com.syrobex.datamodels.teachingfile.TeachingServerCapabilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.preferences.PreferenceUtilities;
import com.syrobex.teachingfile.TeachingFileServices;
import com.syrobex.teachingfile.TeachingFileServices2;
import com.syrobex.teachingfile.TeachingFileServices3;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManagerProvider;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;

public class TeachingFileManager extends WindowBoundsPreferences implements ViewerWindowState {
    /**
     * Class names of the only attribute types kept; attributes and operator map entries of any
     * other type are dropped with a warning.
     */
    private static final String[] supportedTypeNames = new String[]{
        String.class.getName(),
        Date.class.getName(),
        List.class.getName()
    };
    private static final Set supportedTypes = new HashSet(Arrays.asList(supportedTypeNames));
    /**
     * Anatomy choices used when the server only offers search capabilities without anatomy and
     * pathology lists.
     */
    private static final List defaultAnatomyOptions =
            Arrays.asList(new Object[]{"Head", "Chest", "Arms", "Legs", "Pancreas"});

    private SearchModelProperty[] caseAttributes;
    private SearchModelProperty[] caseDateAttributes;
    private SearchModelProperty[] collectionAttributes;
    private SearchModelProperty[] collectionDateAttributes;
    private KeywordMatches keywordMatches;
    private Map typeOperatorMap;

    private List anatomyOptions = null;
    private List pathologyOptions = null;

    /**
     * Both flags are set from the service type inside loadServerCapabilities.
     */
    boolean usesServerCapabilities;
    boolean anonymizationEnabled;

    private ViewingFrame frame = null;
    private EventListener sessionEventListener;
    private final RelevantPriorManagerProvider relevantPriorManagerProvider;
    private final ImageAvailabilityStatusManagerProvider imageAvailabilityStatusManagerProvider;
    

    public TeachingFileManager(ViewerSession session) {
        super(session, session.getWindowManager().getPreferenceNodeManager("/TeachingFile/Viewer"));
        // Must run before loadKeywordMatches, which picks its service call from
        // usesServerCapabilities.
        loadServerCapabilities();
        loadKeywordMatches();
        registerSessionListener();
        relevantPriorManagerProvider = new RelevantPriorProvider();
        imageAvailabilityStatusManagerProvider =
                ImageAvailabilityStatusManagerProvider.NULL_IMAGE_AVAILABILITY_STATUS_MANAGER_PROVIDER;
    }

    private void registerSessionListener() {
        sessionEventListener = new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                // The cast holds because this listener is registered only for
                // TeachingFileLoadEvent.
                TeachingFileLoadEvent loadEvent = (TeachingFileLoadEvent) event;
                if (! loadEvent.isTeachingFileMode()) {
                    return;
                }

                // The frame the case's series were laid out in, chosen by the request type when
                // they were loaded. Teaching file frames are built by getLastWindow with a
                // TeachingFileViewerFrameHost, so the supplier is cast to that type.
                ViewingFrame f = loadEvent.getMainframe();
                Object s = f.createDataFilterSupplier();
                ((TeachingFileViewerFrameHost) s).handleLoadEvent(loadEvent);
            }
        };

        // Removed again in close; a manager that is never closed keeps receiving load events.
        mSession.addListener(TeachingFileLoadEvent.class, sessionEventListener);
    }

    @Override
    public void close() {
        mSession.removeListener(TeachingFileLoadEvent.class, sessionEventListener);
    }

    @Override
    public void saveUserPreferences() {
        // Bounds are only saved once a frame has been created; they feed the setBounds call in
        // getLastWindow.
        if (this.frame != null) {
            saveBounds(frame.getBounds());
        }
    }

    private void loadServerCapabilities() {

        // The handler callbacks are left empty because call() is invoked directly below and its
        // return value or exception is handled in place.
        TeachingFileServiceWorker worker = new TeachingFileServiceWorker(mSession) {
                @Override
                protected Object callService(TeachingFileServices service) throws Exception {

                    updateAnonymizationSupport(service);

                    // A TeachingFileServices2 supplies full server capabilities, including anatomy
                    // and pathology lists; otherwise only the search capabilities are fetched.
                    usesServerCapabilities = (service instanceof TeachingFileServices2);
                    if (usesServerCapabilities) {
                        return ((TeachingFileServices2) service).getServerCapabilities();
                    }
                    return service.getSearchCapabilities();
                }

                private void updateAnonymizationSupport(TeachingFileServices service) {
                    anonymizationEnabled = service instanceof TeachingFileServices3;
                    if (! anonymizationEnabled) {
                        DebugUtilities.printWarning("TeachingFile anonymization DISABLED since server does not offer TeachingFileProtocol3");
                    }
                }

                @Override
                public void handleCancel() {
                }

                @Override
                public void handleSuccess(Object result) {
                }

                @Override
                public void handleException(Exception ex) {
                }
            };

        try {
            Log.trace("Retreiving TeachingFile server capabilities");
            Object result = worker.call();

            // For a server without TeachingFileServices2, the search capabilities are wrapped with
            // the default anatomy list and an empty pathology list, so later code handles one
            // shape.
            TeachingServerCapabilities capabilities = usesServerCapabilities
                    ? (TeachingServerCapabilities) result
                    : new TeachingServerCapabilities(defaultAnatomyOptions,
                                                     Collections.EMPTY_LIST,
                                                     (TeachingSearchCapabilities) result);

            applyServerCapabilities(capabilities);

        }
        catch (Exception e) {
            Log.logException("Unable to get TeachingSearchCapabilities from server. "
                                + "Setting empty values for case/collection search attributes and operators", e);

            // After a failure every attribute array is empty rather than null, so searches offer
            // no attributes instead of failing.
            caseAttributes = new SearchModelProperty[0];
            collectionAttributes = new SearchModelProperty[0];
            caseDateAttributes = new SearchModelProperty[0];
            collectionDateAttributes = new SearchModelProperty[0];

            typeOperatorMap = new HashMap();

            anatomyOptions = Collections.EMPTY_LIST;
            pathologyOptions = Collections.EMPTY_LIST;
            // Cleared so that loadKeywordMatches does not attempt the TeachingFileServices2 call.
            usesServerCapabilities = false;

            String message = "Unable to retrieve Teaching File search filters";
            // The user sees a short message asking them to contact the administrator, while the
            // detailed text includes the exception.
            ErrorReporter.getInstance().reportFlagged(mSession, 
                    message + ".  Please contact your PACS administrator.",
                    message + ": " + e, NotificationSeverity.CRITICAL, NotificationType.PROTOCOL, "IV_14");
        }
    }

    private void loadKeywordMatches() {
        // One empty result serves both the older-server case and the failure case.
        final KeywordMatches emptyMatches = new KeywordMatches(Collections.EMPTY_LIST, Collections.EMPTY_LIST);

        TeachingFileServiceWorker worker = new TeachingFileServiceWorker(mSession) {
            @Override
            protected Object callService(TeachingFileServices service) throws Exception {
                if (usesServerCapabilities) {
                    // Only reached when the capability load found a TeachingFileServices2 service,
                    // which makes this cast valid.
                    return ((TeachingFileServices2) service).findKeywordMatches(null);
                }
                else {
                    Log.warning("Server does not support TeachingFileProtocol2: will not have list of user/master keywords.");
                    return emptyMatches;
                }
            }

            @Override
            public void handleCancel() {
            }

            @Override
            public void handleSuccess(Object result) {
            }

            @Override
            public void handleException(Exception ex) {
            }
        };

        try {
            DebugManager.getDefault().printTrace("Retreiving TeachingFile keywords");
            keywordMatches = (KeywordMatches) worker.call();
        }
        catch (Exception e) {
            Log.logException("Unable to get KeywordMatches from server: will not have list of user/master keywords.", e);
            // A keyword load failure is only logged, unlike the capability failure, and leaves
            // empty keyword lists.
            keywordMatches = emptyMatches;
        }
    }

    public SearchModelProperty[] getCaseAttributes() {
        return caseAttributes;
    }

    public SearchModelProperty[] getCollectionAttributes() {
        return collectionAttributes;
    }

    public SearchModelProperty[] getCaseDateAttributes() {
        return caseDateAttributes;
    }

    public SearchModelProperty[] getCollectionDateAttributes() {
        return collectionDateAttributes;
    }

    public Map getTypeOperatorMap() {
        return typeOperatorMap;
    }

    public List getAnatomyOptions() {
        // Callers get a read-only view, so the stored options cannot be changed through this
        // getter.
        return Collections.unmodifiableList(anatomyOptions);
    }

    public List getPathologyOptions() {
        return Collections.unmodifiableList(pathologyOptions);
    }

    public boolean isUsingServerCapabilities() {
        return usesServerCapabilities;
    }

    public boolean isAnonymizationEnabled() {
        return anonymizationEnabled;
    }

    private void applyServerCapabilities(TeachingServerCapabilities capabilities) {
        // A null result leaves all attribute, option and operator fields as they were.
        if (capabilities == null) {
            return;
        }

        anatomyOptions = capabilities.getAnatomyOptions();
        pathologyOptions = capabilities.getPathologyOptions();

        applySearchCapabilities(capabilities.getSearchCapabilities());
    }

    private void applySearchCapabilities(TeachingSearchCapabilities capabilities) {
        if (capabilities == null) {
            return;
        }

        // Four passes over the capabilities, one per object type and per date or non-date split;
        // for example, a case attribute of Date type lands only in caseDateAttributes.
        List list = filterAttributes(capabilities, TeachingFileObjectType.TEACHING_CASE, false);
        caseAttributes = (SearchModelProperty[]) list.toArray(new SearchModelProperty[list.size()]);

        list = filterAttributes(capabilities, TeachingFileObjectType.TEACHING_COLLECTION, false);
        collectionAttributes = (SearchModelProperty[]) list.toArray(new SearchModelProperty[list.size()]);

        list = filterAttributes(capabilities, TeachingFileObjectType.TEACHING_CASE, true);
        caseDateAttributes = (SearchModelProperty[]) list.toArray(new SearchModelProperty[list.size()]);

        list = filterAttributes(capabilities, TeachingFileObjectType.TEACHING_COLLECTION, true);
        collectionDateAttributes = (SearchModelProperty[]) list.toArray(new SearchModelProperty[list.size()]);

        typeOperatorMap = filterTypeOperatorMap(capabilities);
        // First unsupported types are removed, then each remaining list of operator names becomes
        // an Operator array.
        typeOperatorMap = convertToOperators(typeOperatorMap);
    }

    // Keeps only Date attributes when isDate is set, otherwise only non-Date attributes of a supported type.
    private List filterAttributes(TeachingSearchCapabilities capabilities,
                                  TeachingFileObjectType objectType, boolean isDate) {

        List list = objectType == TeachingFileObjectType.TEACHING_CASE
                ? capabilities.getCaseAttributes()
                : capabilities.getCollectionAttributes();

        // Copied so that removing entries does not change the server's list. Example: attributes
        // of types String, Date and Integer with isDate false keep only String, drop Date silently
        // and drop Integer with a warning. With isDate true only Date remains.
        list = new ArrayList(list);
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            SearchModelProperty p = (SearchModelProperty) it.next();
            String type = p.getType();

            if (Date.class.getName().equals(type) != isDate) {
                it.remove();
            }
            else if (! supportedTypes.contains(type)) {
                Log.warning("Removing type '" + type + "' from server-supported " + objectType.name() + " search attributes.");
                it.remove();
            }
        }

        return list;
    }

    private Map filterTypeOperatorMap(TeachingSearchCapabilities capabilities) {
        Map map = capabilities.getTypeOperatorMap();
        // Works on a copy so the capabilities object keeps its full map.
        map = new HashMap(map);

        for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
            String className = (String) it.next();
            if (! supportedTypes.contains(className)) {
                Log.warning("Removing type '" + className + "' from server-supported type-to-operator map.");
                it.remove();
            }
        }

        return map;
    }

    /**
     * Each class name keeps its key, and its operator names become Operators in the same order; a
     * list of two names gives a two-element array.
     */
    private Map convertToOperators(Map operatorNameMap) {
        Map map = new HashMap();

        for (Iterator it = operatorNameMap.keySet().iterator(); it.hasNext(); ) {
            String className = (String) it.next();
            List operatorNames = (List) operatorNameMap.get(className);

            Operator[] operators = new Operator[operatorNames.size()];
            for (int i = 0; i < operators.length; i++) {
                String operatorName = (String) operatorNames.get(i);
                operators[i] = Operator.createNoLogicOperator(operatorName);
            }

            map.put(className, operators);
        }

        return map;
    }

    public List loadSearchCriteria(TeachingFileObjectType type) {
        try {
            // A backing store error is logged and yields an empty list, so callers never see the
            // exception.
            return PreferenceUtilities.getList(getPreferenceNodeManager(type).getUserNode());
        }
        catch (BackingStoreException e) {
            Log.logException("Error loading teaching file search criteria preferences", e);
            return Collections.EMPTY_LIST;
        }
    }

    public void saveSearchCriteria(final TeachingFileObjectType type, final List list) {
        // The write runs inside the window manager's atomic commit, and storage errors are logged
        // rather than thrown to the caller.
        mSession.getWindowManager().runAtomicCommit(new Runnable() {
            @Override
            public void run() {
                try {
                    PreferenceUtilities.setList(getPreferenceNodeManager(type).getUserNode(), list);
                }
                catch (BackingStoreException e) {
                    Log.logException("Error storing teaching file search criteria preferences", e);
                }
            }
        });
    }

    /**
     * Each object type has its own preference node path, so case and collection criteria are
     * stored separately.
     */
    final PreferenceNodeManager getPreferenceNodeManager(TeachingFileObjectType type) {
        return getSession().getWindowManager().getPreferenceNodeManager(type.getPreferenceNodePath());
    }

    public KeywordMatches getKeywordMatches() {
        return keywordMatches;
    }

    @Override
    public ViewingFrame getPrimaryWindow() {
        // Cached because getLastWindow builds and registers a new frame on every call.
        if (frame == null) {
            frame = getLastWindow();
        }
        return frame;
    }

    @Override
    public ViewingFrame getSecondaryWindow() {
        // The same single frame serves as both primary and secondary window.
        return getPrimaryWindow();
    }

    @Override
    public ViewingFrame getTertiaryWindow() {
        return null;
    }

    @Override
    public void setSecondaryWindow(ViewingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void setPrimaryWindow(ViewingFrame window) {
        // Stores the teaching file viewer frame that WindowRegistry finds among the session's
        // mainframe windows for the given window, instead of the argument itself.
        ViewingFrame last = (ViewingFrame) WindowRegistry.findFrameOfType(mSession.getMainframeWindows(), 
                FrameType.TEACHING_FILE_VIEWER, window);
        
        setSecondaryWindow(last);        
    }

    @Override
    public void setWindowVisible(ViewingFrame frame, boolean visible) {
        // Either visibility value unregisters the frame and refreshes the cached frame through
        // setPrimaryWindow(null).
        mSession.removeManagedWindow(frame);
        setPrimaryWindow(null);
    }

    @Override
    public ViewingFrame getLastWindow() {
        // The host and frame refer to each other, so the frame is handed to the host after both
        // are built. The frame is then registered with the session and sized from the bounds
        // saveUserPreferences stored.
        TeachingFileViewerFrameHost detailsPanel = new TeachingFileViewerFrameHost(this, relevantPriorManagerProvider,
                imageAvailabilityStatusManagerProvider);
        ViewingFrame window = new ViewingFrame(mSession, detailsPanel, FrameType.TEACHING_FILE_VIEWER);
        detailsPanel.setFrame(window);
        window.setTitleFormatter(detailsPanel.getTitleFormatterProvider().getTitleFormatter());
        window.setIconFromResource("/Viewer/Gui/Icons/case-frame-icon.png");
        mSession.addManagedWindow(window);

        window.setBounds(getSavedBounds());
        return window;
    }

    TeachingCase getCaseFromFrame(ViewingFrame window) {
        FrameType frameType = window.getFrameType();
        // Only frames of this type carry a TeachingFileViewerFrameHost as their data filter supplier.
        if (frameType != FrameType.TEACHING_FILE_VIEWER) {
            // Other frame types have no teaching case, so a wrong type fails at once instead of
            // with a cast error.
            throw new IllegalStateException("Cannot obtain the CaseViewerController for a ViewingFrame of type " + frameType);
        }
        else {
            return ((TeachingFileViewerFrameHost)window.createDataFilterSupplier()).getTeachingCase();
        }
    }
}
