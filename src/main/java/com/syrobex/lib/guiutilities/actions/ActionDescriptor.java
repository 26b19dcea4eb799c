package com.syrobex.lib.guiutilities.actions;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.Cursor;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Action descriptor container which can be used to declare or retrieve an action metadata.
 */
public class ActionDescriptor {
    /**
     * Every constructed descriptor registers itself here by action id. Nothing shown ever removes
     * an entry, so the map lives for the whole process and is shared by every registry and
     * manager.
     */
    private static final Map<String, ActionDescriptor> ACTION_DESCRIPTOR_REPOSITORY = Maps.newHashMap();
    public static final boolean DEFAULT_ACTIVE_TOOL = true;
    public static final boolean IS_TOGGLE_ACTION = true;

    private final String mActionId;
    private final String mLabel;
    private final Optional<ImageIcon> mIcon;
    private final String mDescription;
    private final int mMnemonic;
    private final boolean mIsToggleAction;
    private final ClickBehavior mClickBehavior;
    private final Optional<Cursor> mCursor;
    private final ShortcutKeysSequence mDefaultShortcutKeysSequence;
    private final boolean mDefaultActiveTool;

    public ActionDescriptor(String actionId, String label, ImageIcon icon, String description, int mnemonic, boolean isToggleAction) {
        // Plain actions get click behavior, no cursor and no default shortcut. They are not
        // default-active tools, because !DEFAULT_ACTIVE_TOOL is false.
        this(actionId, label, icon, description, mnemonic, isToggleAction, ClickBehavior.CLICK, null, !DEFAULT_ACTIVE_TOOL, ShortcutKeysSequence.create());
    }

    public ActionDescriptor(String actionId, String label, ImageIcon icon, String description, int mnemonic, boolean isToggleAction, ShortcutKeysSequence defaultShortcutKeysSequence) {
        this(actionId, label, icon, description, mnemonic, isToggleAction, defaultShortcutKeysSequence, !DEFAULT_ACTIVE_TOOL);
    }

    public ActionDescriptor(String actionId, String label, ImageIcon icon, String description, int mnemonic, boolean isToggleAction, ShortcutKeysSequence defaultShortcutKeysSequence, boolean defaultActiveTool) {
        this(actionId, label, icon, description, mnemonic, isToggleAction, ClickBehavior.CLICK, null, defaultActiveTool, defaultShortcutKeysSequence);
    }

    /**
     * Instantiates a new action descriptor.
     *
     * @param actionId a non null and non blank action identifier.
     * @param label the action label, can be empty.
     * @param icon the action icon.
     * @param description the description of the action.
     * @param mnemonic the mnemonic which is a key used to accelerate an menu.
     * @param isToggleAction indicates if the action is a toggle action.
     * @param clickBehavior the mouse click behavior of the action.
     * @param cursor the optional cursor of the action, can be null.
     * @param defaultActiveTool indicates if tool is default active,
     *          ONLY MEANT FOR TOOLS, that means regular buttons/menu-items should not be marked as active tools.
     * @param defaultShortcutKeysSequence the default shortcut keys sequence, can not be null.
     */
    public ActionDescriptor(String actionId, String label, ImageIcon icon, String description, int mnemonic, boolean isToggleAction, ClickBehavior clickBehavior, Cursor cursor,
        boolean defaultActiveTool, ShortcutKeysSequence defaultShortcutKeysSequence) {
        // A blank id fails with IllegalArgumentException before any field is set or anything is
        // registered.
        Preconditions.checkArgument(!StringCheck.isStringBlank(actionId));
        mActionId = actionId;
        mLabel = Preconditions.checkNotNull(label);
        mIcon = Optional.fromNullable(icon);
        mDescription = Preconditions.checkNotNull(description);
        mMnemonic = mnemonic;
        mIsToggleAction = isToggleAction;
        mDefaultShortcutKeysSequence = Preconditions.checkNotNull(defaultShortcutKeysSequence);
        // Click behavior is stored as given; unlike label and description it is not null-checked.
        mClickBehavior = clickBehavior;
        mCursor = Optional.fromNullable(cursor);
        mDefaultActiveTool = defaultActiveTool;

        // The conflict checks must follow the field assignments, since they call equals and
        // getShortcutKeysSequence on this object. They must also precede the put, so a descriptor
        // that fails a check is never stored.
        checkForActionIdConflicts(this);
        checkForDefaultShortcutKeysConflicts(this);
        // A second descriptor equal to a stored one passes the id check and replaces it under the
        // same id.
        ACTION_DESCRIPTOR_REPOSITORY.put(actionId, this);
    }

    /**
     * Every descriptor constructed so far.
     */
    static Collection<ActionDescriptor> getActionDescriptors() {
        return Lists.newArrayList(ACTION_DESCRIPTOR_REPOSITORY.values());
    }

    /**
     * Reads the static map filled by the constructors, not any ActionRegistry. The result is
     * absent when no descriptor with this id was ever constructed.
     */
    public static Optional<ActionDescriptor> getActionDescriptor(String actionId) {
        Preconditions.checkArgument(!StringCheck.isStringBlank(actionId));
        return Optional.fromNullable(ACTION_DESCRIPTOR_REPOSITORY.get(actionId));
    }

    /**
     * Returns the action identifier.
     *
     * @return the action identifier.
     */
    public String getActionId() {
        return mActionId;
    }

    /**
     * Returns the action label, can be empty but not null.
     *
     * @return the action label.
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * Returns the optional action icon.
     *
     * @return the optional action icon.
     */
    public Optional<ImageIcon> getIcon() {
        return mIcon;
    }

    public Optional<Cursor> getCursor() {
        return mCursor;
    }

