/*
 * Walks an SR content tree depth-first, keeping one list of sibling items and one cursor for each
 * level. The constructor puts the root container alone on the first level. pushInto descends into
 * the current item's children, next moves the cursor along, and pop returns to the parent level.
 * current returns null once the cursor passes the end of its list.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContainerContentItem;
import com.syrobex.datamodels.dicom.sr.ContentItem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class ContentItemStack {

    private final LinkedList<List<ContentItem>> mStack = new LinkedList<List<ContentItem>>();
    private final LinkedList<Integer> mIndexStack = new LinkedList<Integer>();

    public ContentItemStack(ContainerContentItem container) {
        push(Collections.<ContentItem>singletonList(container));
    }

    /**
     * Returns false and leaves the stack unchanged when the current item has no children, so
     * callers can tell a leaf from a container.
     */
    public boolean pushInto() {
        if (current().getContent().isEmpty()) {
            return false;
        }
        push(current().getContent());
        return true;
    }

    private void push(List<ContentItem> contentItems) {
        mStack.push(contentItems);
        mIndexStack.push(0);
    }

    public void pop() throws SrTemplateParserException {
        mStack.pop();
        mIndexStack.pop();
    }

    public void next() {
        int index = mIndexStack.pop();
        mIndexStack.push(index + 1);
    }

    public ContentItem current() {
        List<ContentItem> items = mStack.getFirst();
        int index = mIndexStack.getFirst();
        if (index < items.size()) {
            return items.get(index);
        } else {
            return null;
        }
    }

    /**
     * The root level counts as 1, so an item directly inside the root container is at level 2.
     */
    public int nestingLevel() {
        return mStack.size();
    }

    public String itemString() {
        return itemString(null);
    }

    public String itemString(String message) {
        ContentItem c = current();
        StringBuilder indices = new StringBuilder();
        // Builds a one-based path from the outermost to the innermost cursor, so cursors 0, 1, 2
        // give "1.2.3", which is then padded with spaces to 22 characters.
        for (int i = mIndexStack.size() - 1; i >= 0; i--) {
            indices.append(mIndexStack.get(i) + 1);
            if (i != 0) {
                indices.append(".");
            }
        }
        indices.append("                      ".
            substring(indices.toString().length()));
        indices.append(" ");
        indices.append(c);
        if (message == null) {
            return indices.toString();
        }
        // With a message, pads the line to 68 characters so that messages line up in one column; a
        // longer line gets "--" as a separator instead.
        if (indices.toString().length() < "                                                                    "
            .length()) {
            indices.append("                                                                    ".
                substring(indices.toString().length()));
        } else {
            indices.append("--");
        }
        indices.append(message);
        return indices.toString();
    }
}
