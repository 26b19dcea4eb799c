/*
 * Maps preference keys to the category and application context they are stored under, plus an
 * optional conversion callback. Each instance built through the four-argument constructor with a
 * regex matcher is appended to a static list, and its expression to a static set. The public
 * constants below therefore fill both while the class initializes, followed by per-modality
 * patterns from the static block. find and lookup walk that list in registration order and take
 * the first matcher that accepts the key, so a narrower pattern must be declared before a broader
 * one covering the same keys. Keys that no pattern accepts fall back to defaultMetadata, in the
 * local category.
 */
package Viewer.Preferences;

import MelvaVo.LayoutPreferenceMerger;
import MelvaVo.PreferenceConversionCallback;

import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositoryFactory;

import java.util.List;
import java.util.Set;

public class PreferenceMetadata {

	/**
	 * Holds every registered instance in construction order, and lookup scans it front to back. It
	 * and registeredRegexes are declared above the constants because static fields initialize in
	 * textual order; a constant built before these were set would reach register with a null
	 * collection.
	 */
	private static final List<PreferenceMetadata> allMetadata = Lists.newArrayList();
	/**
	 * Holds the expressions of every registered RegexStringMatcher. It rejects a second
	 * registration of the same expression and is the input to registeredRegexHash.
	 */
	private static final Set<String> registeredRegexes = Sets.newHashSet();

	private final PreferenceMatcher matcher;
	private final Category category;
	private final ApplicationContext applicationContext;
	/**
	 * Null unless set through a ...WithCallback factory; among the constants here, only
	 * layoutProtocolOrder gets one, a LayoutPreferenceMerger.
	 */
	private final PreferenceConversionCallback callback;

	/**
	 * Registers the new instance unless its matcher is a NeverMatchingMatcher. Every other matcher
	 * must be a RegexStringMatcher whose expression is not yet registered, or register throws
	 * IllegalStateException.
	 */
	PreferenceMetadata(PreferenceMatcher matcher, Category category, ApplicationContext applicationContext,
			PreferenceConversionCallback callback) {
		this.matcher = matcher;
		this.category = category;
		this.applicationContext = applicationContext;
		this.callback = callback;
		// The default metadata takes this branch. Skipping registration keeps the fallback out of
		// allMetadata; register would otherwise reject it because its matcher is not a
		// RegexStringMatcher.
		if (!(matcher instanceof NeverMatchingMatcher)) {
			register(this);
		}

	}

	/**
	 * Builds an instance that is never registered and has no callback, so the duplicate-expression
	 * check does not apply and lookup never returns it.
	 */
	private PreferenceMetadata(PreferenceMatcher matcher, Category category, ApplicationContext applicationContext) {
		this.matcher = matcher;
		this.category = category;
		this.applicationContext = applicationContext;
		this.callback = null;
	}

	/**
	 * Each call yields a fresh, unregistered instance with an empty expression, the given category
	 * and the shared application context. It is not in allMetadata, so find and lookup never
	 * return it, and repeated calls do not clash.
	 */
	public static PreferenceMetadata create(Category category) {
		return new PreferenceMetadata(new RegexStringMatcher(""), category, PreferenceKeys.applicationContext);
	}