    /**
     * Returns the action description, can be empty but not null.
     *
     * @return the action description.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Returns the mnemonic which is a key used to accelerate an menu.
     *
     * @return the mnemonic.
     */
    public int getMnemonic() {
        return mMnemonic;
    }

    /**
     * Indicates if the action is a toggle action.
     *
     * @return true if the action is toggable.
     */
    public boolean isToggleAction() {
        return mIsToggleAction;
    }

    public ClickBehavior getClickBehavior() {
        return mClickBehavior;
    }

    /**
     * Returns the default shortcut keys sequence, which may be empty.
     *
     * @return the default shortcut keys sequence.
     */
    public ShortcutKeysSequence getShortcutKeysSequence() {
        return mDefaultShortcutKeysSequence;
    }

    /**
     * Indicates if the tool is default active.
     *
     * @return true if tool is default active.
     */
    public boolean isDefaultActiveTool() {
        return mDefaultActiveTool;
    }

    @Override
    public String toString() {
        // Only the id and shortcut keys are shown, so two descriptors that differ elsewhere can
        // print alike.
        return "Action : " + getActionId() + " ShortcutKeys[" + mDefaultShortcutKeysSequence + "]";
    }

    /**
     * Click behavior, cursor and the default-active flag are left out here and in equals.
     * Descriptors differing only in those count as equal and may share an id. The null branches
     * never fire for constructed instances, because the constructor rejects null id, label,
     * description and shortcut keys, and the optionals are never null.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mActionId == null) ? 0 : mActionId.hashCode());
        result = prime * result + ((mDefaultShortcutKeysSequence == null) ? 0 : mDefaultShortcutKeysSequence.hashCode());
        result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
        result = prime * result + ((mIcon == null) ? 0 : mIcon.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (mIsToggleAction ? 1231 : 1237);
        result = prime * result + ((mLabel == null) ? 0 : mLabel.hashCode());
        result = prime * result + mMnemonic;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        ActionDescriptor other = (ActionDescriptor) obj;
        if (mActionId == null) {
            if (other.mActionId != null) return false;
        } else if (!mActionId.equals(other.mActionId)) return false;
        if (mDefaultShortcutKeysSequence == null) {
            if (other.mDefaultShortcutKeysSequence != null) return false;
        } else if (!mDefaultShortcutKeysSequence.equals(other.mDefaultShortcutKeysSequence)) return false;
        if (mDescription == null) {
            if (other.mDescription != null) return false;
        } else if (!mDescription.equals(other.mDescription)) return false;
        if (mIcon == null) {
            if (other.mIcon != null) return false;
        } else if (!mIcon.equals(other.mIcon)) return false;
        if (mIsToggleAction != other.mIsToggleAction) return false;
        if (mLabel == null) {
            if (other.mLabel != null) return false;
        } else if (!mLabel.equals(other.mLabel)) return false;
        if (mMnemonic != other.mMnemonic) return false;
        return true;
    }

    /**
     * Checks for conflicts and throws an exception in case of conflicts.
     *
     * @param actionDescriptor the descriptor to check conflicts for.
     */
    private static void checkForActionIdConflicts(ActionDescriptor actionDescriptor) {
        ActionDescriptor foundDescriptor = ACTION_DESCRIPTOR_REPOSITORY.get(actionDescriptor.getActionId());
        if (foundDescriptor == null) {
            return;
        }

        // Only a stored descriptor that is not equal to the new one counts as a conflict; it
        // throws IllegalStateException.
        Preconditions.checkState(foundDescriptor.equals(actionDescriptor), "The action identifier '" + foundDescriptor.getActionId() + "' is already used.");
    }

    /**
     * Checks for conflicts and throws an exception in case of conflicts.
     *
     * @param actionDescriptor the descriptor to check conflicts for.
     */
    private static void checkForDefaultShortcutKeysConflicts(ActionDescriptor actionDescriptor) {
        Function<ActionDescriptor, List<Sequence<Integer>>> fun = new Function<ActionDescriptor, List<Sequence<Integer>>>() {

            @Override
            public List<Sequence<Integer>> apply(ActionDescriptor input) {
                return input.getShortcutKeysSequence().getSequences();
            }
        };
        // The new descriptor is not yet in the map, so it is appended to a copy of the stored
        // ones, leaving the map itself unchanged while checking. A stored descriptor equal to it,
        // which it replaces, is taken out of the copy first.
        Collection<ActionDescriptor> descriptors = Lists.newArrayList(ACTION_DESCRIPTOR_REPOSITORY.values());
        descriptors.remove(actionDescriptor);
        descriptors.add(actionDescriptor);
        // Each descriptor yields a list of sequences; flattening pools them all so a sequence held
        // by any two descriptors shows up as a duplicate.
        Collection<Sequence<Integer>> dupsIds = ShortcutKeysConflictUtils.getDuplicationsWithoutEmptySequence(CollectionUtilities.flatten(CollectionUtilities.collect(descriptors, fun)));
        List<ShortcutKeysSequence> dups = Lists.newArrayList();
        // The duplicates are wrapped only so the failure message prints them in shortcut form.
        for (Sequence<Integer> sequence : dupsIds) {
            dups.add(ShortcutKeysSequence.create(sequence));
        }

        Preconditions.checkState(dupsIds.isEmpty(), "Application built-in default shortcut keys duplication detected: " + Joiner.on(", ").join(dups));
    }

    /**
     * Indicates the mouse behavior implemented by the action.
     */
    public enum ClickBehavior {
        /**
         * Indicates the regular click behavior.
         */
        CLICK,

        /**
         * Indicates a click drag behavior.
         */
        CLICK_DRAG
    }
}
