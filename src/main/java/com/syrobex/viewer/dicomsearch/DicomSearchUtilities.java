/*
 * Static helpers for the DICOM search pane: status messages, popup menus, filtering search sources
 * by data-source type, mapping selected columns to table column descriptions, and finding models
 * by UID, source or table row. The transfer-status methods combine the retrieval queue, the search
 * result index, the local database and on-disk storage to classify a series or study as receiving,
 * waiting, local, remote or both. Other helpers classify session and search-client exceptions and
 * build text from model attributes.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import DateUtilities.DateUtilities;

import GuiUtilities.Image.RenderingUtilities;
import GuiUtilities.Table.ColumnDescription;
import GuiUtilities.Table.DataModelTableModel;
import GuiUtilities.Table.TableSorter;
import GuiUtilities.Util.StatusMessage;

import MelvaVo.EventSourceFrames;
import MelvaVo.OrderOpenerProvider;
import MelvaVo.ResultPaneConstants;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.user.SessionException;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.datasource.SourceKey;
import com.syrobex.viewer.datasource.StudyRetrievalQueue;
import com.syrobex.viewer.dicomstorage.StoragePaths;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SearchClient.SearchClientException;
import com.syrobex.viewer.patientsearch.client.search.SearchService;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.apache.commons.collections.Transformer;

public class DicomSearchUtilities {

	private static final String LAST_SEARCH_TIME_ICON_PATH = "/Viewer/Gui/Icons/last_search_time.png";

	/**
	 * Declared before EMPTY_STATUS because static fields initialize in text order and
	 * createTransparentIcon reads this size; placed below, it would still be null there.
	 */
	static final Dimension ICON_SIZE = new Dimension(22, 22);
	/**
	 * Blank text with a transparent 22x22 icon, the same size as the other status icons.
	 */
	static final StatusMessage EMPTY_STATUS = new StatusMessage("", createTransparentIcon());

	private static ImageIcon createTransparentIcon() {
		return new ImageIcon(RenderingUtilities.createTransparentImage(ICON_SIZE.width, ICON_SIZE.height));
	}

	static final StatusMessage SEARCH_DONE_STATUS = new StatusMessage(DicomSearchLocalization.getLocalizedString("DicomSearchPaneUtilities.SearchDone.Status.Label"),
		"/Viewer/Gui/Icons/ok.png", ICON_SIZE);

	static final StatusMessage NO_SOURCE_SELECTED_STATUS =
			warningStatus(DicomSearchLocalization.getLocalizedString("DicomSearchPaneUtilities.NoSourceSelected.Status.Label"));

	static final StatusMessage NO_RESULT_STATUS =
			warningStatus(DicomSearchLocalization.getLocalizedString("DicomSearchPaneUtilities.NoResult.Status.Label"));

	static final StatusMessage RESULTS_TRUNCATED_STATUS =
			warningStatus(DicomSearchLocalization.getLocalizedString("DicomSearchPaneUtilities.SearchResultsTruncated.Status.Label"));

	static final StatusMessage RESTRICTED_ACCESS_STATUS =
			warningStatus(DicomSearchLocalization.getLocalizedString("DicomSearchPaneUtilities.NoResultsRestrictedAccess.Status.Label"));

	static final StatusMessage SEARCHING_STATUS = new StatusMessage(DicomSearchLocalization.getLocalizedString("DicomSearchPaneUtilities.Searching.Status.Label"),
			"/Viewer/Gui/Icons/search.png", ICON_SIZE);

	static final String LIST_ALL_STUDIES_LABEL = DicomSearchLocalization
		.getLocalizedString("DicomSearchPaneUtilities.ListAllStudies.MenuItem.Label");

	static List<DataSource> toDataSources(Collection<SourceKey> keys) {
		return keys.stream().map(key -> key.getDataSource()).collect(Collectors.toList());
	}

	/**
	 * Returns the data source of the first key whose type is the local database type, or null when
	 * none matches, including for an empty list.
	 */
	static DataSource findMainDataSource(List<SourceKey> keys) {
		Optional<SourceKey> optional = keys.stream().filter(key -> key.getDataSource().getType().equals(DataSourceManager.LOCAL_DATABASE_TYPE))
				.findFirst();
		if (optional.isPresent()) {
			return optional.get().getDataSource();
		}
		return null;
	}

	/**
	 * True when no key is a local database or DICOM source; an empty list also gives true.
	 */
	static boolean hasNoSupportedSource(List<SourceKey> keys) {
		return keys.stream().map(key -> key.getDataSource().getType())
				.filter(type -> type.equals(DataSourceManager.LOCAL_DATABASE_TYPE)
						|| type.equals(DicomSearches.dicomSourceType))
				.collect(Collectors.toList()).isEmpty();
	}

	static List<SourceKey> filterIntelePacsSources(List<SourceKey> keys) {
		return keys.stream().filter(key -> key.getDataSource().getType().equals(IntelePacsFactory.dataSourceType))
				.collect(Collectors.toList());
	}

	/**
	 * Keeps, in order, the columns that have a transform; every element must be a SearchColumn or
	 * the cast fails.
	 */
	public static List filterSelected(List columns) {
		List filtered = new ArrayList();

		for (Iterator iter = columns.iterator(); iter.hasNext();) {
			SearchColumn col = (SearchColumn) iter.next();
			if (col.hasTransform()) {
				filtered.add(col);
			}
		}
		return filtered;
	}

	/**
	 * Maps each selected SearchColumn to its description through CollectionUtilities.collect and
	 * copies the result into a ColumnDescription array.
	 */
	public static ColumnDescription[] toColumnDescriptions(List selected) {
		return (ColumnDescription[]) CollectionUtilities.collect(selected, new Transformer() {

			@Override
			public Object transform(Object in) {
				SearchColumn col = (SearchColumn) in;
				return col.getColumnDescription();
			}
		}).toArray(new ColumnDescription[selected.size()]);
	}

	/**
	 * Returns the first model whose series UID equals the argument, or null; the argument must not
	 * be null, while models lacking the UID just don't match.
	 */
	static DataModel findBySeriesUid(List list, String seriesInstanceUid) {
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			DataModel model = (DataModel) iter.next();
			if (seriesInstanceUid.equals(model.getProperty(DicomAttribute.SeriesInstanceUID))) {
				return model;
			}
		}
		return null;
	}

	/**
	 * Asks the model's data source for its search view, so the model must carry the data source
	 * property.
	 */
	static SearchService getSearchResult(DataModel model) {
		return getDataSource(model).getSearchView();
	}

	public static DataSource getDataSource(DataModel model) {
		return (DataSource) model.getProperty(DataSource.DATA_SOURCE_PROPERTY);
	}

	/**
	 * For each group, a list of models, takes the first model from the given source and returns
	 * null when the group has none; every model checked must carry a data source, or the equals
	 * call fails.
	 */
	public static List collectModelsForSource(DicomSearchResultGroups groups, final DataSource source) {
		return CollectionUtilities.collectIgnoreNull(groups.getGroups(), new Transformer() {

			@Override
			public Object transform(Object in) {
				List studies = (List) in;
				for (Iterator iter = studies.iterator(); iter.hasNext();) {
					DataModel elem = (DataModel) iter.next();
					if (((DataSource) elem.getProperty(DataSource.DATA_SOURCE_PROPERTY)).equals(source)) {
						return elem;
					}
				}
				return null;
			}
		});
	}

	/**
	 * The row is a view index: the sorter maps it to the underlying model row, e.g. view row 0
	 * after a sort may be model row 5. The table's model must be a TableSorter wrapping a
	 * DataModelTableModel.
	 */
	static DataModel getModelRow(JTable table, int selectedRow) {
		TableSorter model = (TableSorter) table.getModel();
		DataModelTableModel modelTableModel = (DataModelTableModel) model.getTableModel();
		return modelTableModel.getRow(model.modelIndex(selectedRow));
	}

	/**
	 * Logs and returns null when no DicomSearchPane encloses the event source, so callers must
	 * check for null.
	 */
	public static DicomSearchPane findSearchPane(EventObject ev) {
		DicomSearchPane pane = EventSourceFrames.findAncestor(ev, DicomSearchPane.class);
		if (pane == null) {
			Viewer.Util.Log.error("Could not find DicomSearchPane. No action taken.");
			return null;
		}
		return pane;
	}

	/**
	 * Collects distinct non-null patient IDs before matching: models with IDs A, A and none yield
	 * the set {A}.
	 */
	public static Match findPatientMatch(List models) {
		Set patientIds = new HashSet();
		for (Iterator iter = models.iterator(); iter.hasNext();) {
			DataModel model = (DataModel) iter.next();
			String id = (String) model.getProperty(DicomAttribute.PatientID);
			if (id == null) {
				continue;
			}
			patientIds.add(id);
		}
		return LoaderUtilities.patientIdsMatch(patientIds);
	}

	/**
	 * Compares sources by identity. If any model in the group comes from the local database, a
	 * one-model group is LOCAL and a larger group LOCAL_AND_REMOTE, e.g. a local copy plus one
	 * remote copy of a study; with no local model it is REMOTE.
	 */
	private static TransferStatus resolveStudyState(DataSource localDatabase, List groupedStudies) {
		for (Iterator iter = groupedStudies.iterator(); iter.hasNext();) {
			DataModel model = (DataModel) iter.next();
			if (localDatabase == getDataSource(model)) {
				return groupedStudies.size() > 1 ? TransferStatus.LOCAL_AND_REMOTE : TransferStatus.LOCAL;
			}
		}
		return TransferStatus.REMOTE;
	}

	/**
	 * Queue state wins over stored state: an active retrieval gives RECEIVING and a pending one
	 * WAITING before any index lookup. Otherwise the index is searched by series UID, or by study
	 * UID when the model has none.
	 */
	public static TransferStatus resolveSeriesState(DataSourceManager manager, SearchResultIndex index, DataModel model,
			boolean useCache) {

		StudyRetrievalQueue retrievalQueue = manager.getRetrievalQueue();
		if (retrievalQueue.containsActiveModel(model)) {
			return TransferStatus.RECEIVING;
		}
		if (retrievalQueue.containsPendingModel(model)) {
			return TransferStatus.WAITING;
		}

		String seriesUid = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
		String studyUid = (String) model.getProperty(DicomAttribute.StudyInstanceUID);

		List list = seriesUid != null ? index.getModelsBySeriesUid(seriesUid) : index.getStudies(studyUid);

		return resolveListState(manager.getLocalDataSource(), list, useCache);
	}

	/**
	 * An empty group is REMOTE. The disk cache is consulted only when useCache is set and the
	 * database check gave REMOTE, and then only for the group's first model.
	 */
	public static TransferStatus resolveListState(DataSource localDatabase, List groupedStudies, boolean useCache) {
		if (groupedStudies.isEmpty()) {
			return TransferStatus.REMOTE;
		}
		TransferStatus inDatabase = resolveStudyState(localDatabase, groupedStudies);
		if (useCache && inDatabase == TransferStatus.REMOTE) {
			return resolveStoredState((DataModel) groupedStudies.get(0));
		}
		return inDatabase;
	}

	private static TransferStatus resolveStoredState(DataModel model) {
		if (isStoredInCache(model)) {
			return TransferStatus.LOCAL_AND_REMOTE;
		}
		return TransferStatus.REMOTE;
	}

	/**
	 * Without a series UID the model is checked at study level.
	 */
	private static boolean isStoredInCache(DataModel model) {
		String seriesUid = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
		String studyUid = (String) model.getProperty(DicomAttribute.StudyInstanceUID);

		if (seriesUid == null) {
			return StoragePaths.hasStudy(studyUid);
		}
		return StoragePaths.hasSeries(studyUid, seriesUid);
	}

	/**
	 * The instanceof test makes null or any other exception type return false.
	 */
	static boolean isSessionExpired(Throwable t) {
		return t instanceof SessionException
				&& ((SessionException) t).getFailureType().equals(SessionException.SESSION_EXPIRED);
	}

	static boolean isBadSessionId(Throwable t) {
		return t instanceof SessionException
				&& ((SessionException) t).getFailureType().equals(SessionException.BAD_SESSION_ID);
	}

	public static boolean isRestrictedAccess(Throwable t) {
		if (!(t instanceof SearchClientException)) {
			return false;
		}
		SearchClientException e = (SearchClientException) t;
		return SearchClientException.FailureType.RESTRICTED_ACCESS.equals(e.getFailureType());
	}

	/**
	 * Returns the first non-blank patient name, or an empty string for an empty list or when every
	 * name is blank.
	 */
	static String getFirstPatientName(List<DataModel> models) {
		if (models.isEmpty()) {
			return "";
		}

		for (DataModel model : models) {
			String name = (String) model.getProperty(DicomAttribute.PatientName);
			if (!StringCheck.isStringBlank(name)) {
				return name;
			}
		}
		return "";
	}

	/**
	 * Builds one bracketed entry per model, joined with no separator, e.g. [ Acc A1, Pid P1,
	 * StudyUid U1, StudyDate ]; a missing attribute prints as null and a missing date as empty.
	 */
	static String describeModels(List<DataModel> models) {
		if (models.isEmpty()) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (DataModel model : models) {
			String accession = (String) model.getProperty(DicomAttribute.AccessionNumber);
			String patientId = (String) model.getProperty(DicomAttribute.PatientID);
			String studyUid = (String) model.getProperty(DicomAttribute.StudyInstanceUID);
			// Study date and study time are merged into one value; the display string is empty
			// when no date results.
			Date date = DateUtilities.getDate((Date) model.getProperty(DicomAttribute.StudyDate),
					(String) model.getProperty(DicomAttribute.StudyTime));
			String studyDate = date == null ? "" : DateUtilities.getAlternateDisplayDateTimeString(date);

			sb.append("[");
			sb.append(" Acc ").append(accession);
			sb.append(", Pid ").append(patientId);
			sb.append(", StudyUid ").append(studyUid);
			sb.append(", StudyDate ").append(studyDate);
			sb.append("]");
		}
		return sb.toString();
	}

	/**
	 * Static fields above call this during class initialization.
	 */
	public static StatusMessage warningStatus(String message) {
		return new StatusMessage(message, "/Viewer/Gui/Icons/warning.png", ICON_SIZE);
	}

	public static StatusMessage lastSearchTimeStatus(String message) {
		return new StatusMessage(message, LAST_SEARCH_TIME_ICON_PATH, ICON_SIZE);
	}

	/**
	 * Items are View, View in new window only when more than one window is allowed, and Add, each
	 * sending its action command to the given listener.
	 */
	public static JPopupMenu createSeriesMenu(ActionListener al, boolean onlyOneWindow) {
		JPopupMenu popup = new JPopupMenu(ResultPaneConstants.seriesMenuTitle);
		addMenuItem(popup, al, ResultPaneConstants.viewIcon, ResultPaneConstants.viewSelectedSeriesLabel,
			"VIEW_SERIES");

		if (!onlyOneWindow) {
			addMenuItem(popup, al, ResultPaneConstants.nullIcon, ResultPaneConstants.viewSelectedSeriesInNewWindowLabel,
				"VIEW_SERIES_IN_NEW_WINDOW");
		}

		addMenuItem(popup, al, ResultPaneConstants.nullIcon, ResultPaneConstants.addSelectedSeriesLabel, "ADD_SERIES");
		return popup;
	}

	/**
	 * The two view items are handed to a ContextMenuVisibilityListener, which relabels the first
	 * and shows or hides the second when the menu first opens; the new-window item is skipped when
	 * onlyOneWindow is set, and Add comes last.
	 */
	static JPopupMenu createStudyMenu(ActionListener al, boolean onlyOneWindow,
			OrderOpenerProvider selectionHolder, boolean hasCapabilityToOpenOrder) {
		JPopupMenu popup = new JPopupMenu(ResultPaneConstants.studyMenuTitle);

		JMenuItem viewStudies = addViewStudiesItem(al, popup);
		JMenuItem viewStudiesWithoutDictation = addViewStudiesWithoutDictationItem(al, popup);
		popup.addPopupMenuListener(new ContextMenuVisibilityListener(popup, selectionHolder, viewStudies, viewStudiesWithoutDictation, hasCapabilityToOpenOrder));

		addViewStudiesInNewWindowItem(al, onlyOneWindow, popup);

		addAddStudiesItem(al, popup);

		return popup;
	}

	private static void addAddStudiesItem(ActionListener al, JPopupMenu popup) {
		addMenuItem(popup, al, ResultPaneConstants.nullIcon, ResultPaneConstants.addSelectedStudiesLabel,
				"ADD_STUDIES");
	}

	private static void addViewStudiesInNewWindowItem(ActionListener al, boolean onlyOneWindow, JPopupMenu popup) {
		if (onlyOneWindow) {
			return;
		}
		addMenuItem(popup, al, ResultPaneConstants.nullIcon,
				ResultPaneConstants.viewSelectedStudiesInNewWindowLabel,
				"VIEW_STUDIES_IN_NEW_WINDOW");
	}

	private static JMenuItem addViewStudiesItem(ActionListener al, JPopupMenu popup) {
		return addMenuItem(popup, al, ResultPaneConstants.viewIcon, ResultPaneConstants.viewSelectedStudiesLabel,
			"VIEW_STUDIES");
	}

	/**
	 * Starts with the same label and icon as the view item; only its action command tells them
	 * apart.
	 */
	private static JMenuItem addViewStudiesWithoutDictationItem(ActionListener al, JPopupMenu popup) {
		return addMenuItem(popup, al, ResultPaneConstants.viewIcon, ResultPaneConstants.viewSelectedStudiesLabel,
				"VIEW_STUDIES_WITHOUT_DICTATION");
	}

	/**
	 * Returns the item so callers can keep a reference for later relabelling or hiding.
	 */
	private static JMenuItem addMenuItem(JPopupMenu popup, ActionListener al, ImageIcon icon, String text,
			String command) {
		JMenuItem menuItem = new JMenuItem(text, icon);
		menuItem.setActionCommand(command);
		menuItem.addActionListener(al);
		popup.add(menuItem);

		return menuItem;
	}
}
