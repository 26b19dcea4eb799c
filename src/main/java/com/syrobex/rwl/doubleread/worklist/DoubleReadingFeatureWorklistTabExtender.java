/*
 * Adds the double-reading tab to the worklist tabbed pane. One item provider, taken from the
 * feature state, is shared by the panel behavior, the periodic searcher and the panel. Once the
 * panel is built, the searcher and the panel's item remover are handed back to the feature state.
 * The tab is placed directly to the right of the ToRead tab.
 */
package com.syrobex.rwl.doubleread.worklist;

import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.rwl.doubleread.DoubleReadingFeatureState;
import com.syrobex.rwl.feature.AbstractWorklistTabExtender;
import com.syrobex.rwl.feature.TodoPanelInterfaceContainer;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelInterface.TodoPanelId;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingRegisterer;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

public class DoubleReadingFeatureWorklistTabExtender extends AbstractWorklistTabExtender {
	private final DoubleReadingFeatureState mFeatureState;

	public DoubleReadingFeatureWorklistTabExtender(final DoubleReadingFeatureState featureState) {
		this.mFeatureState = featureState;
	}

	/**
	 * The steps run in a fixed order: the searcher is created before the panel because the panel
	 * is built around it. The feature state receives the refresher and remover only after the
	 * panel exists.
	 */
	@Override
	public void extendTodoTabbedPane(final WorklistPanelBuilderParameters constructorParameters,
			final PreviewArea previewArea, final WorklistTabSelector worklistTabSelector,
			TodoPanelInterfaceContainer todoPanelInterfaceContainer,
			WorklistPrefetchingRegisterer prefetchingAssociator) {

		final DoubleReadingItemProvider itemProvider = mFeatureState.getDoubleReadingItemProvider();
		DoubleReadingWorklistBehavior todoPanelBehavior = new DoubleReadingWorklistBehavior(itemProvider,
				mFeatureState.getUserPromptInterface(), mFeatureState);
		// The searcher gets the periodic search interval from the build parameters and the same
		// item provider that backs the table. The panel UI name is passed as its label.
		PeriodicWorklistItemSearcher<WorklistQueryResult> todoToReadItemSearcher = new PeriodicWorklistItemSearcher<WorklistQueryResult>(
				constructorParameters.getPeriodicSearchIntervalInMillis(),
				itemProvider, DoubleReadingPanelBuilder.DOUBLE_READING_PANEL_UI_NAME);
		// The image count provider in the parameters is cast to LocalImageCountProvider, so it
		// must be of that type or a ClassCastException is thrown. It is then wrapped in a
		// CachedLocalImageCountProvider.
		TodoPanelInterface tpi = DoubleReadingPanelBuilder.buildDoubleReadingPanel(constructorParameters, todoToReadItemSearcher, previewArea,
				worklistTabSelector, itemProvider, todoPanelBehavior, prefetchingAssociator,
				new CachedLocalImageCountProvider(((LocalImageCountProvider) constructorParameters.mImageCountProvider.get())),
				mFeatureState.getDateTimeFormatter());

		// The searcher is stored as the worklist refresher, so other feature code can trigger the
		// same periodic search on demand.
		mFeatureState.setWorklistRefresher(todoToReadItemSearcher);
		mFeatureState.setTableItemRemover(tpi.getItemRemover());
		todoPanelInterfaceContainer.addTabRightOf(TodoPanelId.ToRead, tpi);
	}
}
