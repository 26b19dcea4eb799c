package MelvaVo;

import static StringUtilities.StringCheck.isStringBlank;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static com.syrobex.lib.logging.DebugUtilities.printWarning;
import static com.syrobex.viewer.mainframe.load.LoaderUtilities.loadStudies;
import static javax.swing.SwingUtilities.invokeLater;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.mainframe.load.LoadCallback;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * Handles updating the patient context when a study is selected.
 */
public class PatientContextUpdater {
  // Prefix of the context key used when the patient id is a DFN.
  private static final String DFN_CONTEXT_PREFIX = "patient.id.mrn.dfn_";
  private static final String NATIONAL_ID_CONTEXT_KEY = "patient.id.mrn.nationalidnumber";

  // Pattern used to validate the veteran id.
  private static final Pattern VETERAN_ID_PATTERN = Pattern.compile("\\d+V\\d{6}");

  /** Track a reference to the context manager  */
  private final CaradigmFacade contextManager;

  /** Store the id of the patient from the current context. */
  private ContextItem currentContext = null;

  /**
   * Initializes the context updater.
   * @param contextManager The context manager with which to communicate with the server.
   */
  public PatientContextUpdater(final CaradigmFacade contextManager) {
    this.contextManager = contextManager;
  }

  /**
   * Updates the patient context.
   * 1. If the IV has not yet joined the patient context for the application
   * it will join the context and set the context.
   * 2. if the IV is already in context and this function is invoked from a study selection action
   * then the patient context will be updated to match the DFN / ICN of the study selected.
   */
  public void update(final ViewingFrame mainFrame, final boolean force) {
    // If we are not currently in the context then we need to join it.
    if (!contextManager.isInContext()) {
      printTrace("Joint Legacy Viewer: IV joining the context.");
      // If joining fails, the update stops here; the next call tries to join again.
      if (!contextManager.joinContext()) {
        return;
      }
      printTrace("Joint Legacy Viewer: IV successfully joined the context.");
    }

    updateFromSeries(mainFrame, force);
  }

  /**
   * Updates the context from the header of the current study's first series. If that header
   * is not a DICOM header, the study's series are loaded first on the Swing thread.
   */
  private void updateFromSeries(final ViewingFrame mainFrame, final boolean force) {
    final Study study = mainFrame.getLayoutManager().getCurrentStudy();
    if (study == null) {
      return;
    }

    // Use the first series in the study to figure out where the series is coming from.
    final SeriesHeader header = study.getFirstSeries().getHeader();
    if (header instanceof DicomSeriesHeader) {
      applyHeader((DicomSeriesHeader) header, force);
      return;
    }

    // For a non-DICOM header the series are loaded, and applyHeader later runs from the load
    // callback with the captured force flag.
    final List<Viewer.StudyInfo.Series> sources = study.getSeriesList();
    final LoadCallback listener =
        new SeriesHeaderLoadListener(mainFrame.getSession(), header2 -> applyHeader(header2, force));
    // The load is started from the Swing event thread.
    invokeLater(() -> loadStudies(ImmutableList.copyOf(sources), listener));
  }

  private void applyHeader(final DicomSeriesHeader header, final boolean force) {
    final Optional<ContextItem> optionalContext = findPatientId(header);
    if (!optionalContext.isPresent()) {
      printWarning("Joint Legacy Viewer: neither DFN nor ICN was found. No change to the context will be done.");
      return;
    }

    setContext(optionalContext.get(), force);
  }

  /**
   * Finds the patient id for the specified header. The context key is either the national id key
   * (ICN) or the DFN prefix followed by the series institution name.
   * @param header the DICOM header of the series whose ID will be used in the context.
   * @return the key and value in the optional which defines the patient context to use. If the header
   *         has no patient id or it is blank, the returned optional will not be present.
   */
  private Optional<ContextItem> findPatientId(final DicomSeriesHeader header) {
    // Without element 154 there is no id, and the context is left unchanged.
    if (!header.hasElement(154)) {
      return Optional.empty();
    }

    // The first value of element 154 is taken as the id. These casts throw ClassCastException
    // unless it is an Object array holding a String.
    final Object mrn = ((Object[]) header.getElementValue(154))[0];
    final String patientId = (String) mrn;
    if (isStringBlank(patientId)) {
      return Optional.empty();
    }

    // Ids that match the veteran pattern use the national id key. Any other id is a DFN keyed per
    // institution, e.g. institution "X" gives "patient.id.mrn.dfn_X".
    if (isVeteranId(patientId)) {
      return Optional.of(new ContextItem(NATIONAL_ID_CONTEXT_KEY, patientId));
    }

    final String seriesInstitutionName = header.getSeriesInstitutionName();
    final String contextKey = DFN_CONTEXT_PREFIX + seriesInstitutionName;
    return Optional.of(new ContextItem(contextKey, patientId));
  }

  private boolean isVeteranId(final String id) {
    return VETERAN_ID_PATTERN.matcher(id).matches();
  }

  private void setContext(final ContextItem contextItem, final boolean force) {
    // Checked again because the asynchronous header path can arrive after the context was left.
    if (!contextManager.isInContext()) {
      printTrace("Joint Legacy Viewer: cannot set the context if IV is not in it.");
      return;
    }

    // If the context has not changed don't bother updating it.
    if (contextItem.equals(currentContext) && !force) {
      return;
    }

    printTrace("Joint Legacy Viewer: setting the patient context");
    contextManager.setContext(Sets.newHashSet(contextItem));
    // Recorded only after setContext returns, so a throwing call is retried on the next update.
    currentContext = contextItem;
    printTrace("Joint Legacy Viewer: successfully changed patient context");
  }
}
