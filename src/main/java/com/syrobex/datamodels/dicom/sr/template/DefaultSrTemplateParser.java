/*
 * parse wraps the template in a root include row and matches its rows against a one-item list
 * holding the document root. From there matchList walks one level, matchOne tries one row at one
 * position, and matchesItem tests one content row against one item, recursing into children and
 * included templates. A single ResultStack is shared through the whole walk: an included template
 * is pushed, filled and popped, and its instance is recorded under its row only when it took an
 * item. Parsing fails only when the root item is not taken.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collections;
import java.util.List;

/**
 * Reads an SR document as an instance of a template. The rows of a template are matched in order
 * against the content items of one level; a row may take several items when its multiplicity
 * allows, and the rows of an included template are matched in its place, at the same level. Items
 * that no row takes are skipped where a content item's children are read, while inside an included
 * template they end it, so that the including template can take them.
 */
class DefaultSrTemplateParser {

    private DefaultSrTemplateParser() {
    }

    static SrTemplateInstance parse(SrTemplate template, SrDocument document) throws SrTemplateParserException {
        // The root row has row 0, level 0, no relationship, multiplicity ONE and
        // SrTemplateUtils.TRUE_ITEM_CONDITION; it only seeds the ResultStack with the instance
        // that collects the template's matches.
        TemplateItemDescription root = new DefaultTemplateItemDescription(0, 0, null, ValueMultiplicity.ONE,
            RequirementType.Mandatory, template, SrTemplateUtils.TRUE_ITEM_CONDITION);
        ResultStack results = new ResultStack(root);
        List<ContentItem> items = Collections.<ContentItem>singletonList(document.getRootContentItem());
        // The template's own rows are matched directly against the single root item; a result of 0
        // means no row took it.
        if (matchList(template.getItemDescriptions(), items, 0, results, false) == 0) {
            throw new SrTemplateParserException("The document root " + document.getRootContentItem()
                + " does not match TID " + template.getId() + " " + template.getName());
        }
        // Every push in matchOne is matched by a pop, so the current instance here is the one for
        // the root template.
        return results.current();
    }

    static boolean debuggingEnabled() {
        return DebugManager.getDefault().canPrintDebug();
    }

    static void debug(String message) {
        DebugManager.getDefault().printDebug(message);
    }

    /**
     * Matches the items from start on against the descriptions, in order.
     *
     * @return the index of the first item left unmatched
     */
    private static int matchList(List<? extends ItemDescription> descriptions, List<ContentItem> items, int start,
                                 ResultStack results, boolean skipUnmatched) {
        int index = start;
        int descriptionIndex = 0;
        // True once the row at descriptionIndex has taken an item, so that a single-valued row is
        // not offered a second item; rows before descriptionIndex are never tried again, which
        // keeps template order.
        boolean currentMatched = false;
        while (index < items.size() && descriptionIndex < descriptions.size()) {
            int found = -1;
            int next = index;
            for (int k = descriptionIndex; k < descriptions.size(); k++) {
                ItemDescription description = descriptions.get(k);
                // With rows A (single) and B (multiple) and items a1, b1, b2: A takes a1; next A
                // is skipped and B takes b1; B stays current, is tried again as multiple and takes
                // b2.
                if (k == descriptionIndex && currentMatched && !description.getValueMultiplicity().isMultiple()) {
                    continue;
                }
                next = matchOne(description, items, index, results);
                // An advance means at least one item was taken; an included template that took
                // nothing returns the same index and counts as no match.
                if (next > index) {
                    found = k;
                    break;
                }
            }
            if (found < 0) {
                // Inside an included template the level stops here and returns, so the including
                // level can offer this item to its later rows.
                if (!skipUnmatched) {
                    break;
                }
                if (debuggingEnabled()) {
                    debug("SR item not in TID " + results.currentTemplate().getId() + ": " + items.get(index));
                }
                // The row position stays where it was, so a skipped child item does not move the
                // template forward.
                index++;
                continue;
            }
            currentMatched = true;
            descriptionIndex = found;
            index = next;
        }
        return index;
    }

    /**
     * Matches one occurrence of the description at the item.
     *
     * @return the index after the items taken, or index itself when the description does not match
     */
    private static int matchOne(ItemDescription description, List<ContentItem> items, int index,
                                ResultStack results) {
        // The condition is checked against the instance being built, so it sees what earlier rows
        // have recorded.
        if (!description.meetsCondition(results.current())) {
            return index;
        }
        if (description instanceof TemplateItemDescription) {
            TemplateItemDescription templateDescription = (TemplateItemDescription) description;
            // The include is pushed before its rows run so that their matches are recorded in the
            // sub-instance; the pop follows whether or not anything matched, keeping the stack
            // balanced.
            results.push(templateDescription);
            // The included rows work on the same item list and position, since an include sits at
            // the level of its parent row; skipUnmatched is false so the first item they cannot
            // take ends the include.
            int next = matchList(templateDescription.getTemplate().getItemDescriptions(), items, index, results, false);
            SrTemplateInstance subTemplateInstance = results.current();
            results.pop();
            // An include that took no item leaves no record in the including instance.
            if (next > index) {
                results.recordMatch(templateDescription.getTemplateRow(), subTemplateInstance);
            }
            return next;
        }
        // A content row takes exactly one item, so a match always advances by one.
        ContentItem item = items.get(index);
        if (!matchesItem((ContentItemDescription) description, item, results)) {
            return index;
        }
        // The parent is recorded before its children are read, so its match comes ahead of any
        // match from its child rows.
        results.recordMatch(description.getTemplateRow(), item);
        if (debuggingEnabled()) {
            debug("SR item matched TID " + results.currentTemplate().getId() + " row " + description.getTemplateRow()
                + ": " + item);
        }
        if (!description.getChildDescriptions().isEmpty()) {
            // Children are read with unmatched items skipped, and the returned index is ignored,
            // so the item counts as matched however its children turn out.
            matchList(description.getChildDescriptions(), item.getContent(), 0, results, true);
        }
        return index + 1;
    }

    /**
     * A row with a relationship takes only items related to their parent that way. An item given by
     * reference matches on the type of the item it refers to.
     */
    private static boolean matchesItem(ContentItemDescription description, ContentItem item, ResultStack results) {
        RelationshipType relationship = description.getRelationshipWithParent();
        // A row without a relationship accepts an item with any relationship type.
        if (relationship != null && relationship != item.getRelationshipType()) {
            return false;
        }
        // Only DefaultContentItemDescription rows get the by-reference check; other
        // implementations always fall through to their own matches.
        if (RelationshipType.isByReference(relationship) && description instanceof DefaultContentItemDescription) {
            return DefaultContentItemDescription.matchesByReference((DefaultContentItemDescription) description, item);
        }
        return description.matches(results.current(), item);
    }
}
