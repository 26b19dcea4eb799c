/*
 * Serialized form of a simple mammography step. The constructor flattens the grid size into row
 * and column counts and copies the step's internal options and view definitions into lists.
 * readResolve rebuilds the grid and the step from these fields.
 */
package com.syrobex.viewer.layout.protocol.mammography.serialize;

import Viewer.Layout.GridSize;

import com.syrobex.viewer.layout.protocol.mammography.InternalMammographyViewDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SimpleMammographyStepDefinitionTransferObject1 {

	private int mGridSizeRows;
	private int mGridSizeColumns;
	private List<String> mOptions;
	private List<InternalMammographyViewDefinition> mMammographyViewDefinitions;

	// Required for java deserialization
	public SimpleMammographyStepDefinitionTransferObject1() {}

	public SimpleMammographyStepDefinitionTransferObject1(SimpleMammographyStepDefinition stepDefinition) {
		GridSize gridSize = stepDefinition.getGridSize();
		mGridSizeRows = gridSize.getRows();
		mGridSizeColumns = gridSize.getColumns();

		// Options are stored as a list but become a HashSet in readResolve, so any duplicate
		// entries collapse into one on the round trip.
		mOptions = new ArrayList<String>((SimpleMammographyStepDefinition.extractInternalStepOptions(stepDefinition)));
		mMammographyViewDefinitions = new ArrayList<InternalMammographyViewDefinition>(
				SimpleMammographyStepDefinition.extractInternalMammographyViewDefinitions(stepDefinition));
	}

	public SimpleMammographyStepDefinition readResolve() {
		// The view definition list is handed to the step as read, with its stored order intact.
		return new SimpleMammographyStepDefinition(new GridSize(mGridSizeRows, mGridSizeColumns), mMammographyViewDefinitions,
				new HashSet<String>(mOptions));
	}
}
