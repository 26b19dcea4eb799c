/*
 * Reactive model behind the quick text editor dialog. It rebuilds a QUICK_TEXT property from the
 * initial quick text whenever the header name or shortcut, the selected modalities or body parts,
 * or the editor content change. It also derives a CAN_SAVE property whose rule depends on the
 * mode. Both properties are registered before their subscriptions are set up, and destroy
 * unsubscribes those before the base teardown.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.quicktext.gui.association.QuickTextAssociationModel;
import com.syrobex.lib.desktoputilities.quicktext.gui.header.QuickTextHeaderModel;
import com.syrobex.lib.guiutilities.rx.model.AbstractRxModel;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyId;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.rx.RxFunctions;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class QuickTextEditorDialogModel extends AbstractRxModel {

    /**
     * Starts as false, so saving stays off until the combined sources first emit.
     */
    private static final RxPropertyId<Boolean> CAN_SAVE = RxPropertyId.newId();
    /**
     * Starts as the initial quick text, so subscribers get a value before every source has
     * emitted.
     */
    private static final RxPropertyId<MultiMethodQuickText> QUICK_TEXT = RxPropertyId.newId();

    private final MultiMethodQuickText mInitialQuickText;
    private final boolean mAssocationSupported;
    private final Subscription mSubscription;

    /**
     * CREATE and EDIT can save only after something has changed; DUPLICATE can save an unchanged
     * copy.
     */
    public enum Mode {
        CREATE,
        DUPLICATE,
        EDIT
    }

    public QuickTextEditorDialogModel(QuickTextHeaderModel headerModel,
                                      QuickTextAssociationModel associationModel,
                                      EditorModel editorModel,
                                      MultiMethodQuickText initialQuickText, Mode mode, boolean assocationSupported) {
        mInitialQuickText = initialQuickText;
        mAssocationSupported = assocationSupported;
        // Both properties must be registered before setupProperties, which looks them up through
        // getProperty.
        registerProperty(CAN_SAVE, new RxPropertyImpl<>(false));
        registerProperty(QUICK_TEXT, new RxPropertyImpl<>(initialQuickText));

        mSubscription = setupProperties(headerModel, editorModel, associationModel, mode);
    }

    @Override
    public void destroy() {
        mSubscription.unsubscribe();
        super.destroy();
    }

    public boolean isAssocationSupported() {
        return mAssocationSupported;
    }
    private Subscription setupProperties(QuickTextHeaderModel headerModel, EditorModel editorModel,
                                         QuickTextAssociationModel associationModel, Mode mode) {
        CompositeSubscription subscription = new CompositeSubscription();
        subscription
            .add(setupCanSave(getProperty(CAN_SAVE), headerModel, editorModel, associationModel, mode));
        subscription.add(
            setupQuickTextProperty(getProperty(QUICK_TEXT), headerModel, associationModel, editorModel));

        return subscription;
    }

    private Subscription setupQuickTextProperty(RxProperty<MultiMethodQuickText> quickTextProperty,
                                                QuickTextHeaderModel quickTextHeaderModel,
                                                QuickTextAssociationModel associationModel,
                                                EditorModel editorModel) {
        // combineLatest emits only once all five sources have emitted at least once, then again on
        // every later emission from any of them.
        return quickTextProperty.pipeFrom(Observable
            .combineLatest(quickTextHeaderModel.getName().getObservable(),
                quickTextHeaderModel.getShortcut().getObservable(),
                associationModel.getSelectedModalities().getObservable(),
                associationModel.getSelectedBodyParts().getObservable(), editorModel.getContent(),
                this::createQuickText));
    }

    /**
     * Starts from a copy builder of the initial quick text, so fields not set here keep their
     * initial values; name, associations and content come from the current inputs.
     */
    private MultiMethodQuickText createQuickText(String name, String shortcutName,
                                                 ImmutableSet<String> modalities, ImmutableSet<String> bodyParts,
                                                 EditorContent content) {
        MultiMethodQuickTextBuilder builder = MultiMethodQuickTextBuilder.from(mInitialQuickText)
            .setName(name)
            .setAssociatedModalities(modalities)
            .setAssociatedBodyParts(bodyParts)
            .setContent(content.getContent());

        // A shortcut that the blank check rejects is stored as absent rather than as a string; any
        // other is stored exactly as given, without trimming.
        if (StringCheck.isStringBlank(shortcutName)) {
            builder = builder.setShortcut(Optional.absent());
        } else {
            builder = builder.setShortcut(Optional.of(shortcutName));
        }

        return builder.build();
    }

    public Observable<Boolean> canSave() {
        return getProperty(CAN_SAVE).getObservable();
    }

    public Observable<MultiMethodQuickText> getQuickTextEditorData() {
        return getProperty(QUICK_TEXT).getObservable();
    }

    /**
     * Picks the canSave rule by mode. The default branch is reached only for a constant not listed
     * here; it logs an error and then follows the header's canSave alone. A null mode throws
     * NullPointerException at the switch.
     */
    private static Subscription setupCanSave(RxProperty<Boolean> canSave,
        QuickTextHeaderModel quickTextHeaderModel,
        EditorModel editorModel, QuickTextAssociationModel associationModel, Mode mode) {
        switch (mode) {
            case CREATE:
            case EDIT:
                return setupCanSaveForCreateEditMode(canSave, quickTextHeaderModel, editorModel, associationModel);

            case DUPLICATE:
                return setupCanSaveForDuplicateMode(canSave, quickTextHeaderModel, editorModel);

            default:
                DebugUtilities.printError("Unknown editing mode: " + mode
                    + ", saving quick text has been disabled.");
                return canSave.pipeFrom(quickTextHeaderModel.canSave());
        }
    }

    private static Subscription setupCanSaveForCreateEditMode(RxProperty<Boolean> canSave,
        QuickTextHeaderModel quickTextHeaderModel,
        EditorModel editorModel, QuickTextAssociationModel associationModel) {
        // True only when something has changed and the text is saveable, so reopening a valid
        // quick text in EDIT mode keeps saving off until an edit is made.
        return canSave.pipeFrom(Observable.combineLatest(
            createHasChangesObservable(quickTextHeaderModel, editorModel, associationModel),
            createIsSaveableObservable(quickTextHeaderModel, editorModel),
            Boolean::logicalAnd));
    }

    private static Subscription setupCanSaveForDuplicateMode(RxProperty<Boolean> canSave,
        QuickTextHeaderModel quickTextHeaderModel,
        EditorModel editorModel) {
        // Ignores change tracking, so a duplicate can be saved as soon as it is saveable.
        return canSave.pipeFrom(createIsSaveableObservable(quickTextHeaderModel, editorModel));
    }

    private static Observable<Boolean> createIsSaveableObservable(QuickTextHeaderModel quickTextHeaderModel,
        EditorModel editorModel) {
        // Saveable means the editor is not empty and the header model allows saving.
        return Observable.combineLatest(editorModel.getIsNotEmpty(), quickTextHeaderModel.canSave(),
            Boolean::logicalAnd);
    }

    private static Observable<Boolean> createHasChangesObservable(QuickTextHeaderModel quickTextHeaderModel,
        EditorModel editorModel, QuickTextAssociationModel associationModel) {
        // Any of editor dirtiness, header changes or association changes counts as a change,
        // combined through RxFunctions.or.
        return Observable.combineLatest(
            editorModel.getIsDirty(),
            quickTextHeaderModel.hasChanges(),
            associationModel.hasChanges(),
            (editorDirty, headerChanged, associationChanged) ->
                RxFunctions.or(editorDirty, headerChanged, associationChanged));
    }
}
