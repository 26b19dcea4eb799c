/*
 * Builds validating text components for quick-text names and shortcuts. Each component pairs a
 * model with a view: the model checks the value against existing values with a case-insensitive
 * UniqueValueValidator and a maximum length, and the view applies a character Acceptor and the
 * same maximum length. Names use Acceptor.ALPHA_NUMERIC_SPACE, and shortcuts use
 * Acceptor.ALPHA_NUMERIC with a validator call that passes one more true argument.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextLocalization;
import com.syrobex.lib.desktoputilities.validation.UniqueValueValidator;
import com.syrobex.lib.desktoputilities.validation.ui.ValidatingTextComponent;
import com.syrobex.lib.desktoputilities.validation.ui.ValidatingTextModel;
import com.syrobex.lib.desktoputilities.validation.ui.ValidatingTextView;
import com.syrobex.lib.guiutilities.text.Acceptor;

public class QuickTextValidatingTextFactory {

    private static final String QUICK_TEXT_ITEM_NAME = QuickTextLocalization
            .getString("QuickTextValidatingTextFactory.Validation.QuickText.Item");
    private static final String NAME_VALUE_LABEL_TEXT = QuickTextLocalization
            .getString("QuickTextValidatingTextFactory.Validation.Name.Item");
    /**
     * Public, unlike the other labels, so code outside this class can reuse the shortcut label.
     */
    public static final String SHORTCUT_VALUE_LABEL_TEXT = QuickTextLocalization
            .getString("QuickTextValidatingTextFactory.Validation.Shortcut.Item");

    /**
     * Each limit goes to both the validator and the view, so the model and the text field enforce
     * the same length.
     */
    private final int mMaximumQuickTextNameLength;
    private final int mMaximumShortcutLength;

    public QuickTextValidatingTextFactory(int maximumQuickTextNameLength, int maximumShortcutLength) {
        mMaximumQuickTextNameLength = maximumQuickTextNameLength;
        mMaximumShortcutLength = maximumShortcutLength;
    }

    /**
     * The current value seeds both the model and its validator, and existingNames supplies the
     * values checked for uniqueness.
     */
    public ValidatingTextComponent<String> createNameValidatingTextComponent(String value, ImmutableSet<String> existingNames,
            int numColumns) {
        ValidatingTextModel<String> model = createQuickTextNameModel(value, existingNames);
        ValidatingTextView view = createQuickTextNameView(numColumns);
        return new ValidatingTextComponent<String>(model, view);
    }

    private ValidatingTextView createQuickTextNameView(int numColumns) {
        return createValidatingTextView(NAME_VALUE_LABEL_TEXT, Acceptor.ALPHA_NUMERIC_SPACE, mMaximumQuickTextNameLength,
                numColumns);
    }

    private ValidatingTextModel<String> createQuickTextNameModel(String value, ImmutableSet<String> existingNames) {
        UniqueValueValidator nameValidator = UniqueValueValidator.createCaseInsensitiveValidator(value, existingNames,
                NAME_VALUE_LABEL_TEXT, QUICK_TEXT_ITEM_NAME, mMaximumQuickTextNameLength, true);
        return new ValidatingTextModel<>(value, nameValidator);
    }

    /**
     * Built the same way as the name component, but with the shortcut limit, label and acceptor.
     */
    public ValidatingTextComponent<String> createShortcutValidatingTextComponent(String value,
            ImmutableSet<String> existingShortcuts, int numColumns) {
        ValidatingTextModel<String> model = createQuickTextShortcutModel(value, existingShortcuts);
        ValidatingTextView view = createQuickTextShortcutView(numColumns);
        return new ValidatingTextComponent<String>(model, view);
    }

    private ValidatingTextModel<String> createQuickTextShortcutModel(String value, ImmutableSet<String> existingShortcuts) {
        UniqueValueValidator shortcutValidator = UniqueValueValidator.createCaseInsensitiveValidator(value, existingShortcuts,
                SHORTCUT_VALUE_LABEL_TEXT, QUICK_TEXT_ITEM_NAME, mMaximumShortcutLength, true, true);
        return new ValidatingTextModel<>(value, shortcutValidator);
    }

    private ValidatingTextView createQuickTextShortcutView(int numColumns) {
        return createValidatingTextView(SHORTCUT_VALUE_LABEL_TEXT, Acceptor.ALPHA_NUMERIC, mMaximumShortcutLength, numColumns);
    }

    /**
     * Shared by the name and shortcut views, so every view this factory creates shows its content
     * as a tooltip.
     */
    private static ValidatingTextView createValidatingTextView(String valueName, Acceptor textAcceptor, int maxValueLength,
            int numColumns) {
        ValidatingTextView validatingTextView = new ValidatingTextView(valueName, textAcceptor, maxValueLength, numColumns);
        validatingTextView.setShowContentAsTooltip(true);
        return validatingTextView;
    }
}