	/**
	 * HashSet.hashCode is the sum of its elements' hash codes, so the value does not depend on
	 * registration order but changes when an expression is added or edited. It is stable only once
	 * class initialization, including the static block, has finished.
	 */
	public static int registeredRegexHash() {
		return registeredRegexes.hashCode();
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public Category getCategory() {
		return category;
	}

	public PreferenceConversionCallback getCallback() {
		return callback;
	}

	/**
	 * Delegates to the matcher, so how much of the key a pattern must cover is decided by
	 * RegexStringMatcher.
	 */
	public boolean matches(String key) {
		return matcher.matches(key);
	}

	private static void register(PreferenceMetadata metadata) {
		// The instance is appended before either check runs, so when a check throws it is already
		// in allMetadata.
		allMetadata.add(metadata);

		// The duplicate check below needs the expression, which it reads through a
		// RegexStringMatcher cast.
		if (!(metadata.matcher instanceof RegexStringMatcher)) {
			throw new IllegalStateException(metadata.matcher.getClass().getName()
					+ " is not the sort of matcher you should send to addPreferenceMetadata()");
		}
		RegexStringMatcher matcher = (RegexStringMatcher) metadata.matcher;

		// Set.add returns false for an expression already present. A duplicate among the constants
		// or in the static block throws during class initialization, which the JVM reports as
		// ExceptionInInitializerError and which leaves the class unusable.
		if (!registeredRegexes.add(matcher.getExpression())) {
			throw new IllegalStateException("RegEx already exists: " + matcher.getExpression());
		}
	}

	@Override
	public String toString() {
		return "PreferenceMetadata [mMatcher=" + matcher + ", mCategory=" + category + ", mApplicationContext="
				+ applicationContext + "]";
	}

	/**
	 * Registers regex under MelvaVoTemplateConstants.GLOBAL_CATEGORY with no callback; it is
	 * private and is called only from the static block, for view repositories.
	 */
	private static PreferenceMetadata global(String regex) {
		return createWithCategory(regex, MelvaVoTemplateConstants.GLOBAL_CATEGORY, null);
	}

	/**
	 * Registers regex in PreferenceKeys.generalCategory with no callback.
	 */
	public static PreferenceMetadata application(String regex) {
		return createWithCategory(regex, PreferenceKeys.generalCategory, null);
	}

	/**
	 * Same category as application, plus a conversion callback that getCallback later returns.
	 */
	static PreferenceMetadata applicationWithCallback(String regex, PreferenceConversionCallback callback) {
		return createWithCategory(regex, PreferenceKeys.generalCategory, callback);
	}

	/**
	 * Registers in PreferenceKeys.layoutCategory with no callback; used for protocol, series-view
	 * and duplicate-toolbar keys, among others.
	 */
	static PreferenceMetadata forSecondaryCategory(String regex) {
		return createWithCategory(regex, PreferenceKeys.layoutCategory, null);
	}

	static PreferenceMetadata forSecondaryCategoryWithCallback(String regex, PreferenceConversionCallback callback) {
		return createWithCategory(regex, PreferenceKeys.layoutCategory, callback);
	}

	/**
	 * Registers in PreferenceKeys.localCategory, the same category that defaultMetadata falls back
	 * to.
	 */
	public static PreferenceMetadata forTertiaryCategory(String regex) {
		return createWithCategory(regex, PreferenceKeys.localCategory, null);
	}

	/**
	 * Common path for every named factory: it wraps regex in a RegexStringMatcher with the shared
	 * PreferenceKeys.applicationContext and registers through the four-argument constructor, so
	 * reusing a regex throws IllegalStateException.
	 */
	static PreferenceMetadata createWithCategory(String regex, Category category,
			PreferenceConversionCallback callback) {
		return new PreferenceMetadata(new RegexStringMatcher(regex), category, PreferenceKeys.applicationContext,
				callback);
	}

	/**
	 * After class initialization this never returns null. A registered match wins; otherwise a
	 * warning is logged and the unregistered default, in the local category, is returned.
	 */
	public static PreferenceMetadata find(String key) {
		PreferenceMetadata metadata = lookup(key);

		if (metadata != null) {
			return metadata;
		}

		Log.warning("Preference <" + key
				+ "> does not match any PreferenceMetadata. Defaulting to Local MelvaVo PreferenceMetadata.");
		return defaultMetadata;
	}

	/**
	 * A linear scan that returns the first instance whose matcher accepts key, or null. Because
	 * allMetadata is in construction order, an earlier, narrower pattern shadows any later one
	 * that would also accept the same key.
	 */
	static PreferenceMetadata lookup(String key) {
		for (PreferenceMetadata metadata : allMetadata) {
			if (metadata.matches(key)) {
				return metadata;
			}
		}
		return null;
	}

	/**
	 * Goes through find, so an unmatched key yields the local category and logs a warning rather
	 * than returning null.
	 */
	public static Category getCategoryFor(String key) {
		PreferenceMetadata preferenceMetadata = find(key);
		return preferenceMetadata.getCategory();
	}

	/**
	 * Same fallback as getCategoryFor: unmatched keys get defaultMetadata's context,
	 * PreferenceKeys.applicationContext, which is also the context every named factory uses.
	 */
	public static ApplicationContext getApplicationContextFor(String key) {
		PreferenceMetadata preferenceMetadata = find(key);
		return preferenceMetadata.getApplicationContext();
	}

	/**
	 * Registers path and subpath joined as one regex, with a caller-chosen category and context
	 * and no callback. Registering the same joined expression twice throws IllegalStateException.
	 */
	public static PreferenceMetadata createFromPath(String path, String subpath, Category category,
			ApplicationContext applicationContext) {
		// A slash is added only when neither side has one at the join: "/Print" + "Foo" becomes
		// "/Print/Foo", "/Print/" + "Foo" stays "/Print/Foo", and "/Print/" + "/Foo" keeps both
		// slashes to give "/Print//Foo".
		if (!path.endsWith("/") && !subpath.startsWith("/")) {
			subpath = "/" + subpath;
		}

		return new PreferenceMetadata(new RegexStringMatcher(path + subpath), category, applicationContext, null);
	}

	/**
	 * Declared before the registered constants, but it uses NeverMatchingMatcher and so is never
	 * added to allMetadata. It is what find returns for keys that no pattern accepts.
	 */
	public static final PreferenceMetadata defaultMetadata = new DefaultPreferenceMetadata();

	/**
	 * Window keys register as prefixes: the trailing .* lets one pattern accept whatever text
	 * follows the window name.
	 */
	public static final PreferenceMetadata satelliteWindow = forTertiaryCategory("/Gui/Satellite Window.*");
	public static final PreferenceMetadata mainWindow = forTertiaryCategory("/Gui/Main Window.*");
	public static final PreferenceMetadata protocolWindow = forTertiaryCategory("/Gui/Protocol Window.*");

	public static final PreferenceMetadata monitorCount = forTertiaryCategory("/Gui/Number of Monitors");

	public static final PreferenceMetadata toolbarLocation = application("/Gui/Toolbar Location");
	public static final PreferenceMetadata showToolbar = application("/Gui/Show Toolbar");
	public static final PreferenceMetadata showStatusbar = application("/Gui/Show Stuatsbar");
	public static final PreferenceMetadata tooltipEnabled = application("/Gui/Tooltip Enabled");
	public static final PreferenceMetadata popupMenuMode = application("/Gui/Popup Menu Mode");
	public static final PreferenceMetadata collapsed = application("/Gui/Collapsed");
	public static final PreferenceMetadata targetViewportWindowEnabled = application(
			"/Gui/Target Viewport Window Enabled");
	public static final PreferenceMetadata targetViewportDisplayCondition = application(
			"/Gui/Target Viewport Window Display Condition");
	public static final PreferenceMetadata errorMessageDialogPopup = application(
			"/Gui/Error Message List Dialog Popup");

	public static final PreferenceMetadata promptBeforeRetrieveOffline = application(
			"/Gui/Prompt Before Retrieve Offline Images");
	public static final PreferenceMetadata retrieveOnlyUserSelectedOffline = application(
			"/Gui/Retrieve Only User Selected Offline Images");
	public static final PreferenceMetadata showRetrievingOfflineDialogInFront = application(
			"/Gui/Show Retrieving Offline Data dialog in front of MelvaVo");
	public static final PreferenceMetadata retrievingOfflineDialogStatus = application(
			"/Gui/Retrieving Offline Data Dialog status");

	public static final PreferenceMetadata headerInfo = forTertiaryCategory("/Gui/Header Info.*");

	public static final PreferenceMetadata showTabbedMenu = application("/Gui/Show Tabbed Menu");
	public static final PreferenceMetadata tabbedMenuTab = application("/Gui/Tabbed Menu Tab");
	public static final PreferenceMetadata tabbedMenuSize0 = forTertiaryCategory("/Gui/Tabbed Menu Size0");
	public static final PreferenceMetadata tabbedMenuSize1 = forTertiaryCategory("/Gui/Tabbed Menu Size1");
	public static final PreferenceMetadata overlay = application("/Gui/Overlay.*");
	public static final PreferenceMetadata advancedLayoutManagement = application(
			"/Gui/Series/Advanced Layout Management");
	public static final PreferenceMetadata radialMenuEnabled = application("/Gui/Tools/Radial Menu Enabled");
	public static final PreferenceMetadata thumbnailViewSizePixels = forTertiaryCategory(
			"/Gui/Thumbnail View Size Pixels");
	public static final PreferenceMetadata showThumbnailView = application("/Gui/Tools/Show Thumbnail View");
	public static final PreferenceMetadata thumbnailsProtocolSplitbarLocation = forTertiaryCategory(
			"/Gui/Thumbnails Protocol Splitbar Location");

	/**
	 * These three duplicate keys go to the layout category, unlike the toolbar and statusbar
	 * visibility keys above, which are general.
	 */
	public static final PreferenceMetadata duplicateToolbar = forSecondaryCategory("/Gui/Duplicate Toolbar");
	public static final PreferenceMetadata duplicateStatusbar = forSecondaryCategory("/Gui/Duplicate Statusbar");
	public static final PreferenceMetadata duplicateThumbnails = forSecondaryCategory("/Gui/Duplicate Thumbnails");

	public static final PreferenceMetadata verticalNavigatorSplitbarLocation = forSecondaryCategory(
			"/Gui/Vertical Navigator Splitbar Location.*");
	public static final PreferenceMetadata linkViewportsToThumbnails = application(
			"/Gui/Link Viewports to Thumbnails");
	public static final PreferenceMetadata showProtocolPreviewPanel = forTertiaryCategory(
			"/Gui/Show Protocol Preview Panel");
	public static final PreferenceMetadata showThumbnailNavigator = forSecondaryCategory(
			"/Gui/Show Thumbnail Navigator.*");
	public static final PreferenceMetadata showAllSeriesInThumbnailNavigator = application(
			"/Gui/Show All Series in Thumbnail Navigator");
	public static final PreferenceMetadata showVerticalThumbnailNavigator = application(
			"/Gui/Show Vertical Thumbnail Navigator");
	public static final PreferenceMetadata useOrderLinkingForImageNavigation = application(
			"/Gui/Use Order Linking For Image Navigation");
	public static final PreferenceMetadata orderGroupedProcedureStudiesBy = application(
			"/Gui/Order Grouped Procedure Studies by");

	public static final PreferenceMetadata reportViewerTool = forTertiaryCategory("/Gui/Tools/Report Viewer");
	public static final PreferenceMetadata loadUserTool = forTertiaryCategory("/Gui/Tools/Load User");
	public static final PreferenceMetadata defaultMeasurementTool = application(
			"/Gui/Tools/Default Measurement Tool");
	public static final PreferenceMetadata lastMeasurementTool = application("/Gui/Tools/Last Measurement Tool");

	public static final PreferenceMetadata firstSpineLabel = application("/Gui/Tools/First Spine Label");
	public static final PreferenceMetadata spineLabelingScheme = application("/Gui/Tools/Spine Labeling Scheme");
	public static final PreferenceMetadata spineLabelingPositionMode = application(
			"/Gui/Tools/Spine Labeling Position Mode");
	public static final PreferenceMetadata autoHideSpineAnnotationMarkers = application(
			"/Gui/Tools/Auto-Hide Spine Annotation Markers");
	public static final PreferenceMetadata measurementToolStickiness = application(
			"/Gui/Tools/Measurement Tool Stickiness");
	public static final PreferenceMetadata lastToolUsed = application("/Gui/Tools/Last Tool Used");
	public static final PreferenceMetadata showImageScroller = application("/Gui/Tools/Show Image Scroller");
	public static final PreferenceMetadata cineMode = application("/Gui/Tools/Cine Mode");
	public static final PreferenceMetadata cineSpeed = application("/Gui/Tools/Cine Speed");
	public static final PreferenceMetadata toolbarIconSize = forTertiaryCategory("/Gui/Tools/Toolbar Icon Size");
	public static final PreferenceMetadata stackMode = application("/Gui/Tools/Stack Mode");
	public static final PreferenceMetadata viewLinkMode = application("/Gui/Tools/View Link Mode");
	public static final PreferenceMetadata referenceLineWithBounds = application(
			"/Gui/Tools/Reference Line With Bounds");
	public static final PreferenceMetadata measurementToolLineThickness = application(
			"/Gui/Tools/Measurement Tool Line Thickness");
	public static final PreferenceMetadata linearMeasurementDynamicUnits = application(
			"/Gui/Tools/Linear Measurement Tool Dynamic Units");
	public static final PreferenceMetadata linearMeasurementTemporaryLines = application(
			"/Gui/Tools/Linear Measurement Tool Temporary Lines");
	public static final PreferenceMetadata measurementSelectedPointColor = application(
			"/Gui/Tools/Measurement Tool Selected Point Color");
	public static final PreferenceMetadata measurementSelectedColour = application(
			"/Gui/Tools/Measurement Tool Selected Colour");
	public static final PreferenceMetadata measurementUnselectedColour = application(
			"/Gui/Tools/Measurement Tool Unselected Colour");
	public static final PreferenceMetadata linearMeasurementDashedLine = application(
			"/Gui/Tools/Linear Measurement Tool Dashed Line");
	public static final PreferenceMetadata lastAnnotationTool = application("/Gui/Tools/Last Annotation Tool");
	public static final PreferenceMetadata measurementUnits = application("/Gui/Tools/Measurement Tool Units");

	public static final PreferenceMetadata magGlassRelativeSize = application("/Gui/Tools/Mag Glass Relative Size");

	public static final PreferenceMetadata viewportAffinityEnabled = application(
			"/Gui/Tools/Viewport Affinity Enabled");
	public static final PreferenceMetadata viewportLockingEnabled = application(
			"/Gui/Tools/Viewport Locking Enabled");

	/**
	 * A trailing /.* registers a whole subtree, here every key under /LastAccountStatusChecks/.
	 */
	public static final PreferenceMetadata lastAccountStatusChecks = application("/LastAccountStatusChecks/.*");
	public static final PreferenceMetadata taskManagerFrame = forTertiaryCategory("/Gui/TaskManagerFrame/.*");
	public static final PreferenceMetadata lastDicomPrinter = forTertiaryCategory("/DicomPrint/Last Dicom Printer");
	public static final PreferenceMetadata lastPrintProtocol = forTertiaryCategory(
			"/DicomPrint/Last Print Protocol");
	public static final PreferenceMetadata dicomPrintWindow = forTertiaryCategory("/DicomPrint/Window.*");
	public static final PreferenceMetadata printSettings = forTertiaryCategory("/Print/.*");
	public static final PreferenceMetadata maxImageUpdateDistance = forTertiaryCategory(
			"/Imaging/Max Image Update Distance");
	public static final PreferenceMetadata dicomDirExportOptions = forTertiaryCategory(
			"/DicomDirExportOptions/.*");
	public static final PreferenceMetadata jpegExport = forTertiaryCategory("/JpegExport/.*");
	public static final PreferenceMetadata imageExportDisplay = application("/ImageExport/Display/.*");
	public static final PreferenceMetadata imageExportPrint = application("/ImageExport/Print/.*");
	public static final PreferenceMetadata movieExport = application("/MovieExport/.*");
	/**
	 * Must stay ahead of keyImages. Its key also fits /KeyImages/.*, and lookup takes the first
	 * match, so moving it later would move this key from the general to the local category.
	 */
	public static final PreferenceMetadata sendKeyImagesWithoutPrompt = application(
			"/KeyImages/Send key images without prompt");
	public static final PreferenceMetadata keyImages = forTertiaryCategory("/KeyImages/.*");
	public static final PreferenceMetadata searchCriteria = forTertiaryCategory("/SearchCriteria/.*");
	public static final PreferenceMetadata structuredReports = forTertiaryCategory("/StructuredReports/.*");

	/**
	 * Declared before layoutProtocols and modalitySettings, whose patterns also accept a key such
	 * as /Modality/CT/Layout Protocols/Layout Protocol Order. Lookup therefore returns this entry,
	 * which carries the LayoutPreferenceMerger callback. The $ anchors the pattern at the end of
	 * the key.
	 */
	public static final PreferenceMetadata layoutProtocolOrder = forSecondaryCategoryWithCallback(
			"/Modality/.*/Layout Protocols/Layout Protocol Order$", new LayoutPreferenceMerger());
	public static final PreferenceMetadata layoutProtocols = forSecondaryCategory(
			"/Modality/.*/Layout Protocols.*");

	public static final PreferenceMetadata sequenceProtocols = forSecondaryCategory("/Sequence Protocols/.*");
	/**
	 * The /? makes the slash optional so that .* may be empty: /Modality/CT/Default Protocol and
	 * /Modality/Default Protocol both fit. These modality entries precede modalitySettings, which
	 * would otherwise claim their keys for the general category.
	 */
	public static final PreferenceMetadata defaultProtocol = forTertiaryCategory("/Modality/?.*/Default Protocol");
	public static final PreferenceMetadata seriesViewSettings = forSecondaryCategory("/Modality/?.*/Series View.*");
	public static final PreferenceMetadata imageViewSettings = forSecondaryCategory("/Modality/?.*/Image View.*");
	public static final PreferenceMetadata compactImageViewLayout = forSecondaryCategory(
			"/Modality/?.*/Compact Image View Layout");

	/**
	 * Catch-all for /Modality keys not taken by the more specific entries declared above it.
	 */
	public static final PreferenceMetadata modalitySettings = application("/Modality/.*");
	public static final PreferenceMetadata view3D = application("/View3D/.*");
	/**
	 * Ordered narrowest first: the application path is local, the other Promedicus, CernerVDI and
	 * Birads keys are general, and only the remaining /Launch3rdParty keys reach launch3rdParty's
	 * local category.
	 */
	public static final PreferenceMetadata promedicusApplicationPath = forTertiaryCategory(
			"/Launch3rdParty/Promedicus/ApplicationPath");
	public static final PreferenceMetadata promedicusSettings = application("/Launch3rdParty/Promedicus/.*");
	public static final PreferenceMetadata cernerVdiSettings = application("/Launch3rdParty/CernerVDI/.*");
	public static final PreferenceMetadata biradsSettings = application("/Launch3rdParty/Birads/.*");
	public static final PreferenceMetadata launch3rdParty = forTertiaryCategory("/Launch3rdParty/.*");
	public static final PreferenceMetadata teachingFileWindow = forTertiaryCategory("/TeachingFile/Window.*");
	public static final PreferenceMetadata teachingFileViewerWindow = forTertiaryCategory(
			"/TeachingFile/Viewer/Window.*");
	public static final PreferenceMetadata caseSearch = application("/TeachingFile/CaseSearch/.*");
	public static final PreferenceMetadata collectionSearch = application("/TeachingFile/CollectionSearch/.*");

	public static final PreferenceMetadata patientSearchMainX = forTertiaryCategory(
			"/Patient Search Tool/Gui/Main Window X");
	public static final PreferenceMetadata patientSearchMainY = forTertiaryCategory(
			"/Patient Search Tool/Gui/Main Window Y");
	public static final PreferenceMetadata patientSearchMainHeight = forTertiaryCategory(
			"/Patient Search Tool/Gui/Main Window Height");
	public static final PreferenceMetadata patientSearchMainWidth = forTertiaryCategory(
			"/Patient Search Tool/Gui/Main Window Width");
	public static final PreferenceMetadata patientSearchMaximized = forTertiaryCategory(
			"/Patient Search Tool/Gui/Main Window Maximized");
	public static final PreferenceMetadata patientSearchDividerLocation = forTertiaryCategory(
			"/Patient Search Tool/Gui/Divider Location");
	public static final PreferenceMetadata patientSearchMode = application(
			"/Patient Search Tool/Gui/Search Mode");
	public static final PreferenceMetadata patientSearchVersion = application("/Patient Search Tool/Version");

	public static final PreferenceMetadata reportViewerMainX = forTertiaryCategory(
			"/Report Viewer/Gui/Main Window X");
	public static final PreferenceMetadata reportViewerMainY = forTertiaryCategory(
			"/Report Viewer/Gui/Main Window Y");
	public static final PreferenceMetadata reportViewerMainHeight = forTertiaryCategory(
			"/Report Viewer/Gui/Main Window Height");
	public static final PreferenceMetadata reportViewerMainWidth = forTertiaryCategory(
			"/Report Viewer/Gui/Main Window Width");
	public static final PreferenceMetadata reportViewerAlwaysOnTop = application(
			"/Report Viewer/Gui/Always On Top");
	public static final PreferenceMetadata reportViewerSplitView = application("/Report Viewer/Gui/Split View");
	public static final PreferenceMetadata reportViewerDividerLocation = forTertiaryCategory(
			"/Report Viewer/Gui/Divider Location");
	public static final PreferenceMetadata reportViewerDivider1Location = forTertiaryCategory(
			"/Report Viewer/Gui/Divider1 Location");
	public static final PreferenceMetadata reportViewerDivider2Location = forTertiaryCategory(
			"/Report Viewer/Gui/Divider2 Location");
	public static final PreferenceMetadata reportViewerOrdersTable = forTertiaryCategory(
			"/Report Viewer/Gui/OrdersTable/.*");
	public static final PreferenceMetadata reportViewerVersion = application("/Report Viewer/Version");

	public static final PreferenceMetadata profiles = forTertiaryCategory("/Profiles/.*");
	public static final PreferenceMetadata categoriesBeingReplaced = forTertiaryCategory(
			"/Categories being replaced/.*");
	public static final PreferenceMetadata lookAndFeel = application("/LookAndFeel/.*");
	public static final PreferenceMetadata instantMessaging = application("/InstantMessaging/.*");
	public static final PreferenceMetadata instantMessagingTable = application("/InstantMessaging/Table/.*");
	public static final PreferenceMetadata customShortcutKeys = application("/CustomShortcutKeys/.*");

	public static final PreferenceMetadata radialMenu = application("/RadialMenu/.*");
	public static final PreferenceMetadata mouseCustomization = application("/MouseCustomization/.*");
	public static final PreferenceMetadata oneUpZoom = application("/OneUpZoom/.*");
	public static final PreferenceMetadata mprModeLayout = application("/AdvancedVisualization/Mpr Mode Layout");
	public static final PreferenceMetadata maxSliceThicknessForReformat = application(
			"/AdvancedVisualization/Maximum Slice Thickness for Reformat");
	public static final PreferenceMetadata defaultCustomSlabbingSliceThickness = application(
			"/AdvancedVisualization/Default Custom Slabbing Slice Thickness");
	public static final PreferenceMetadata presentationStates = application("/PresentationStates/.*");
	public static final PreferenceMetadata quarterMagnificationOnSelectedSeries = application(
			"/LayoutSequence/Quarter Magnification Tool On Selected Series");
	public static final PreferenceMetadata navigateThroughSequenceProtocol = application(
			"/LayoutSequence/Navigate Through Sequence Protocol");

	public static final PreferenceMetadata defaultDatasetNavigationType = application(
			"/Gui/Tools/Default Dataset Navigation Type");

	/**
	 * Private and not referenced again here; constructing it still registers the
	 * /SynchronizedTools/ subtree in the general category.
	 */
	private static final PreferenceMetadata synchronizedTools = application("/SynchronizedTools/.*");

	public static final PreferenceMetadata anatomicalOrientation = application(
			"/Mammography/Anatomical Orientation");
	public static final PreferenceMetadata mammographyProtocols = forSecondaryCategory(
			"/Mammography/Persistence/Protocols/.*");
	public static final PreferenceMetadata mammographyActiveList = forSecondaryCategory(
			"/Mammography/Persistence/Active List/.*");
	public static final PreferenceMetadata smartTooltips = application("/Smart Tooltips/.*");
	public static final PreferenceMetadata seriesMonitorLayoutPolicy = application(
			"/Keyboard/Series Monitor Layout Policy");
	public static final PreferenceMetadata lastTemplateMerged = forTertiaryCategory(
			"/Last version of Template Merged/.*");
	public static final PreferenceMetadata preferencesMetadataHash = forTertiaryCategory(
			"/Preferences Metadata Hash");

	public static final PreferenceMetadata searchPaneMaster = application("/Gui/Search Pane Master/.*");
	public static final PreferenceMetadata searchPaneDetail = application("/Gui/Search Pane Detail/.*");

	/**
	 * Covers the Gui subtree in the local category; the two state keys below sit outside
	 * /StudyTagging/Gui/ and are general.
	 */
	public static final PreferenceMetadata studyTaggingGui = forTertiaryCategory("/StudyTagging/Gui/.*");
	public static final PreferenceMetadata studyTaggingSaveDialogUserState = application(
			"/StudyTagging/StudyTaggingSaveDialogUserState");
	public static final PreferenceMetadata studyTaggingManagerUserState = application(
			"/StudyTagging/StudyTaggingManagerUserState");

	public static final PreferenceMetadata pluginData = application("/PluginData/.*");

	static {
		// Runs after every field initializer above, so these per-modality patterns sit at the end
		// of allMetadata and lose to any earlier pattern that also accepts their keys. Each
		// default-supported modality adds five registrations, and two modalities yielding the same
		// path would throw on the duplicate.
		for (LogicalModality modality : ModalityRepositoryManager.DEFAULT_SUPPORTED_MODALITIES) {
			String protocolRepositoryPath = ProtocolRepositoryFactory.repositoryPreferencePath(modality,
					"/Persistence/Protocols");
			// Protocol repository, active protocol item and step repository keys all go to the
			// layout category.
			forSecondaryCategory(protocolRepositoryPath + "/.*");

			String activeItemPath = ProtocolRepositoryFactory.activeItemPreferencePath(modality,
					"/Persistence/Protocols");
			forSecondaryCategory(activeItemPath + "/.*");

			String stepRepositoryPath = ProtocolRepositoryFactory.repositoryPreferencePath(modality,
					"/Persistence/Steps");
			forSecondaryCategory(stepRepositoryPath + "/.*");

			String viewRepositoryPath = ProtocolRepositoryFactory.repositoryPreferencePath(modality,
					"/Persistence/Views");
			// View repository keys alone use the global template category.
			global(viewRepositoryPath + "/.*");

			String guiPath = ProtocolRepositoryFactory.guiPreferencePath(modality);
			// Modality GUI keys are general-category settings.
			application(guiPath + "/.*");
		}
	}
}
