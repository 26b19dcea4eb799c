/*
 * Defines the columns of the template management table on top of GenericTableStructure, pairing
 * each ManageTemplateColumn with a title, value class, row-value extractor, default visibility and
 * sort, description and optional renderer. Each extractor is a stateless object wrapped in an
 * IdentityExtractorFactory. Only the Active column gets a mutator factory, which builds a
 * TemplateActiveMutator for whatever model it is given. The Work Type column is added only when
 * the configuration supports work types. The filters are built from the same configuration after
 * all columns exist and are exposed through getFilters.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.table.renderers.ScopeColumnRenderer;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.ExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.lib.guiutilities.table.generic.MutatorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.multimethodreporting.template.ui.TemplateActiveExtractor;
import com.syrobex.rwl.multimethodreporting.template.ui.TemplateActiveMutator;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

import java.util.Set;

import javax.swing.table.TableCellRenderer;

public class ManageTemplateTableStructure extends GenericTableStructure<ManageTemplateModel, ManageTemplateRow> {

	/**
	 * Built once at the end of the constructor and handed out unchanged by getFilters.
	 */
	private final ManageTemplateFilters mFilters;
	
	public ManageTemplateTableStructure(final MmrUiConfiguration configuration) {
		// Both the title and the description come from the configuration's public scope label. The
		// Boolean value comes from the row's isPublic through TemplateScopeExtractor.
		createColumn(ManageTemplateColumn.SCOPE, 
					 configuration.getPublicScopeLabel(), Boolean.class, 
					 new IdentityExtractorFactory<ComparableExtractor<ManageTemplateRow>, ManageTemplateModel>(new TemplateScopeExtractor()),
					 new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null), configuration.getPublicScopeLabel(), new ScopeColumnRenderer());
		// Calls the base nine-argument createColumn directly because this is the only column with
		// a mutator; the renderer and the seventh argument are left null.
		createColumn(ManageTemplateColumn.ACTIVE, "Active", Boolean.class, 
					 new IdentityExtractorFactory<ComparableExtractor<ManageTemplateRow>, ManageTemplateModel>(new TemplateActiveExtractor()),
					 createActiveMutatorFactory(), null, null,
					 new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null), "Active");
		// The only column shown here that is both visible by default and sorted ascending by
		// default, with no renderer.
		createColumn(ManageTemplateColumn.DISPLAY_NAME, "Template", String.class,							 
					 new IdentityExtractorFactory<ComparableExtractor<ManageTemplateRow>, ManageTemplateModel>(new TemplateNameExtractor()), 
					 new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, null), "Template", null);
		// The column is skipped entirely when work types are unsupported, and when present it
		// starts hidden. Its values are the row's template identifier.
		if (configuration.supportsWorkType()) {
			createColumn(ManageTemplateColumn.WORK_TYPE, "Work Type", String.class,
						new IdentityExtractorFactory<ComparableExtractor<ManageTemplateRow>, ManageTemplateModel>(new TemplateWorktypeExtractor()),
						new ColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.FIRST_ASCENDING, null), "Work Type", null);
		}
		// Organization's natural ordering compares display names and puts ALL_ORGANIZATION before
		// every other instance.
		createColumn(ManageTemplateColumn.ORGANIZATION_CODE, "Org Code", Organization.class,
					new IdentityExtractorFactory<ComparableExtractor<ManageTemplateRow>, ManageTemplateModel>(new TemplateOrganizationCodeExtractor()),
					new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, null), "Organization Code",
					new OrganizationRenderer());
		createColumn(ManageTemplateColumn.MODALITY, "Modality", Modality.class,
					new IdentityExtractorFactory<ComparableExtractor<ManageTemplateRow>, ManageTemplateModel>(new TemplateModalityExtractor()),
					new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, null), "Modality", 
					new ModalityRenderer());
		// The renderer is given "<Any>", the same text Modality and Organization use for their
		// any-value instances.
		createColumn(ManageTemplateColumn.PROCEDURE_DESCRIPTION, "Study Description", String.class, 
					 new IdentityExtractorFactory<ComparableExtractor<ManageTemplateRow>, ManageTemplateModel>(new TemplateProcedureDescriptionExtractor()),
					 new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null), "Study Description",
					 new EmptyStringTableCellRenderer("<Any>"));
		// Created after the columns, from the same configuration object.
		mFilters = new ManageTemplateFilters(configuration);
	}
	
	/**
	 * Shorthand for read-only columns: it passes null for the mutator and for the seventh argument
	 * of the base createColumn, keeping the other arguments in the base order.
	 */
	private void createColumn(final GenericTableColumn column, final String title, final Class valueClass, final ExtractorFactory<? extends ComparableExtractor<ManageTemplateRow>, ManageTemplateModel> factory, final ColumnDefault columnDefault, final String description, final TableCellRenderer renderer) {
		createColumn(column, title, valueClass, factory, null, renderer, null, columnDefault, description);
	}
	
	public ManageTemplateFilters getFilters() {
		return mFilters;
	}
	
	@Override
	protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
		// Scope, Org Code and Work Type are not in this set; Template, Modality, Study Description
		// and Active are.
		return CollectionUtilities.finalSet(ManageTemplateColumn.DISPLAY_NAME, ManageTemplateColumn.MODALITY, ManageTemplateColumn.PROCEDURE_DESCRIPTION, ManageTemplateColumn.ACTIVE);
	}
	
	private MutatorFactory<? extends Mutator<ManageTemplateRow>, ManageTemplateModel> createActiveMutatorFactory() {
		// Each call to create builds a new TemplateActiveMutator bound to the model passed in, so
		// no mutator is shared between models.
		return new MutatorFactory<Mutator<ManageTemplateRow>, ManageTemplateModel>() {
			@Override
			public Mutator<ManageTemplateRow> create(ManageTemplateModel model) {
				return new TemplateActiveMutator(model);
			}
		};
	}
}
