/*
 * Gathers one view code and its view modifier codes. nodeEntered picks which node receives later
 * values: this node for VIEWCODE, or a new depth-5 TagNode for each VIEWMODIFIERCODE.
 * processTagValue stores values into that node, and getViewCode turns each node's simple tags into
 * a CodeSequenceMacro.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.CodeSequenceMacro;
import com.syrobex.lib.imaging.CodeSequenceMacro.ContextGroupExtensionFlag;
import com.syrobex.lib.imaging.ViewCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag node for a ViewCodeSequence element in a series header XML file.
 */
public class ViewCodeNode extends TagNode {
    public ViewCodeNode() {
        super(4);
    }

    private final List<TagNode> mViewModifierCodeTags = new ArrayList<TagNode>();
    /**
     * Starts null, so a VIEWCODE or VIEWMODIFIERCODE element must be entered before any value
     * arrives.
     */
    private TagNode mCurrentTag;

    @Override
    void nodeEntered(String[] tagPath, int level) {
        String tag = tagPath[level - 1];
        if (tag.equals("VIEWCODE")) {
            mCurrentTag = this;
        } else if (tag.equals("VIEWMODIFIERCODE")) {
            mCurrentTag = addViewModiferCodeTagNode();
        }
    }

    @Override
    void processTagValue(String[] tagPath, int level, String value) {
        // saveSimpleTag keeps a value only when its level equals the target's depth, so view code
        // fields count at level 4 and modifier fields at level 5; values at other levels are
        // dropped.
        mCurrentTag.saveSimpleTag(tagPath, level, value);
    }

    private TagNode addViewModiferCodeTagNode() {
        final TagNode tagNode = new TagNode(5);
        mViewModifierCodeTags.add(tagNode);
        return tagNode;
    }

    /**
     *  Returns the view code of this node
     *
     * @return the view code
     */
    public ViewCode getViewCode() {
        final CodeSequenceMacro viewCode = createCodeSequenceMacro(this);
        final List<CodeSequenceMacro> modifierCodes = new ArrayList<CodeSequenceMacro>();

        for (final TagNode viewModifierCodeTag : mViewModifierCodeTags) {
            // Modifiers keep the order in which their elements were entered.
            modifierCodes.add(createCodeSequenceMacro(viewModifierCodeTag));
        }

        return new ViewCode(viewCode, modifierCodes);
    }

    static CodeSequenceMacro createCodeSequenceMacro(TagNode node) {
        // Tags never seen come back from getSimpleTag as null.
        return new CodeSequenceMacro(node.getSimpleTag("CODEVALUE"), node.getSimpleTag("CODINGSCHEMEDESIGNATOR"),
                node.getSimpleTag("CODINGSCHEMEVERSION"), node.getSimpleTag("CODEMEANING"),
                node.getSimpleTag("MAPPINGRESOURCE"), node.getSimpleTag("CONTEXTGROUPVERSION"),
                node.getSimpleTag("CONTEXTGROUPLOCALVERSION"),
                ContextGroupExtensionFlag.parseDicomValue(node.getSimpleTag("CONTEXTGROUPEXTENSIONFLAG")),
                node.getSimpleTag("CONTEXTGROUPEXTENSIONCREATORUID"), node.getSimpleTag("CONTEXTIDENTIFIER"));
    }
}
