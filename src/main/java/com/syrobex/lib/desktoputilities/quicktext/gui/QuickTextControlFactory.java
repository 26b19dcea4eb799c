/*
 * Builds the quick text control component. Both static factories create a
 * DefaultQuickTextControlFactory over a quick text repository; they differ only in whether a
 * manager dialog factory is supplied for the manage button.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;

import java.util.Optional;

public interface QuickTextControlFactory {

	RxComponent<QuickTextControlModel> buildQuickTextControlComponent();

	/**
	 * An empty Optional means no manager dialog factory is available.
	 */
	static QuickTextControlFactory buildWithoutManageButton(Repository<MultiMethodQuickText> quickTextRepository) {
		return new DefaultQuickTextControlFactory(quickTextRepository, Optional.empty());
	}

	static QuickTextControlFactory buildWithManageButton(
			Repository<MultiMethodQuickText> quickTextRepository, QuickTextManagerDialogFactory quickTextManagerDialogFactory) {
		return new DefaultQuickTextControlFactory(quickTextRepository, Optional.of(quickTextManagerDialogFactory));
	}
}
