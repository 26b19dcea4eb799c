package com.syrobex.rwl.criticalresult;

import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.rwl.feature.AbstractWorklistTabExtender;
import com.syrobex.rwl.feature.TodoPanelInterfaceContainer;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingRegisterer;

/**
 * Adds the critical-result tab to the to-do tabbed pane.
 */
public class CriticalResultFeatureWorklistTabExtender extends AbstractWorklistTabExtender {

	private final DateTimeFormatter mDateTimeFormatter;

	public CriticalResultFeatureWorklistTabExtender(DateTimeFormatter dateTimeFormatter) {
		mDateTimeFormatter = dateTimeFormatter;
	}

	@Override
	public void extendTodoTabbedPane(
		WorklistPanelBuilderParameters builderParams,
		PreviewArea sharedPreviewAreaRowSelectionModel,
		WorklistTabSelector worklistTabSelector,
		TodoPanelInterfaceContainer todoPanelInterfaceContainer,
		WorklistPrefetchingRegisterer orderPrefetcherRegisterer) {
		// Each call appends a new tab with its own DefaultCriticalResultProvider. Tabs built by
		// separate calls share no provider.
		todoPanelInterfaceContainer.appendTab(
			new CriticalResultTodoPanelBuilder()
				.createTodoPanel(
					builderParams,
					new DefaultCriticalResultProvider(),
					sharedPreviewAreaRowSelectionModel,
					worklistTabSelector,
					mDateTimeFormatter));
	}
}
