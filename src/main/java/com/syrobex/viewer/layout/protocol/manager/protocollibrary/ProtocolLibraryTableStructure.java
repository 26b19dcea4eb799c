/*
 * Builds the column layout of the protocol library table for one modality, registering each column
 * with an id, heading, value class, value extractor and renderer. Active, Public, Name and
 * Description appear for every modality. Mammography adds CAD and Quadrant step-option columns
 * between Name and Description and stops there. Every other modality instead gets four study-match
 * columns after Description; all four extract the same StudyMatchCriteria and leave
 * StudyMatchCriteriaRenderer to choose what to draw from the column id. Name is the only column
 * sorted ascending by default; the others start unsorted.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryController.UnsupportedStepChecker;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel.ProtocolRow;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.util.ProtocolActiveExtractor;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.util.ProtocolActiveMutator.ProtocolActiveMutatorFactory;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.util.ProtocolDescriptionExtractor;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.util.ProtocolNameExtractor;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.util.ProtocolRowComparableExtractor;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.util.ProtocolScopeExtractor;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.util.ProtocolStepOptionExtractor;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.util.ProtocolStudyMatchCriteriaExtractor;

/**
 * Represents the layout of the protocol library table, including its columns.
 */
public class ProtocolLibraryTableStructure extends GenericTableStructure<ProtocolLibraryModel, ProtocolRow> {

	/**
	 * Cell renderer shared by the Public, Name, Description, CAD and Quadrant columns, built from
	 * the unsupported-step checker.
	 */
	private final ProtocolLibraryTableCellRenderer mTableRenderer;

	public ProtocolLibraryTableStructure(LogicalModality modality, UnsupportedStepChecker checker) {
		// Must be assigned before the first call to the short createColumn helper, which passes
		// this field as the renderer; assigned later, those columns would get null.
		mTableRenderer = new ProtocolLibraryTableCellRenderer(checker);

		// The active check box is special, and will need to handle its own editing.
		createColumn(ProtocolLibraryColumn.ACTIVE, "Active", Boolean.class,
				new IdentityExtractorFactory<>(new ProtocolActiveExtractor()), new ProtocolActiveMutatorFactory(),
				new ActiveCheckBoxRenderer(), null,
				new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null), null);

		createColumn(ProtocolLibraryColumn.SCOPE, "Public", Boolean.class, new ProtocolScopeExtractor());

		createColumn(ProtocolLibraryColumn.NAME, "Name", String.class,
				new IdentityExtractorFactory<>(new ProtocolNameExtractor()), null, mTableRenderer, null,
				new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, null), null);

		// Mammography only: two Boolean columns, each extracted for one StepOption.
		if (modality == LogicalModality.MAMMOGRAPHY) {
			createColumn(ProtocolLibraryColumn.CAD, "CAD", Boolean.class,
					new ProtocolStepOptionExtractor(StepOption.MAMMOGRAPHY_CAD));
			createColumn(ProtocolLibraryColumn.QUADRANT, "Quadrant", Boolean.class,
					new ProtocolStepOptionExtractor(StepOption.QUARTER_MAGNIFICATION));
		}

		createColumn(ProtocolLibraryColumn.DESCRIPTION, "Description", String.class, new ProtocolDescriptionExtractor());

		// Mammography returns here, so its table never has the four study-match columns below.
		if (modality == LogicalModality.MAMMOGRAPHY) {
			return;
		}

		// All four study-match columns hand the whole StudyMatchCriteria to
		// StudyMatchCriteriaRenderer, which picks the part to draw by comparing the column
		// identifier, so these identifiers must stay the ones it checks.
		createColumn(ProtocolLibraryColumn.MATCHING_RULE, "Matching Rule", StudyMatchCriteria.class,
				new IdentityExtractorFactory<>(new ProtocolStudyMatchCriteriaExtractor()), null,
				new StudyMatchCriteriaRenderer(), null,
				new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null), null);

		createColumn(ProtocolLibraryColumn.USD, "Uniform Study Descriptor", StudyMatchCriteria.class,
				new IdentityExtractorFactory<>(new ProtocolStudyMatchCriteriaExtractor()), null,
				new StudyMatchCriteriaRenderer(), null,
				new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null), null);

		createColumn(ProtocolLibraryColumn.PROCEDURE_CODE, "Procedure Code", StudyMatchCriteria.class,
				new IdentityExtractorFactory<>(new ProtocolStudyMatchCriteriaExtractor()), null,
				new StudyMatchCriteriaRenderer(), null,
				new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null), null);

		createColumn(ProtocolLibraryColumn.STUDY_DESCRIPTION, "Study Description", StudyMatchCriteria.class,
				new IdentityExtractorFactory<>(new ProtocolStudyMatchCriteriaExtractor()), null,
				new StudyMatchCriteriaRenderer(), null,
				new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null), null);
	}

	/**
	 * Short form used for plain columns: identity extractor factory around the given extractor, no
	 * mutator, the shared renderer, visible and unsorted by default.
	 */
	private void createColumn(GenericTableColumn identifier, String heading, Class<?> columnClass,
			ProtocolRowComparableExtractor comparableExtractorTemplate) {
		createColumn(identifier, heading, columnClass, new IdentityExtractorFactory<>(comparableExtractorTemplate),
				null, mTableRenderer, null,
				new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null), null);
	}

	/**
	 * Provides all the columns for the protocol library table
	 *
	 */
	static class ProtocolLibraryColumn {

		/**
		 * Each identifier is one shared instance created under this class;
		 * StudyMatchCriteriaRenderer compares them with ==, so replacing an instance breaks that
		 * lookup.
		 */
		public static final GenericTableColumn ACTIVE = createColumn("ACTIVE");
		public static final GenericTableColumn SCOPE = createColumn("SCOPE");
		public static final GenericTableColumn NAME = createColumn("NAME");
		public static final GenericTableColumn CAD = createColumn("CAD");
		public static final GenericTableColumn QUADRANT = createColumn("QUADRANT");
		public static final GenericTableColumn DESCRIPTION = createColumn("DESCRIPTION");
		public static final GenericTableColumn MATCHING_RULE = createColumn("MATCHING_RULE");
		public static final GenericTableColumn USD = createColumn("USD");
		public static final GenericTableColumn PROCEDURE_CODE = createColumn("PROCEDURE_CODE");
		public static final GenericTableColumn STUDY_DESCRIPTION = createColumn("STUDY_DESCRIPTION");

		private static GenericTableColumn createColumn(String id) {
			return GenericTableColumn.create(ProtocolLibraryColumn.class, id);
		}

	}

}
