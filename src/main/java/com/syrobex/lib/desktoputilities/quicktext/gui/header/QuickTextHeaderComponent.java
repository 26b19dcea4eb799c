/*
 * Builds the header editor for a quick text: a name field and a shortcut field, each a validating
 * text component made by the supplied factory. The factory gets the edited quick text's current
 * values plus the names and shortcuts of the other quick texts, so each field can be checked
 * against them. The two components' models are wrapped in one header model and their views in one
 * header view. The components themselves are bundled into a composite destroyable that the header
 * component owns and releases when it is destroyed.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.header;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextValidatingTextFactory;
import com.syrobex.lib.desktoputilities.validation.ui.ValidatingTextComponent;
import com.syrobex.lib.desktoputilities.validation.ui.ValidatingTextModel;
import com.syrobex.lib.guiutilities.rx.component.InteractionInitializer;
import com.syrobex.lib.guiutilities.rx.component.RxComponentImpl;
import com.syrobex.tools.lib.CompositeDestroyable;
import com.syrobex.tools.lib.Destroyable;

public class QuickTextHeaderComponent extends RxComponentImpl<QuickTextHeaderModel, QuickTextHeaderView> {
    private static final int QUICK_TEXT_NAME_TEXT_FIELD_WIDTH = 31;
    private static final int SHORTCUT_TEXT_FIELD_WIDTH = 21;

    private final Destroyable mDestroyable;

    private QuickTextHeaderComponent(
            QuickTextHeaderModel model,
            QuickTextHeaderView view,
            Destroyable destroyable) {
        super(model, view, InteractionInitializer.createEmpty());
        mDestroyable = destroyable;
    }

    @Override
    public void destroy() {
        // Destroys the name and shortcut components first, then runs the inherited teardown.
        mDestroyable.destroy();
        super.destroy();
    }

    public static QuickTextHeaderComponent create(
            final ImmutableSet<MultiMethodQuickText> otherQuickTextsInViews,
            final MultiMethodQuickText quickTextToEdit,
            QuickTextValidatingTextFactory validatingTextComponentFactory,
            boolean shortcutFieldVisible) {
        ValidatingTextComponent<String> quickTextNameComponent =
                validatingTextComponentFactory.createNameValidatingTextComponent(
                        quickTextToEdit.getName(),
                        QuickTextUtilities.extractQuickTextNames(otherQuickTextsInViews),
                        QUICK_TEXT_NAME_TEXT_FIELD_WIDTH);
        ValidatingTextComponent<String> quickTextShortcutComponent =
                validatingTextComponentFactory.createShortcutValidatingTextComponent(
                        quickTextToEdit.getShortcut().or(""),
                        QuickTextUtilities.getShortcuts(otherQuickTextsInViews),
                        SHORTCUT_TEXT_FIELD_WIDTH);

        CompositeDestroyable destroyable = CompositeDestroyable.create();
        destroyable.pushAll(quickTextNameComponent, quickTextShortcutComponent);

        // The casts assume the factory's components expose ValidatingTextModel instances; any
        // other model type throws a ClassCastException here.
        QuickTextHeaderModel model = new QuickTextHeaderModel(
                (ValidatingTextModel<String>) quickTextNameComponent.getModel(),
                (ValidatingTextModel<String>) quickTextShortcutComponent.getModel());
        QuickTextHeaderView rxView = new QuickTextHeaderView(
                quickTextNameComponent.getView(),
                quickTextShortcutComponent.getView());
        // Only the shortcut view's visibility changes; its model is still part of the header
        // model, so a hidden shortcut still counts toward canSave.
        quickTextShortcutComponent.getView().setVisible(shortcutFieldVisible);

        return new QuickTextHeaderComponent(model, rxView, destroyable);
    }
}
