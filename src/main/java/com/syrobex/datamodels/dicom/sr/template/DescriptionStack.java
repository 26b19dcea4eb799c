/*
 * Walks the rows of a template, and of each sub-template it enters, keeping for each level a list
 * of descriptions, a cursor and a flag that tells whether the current description has matched. The
 * root is a one-element list holding the top template's description. pushTemplate enters a
 * referenced template's rows, and pushInto enters a row's children. A frame entered through
 * pushTemplate sits on the same logical nesting level as the template row that opened it, so pop
 * and forceNext can drop several frames at once.
 */
package com.syrobex.datamodels.dicom.sr.template;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.sr.ContentItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class DescriptionStack {

    private final LinkedList<List<ItemDescription>> mDescStack = new LinkedList<List<ItemDescription>>();
    private final LinkedList<Integer> mIndexStack = new LinkedList<Integer>();
    private final LinkedList<Boolean> mMatchStack = new LinkedList<Boolean>();

    public DescriptionStack(TemplateItemDescription root) {
        pushOne(CollectionUtilities
            .<ItemDescription>finalList(root));
    }

    @SuppressWarnings("unchecked")
    public void pushTemplate() {
        // Requires the current description to be a TemplateItemDescription; any other row fails
        // with ClassCastException.
        pushOne((List<ItemDescription>) ((TemplateItemDescription) current()).getTemplate().getItemDescriptions());
        if (DefaultSrTemplateParser.debuggingEnabled()) {
            DefaultSrTemplateParser.debug("                                                                    "
                + templateTree());
        }
    }

    public boolean pushInto() {
        if (current().getChildDescriptions().isEmpty()) {
            return false;
        }
        pushOne(current().getChildDescriptions());
        return true;
    }

    private void pushOne(List<ItemDescription> descriptions) {
        mDescStack.push(descriptions);
        mIndexStack.push(0);
        mMatchStack.push(false);
    }

    public void pop() {
        // Pop until we return to the last known parent
        int parentNestingLevel = nestingLevel() - 1;
        while (parentNestingLevel < nestingLevel()) {
            popOne();
        }
    }

    private void popOne() {
        mDescStack.pop();
        mIndexStack.pop();
        mMatchStack.pop();
    }

    public void next() {
        // A row that may repeat keeps its cursor after a match and only clears its flag, so the
        // next content item is tried against the same row; an unmatched row or a single-valued row
        // moves on.
        if (current().getValueMultiplicity().isMultiple() && !unmatched()) {
            // We've met our quota, but not done yet.
            setMatch(false);
        } else {
            forceNext();
        }
    }

    private void forceNext() {
        incIndex();
        // Return to the parent description list if we've gone past the end.
        // Repeat in case we were at the end of several nested description lists.
        int nestingLevel = nestingLevel();
        // In the first pass, parentNestingLevel equals the level taken before the loop only when
        // the frame under the top holds a template row, meaning the exhausted list is a
        // sub-template's rows. Then that frame is popped back to and advanced with next, which
        // applies the template row's own multiplicity. An exhausted child list is left with
        // current() null.
        while (current() == null
            && parentNestingLevel() == nestingLevel) {
            popOne();
            next();
        }
    }

    private void incIndex() {
        int i = mIndexStack.pop();
        mIndexStack.push(i + 1);
    }

    final ItemDescription current() {
        return descAt(0);
    }

    private ItemDescription descAt(int i) {
        List<ItemDescription> resultList = mDescStack.get(i);
        int index = mIndexStack.get(i);
        if (index < resultList.size()) {
            return resultList.get(index);
        } else {
            return null;
        }
    }

    public boolean matches(SrTemplateInstance srTemplate, ContentItem contentItem) {
        // Only content-item rows can be matched; calling this while the cursor is on a template
        // row fails with ClassCastException.
        if (!((ContentItemDescription) current()).
            matches(srTemplate, contentItem)) {
            return false;
        }
        setMatch(true);
        return true;
    }

    private boolean unmatched() {
        return !mMatchStack.getFirst();
    }

    private void setMatch(boolean value) {
        if (value) {
            // All items up the stack are matched. Note that in the case of 1-style descriptions,
            // the issue is not that the interior items are completed, but that they will go down
            // the same validation path as the current item, and so must be marked as met
            // throughout the path to keep  a subsequent 1-item from being tested.
            for (int i = 0; i < mMatchStack.size(); i++) {
                mMatchStack.set(i, true);
            }
        } else {
            // Clearing resets only the innermost flag, and outer flags stay set by earlier
            // matches.
            mMatchStack.pop();
            mMatchStack.push(false);
        }
    }

    public int nestingLevel() {
        return nestingLevel(false);
    }

    private int parentNestingLevel() {
        return nestingLevel(true);
    }

    private int nestingLevel(boolean parent) {
        int nestingLevel = 0;
        int n = parent ? 1 : 0;
        for (int i = n; i < mDescStack.size(); i++) {
            // The top frame always counts. Lower frames count only when their current row is not a
            // template reference, since entering a template adds a frame but no level.
            // parentNestingLevel does the same starting from the second frame.
            if ((i == n) || !(descAt(i) instanceof TemplateItemDescription)) {
                nestingLevel++;
            }
        }
        return nestingLevel;
    }

    public int templateCount() {
        // Counts frames whose current row is a template row and leaves out the top one when the
        // cursor stands on a template row not yet entered; with only the root template entered
        // this gives 1.
        return templateStackIndices().size()
            - ((current() instanceof TemplateItemDescription) ? 1 : 0);
    }

    @SuppressWarnings("unused")
    private String dumpStack() {
        StringBuilder b = new StringBuilder();
        b.append("The stack is\n");
        for (int i = 0; i < mDescStack.size(); i++) {
            b.append(mDescStack.get(i).get(mIndexStack.get(i)))
                .append("\n");
        }
        return b.toString();
    }

    public String descString() {
        StringBuilder result = new StringBuilder();
        result.append(templateTree());
        result.append(" ");
        result.append(current());
        return result.toString();
    }

    public String templateTree() {
        StringBuilder result = new StringBuilder();
        // Frames are stored innermost first, so reversing the indices prints template ids from the
        // outermost, each followed by a dot, and the last dot is then removed.
        for (Integer i : CollectionUtilities.reverse(templateStackIndices())) {
            ItemDescription d = descAt(i);
            if (!(d instanceof TemplateItemDescription)) {
                continue;
            }
            result.append(((TemplateItemDescription) d).getTemplate().getId());
            result.append(".");
        }
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }

    private List<Integer> templateStackIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < mDescStack.size(); i++) {
            if (descAt(i) instanceof TemplateItemDescription) {
                indices.add(i);
            }
        }
        return indices;
    }
}
