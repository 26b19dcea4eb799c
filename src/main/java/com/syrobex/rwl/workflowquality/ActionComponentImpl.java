/*
 * Implements ActionComponent on top of an option group component whose rows come from a vertical
 * builder. Each action gets a checkbox, and actions that require a note also get a text field to
 * its right. Subscribers see two merged sources: the option group's own selection stream, and a
 * BehaviorSubject that re-emits the current selection whenever any action's note text changes.
 * setActions swaps the options and rebuilds the note subscriptions after disposing the previous
 * ones; destroy resets the group and drops those subscriptions. Typed note text flows from the
 * field's document into the model, and the model's selected flag enables or disables the field.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.guiutilities.View;
import com.syrobex.lib.guiutilities.optiongroup.ActionOptionModel;
import com.syrobex.lib.guiutilities.optiongroup.OptionGroupComponent;
import com.syrobex.lib.guiutilities.optiongroup.OptionGroupUtils;
import com.syrobex.lib.guiutilities.optiongroup.OptionGroupViewBuilder;
import com.syrobex.lib.guiutilities.optiongroup.VerticalOptionGroupViewBuilder;
import com.syrobex.tools.lib.CompositeDestroyable;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * Usage:
 * 
 * 1) Instantiate object 2) Add a listener to ActionComponent#getSelectedActionsObservable(), which will fire events
 * with each user action that modifies the user selections. 3) Obtain the actual UI component by calling
 * ActionComponent#getView(). 4) Add the UI component to your view window. 5) Set the current permutation of actions
 * using ActionComponent#setActions().
 */

public class ActionComponentImpl implements ActionComponent {

    final OptionGroupComponent<ActionOptionModel> mOptionGroup;
    
    /**
     * Holds the note-change subscriptions for the current action list. It is absent until
     * setActions first runs, so unsubscribeAll does nothing before then.
     */
    private Optional<Subscription> mSubscriptions = Optional.absent();
    
    /**
     * Seeded with an empty set; as a BehaviorSubject it hands its latest value to each new
     * subscriber, which is the empty set until some note changes.
     */
    Subject<ImmutableSet<ActionOptionModel>, ImmutableSet<ActionOptionModel>> mSelectedActionsSubject = BehaviorSubject
        .create(ImmutableSet.of());
    
    public ActionComponentImpl() {
        mOptionGroup = OptionGroupUtils.buildDefaultOptionGroupComponent(createComponentBuilder());
    }
    
    public ActionComponentImpl(List<ActionOptionModel> actionData) {
        this();
        setActions(actionData);
    }

    @Override
    public Optional<JComponent> getView() {
        return mOptionGroup.getView();
    }

    @Override
    public Observable<ImmutableSet<ActionOptionModel>> getSelectedActionsObservable() {
        Observable<ImmutableSet<ActionOptionModel>> selectedOptionsObservable = 
             mOptionGroup.getSelectedOptionsObservable();
        // Builds a new merged stream on each call, so a subscriber receives both checkbox-driven
        // selection events and the re-emissions triggered by note edits.
        return mSelectedActionsSubject.mergeWith(selectedOptionsObservable);
    }

    @Override
    public ImmutableSet<ActionOptionModel> getCurrentSelectedActions() {
        return mOptionGroup.getSelectedOptions();
    }

    @Override
    public void reset() {
        mOptionGroup.reset();
    }
    
    @Override
    public void setActions(List<ActionOptionModel> actions) {
        // The old subscriptions are disposed before the options are replaced, so edits to the
        // previous actions' notes stop publishing selections.
        unsubscribeAll();
        mOptionGroup.setOptions(actions);
        mSubscriptions = Optional.of(subscribeAll(actions));
    }

    private void unsubscribeAll() {
        if (mSubscriptions.isPresent()) {
            mSubscriptions.get().unsubscribe();
        }
    }
    
    private Subscription subscribeAll(List<ActionOptionModel> actions) {
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        subscribeToNoteChanges(actions, compositeSubscription);
        return compositeSubscription;
    }
    
    /**
     * Any note change, whatever its text, publishes the whole current selection rather than the
     * note itself. Listeners therefore re-read the selected models after a note edit.
     */
    private void subscribeToNoteChanges(List<ActionOptionModel> actions, 
        CompositeSubscription compositeSubscription) {
        for (ActionOptionModel action : actions) {
            compositeSubscription.add(
                action.getNoteTextObservable().subscribe(new Action1<String>() {
                    @Override
                    public void call(String t) {
                        mSelectedActionsSubject.onNext(mOptionGroup.getSelectedOptions());
                    }
                }));
        }
    }
    
