/*
 * Builds the modality drop-down used when editing a template match, and supplies a field object
 * that compares the row's modality with the editor result's modality and writes the new one back.
 * The placeholder item, the label renderer and the item list are all built statically and handed
 * to the MatchEditorDropDown constructor.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.google.common.collect.Lists;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ModalityRenderer;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.ManageTemplateTableUtils;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;

import java.util.List;

public class ModalityDropDown extends MatchEditorDropDown<Modality> {

	/**
	 * One shared instance serves as both the superclass's special item and the first list entry,
	 * so both refer to the same object.
	 */
	private static final Modality SELECT_MODALITY_ITEM = Modality.createSpecial("<Select Modality>");

	public ModalityDropDown() {
		super(SELECT_MODALITY_ITEM, createRenderer(), createItems());
	}

	private static List<Modality> createItems() {
		// The order is fixed: the placeholder first, then the all-modalities entry, then one entry
		// per code from buildModalityList, in that list's order.
		List<Modality> modalities = Lists.newArrayList(SELECT_MODALITY_ITEM, Modality.ALL_MODALITY);
		for (String code : ManageTemplateTableUtils.buildModalityList()) {
			Modality modality = Modality.forName(code);
			modalities.add(modality);
		}
		return modalities;
	}

	private static StringRenderer<Modality> createRenderer() {
		return new StringRenderer<Modality>() {
			@Override
			public String toString(Modality modality) {
				return ModalityRenderer.toString(modality);
			}
		};
	}

	static class ModalityModifiableField extends ModifiableField<Modality> {

		public ModalityModifiableField(ManageTemplateRow row, MatchEditorResult editorResult) {
			super(row, editorResult);
		}

		@Override
		public Modality getCurrentValue() {
			return getRow().getModality();
		}

		@Override
		public Modality getNewValue() {
			return getEditorResult().getModality();
		}

		@Override
		public void applyChange() {
			getRow().setModality(getNewValue());
		}
	}

	/**
	 * Gives the superclass a field bound to the edited row and the editor result, so it can
	 * compare and apply the modality.
	 */
	@Override
	ModifiableField<Modality> getModifiableField(ManageTemplateRow oldRow,
			MatchEditorResult editorResult) {
		return new ModalityModifiableField(oldRow, editorResult);
	}
}
