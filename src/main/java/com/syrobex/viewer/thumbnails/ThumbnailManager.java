/*
 * Keeps the thumbnail panels of a viewing frame in step with study loading and with what the frame
 * currently shows. load filters the series and starts a load whose callback, once availability is
 * known, stops the old panels, rebuilds the map from study summary to panel, and publishes the new
 * panels to the listener and the update hook. The seriesPanels map is the shared state: it is
 * replaced as a whole on each rebuild and read by every query, refresh and selection method.
 * Changes to the image view, the default viewing area and the grid index re-mark which thumbnails
 * are visible and highlighted. After dispose, the closed flag makes later load callbacks do
 * nothing.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.SeriesImageSetFactory;
import MelvaVo.ThumbnailSeriesLoader;

import TimeUtilities.TimeProvider;

import Viewer.Event.GridIndexEvent;
import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.ViewingAreaDefaultEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.Layout.StudyOrderId;
import Viewer.Preferences.SessionPreferences;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.ReferencedSeriesSet;
import Viewer.Util.Log;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.guiutilities.TitledScrollPane.TitledScrollPaneElement;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.thumbnails.provider.CancellableLoader;
import com.syrobex.viewer.thumbnails.provider.ConnectionParameterSource;
import com.syrobex.viewer.thumbnails.provider.LoadLock;
import com.syrobex.viewer.thumbnails.provider.StudyImageMap;
import com.syrobex.viewer.thumbnails.provider.StudyInfoResolver;

import java.util.Collection;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

public class ThumbnailManager {

   private final ViewingFrame mainFrame;
   private final ThumbnailCreator panelFactory;
   private final Runnable onUpdated;
   private final EventListener sessionListener;
   private final ThumbnailPopupManager eventHub;
   private final Refreshable refresher;
   private final SeriesAvailabilityListener loadCallback;
   /**
    * Keys are held weakly, so a cancellable that nothing else references may drop out of the map
    * before cancelPending runs. The values are always null.
    */
   private final WeakHashMap<Cancellable, Object> cancellables;
   private final StudyFilter loadOptions;

   /**
    * Replaced as a whole and never mutated. It starts empty, so queries made before the first load
    * find nothing.
    */
   ImmutableMap<SeriesSummary, ThumbnailPanel> seriesPanels = ImmutableMap.of();

   /**
    * Set only by dispose. The load callbacks check it, so a load that finishes after dispose does
    * not rebuild the panels.
    */
   boolean closed;
   private ThumbnailPanelsListener listener;

   /**
    * Only mainFrame, panelFactory and onUpdated are checked for null. The frame holds
    * sessionListener until dispose removes it.
    */
   public ThumbnailManager(ViewingFrame mainFrame, ThumbnailCreator panelFactory, Runnable onUpdated, StudyFilter options) {
      this.closed = false;
      this.mainFrame = Preconditions.checkNotNull(mainFrame);
      this.panelFactory = Preconditions.checkNotNull(panelFactory);
      this.onUpdated = Preconditions.checkNotNull(onUpdated);
      this.sessionListener = createEventListener();
      mainFrame.addListener(ImageViewChangeEvent.class, sessionListener);
      mainFrame.addListener(ViewingAreaDefaultEvent.class, sessionListener);
      mainFrame.addListener(GridIndexEvent.class, sessionListener);
      this.eventHub = new ThumbnailPopupManager(mainFrame);
      this.cancellables = new WeakHashMap<Cancellable, Object>();
      this.refresher = createRefresher();
      this.loadCallback = createLoadCallback();
      this.loadOptions = options;
   }

   public void setListener(ThumbnailPanelsListener listener) {
      this.listener = listener;
   }

   private SeriesAvailabilityListener createLoadCallback() {
      return new SeriesAvailabilityListener() {
         @Override
         public void onAvailabilityChanged(ImmutableList<SeriesAvailabilityEntry> availabilities, ImmutableList<SeriesSummary> visibleSeries) {
            if (closed) {
               return;
            }
            // The rebuilt panels are Swing components, so this path is checked to run on the
            // event-dispatch thread.
            EventQueueUtilities.ensureEventDispatcherThread();
            // Order matters here. The old panels are stopped before the field is overwritten,
            // because afterwards this manager can no longer reach them.
            stopAll();
            seriesPanels = buildSeriesPanels(availabilities, visibleSeries);
            publish();
         }

         @Override
         public void setSeriesAvailability(ImmutableSet<String> seriesUids, SeriesAvailabilityEntry.SeriesAvailability availability) {
            if (closed) {
               return;
            }
            for (String uid : seriesUids) {
               for (ThumbnailPanel panel : seriesPanels.values()) {
                  panel.updateAvailability(uid, availability);
               }
            }
         }
      };
   }

   private Refreshable createRefresher() {
      return new Refreshable() {
         @Override
         public void refresh() {
            publish();
         }
      };
   }

   /**
    * Builds one titled element per panel in map order and hands the list to the listener if one is
    * set; onUpdated runs in every case. refreshAllThumbnails runs once per panel inside the loop,
    * so with three panels every thumbnail's marks are recomputed three times, and with no panels
    * it is not called at all.
    */
   final void publish() {
      List<TitledScrollPaneElement> panels = Lists.newArrayList();
      for (ThumbnailPanel p : seriesPanels.values()) {
         refreshAllThumbnails();
         panels.add(createTitledElement(p.getFooterComponent(), p.buildView()));
      }
      if (listener != null) {
         listener.panelsChanged(panels);
      }
      onUpdated.run();
   }

   /**
    * Returns the same title and content components, as given, on every call.
    */
   private static TitledScrollPaneElement createTitledElement(final JComponent title, final JComponent content) {
      return new TitledScrollPaneElement() {
         @Override
         public JComponent getComponentTitle() {
            return title;
         }
         @Override
         public JComponent getComponent() {
            return content;
         }
      };
   }

   /**
    * The full list goes to the loader, while only the filtered list goes to loadStudies. The
    * returned cancellable is kept so that dispose can cancel it. displayedStudies is not checked
    * for null here.
    */
   public void load(List<Series> allSeries, List<SeriesSummary> displayedStudies) {
      Preconditions.checkNotNull(allSeries);
      SeriesAvailabilityLoader loader = new SeriesAvailabilityLoader(
            mainFrame.getSession(),
            mainFrame,
            mainFrame.getLayoutManager(),
            mainFrame.getMissingImagesTracker(),
            allSeries,
            loadCallback,
            displayedStudies,
            loadOptions);
      trackCancellable(LoaderUtilities.loadStudies(filterSeries(allSeries), loader));
   }

   /**
    * Drops series whose data source is INTERNAL_VISIBLE and keeps the rest in input order.
    */
   private static ImmutableList<Series> filterSeries(Collection<Series> allSeries) {
      ImmutableList.Builder<Series> builder = ImmutableList.builder();
      for (Series s : allSeries) {
         if (InternalStudySource.INTERNAL_VISIBLE.equals(s.getDataSource())) {
            continue;
         }
         builder.add(s);
      }
      return builder.build();
   }

   private void trackCancellable(Cancellable c) {
      cancellables.put(c, null);
   }

   /**
    * Cancels each tracked load, then forgets them all, so later loads are tracked afresh.
    */
   private void cancelPending() {
      for (Cancellable c : cancellables.keySet()) {
         c.cancel();
      }
      cancellables.clear();
   }

   /**
    * Calls reloadSeries on each current panel. It runs both before a rebuild and during dispose.
    */
   final void stopAll() {
      for (ThumbnailPanel panel : seriesPanels.values()) {
         panel.reloadSeries();
      } 
   }

   /**
    * Panels follow the order of visibleSeries, not the order of the availability list. A visible
    * summary with no entries gets an empty list, because ImmutableMultimap.get returns an empty
    * collection for an absent key. A summary repeated in visibleSeries makes the map builder fail
    * on the duplicate key.
    */
   private ImmutableMap<SeriesSummary, ThumbnailPanel> buildSeriesPanels(ImmutableList<SeriesAvailabilityEntry> availabilities, ImmutableList<SeriesSummary> visibleSeries) {
      ImmutableMap.Builder<SeriesSummary, ThumbnailPanel> builder = ImmutableMap.builder();
      ImmutableMultimap<SeriesSummary, SeriesAvailabilityEntry> studyOrderMap = groupBySeries(availabilities);

      checkConsistency(studyOrderMap.keySet(), visibleSeries);

      String initialStudyUid = resolveInitialStudyUid(studyOrderMap.keySet());

      for (SeriesSummary key : visibleSeries) {
         ImmutableCollection<SeriesAvailabilityEntry> value = studyOrderMap.get(key);
         builder.put(key, createSeriesPanel(key, initialStudyUid, ImmutableList.copyOf(value)));
      }
      return builder.build();
   }

   /**
    * Skipped when either side is empty. Otherwise every summary with availability entries must be
    * visible, or IllegalArgumentException is thrown, and every visible summary without entries
    * must be encrypted, or IllegalStateException is thrown. Example: entries for A and B with A, B
    * and C visible passes only if C is encrypted, while entries for D with only A visible fails.
    */
   private static void checkConsistency(ImmutableSet<SeriesSummary> studyOrderIds, ImmutableList<SeriesSummary> persistentIds) {
      if (persistentIds.isEmpty() || studyOrderIds.isEmpty()) {
         return;
      }
      ImmutableSet<SeriesSummary> visibleSet = ImmutableSet.copyOf(persistentIds);
      Preconditions.checkArgument(visibleSet.containsAll(studyOrderIds));
      for (SeriesSummary key : Sets.difference(visibleSet, studyOrderIds)) {
         Preconditions.checkState(key.isEncrypted());
      }
   }

   /**
    * The workflow item's study instance UID is used when it is set. Otherwise the first summary,
    * in set order, whose layout equals a StudyOrderId built from the patient id and accession
    * number supplies its title. With no match, a warning is logged and the unset UID is returned,
    * so a non-encrypted panel is then selected only if its title equals that value.
    */
   private String resolveInitialStudyUid(ImmutableSet<SeriesSummary> studyOrderIds) {
      String initialUid = mainFrame.getFrameState().getWorkflowItemId().getStudyInstanceUid();
      if (!initialUid.isEmpty()) {
         return initialUid;
      }

      UniversalWorkflowItemId initialId = mainFrame.getFrameState().getWorkflowItemId();
      StudyOrderId initialStudyOrderId = new StudyOrderId(initialId.getPatientId(), initialId.getAccessionNumber());
      for (SeriesSummary id : studyOrderIds) {
         if (id.getLayout().equals(initialStudyOrderId)) {
            return id.getTitle();
         }
      }
      Log.warning("Initial study id is not set.");
      return initialUid;
   }

   /**
    * Entries are keyed by the summary built from each entry's study, so the series of one study
    * share a key. ImmutableMultimap keeps their input order.
    */
   private ImmutableMultimap<SeriesSummary, SeriesAvailabilityEntry> groupBySeries(ImmutableList<SeriesAvailabilityEntry> entrys) {
      ImmutableMultimap.Builder<SeriesSummary, SeriesAvailabilityEntry> builder = ImmutableMultimap.builder();
      for (SeriesAvailabilityEntry entry : entrys) {
         builder.put(ThumbnailStudies.fromStudyInfo(entry.getSeries().getStudy()), entry);
      }
      return builder.build();
   }

   /**
    * Encrypted summaries get a selected panel with no thumbnail controllers. Other summaries are
    * selected when their title equals initialId and get one controller per entry. Within this
    * panel those controllers share one privilege checker, image loader, study resolver, wavelet
    * source and view registry.
    */
   private ThumbnailPanel createSeriesPanel(SeriesSummary summary, String initialId, ImmutableList<SeriesAvailabilityEntry> entries) {
      final boolean selected;
      ImmutableMap<String, ThumbnailSeriesController> itemProviders;

      if (summary.isEncrypted()) {
         selected = true;
         itemProviders = ImmutableMap.of();
      } else {
         selected = summary.getTitle().equals(initialId);
         ViewerSession session = this.mainFrame.getSession();

         itemProviders = createThumbnailProviders(
               entries,
               session.getGrowableSeriesWaitSeconds(),
               new PrivilegeChecker(session.getUser().getPrivileges().getPrivilegeList()),
               createImageProvider(session),
               createStudyProvider(mainFrame.getViewerSession().getStudyInfo()),
               session.getViewerPreferences(),
               createWaveletProvider(session),
               session.getEventDispatcher(),
               this.mainFrame.getEventDispatcher(),
               eventHub,
               isEnabledInSession(),
               new ViewRegistry(),
               refresher,
               session.getDeIdentificationManager());
      }
      // The header is built from the full entry list and the selection decided above, and the
      // panel shares eventHub with every other panel.
      StudyDescriptionPanel header = panelFactory.create(summary, entries, selected);
      return new ThumbnailPanel(summary, itemProviders, header, eventHub);
   }

   /**
    * Builds one controller per entry, keyed by series instance UID, so two entries with the same
    * UID make build fail. timeout is in seconds and is converted for the image set factory: 30
    * becomes 30000 ms. Each entry gets its own StudyImageMap, LoadLock and display settings, while
    * the other collaborators are passed through unchanged.
    */
   private static ImmutableMap<String, ThumbnailSeriesController> createThumbnailProviders(
         ImmutableList<SeriesAvailabilityEntry> entrys,
         long timeout,
         PrivilegeChecker privilegeChecker,
         CancellableLoader cancellableLoader,
         StudyInfoResolver studyInfo,
         SessionPreferences viewerPreferences,
         ConnectionParameterSource waveletListener,
         EventDispatcher preferenceListener,
         EventDispatcher tripletDispatcher,
         ThumbnailPopupManager popupHub,
         boolean enabledInSession,
         ViewRegistry imageGridConnector,
         Refreshable refresher,
         DeIdentificationManager manager) {
      Preconditions.checkNotNull(entrys);
      ImmutableMap.Builder<String, ThumbnailSeriesController> providers = ImmutableMap.builder();
      for (SeriesAvailabilityEntry entry : entrys) {
         StudyImageMap imageMap = new StudyImageMap(entry.getSeries());
         SeriesSplittingPolicy splittingPolicy = entry.getSeries().getSplittingPolicy();
         SeriesImageSetFactory seriesImageSetFactory = new SeriesImageSetFactory(
               imageMap,
               splittingPolicy,
               TimeUnit.SECONDS.toMillis(timeout),
               new LoadLock(),
               TimeProvider.DEFAULT);
         ThumbnailDisplaySettings availabilitySupplier = new ThumbnailDisplaySettings(
               viewerPreferences,
               splittingPolicy,
               enabledInSession);

         ThumbnailSeriesController provider = new ThumbnailSeriesController(
               entry.getSeries(),
               entry.getAvailability(),
               splittingPolicy,
               seriesImageSetFactory,
               cancellableLoader,
               studyInfo,
               viewerPreferences,
               privilegeChecker,
               waveletListener,
               preferenceListener,
               tripletDispatcher,
               popupHub,
               imageGridConnector,
               refresher,
               availabilitySupplier,
               manager);
         providers.put(entry.getSeries().getSeriesInstanceUid(), provider);
      }
      return providers.build();
   }

   private static CancellableLoader createImageProvider(ViewerSession session) {
      ThumbnailSeriesLoader loader = new ThumbnailSeriesLoader(session);
      return loader;
   }

   /**
    * Resolves UIDs against the set captured when this resolver was created.
    */
   private static StudyInfoResolver createStudyProvider(final ReferencedSeriesSet seriesSet) {
      return new StudyInfoResolver() {
         @Override
         public Series resolve(String seriesUid) {
            return seriesSet.getSeries(seriesUid);
         }
      };
   }

   /**
    * Asks the session for wavelet parameters on each call rather than caching them.
    */
   private static ConnectionParameterSource createWaveletProvider(final ViewerSession session) {
      return new ConnectionParameterSource() {
         @Override
         public WaveletConnectionParameters getConnectionParameters(String seriesUid) {
            return session.createWaveletParameters(seriesUid);
         }
      };
   }

   private boolean isEnabledInSession() {
      return mainFrame.getViewerSession().isViewedStatusEnabled();
   }

   /**
    * Summaries with no panel are ignored; a known panel is asked to refresh.
    */
   public void reloadSeries(SeriesSummary summary) {
      if (seriesPanels.get(summary) == null)
         return;
      seriesPanels.get(summary).refresh();
   }

   /**
    * A snapshot of getPanelX for each panel in map order. It does not follow later rebuilds.
    */
   public ImmutableMap<SeriesSummary, Integer> getSeriesCounts() {
      ImmutableMap.Builder<SeriesSummary, Integer> seriesMap = ImmutableMap.builder();
      for (Map.Entry<SeriesSummary, ThumbnailPanel> panel : seriesPanels.entrySet()) {
         seriesMap.put(panel.getKey(), panel.getValue().getPanelX());
      }
      return seriesMap.build();
   }

   /**
    * The supplier reads the field on every get, so it reflects the latest rebuild rather than the
    * panels present when it was created.
    */
   public Supplier<ImmutableCollection<ThumbnailPanel>> getPanelSupplier() {
      return new Supplier<ImmutableCollection<ThumbnailPanel>>() {
         @Override
         public ImmutableCollection<ThumbnailPanel> get() {
            return seriesPanels.values();
         }
      };
   }

   public void setSeriesSelected(SeriesSummary series, boolean selected) {
      if (seriesPanels.get(series) == null)
         return;
      seriesPanels.get(series).setSelected(selected);
   }

   /**
    * Flattens the items of every panel, panel by panel, in map order.
    */
   private ImmutableList<ThumbnailItem> getAllThumbnails() {
      ImmutableList.Builder<ThumbnailItem> builder = ImmutableList.builder();
      for (ThumbnailPanel panel : seriesPanels.values()) {
         builder.addAll(panel.getItems());
      }
      return builder.build();
   }

   /**
    * A linear scan over all panels that returns the first item with an equal image id, or null
    * when none matches.
    */
   public ThumbnailItem findThumbnail(PersistentImageId persistentImageId) {
      for (ThumbnailItem item : getAllThumbnails()) {
         if (item.getImageId().equals(persistentImageId)) {
            return item;
         }
      }
      return null;
   }

   /**
    * Each of the three subscribed frame events triggers the same full refresh, and the event
    * itself is not inspected.
    */
   private EventListener createEventListener() {
      return new EventListener() {
         @Override
         public void eventReceived(EventObject event) {
            refreshAllThumbnails();
         }
      };
   }

   final void refreshAllThumbnails() {
      for (ThumbnailItem item : getAllThumbnails()) {
         updateThumbnail(item);
      }
   }

   /**
    * Without a viewing area, the item keeps its current marks. Visible means the item's image is
    * in the dataset of the selected series view. Highlighted means the image is in the dataset of
    * any series view in the area.
    */
   private void updateThumbnail(ThumbnailItem item) {
      ViewingArea viewingArea = mainFrame.getViewingArea();
      if (viewingArea == null) {
         return;
      }
      item.setVisible(matchesCell(item, viewingArea.getSelectedSeriesView()));
      item.setHighlighted(isVisibleInArea(item, viewingArea));
   }

   private static boolean matchesCell(ThumbnailItem item, SeriesView cell) {
      // A missing selected view matches nothing, so every item is then marked not visible.
      if (cell == null) {
         return false;
      }
      return ImageDatasets.containsImage(cell.getDataset(), item.getImageId());
   }

   private static boolean isVisibleInArea(ThumbnailItem item, ViewingArea viewingArea) {
      for (SeriesView cell : viewingArea.getSeriesViews()) {
         if (matchesCell(item, cell)) {
            return true;
         }
      }
      return false;
   }

   /**
    * closed is set first, so a load callback arriving during teardown returns early. Pending loads
    * are cancelled before the panels are stopped, and the frame listener is removed last.
    */
   public void dispose() {
      this.closed = true;
      cancelPending();
      stopAll();
      mainFrame.removeListener(ImageViewChangeEvent.class, sessionListener);
      mainFrame.removeListener(ViewingAreaDefaultEvent.class, sessionListener);
      mainFrame.removeListener(GridIndexEvent.class, sessionListener);
   }

}
