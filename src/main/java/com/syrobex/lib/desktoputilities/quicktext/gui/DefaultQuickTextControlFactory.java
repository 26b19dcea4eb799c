/*
 * Builds the Quick Text control component by handing the stored quick text repository and the
 * optional manager dialog factory to QuickTextControlBuilder. The factory keeps no other state, so
 * every call builds a new component from the same two inputs.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlBuilder;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;

import java.util.Optional;

public class DefaultQuickTextControlFactory implements QuickTextControlFactory {
    private final Repository<MultiMethodQuickText> mQuickTextRepository;
    private final Optional<QuickTextManagerDialogFactory> mQuickTextManagerDialogFactory;

    /**
     * Package-private constructor; both arguments must be non-null, so a caller with no manager
     * dialog factory passes an empty Optional rather than null.
     */
    DefaultQuickTextControlFactory(
            Repository<MultiMethodQuickText> quickTextRepository,
            Optional<QuickTextManagerDialogFactory> quickTextManagerDialogFactory) {
        mQuickTextRepository = Preconditions.checkNotNull(quickTextRepository);
        mQuickTextManagerDialogFactory = Preconditions.checkNotNull(quickTextManagerDialogFactory);
    }

    @Override
    public RxComponent<QuickTextControlModel> buildQuickTextControlComponent() {
        return QuickTextControlBuilder.buildQuickTextComponent(mQuickTextRepository, mQuickTextManagerDialogFactory);
    }
}
