/*
 * Adds popup menu items that import or retrieve selected DICOM search results from other data
 * sources. Each item's label and icon depend on whether the session's data source has the DICOMDIR
 * type. A popup listener enables an item only when disk caching is on and some selected model lies
 * outside the local source. On click, the series item takes the first model of each selected
 * detail group. The studies item first loads all selected master models and sorts them by source
 * order. Both then pass the models to importModels, which adds the foreign ones to the pane and
 * locks them.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import MelvaVo.ErrorReporter;
import MelvaVo.Icons;

import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerServiceHub;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceType;
import com.syrobex.viewer.export.dicomdir.DicomDirDataSources;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoader;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.collections.Transformer;

public class RetrieverMenuItemsFactory {

	public static void addImportSeriesItem(JPopupMenu menu, final ViewerSession session) {
		DataSourceType sourceType = getDataSourceType(session);
		JMenuItem menuItem = new JMenuItem(buildLabel(sourceType,
		        DicomSearchLocalization.getLocalizedString("RetrieverMenuItemsFactory.ImportOrRetrieveSeries.MenuItem.Label")),
		        iconFor(sourceType));
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				DicomSearchPane pane = DicomSearchUtilities.findSearchPane(evt);
				if (pane == null) {
					return;
				}

				List<DataModel> selectedSeries = getSelectedSeriesModels(evt);
				importModels(pane, selectedSeries, session);
			}
		});
		menu.add(menuItem);
		getPopupMenu(menuItem).addPopupMenuListener(createPopupVisibilityListener(menuItem, false, session));
	}

	public static void addImportStudiesItem(JPopupMenu menu, final ViewerSession session) {
		DataSourceType sourceType = getDataSourceType(session);
		JMenuItem menuItem = new JMenuItem(buildLabel(sourceType,
		        DicomSearchLocalization.getLocalizedString("RetrieverMenuItemsFactory.ImportOrRetrieveStudies.MenuItem.Label")),
		        iconFor(sourceType));
		menuItem.addActionListener(new ActionListener() {
			@SuppressWarnings("unchecked")
			@Override
		    public void actionPerformed(ActionEvent evt) {
		    	final DicomSearchPane pane = DicomSearchUtilities.findSearchPane(evt);
				if (pane == null) {
					return;
				}
		        // Loading is asynchronous, so the import runs in the callback once the models are
		        // loaded, while the repaint below happens right away.
		        LoaderUtilities.loadModels(getSelectedStudyModels(evt), new CallAdapter() {
		            @Override
		            public void handleSuccess(Object result) {
		            	Map loadResults = (Map) result;
		    			SeriesLoader.reportLoadFailures(session, loadResults);
		                List studyInfos = AccumulatingCallListener.extractResults(loadResults);
						// Sorting into data-source order means importModels receives the models in
						// that order.
						List orderedStudiesToLoad = LoaderUtilities.sortBySourceOrder(
		    					studyInfos, LoaderUtilities.dataSourcesInOrder());

		        		importModels(pane, orderedStudiesToLoad, session);
		            }
		        });
		        pane.repaint();
		    }
		});
		menu.add(menuItem);
		getPopupMenu(menuItem).addPopupMenuListener(createPopupVisibilityListener(menuItem, true, session));
	}

	private static DataSourceType getDataSourceType(final ViewerSession session) {
		DataSource source = session.getDataSource();
		// Null when the session has no data source; buildLabel and iconFor then both take their
		// non-DICOMDIR branch.
		return source != null ? source.getType() : null;
	}

	private static String buildLabel(DataSourceType sourceType, String importOrRetrieve) {
		// Identity comparison against the DICOMDIR type. The localized prefix is joined directly
		// to the given series or studies label, with no separator added.
		if (sourceType == DicomDirDataSources.DICOMDIR_SOURCE_TYPE) {
			return DicomSearchLocalization
					.getLocalizedString("RetrieverMenuItemsFactory.ImportSeriesOrStudies.MenuItem.Label")
					+ importOrRetrieve;
		}
		return DicomSearchLocalization
				.getLocalizedString("RetrieverMenuItemsFactory.RetrieveSeriesOrStudies.MenuItem.Label")
				+ importOrRetrieve;
	}

	private static ImageIcon iconFor(final DataSourceType sourceType) {
		if (sourceType == DicomDirDataSources.DICOMDIR_SOURCE_TYPE) {
			return Icons.getIcon("status_local.png");
		}

		return Icons.getIcon(TransferStatus.RECEIVING.getIconName());
	}

	/**
	 * Returns null when the item's parent is not a JPopupMenu. Both add methods call it right
	 * after menu.add, so the parent is the given menu.
	 */
	private static JPopupMenu getPopupMenu(JMenuItem menuItem) {
		Container parent = menuItem.getParent();
		if (parent instanceof JPopupMenu) {
			return (JPopupMenu) parent;
		}

		return null;
	}

	static void importModels(final DicomSearchPane pane, List<?> modelsToImport, final ViewerSession session) {
		// Keeps only the models whose data source differs from the local one: the transformer
		// returns null for the rest, and collectIgnoreNull drops those. Example: of three models,
		// one already in the local source, two are kept.
		List<DataModel> modelsFromOtherDataSource = CollectionUtilities.collectIgnoreNull(modelsToImport, new Transformer() {
			@Override
			public Object transform(Object obj) {
				DataModel dataModel = (DataModel) obj;
				return isInOtherDataSource(dataModel) ? obj : null;
			}
		});

		pane.addToDataSource(modelsFromOtherDataSource);

		// Each locked model is selected by its series UID whether its lock succeeded or failed. If
		// any lock failed, a single error message is shown in handleFinally rather than one per
		// model.
		SeriesRetriever.acquireLocks(session, modelsFromOtherDataSource, new CompositeCallAdapter() {
			// Per-call state of this adapter: any partial failure sets it, and handleFinally reads
			// it.
			boolean hadError = false;

			@Override
			public void handlePartialSuccess(Object result, Object modelLocked) {
				selectSeries((DataModel) modelLocked);
			}

			@Override
			public void handlePartialException(Exception exception, Object modelLocked) {
				selectSeries((DataModel) modelLocked);
				hadError = true;
			}

			@Override
			public void handleFinally() {
				if (hadError) {
					ErrorReporter.getInstance().reportMessage(session, DicomSearchLocalization
							.getLocalizedString("RetrieverMenuItemsFactory.ErrorRetrievingSeries.Message"));
				}
			}
		});

		pane.repaint();
	}

	static List<DataModel> getSelectedSeriesModels(EventObject evt) {
		DicomSearchPane pane = DicomSearchUtilities.findSearchPane(evt);
		if (pane == null) {
			return Collections.emptyList();
		}
		DicomSearchResultGroups selectedModels = pane.getSelectedDetailItems();
		// Series items act on one model per selected group, the first one.
		return selectedModels.getFirstModels();
	}

	static List<DataModel> getSelectedStudyModels(EventObject evt) {
		DicomSearchPane pane = DicomSearchUtilities.findSearchPane(evt);
		if (pane == null) {
			return Collections.<DataModel>emptyList();
		}
		DicomSearchResultGroups selectedModels = pane.getSelectedMasterItems();
		// Study items act on every model of every selected group.
		return selectedModels.getAllModels();
	}

	private static boolean isInOtherDataSource(DataModel dataModel) {
		DataSource dataSource = (DataSource) dataModel.getProperty(DataSource.DATA_SOURCE_PROPERTY);
		DataSource activeDataSource = ViewerServiceHub.getInstance().getDataSourceManager().getLocalDataSource();
		// With no local data source, every model counts as being in another source.
		if (activeDataSource == null) {
			return true;
		}
		return !activeDataSource.equals(dataSource);
	}

	private static void selectSeries(DataModel selectedModel) {
		String seriesInstanceUID = (String) selectedModel.getProperty(DicomAttribute.SeriesInstanceUID);
		ViewerServiceHub.getInstance().getDataSourceManager().getSeriesSelector().selectSeries(seriesInstanceUID);
	}

	private static boolean hasModelInOtherDataSource(List<DataModel> models, final ViewerSession session) {
		// With disk caching off, both items stay disabled whatever is selected.
		if (!session.isDiskCachingEnabled()) {
			return false;
		}
		for (DataModel model : models) {
			if (isInOtherDataSource(model)) {
				return true;
			}
		}
		return false;
	}


	private static PopupMenuListener createPopupVisibilityListener(final JMenuItem menuItem,
			final boolean retrieveStudies, final ViewerSession session) {
		return new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				List<DataModel> models = retrieveStudies ? getSelectedStudyModels(e) : getSelectedSeriesModels(e);
				// The item is disabled first so it stays off when no models can be read; the check
				// below then sets its final state each time the popup opens.
				menuItem.setEnabled(false);
				if (models == null) {
					return;
				}

				// Enable the menu if containing modelsFromOtherSource
				menuItem.setEnabled(hasModelInOtherDataSource(models, session));
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		};
	}

}