    @Override
    public void destroy() {
        // Resets the option group first, then drops the note subscriptions for the current
        // actions.
        reset();
        unsubscribeAll();
    }
    
    private static OptionGroupViewBuilder<ActionOptionModel> createComponentBuilder() {
        return new VerticalOptionGroupViewBuilder<ActionOptionModel>() {
            
            // Shared across every buildView call on this builder, so it accumulates all checkboxes
            // built so far for width equalisation.
            private final List<JComponent> mCheckBoxes = new ArrayList<JComponent>();
            // Also shared across calls: destroying any returned item view destroys every checkbox
            // and note component pushed so far.
            final CompositeDestroyable mDestroyable = CompositeDestroyable.create();

            @Override
            public SelectableItemView buildView(ActionOptionModel option) {
                final JComponent component = new JPanel(new GridBagLayout());
                component.setOpaque(false);
                
                // Cells anchor top-left. Column 0 holds the checkbox, and column 1 holds either
                // the note field or glue.
                GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
                
                final SelectableItemView view = OptionGroupUtils.buildBoundCheckBox(option);
                mCheckBoxes.add(view.getComponent());
                mDestroyable.push(view);
                component.add(view.getComponent(), builder.setLocation(0, 0).getConstraints());
               
                if (option.isNoteRequired()) {
                    // The note field gets a 10-pixel left inset and takes all spare horizontal
                    // space through weight 1.0.
                    View.JComponentView noteComponent = createNoteComponent(option);
                    mDestroyable.push(noteComponent);
                    component.add(noteComponent.getComponent(),
                        builder
                            .setLocation(1, 0)
                            .setInsets(0, 10, 0, 0)
                            .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0)
                            .getConstraints());
                   
                } else {
                    // Without a note, glue takes the weight-1.0 column so the checkbox stays
                    // pinned to the left.
                    component.add(Box.createHorizontalGlue(),
                        builder
                            .setLocation(1, 0)
                            .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0)
                            .getConstraints());
                }

                // Recomputed on every build. After the third action is built, for example, all
                // three checkboxes get the widest minimum size among them, which keeps column 1
                // aligned across rows.
                GuiUtilities.updatePreferredSizes(mCheckBoxes, GuiUtilities.getWidestMinimumSize(mCheckBoxes));
                
                return new SelectableItemView() {
                    @Override
                    public void destroy() {
                        mDestroyable.destroy();
                    }
                    
                    @Override
                    public JComponent getComponent() {
                        return component;
                    }
                    
                    @Override
                    public boolean isSelected() {
                        // Selection comes from the checkbox alone; the note field has no effect on
                        // it.
                        return view.isSelected();
                    }
                };
            }
        };
    }
    
    /**
     * Builds the note text field. Typing writes the document's text into the model, and the
     * model's selected flag toggles the field. The returned view's destroy removes both links.
     */
    static View.JComponentView createNoteComponent(ActionOptionModel model) {
        PlainDocument document = new PlainDocument();
        JTextField textField = new JTextField(document, null, 0);
        
        final DocumentListener listener = createDocumentListener(model);
        document.addDocumentListener(listener);
        
        // The field is enabled and editable exactly when the model emits true, and disabled and
        // read-only when it emits false.
        final Subscription subcription = model.getSelectedObservable()
            .subscribe(updateNoteTextField(textField));
        return new View.JComponentView() {
            
            @Override
            public void destroy() {
                subcription.unsubscribe();
                document.removeDocumentListener(listener);
            }
            
            @Override
            public JComponent getComponent() {
                return textField;
            }
        };
    }
    
    private static Action1<Boolean> updateNoteTextField(final JTextComponent component) {
        return new Action1<Boolean>() {
            @Override
            public void call(Boolean enabled) {
                component.setEnabled(enabled);
                component.setEditable(enabled);
            }
        };
    }
    
    /**
     * Both inserts and removals push the full document text rather than the change, so the model
     * always holds the field's complete current text.
     */
    private static DocumentListener createDocumentListener(final ActionOptionModel model) {
        return new DocumentListener() {
            
            @Override
            public void removeUpdate(DocumentEvent event) {
                model.setNoteText(DocumentUtil.getDocumentText(event.getDocument()));
            }
            
            @Override
            public void insertUpdate(DocumentEvent event) {
                model.setNoteText(DocumentUtil.getDocumentText(event.getDocument()));
            }
            
            // Attribute changes do not alter the text of a PlainDocument, so there is nothing to
            // forward.
            @Override
            public void changedUpdate(DocumentEvent event) {
                // OK to ignore
            }
        };
    }
}
