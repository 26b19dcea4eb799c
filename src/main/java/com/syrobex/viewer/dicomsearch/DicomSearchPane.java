/*
 * Runs a DICOM search and shows studies in a master table and, for the selected studies, their
 * series in a detail table. performSearch clears the result index and both tables, then hands the
 * query to the search engine, whose callbacks write results into the shared SearchResultIndex and
 * rebuild both tables from it. Selecting master rows starts asynchronous series loads for pending
 * study models. Their partial results are merged into the index, and a 50 ms one-shot timer groups
 * them into a single detail refresh. Double-clicks and popup actions open studies either through a
 * worklist order opener or by loading models into a viewing frame, while listeners on the
 * retrieval queue, series selector, storage events and session id keep the pane in step with
 * outside changes.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Table.SortableTable;
import GuiUtilities.Table.TableSorter;
import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Util.QueryPanel;
import GuiUtilities.Util.SearchPane;
import GuiUtilities.Util.StatusMessage;

import MelvaVo.ErrorReporter;
import MelvaVo.OrderOpener;
import MelvaVo.OrderOpenerProvider;
import MelvaVo.ResultPaneConstants;
import MelvaVo.WorklistFrameExtender;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.StudyOrderId;
import Viewer.Preferences.DateStringFormatter;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.DataModelDicomSource;
import Viewer.Util.DicomScpListener;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.datasource.RetrievalEvent;
import com.syrobex.viewer.datasource.RetrievalListener;
import com.syrobex.viewer.datasource.SeriesSelector;
import com.syrobex.viewer.datasource.SourceKey;
import com.syrobex.viewer.datasource.StudyRetrievalQueue;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoader;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.collections.Transformer;

public class DicomSearchPane extends SearchPane implements QueryPanel.PerformSearchListener, SearchResultsCallback {

	public static final int MAX_SEARCH_RESULTS = 1000;
	private static final String studiesTitle = DicomSearchLocalization.getLocalizedString("DicomSearchPane.Studies.Title");
	private static final String seriesTitle = DicomSearchLocalization.getLocalizedString("DicomSearchPane.Series.Title");

	/**
	 * Computes the status/location cell for a row from the data source manager, the search index
	 * and the session's cache-search flag. It reads these fields when called, not when created, so
	 * it works only once the constructor has assigned them.
	 */
	public final ColumnTransform modelTransformer = new ColumnTransform() {
		@Override
		public Object transform(DataModel input) {
			return DicomSearchUtilities.resolveSeriesState(dataSource, searchModel, input,
					session.isCacheSearchEnabled());
		}
	};
	/**
	 * Receives the master and detail popup menu adaptors in createPopupMenus, which is why it must
	 * be assigned before that call.
	 */
	private SearchFrameAdapter popupRegistry;

	ViewerSession session;
	/**
	 * Column lists passed as the filter to every DicomSearchDataModel built for the tables: the
	 * selected columns plus the shared model column appended in the constructor.
	 */
	private final List masterList;
	private final List detailList;
	/**
	 * Controller of the series-load batch started by the latest refreshDetailSeries; null when no
	 * batch was started.
	 */
	private TaskController pendingTask;
	final SearchStatusUpdater searchService;
	/**
	 * Holds study and series results for the current search; performSearch clears it before each
	 * new search and every table rebuild reads from it.
	 */
	final SearchResultIndex searchModel;
	/**
	 * Snapshot of the ordered data sources taken in performSearch and handed to the series and
	 * study lookups; it stays null until the first search.
	 */
	private List searchFilters;
	private EventListener storageEventListener;
	final DataSourceManager dataSource;
	final DicomSearchPaneEngine searchExecutor;
	/**
	 * Non-null only while a grouped detail refresh is scheduled; the timer's action sets it back
	 * to null.
	 */
	Timer refreshTimer;
	private final RetrievalListener dataSourceListener;
	private final SeriesSelector.SelectionListener seriesSelectionListener;
	private final SessionIdListener sessionListener;
	private final OrderOpenerProvider worklistDelegateProvider;
	private final SearchPaneSortingPreferences tableSynchronizer;
	private final OrderClosingTabListener orderClosingListener;

	public DicomSearchPane(String masterTitle, List<SearchColumn> masterColumns, String detailTitle,
			List<SearchColumn> detailColumns, ViewerSession session, SearchFrameAdapter popupRegistry, DataSourceQueryPanel queryPanel,
			DataSourceManager dataSource, PeriodicSearchSettings searchService, OrderClosingTabListener orderClosingListener) {
		// Delegates with OrderOpenerProvider.EMPTY_PROVIDER and DataSourceFilter.PASS_THROUGH as
		// the worklist provider and data source filter.
		this(masterTitle, masterColumns, detailTitle, detailColumns, session, popupRegistry, queryPanel, dataSource, searchService, orderClosingListener,
				OrderOpenerProvider.EMPTY_PROVIDER, DataSourceFilter.PASS_THROUGH);
	}

	public DicomSearchPane(String masterTitle, List<SearchColumn> masterColumns, String detailTitle,
			List<SearchColumn> detailColumns, ViewerSession session, SearchFrameAdapter popupRegistry, DataSourceQueryPanel queryPanel,
			DataSourceManager dataSource, PeriodicSearchSettings searchService, OrderClosingTabListener orderClosingListener,
			OrderOpenerProvider worklistDelegateProvider, DataSourceFilter dataSourceFilter) {
		super(masterTitle, DicomSearchUtilities.toColumnDescriptions(masterColumns),
				detailTitle, DicomSearchUtilities.toColumnDescriptions(detailColumns));

		if (searchService.isMasterExpanded()) {
			getMasterDetailPanel().expandMasterTable();
		}
		// Fails fast with a NullPointerException if no provider is given, since
		// isWorklistAvailable and delegateOpenStudy call it without a null check.
		this.worklistDelegateProvider = Preconditions.checkNotNull(worklistDelegateProvider);
		this.dataSource = dataSource;

		// A single column instance backed by modelTransformer is appended to both display lists,
		// so both tables get the same status column.
		SearchColumn modelColumn = new SearchColumn(0, SearchColumn.locationProperty, modelTransformer);
		masterList = DicomSearchUtilities.filterSelected(masterColumns);
		detailList = DicomSearchUtilities.filterSelected(detailColumns);
		masterList.add(modelColumn);
		detailList.add(modelColumn);

		this.session = session;
		// get and initialize the real query pane and then
		// add it to the container panel
		queryPanel.setPerformSearchListener(this);
		// The search listener is attached before the panel is installed, so a search started from
		// the installed panel reaches performSearch.
		super.setQueryPanel(queryPanel);

		// Must exist before setupTableRenderers, because the result status renderer is built with
		// this index.
		searchModel = new SearchResultIndex();

		// Removal events from the retrieval queue trigger a repaint, and series selections from
		// the series selector are mirrored into the detail table.
		StudyRetrievalQueue retrievalQueue = this.dataSource.getRetrievalQueue();
		dataSourceListener = createDataSourceListener();
		retrievalQueue.addListener(dataSourceListener);
		seriesSelectionListener = this::selectDetailSeries;
		this.dataSource.getSeriesSelector().addListener(seriesSelectionListener);

		this.popupRegistry = popupRegistry;
		// popupRegistry has to be assigned first, because createPopupMenus registers both menus
		// with it.
		createPopupMenus(searchService.showsPatientStudiesItem(), session);
		SortableTable detailTable = getMasterDetailPanel().getDetailTable();
		SortableTable masterTable = getMasterDetailPanel().getMasterTable();
		setupTableRenderers(detailTable, detailColumns);
		setupTableRenderers(masterTable, masterColumns);
		// Both table models are cast to TableSorter, so the master-detail panel must supply
		// sortable models.
		this.tableSynchronizer = new SearchPaneSortingPreferences(session.getWindowManager(), (TableSorter) masterTable.getModel(), (TableSorter) detailTable.getModel(), masterColumns, detailColumns);
		DicomScpListener.initialize();

		storageEventListener = new StorageEventListener(this);
		ExceptionDispatcher.getInstance().addListener(
				DicomStorageEvent.class, storageEventListener);
		// this.searchService is the SearchStatusUpdater field, while the unqualified searchService
		// in the following lines is the PeriodicSearchSettings parameter that shadows it.
		this.searchService = new SearchStatusUpdater(this.dataSource.getLocalDataSource(), this);

		SearchCallbacks theCallbacks = createSearchCallbacks(searchService.showsStatusMessages());
		// Shows an empty status before any search runs; with status messages turned off in the
		// settings this does nothing.
		theCallbacks.showStatus(DicomSearchUtilities.EMPTY_STATUS);
		this.searchExecutor = new DicomSearchPaneEngine(theCallbacks, this.searchService, searchService, dataSourceFilter);
		sessionListener = createSessionListener();
		// The listener is registered as weak, so the field holds the strong reference that keeps
		// it registered while the pane exists.
		this.session.getSessionIdTracker().addWeakSessionIdListener(sessionListener);
		this.orderClosingListener = Preconditions.checkNotNull(orderClosingListener);
	}

	/**
	 * Sets the patient id field only when the query panel is a DicomQueryPanel; with any other
	 * panel the text is silently ignored.
	 */
	public void setSearchText(String content) {
		if (!(mQueryPanel instanceof DicomQueryPanel)) {
			return;
		}

		DicomQueryPanel queryPanel = (DicomQueryPanel) mQueryPanel;
		queryPanel.setPatientId(content);
	}

	/**
	 * Returns the patient id, or null when the query panel is not a DicomQueryPanel.
	 */
	public String getSearchText() {
		if (!(mQueryPanel instanceof DicomQueryPanel)) {
			return null;
		}

		DicomQueryPanel queryPanel = (DicomQueryPanel) mQueryPanel;
		return queryPanel.getPatientId();
	}

	/**
	 * Returns the patient name field, or null when the query panel is not a DicomQueryPanel.
	 */
	public String getSecondarySearchText() {
		if (!(mQueryPanel instanceof DicomQueryPanel)) {
			return null;
		}

		DicomQueryPanel queryPanel = (DicomQueryPanel) mQueryPanel;
		return queryPanel.getPatientName();
	}

	public void resetQuery() {
		mQueryPanel.reset();
	}

	private RetrievalListener createDataSourceListener() {
		return new RetrievalListener() {
			@Override
			public void onRetrievalEvent(RetrievalEvent event) {
				// Only removal events repaint, so the status cells redraw once a retrieved item is
				// removed; every other event is ignored.
				if (event.isRemoved()) {
					repaintTables();
				}
			}
		};
	}

	/**
	 * Adds the detail rows of the given series to the detail table's selection.
	 */
	final void selectDetailSeries(String seriesInstanceUid) {
		SortableTable detailTable = getMasterDetailPanel().getDetailTable();
		List rows = getMasterDetailPanel().getDetailRows();
		// Model index i is converted to a view index through the sorter because the table may be
		// sorted. Selection is added to, not replaced, and every row with the matching uid is
		// selected.
		for (int i = 0; i < rows.size(); i++) {
			if (seriesInstanceUid.equals(((DicomSearchDataModel) rows.get(i)).getInstanceUid())) {
				int viewRow = detailTable.getSorter().viewIndex(i);
				detailTable.addRowSelectionInterval(viewRow, viewRow);
			}
		}
	}

	private SessionIdListener createSessionListener() {
		return new SessionIdListener() {
			@Override
			public void sessionIdWillInvalidate() {
				// Stops a running search before the session id becomes invalid, and runs it again
				// once the id has been renewed.
				searchExecutor.cancelSearch();
			}

			@Override
			public void sessionIdRenewed() {
				searchExecutor.refresh();
			}
		};
	}

	private SearchCallbacks createSearchCallbacks(final boolean showsStatusMessages) {
		return new SearchCallbacks() {
			@Override
			public void updateResults(List masterResults, List detailResults) {
				// The index is updated first, then the master table is rebuilt, and the detail
				// table last, because it is built from the current master selection and the index.
				updateSeriesModel(masterResults, detailResults);
				refreshMasterTable();
				refreshDetailSeries();
			}

			@Override
			public void showStatus(StatusMessage status) {
				// When the settings turn status messages off, status updates are dropped here.
				if (showsStatusMessages) {
					getMasterDetailPanel().setPanelMessage(status);
				}
			}

			@Override
			public void showError(String error) {
				ErrorReporter.getInstance().reportMessage(session, error);
				session.showErrorDialogIfNeeded();
			}

			@Override
			public boolean checkValue(String login, String failedService) {
				Object[] options = {DicomSearchLocalization.getLocalizedString("DicomSearchPane.Login.Option.Label"),
						DicomSearchLocalization.getLocalizedString("DicomSearchPane.Cancel.Option.Label")};
				// Returns true only when the user picks the first option (the login label);
				// cancelling or closing the dialog gives false.
				return MultiMonitorOptionDialog
						.showOptionDialog(SwingUtilities.windowForComponent(DicomSearchPane.this), failedService
								+ DicomSearchLocalization.getLocalizedString("DicomSearchPane.LogInAgainToContinueSearch.Message"),
								login, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
								options[0]) == JOptionPane.YES_OPTION;
			}

			@Override
			public void showMessage(String msgDialog) {
				MultiMonitorOptionDialog.showConfirmDialog(SwingUtilities.windowForComponent(DicomSearchPane.this),
						msgDialog,
						DicomSearchLocalization.getLocalizedString("DicomSearchPane.ErrorSearching.ConfirmationDialog.Title"),
						JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			}

		};
	}

	private void setupTableRenderers(SortableTable newTable, List<SearchColumn> columnGenerators) {
		SupportedSeriesRenderer placeholderRenderer = new SupportedSeriesRenderer(new PlaceholderCellRenderer());
		SupportedSeriesRenderer resultStatusRenderer = new SupportedSeriesRenderer(new ResultStatusRenderer(dataSource,
				searchModel, session.isCacheSearchEnabled()));
		DateStringFormatter dateStringFormatter = session.getWindowManager().getDateStringFormatter();
		SupportedSeriesRenderer dateRenderer = new SupportedSeriesRenderer(new DateTableCellRenderer(dateStringFormatter, false));
		SupportedSeriesRenderer rightAlignRenderer = new SupportedSeriesRenderer(new DefaultTableCellRenderer());

		// Renderers are chosen by column class, and each is wrapped in SupportedSeriesRenderer, so
		// every cell type passes through the same wrapper.
		newTable.setDefaultRenderer(Object.class, placeholderRenderer);
		newTable.setDefaultRenderer(TransferStatus.class, resultStatusRenderer);
		newTable.setDefaultRenderer(Date.class, dateRenderer);
		newTable.setDefaultRenderer(Integer.class, rightAlignRenderer);
		// The birth date column gets its own date renderer with the flag set to true, overriding
		// the Date default set above.
		configureBirthDateRenderer(newTable, columnGenerators, dateStringFormatter);
	}

	private static void configureBirthDateRenderer(SortableTable newTable, List<SearchColumn> columnGenerators,
			DateStringFormatter dateStringFormatter) {
		// The index is the column's position in the given list and is used directly as a column
		// model index.
		int idx = indexOfColumn(DicomAttribute.PatientBirthDate, columnGenerators);
		if (idx == -1) {
			return;
		}
		newTable.getColumnModel().getColumn(idx).setCellRenderer(
				new SupportedSeriesRenderer(new DateTableCellRenderer(dateStringFormatter, true)));
	}

	/**
	 * Compares column keys by identity and returns the first match, or -1 when absent; for columns
	 * [PatientName, PatientBirthDate], a search for PatientBirthDate returns 1.
	 */
	private static int indexOfColumn(ModelProperty searched, List<SearchColumn> columnGenerators) {
		int idx = 0;
		for (SearchColumn column : columnGenerators) {
			if (searched == column.getColumnKey()) {
				return idx;
			}
			idx++;
		}
		return -1;
	}

	private void createPopupMenus(boolean showListStudiesMenuItem, ViewerSession viewerSession) {
		JPopupMenu tempMenu;
		OpenActionListener openListener = new OpenActionListener(this);
		boolean loadInNew = viewerSession.isViewInNewWindow();
		// Dictation menu items are offered only when the user's privilege list contains
		// DICTATE_REPORT.
		boolean dictationAvailable = viewerSession.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.DICTATE_REPORT);
		tempMenu = DicomSearchUtilities.createStudyMenu(openListener, loadInNew, worklistDelegateProvider, dictationAvailable);
		if (showListStudiesMenuItem) {
			JMenuItem itemListStudies = new JMenuItem(DicomSearchUtilities.LIST_ALL_STUDIES_LABEL,
					ResultPaneConstants.patientIcon);
			// Both menus use the LIST_STUDIES_FOR_PATIENT command, handled by the open listener on
			// studies and the load listener on series.
			itemListStudies.setActionCommand("LIST_STUDIES_FOR_PATIENT");
			itemListStudies.addActionListener(openListener);
			tempMenu.addSeparator();
			tempMenu.add(itemListStudies);
		}
		// The adaptor is registered before the local-storage delete and import items are appended
		// to the same menu instance.
		this.popupRegistry.register(DicomSearchMenuTypes.MASTER, new MinimalJPopupMenuAdaptor(tempMenu));

		if (session.isLocalStorageEnabled()) {
			DeleteCachedMenuItems.addDeleteStudiesItem(tempMenu, session);
			RetrieverMenuItemsFactory.addImportStudiesItem(tempMenu, session);
		}
		setMasterPopupMenu(tempMenu);

		LoadActionListener listener = new LoadActionListener(this);
		tempMenu = DicomSearchUtilities.createSeriesMenu(listener, loadInNew);
		if (showListStudiesMenuItem) {
			JMenuItem itemListStudies = new JMenuItem(DicomSearchUtilities.LIST_ALL_STUDIES_LABEL,
					ResultPaneConstants.patientIcon);
			itemListStudies.setActionCommand("LIST_STUDIES_FOR_PATIENT");
			itemListStudies.addActionListener(listener);
			tempMenu.addSeparator();
			tempMenu.add(itemListStudies);
		}
		this.popupRegistry.register(DicomSearchMenuTypes.DETAIL, new MinimalJPopupMenuAdaptor(tempMenu));

		if (session.isLocalStorageEnabled()) {
			DeleteCachedMenuItems.addDeleteSeriesItem(tempMenu, session);
			RetrieverMenuItemsFactory.addImportSeriesItem(tempMenu, session);
		}
		setDetailPopupMenu(tempMenu);
	}

	/**
	 * Cancels the asynchronous search execution.
	 */
	public void cancelSearch() {
		this.searchExecutor.cancelSearch();
	}

	/**
	 * Cancels the running search and then shuts the engine down.
	 */
	public void restartSearch() {
		cancelSearch();
		this.searchExecutor.shutdown();
	}

	/**
	 * Enqueues data models for download via the retrieval queue.
	 * 
	 * @param models
	 *        the models to target in the download
	 */
	public void addToDataSource(List models) {
		this.dataSource.getRetrievalQueue().enqueueModels(models);
	}

	public DicomSearchResultGroups getSelectedMasterItems() {
		// The selection is copied into a new list, while the two "all" getters hand the panel's
		// row lists over directly.
		return new DicomSearchResultGroups(new ArrayList<DicomSearchDataModel>(getMasterDetailPanel().getMasterSelections()));
	}

	public DicomSearchResultGroups getAllMasterItems() {
		return new DicomSearchResultGroups(getMasterDetailPanel().getMasterRows());
	}

	public DicomSearchResultGroups getSelectedDetailItems() {
		return new DicomSearchResultGroups(new ArrayList<DicomSearchDataModel>(getMasterDetailPanel().getDetailSelections()));
	}

	public DicomSearchResultGroups getAllDetailItems() {
		return new DicomSearchResultGroups(getMasterDetailPanel().getDetailRows());
	}

	@Override
	protected void masterSelectionChange(Collection list) {
		refreshDetailSeries();
	}

	final void refreshDetailSeries() {
		CompositeCallListener seriesListener = createSeriesLoadListener();
		Collection masterResults = getMasterDetailPanel().getMasterSelections();

		// Collects one loader for each still-pending study model of every selected master row;
		// series already in the index are not loaded again.
		List callables = new ArrayList(masterResults.size());
		for (Iterator it = masterResults.iterator(); it.hasNext();) {
			DicomSearchDataModel model = (DicomSearchDataModel) it.next();
			callables.addAll(buildSeriesLoaders(model.getInstanceUid()));
		}
		// The previous batch is cancelled even when nothing new will start, so loads for an
		// earlier selection stop.
		if (pendingTask != null) {
			pendingTask.cancel();
		}
		pendingTask = null;
		if (callables.size() > 0) {
			// Results are delivered on the event thread, so the listener can touch the index and
			// tables directly.
			pendingTask = AsynchronousCallableExecutor.doAllFunctions(callables, seriesListener, Invoker.EVENT_THREAD_INVOKER, 3);
		}
		// The detail table is rebuilt right away from series already indexed; series arriving
		// later are added through the timer in createSeriesLoadListener.
		updateDetailTable(collectSeriesUids(this.searchModel));
	}

	/**
	 * Collect the unique SeriesInstanceUIDs for the series in the current set
	 * of selected master items.
	 */
	private List collectSeriesUids(SearchResultIndex model) {
		// The set removes duplicate series uids across the selected studies, so the row order
		// follows HashSet order.
		Set uids = new HashSet();
		for (Iterator it = getMasterDetailPanel().getMasterSelections().iterator(); it
				.hasNext();) {
			DicomSearchDataModel master = (DicomSearchDataModel) it.next();
			List studyRows = model.getSeriesForStudyUid(master
					.getInstanceUid());
			// A null list means no series are indexed for that study yet, so it contributes no
			// rows.
			if (studyRows == null) {
				continue;
			}
			collectPropertyValues(uids, studyRows,
					DicomAttribute.SeriesInstanceUID);
		}
		return filterDetailList(new ArrayList(uids));
	}

	private static void collectPropertyValues(Set buffer, List source,
			ModelProperty property) {
		for (Iterator iter = source.iterator(); iter.hasNext();) {
			DataModel model = (DataModel) iter.next();
			// Each value is added as is, so a model without the property adds a null entry.
			buffer.add(model.getProperty(property));
		}
	}

	final void refreshMasterTable() {
		updateMasterTable(filterMasterList(searchModel.getStudyUids()));
	}

	private List filterDetailList(List source) {
		SeriesIdLookup searchResultAdapter = new SeriesSearch(searchModel,
				searchFilters);
		return collectTransformed(source, searchResultAdapter, detailList);
	}

	private List filterMasterList(List source) {
		SeriesIdLookup searchResultAdapter = new StudySearcher(searchModel,
				searchFilters);
		return collectTransformed(source, searchResultAdapter, masterList);
	}

	private static List collectTransformed(List source,
			final SeriesIdLookup adapter, final List filter) {
		// Each uid becomes a DicomSearchDataModel that reads its values through the lookup,
		// limited to the given display columns.
		return CollectionUtilities.collect(source, new Transformer() {
			@Override
			public Object transform(Object input) {
				return new DicomSearchDataModel(adapter, (String) input, filter);
			}
		});
	}

	private List buildSeriesLoaders(String studyInstanceUid) {
		// A study can have several models, and each pending one gets its own loader.
		List modelsForStudy = this.searchModel.getStudies(studyInstanceUid);
		List loaders = new ArrayList(modelsForStudy.size());

		for (Iterator it = modelsForStudy.iterator(); it.hasNext();) {
			final DataModel model = (DataModel) it.next();
			final com.syrobex.viewer.patientsearch.client.search.SearchService service = DicomSearchUtilities.getSearchResult(model);
			if (!this.searchModel.isPending(model)) {
				continue;
			}
			AsynchronousCallable asyncJob = new AsynchronousCallable() {
				@Override
				public TaskController call(CallListener listener) {
					return service.loadStudies(model).addCallListener(listener);
				}
			};
			// The bundle carries the study model, which the listener receives as sourceModel to
			// know which study the series belong to.
			AsynchronousCallableBundle bundle = new AsynchronousCallableBundle(asyncJob, model);
			loaders.add(bundle);
		}

		return loaders;
	}

	private CompositeCallListener createSeriesLoadListener() {
		return new CompositeCallListener() {
			@Override
			public void handlePartialSuccess(Object result,
					Object sourceModel) {
				List list = (List) result;
				// Results are merged into the index at once, but the table is rebuilt at most once
				// per 50 ms. For example, three studies answering within 50 ms cause one detail
				// refresh that shows all of them.
				searchModel.addSeriesToStudy((DataModel) sourceModel, list);
				if (refreshTimer == null) {
					refreshTimer = new Timer(50, new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Cleared before the rebuild so that results arriving afterwards
							// schedule a new refresh instead of being lost.
							refreshTimer = null;
							updateDetailTable(collectSeriesUids(searchModel));
						}
					});
					refreshTimer.setRepeats(false);
					refreshTimer.start();
				}
			}

			@Override
			public void handlePartialException(Exception e, Object sourceModel) {
				// The failure is only logged; that study's series stay out of the detail table.
				Log.error("caught exception while trying to get series for study uid "
						+ ((DataModel) sourceModel).getProperty(DicomAttribute.StudyInstanceUID));
			}

			@Override
			public void handleCancel() {
			}

			@Override
			public void handleFinally() {
			}
		};
	}

	private void updateMasterTable(List list) {
		getMasterDetailPanel().setMasterTableModel(list);
		// An empty list shows the plain title; otherwise the count is prefixed, so 12 rows give
		// "12 " followed by the studies title.
		getMasterDetailPanel().setMasterTitle(
				list.size() == 0 ? DicomSearchPane.studiesTitle : list.size() + " "
						+ DicomSearchPane.studiesTitle);
	}

	final void updateDetailTable(List list) {
		String detailTitle = list.size() == 0 ? DicomSearchPane.seriesTitle : list.size()
				+ " " + DicomSearchPane.seriesTitle;
		getMasterDetailPanel().setDetailTableModel(list);
		getMasterDetailPanel().setDetailTitle(detailTitle);
	}

	@Override
	protected void clearTables() {
		updateMasterTable(Collections.EMPTY_LIST);
		updateDetailTable(Collections.EMPTY_LIST);
	}

	@Override
	protected void masterDoubleClick() {
		// A double-click opens with the UNKNOWN intention, which on the worklist path means
		// opening for dictation.
		openStudies(getSelectedMasterItems(), loadTypeForSession(session), StudyOpenIntention.UNKNOWN);
	}

	@VisibleForTesting
	void openStudies(DicomSearchResultGroups groups, LoadRequestType loadRequestType, StudyOpenIntention intention) {
		List models = groups.getAllModels();
		// The load order is logged before the empty check, so an empty selection is still logged.
		logLoadOrder(models);
		if (models.isEmpty()) {
			return;
		}
		// Only the first model decides the route; when it can be opened directly, only its order
		// is opened and the other selected models are not loaded.
		DataModel firstModel = groups.getFirstModels().get(0);
		if (canOpenDirectly(firstModel, loadRequestType)) {
			DataModelDicomSource source = new DataModelDicomSource(firstModel);
			delegateOpenStudy(new StudyOrderId(source), source.getPatientName(), intention);
		} else {
			loadStudies(models, firstModel, loadRequestType);
		}
	}

	@VisibleForTesting
	void loadStudies(final List<DataModel> models, DataModel firstModel, LoadRequestType loadRequestType) {
		// The selected data sources are captured now, so query panel changes made during loading
		// do not affect this load.
		final List selected = DicomSearchUtilities.toDataSources(getQueryStudies());
		final LoadContext context = new LoadContext(loadRequestType, DicomSearchUtilities.getFirstPatientName(models));
		UniversalWorkflowItemId workflowItemId = SeriesLoader.getWorkflowItemId(firstModel);
		final ViewingFrame frame = SeriesLoader.getOrCreateFrame(session.getMainframeState(), context, workflowItemId);
		// Without a viewing frame nothing is loaded.
		if (frame == null) {
			return;
		}
		// The load is registered with the context as cancellable. On success, failures are
		// reported, and the loaded results are sorted into data source order before they go into
		// the frame.
		context.addCancellable(LoaderUtilities.loadModels(new ArrayList(models), new CallAdapter() {
			@Override
			public void handleSuccess(Object parameter) {
				SeriesLoader.reportLoadFailures(session, (Map) parameter);
				List modelSubset = LoaderUtilities.sortBySourceOrder(
						AccumulatingCallListener.extractResults((Map) parameter),
						LoaderUtilities.dataSourcesInOrder());
				SeriesLoader.loadIntoFrame(frame, context, modelSubset, selected);
			}
		}));
	}

	private boolean canOpenDirectly(DataModel firstModel, LoadRequestType loadRequestType) {
		// All four conditions must hold: a non-blank accession number, an order opener present, a
		// load type the worklist supports, and a model from an IntelePacs data source. The model
		// must carry a DataSource property, because its type is read whatever the other checks
		// give.
		boolean hasAccessionNumber = !StringCheck.isStringBlank((String) firstModel.getProperty(DicomAttribute.AccessionNumber));
		boolean supportedRequest = WorklistFrameExtender.LOAD_REQUEST_TYPES.contains(loadRequestType);
		DataSource dataSourceForModel = (DataSource) firstModel.getProperty(DataSource.DATA_SOURCE_PROPERTY);
		boolean isIntelePacsSource = IntelePacsFactory.dataSourceType.equals(dataSourceForModel.getType());
		return hasAccessionNumber && isWorklistAvailable() && supportedRequest && isIntelePacsSource;
	}

	private boolean isWorklistAvailable() {
		return worklistDelegateProvider.getOrderOpener().isPresent();
	}

	private void delegateOpenStudy(OrderId orderId, String patientName, StudyOpenIntention intention) {
		Log.trace("Delegate open study[" + orderId + "] for " + intention + " intention");
		// Both checks throw IllegalStateException if no order opener is present, so callers must
		// check canOpenDirectly first.
		Preconditions.checkState(isWorklistAvailable(), "Cannot delegate open to Worklist since it is absent !");
		Optional<OrderOpener> opener = worklistDelegateProvider.getOrderOpener();
		Preconditions.checkState(opener.isPresent(), "Worklist feature is available. We don't have a delegate to open an order, but we should.");
		OrderOpener listener = opener.get();
		// UNKNOWN opens the order for dictation and VIEW_ONLY opens it for viewing only; any other
		// constant throws IllegalArgumentException.
		switch (intention) {
			case UNKNOWN:
				listener.openForDictation(orderId, patientName, orderClosingListener);
				break;
			case VIEW_ONLY:
				listener.openForViewOnly(orderId, patientName, orderClosingListener);
				break;
			default:
				throw new IllegalArgumentException("Unsupported open intention: " + intention);
		}
	}

	private static void logLoadOrder(List models) {
		// Builds a banner framed by lines of 120 '=' characters. Any Throwable from describing the
		// models becomes a warning, so logging never stops the load.
		try {
			StringBuffer buffer = new StringBuffer();
			String lineSeparator = System.getProperty("line.separator");
			String divider = Strings.repeat("=", 120);
			buffer.append(lineSeparator);
			buffer.append(divider);
			String message = "====[ Loading Order " + DicomSearchUtilities.describeModels(models) + " From Search ]====";
			buffer.append(lineSeparator);
			buffer.append(message);
			buffer.append(lineSeparator);
			buffer.append(divider);
			DebugManager.getDefault().printTrace(buffer.toString());
		} catch (Throwable throwable) {
			DebugManager.getDefault().printWarning("Cannot log load studies message: " + throwable.getMessage());
		}
	}

	@Override
	protected void detailDoubleClick(Collection objects) {
		// Only the first models of the selected detail groups are loaded, using the session's
		// current or new window setting.
		loadSeries(getSelectedDetailItems().getFirstModels(), loadTypeForSession(session));
	}

	void loadSeries(List seriesModels, LoadRequestType loadRequestType) {
		for (Iterator iter = seriesModels.iterator(); iter.hasNext();) {
			DataModel seriesModel = (DataModel) iter.next();
			DebugManager.getDefault().printTrace("Load from search pane Series : "
					+ seriesModel.getProperty(DicomAttribute.SeriesInstanceUID));
		}
		final List selected = DicomSearchUtilities.toDataSources(getQueryStudies());
		SeriesLoader.loadInSeriesFrame(session,
				new LoadContext(loadRequestType, DicomSearchUtilities.getFirstPatientName(seriesModels)),
				seriesModels, selected);
	}

	private void updateSeriesModel(List results, List seriesResults) {
		this.searchModel.updateStudies(results, seriesResults);
	}

	@Override
	public void performSearch(Match searchText) {
		// The order of steps matters: the data source snapshot and main data source are set, then
		// the index and tables are cleared, and only then does the search start, so no old results
		// mix with new ones.
		searchFilters = Collections.unmodifiableList(LoaderUtilities.dataSourcesInOrder());
		List targets = getQueryStudies();
		this.searchService.setDataSource(DicomSearchUtilities.findMainDataSource(targets));
		this.searchModel.clear();
		clearTables();
		this.searchExecutor.search(searchText, targets);
	}

	private List<SourceKey> getQueryStudies() {
		DataSourceQueryPanel panel = (DataSourceQueryPanel) mQueryPanel;
		return panel.getDataSources();
	}

	@Override
	public void onResults(List models) {
		// An empty list is only reported; the master and detail tables are still refreshed
		// afterwards.
		if (models.size() == 0) {
			DebugManager.getDefault()
					.printAlways(
							"Got an empty list of studies to update in updateSeries! This should never happen and will result in the GUI showing an incorrect \"Location\" (aka Status) icon!");
		}
		for (Iterator iter = models.iterator(); iter.hasNext();) {
			DataModel model = (DataModel) iter.next();
			String uid = (String) model.getProperty(DicomAttribute.StudyInstanceUID);
			// Models whose study uid the index doesn't hold are skipped, so only known studies
			// gain models; a study dropped by a cleared search, for example, does not come back.
			if (this.searchModel.getStudies(uid).size() == 0) {
				continue;
			}
			this.searchModel.addStudy(model);
		}
		refreshMasterTable();
		refreshDetailSeries();
	}

	/**
	 * Repaints without rebuilding models, so status cells drawn by the renderers show the current
	 * retrieval state.
	 */
	final void repaintTables() {
		getMasterDetailPanel().getDetailTable().repaint();
		getMasterDetailPanel().getMasterTable().repaint();
	}

	static LoadRequestType loadTypeFromAction(String name, ViewerSession session) {
		// Maps menu action commands to load types: the VIEW commands follow the session setting,
		// the ADD commands add to the current frame, and the NEW_WINDOW commands load into a new
		// one; any other name gives null.
		if (name.equals("VIEW_SERIES") || name.equals("VIEW_STUDIES") || name.equals("VIEW_STUDIES_WITHOUT_DICTATION")) {
			return loadTypeForSession(session);
		} else if (name.equals("ADD_SERIES") || name.equals("ADD_STUDIES")) {
			return LoadRequestType.ADD_TO_CURRENT;
		} else if (name.equals("VIEW_SERIES_IN_NEW_WINDOW") || name.equals("VIEW_STUDIES_IN_NEW_WINDOW")) {
			return LoadRequestType.LOAD_IN_NEW;
		}
		return null;
	}

	private static LoadRequestType loadTypeForSession(ViewerSession session) {
		// Returns LOAD_IN_NEW when the session prefers new windows, else LOAD_IN_CURRENT.
		return session.isViewInNewWindow() ? LoadRequestType.LOAD_IN_NEW : LoadRequestType.LOAD_IN_CURRENT;
	}

	/**
	 * Selects which OrderOpener method delegateOpenStudy calls.
	 */
	enum StudyOpenIntention {
		VIEW_ONLY,
		UNKNOWN
	}
}
