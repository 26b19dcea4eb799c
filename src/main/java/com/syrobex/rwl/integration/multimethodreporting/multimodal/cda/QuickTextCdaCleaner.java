/*
 * Flattens a CDA fragment rooted at <normal> by replacing each <section> with the <text> elements
 * found in it, either directly or inside components. Section titles are first prefixed to those
 * texts as bold uppercase paragraphs. clean parses the fragment with CdaFragment, flattens the
 * root, strips mm:status attributes from content nodes and serializes the result. Nested sections
 * are handled by recursion: flattenNodeByRemovingSections calls removeSectionsFromNode, which
 * calls replaceSection, which first flattens the section's own children. Every change is made in
 * place on the parsed DOM.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

// Example of a fragment handled by this class:
/**
 *
 <normal>
 <text mm:t="24"/>
 <section>
 <title>title 1</title>
 <component>
 <text mm:sf="1" mm:ef="1" mm:t="24" mm:id="id_1" mm:status="clean">content 1</text>
 </component>
 </section>
 <section>
 <title>title 2</title>

 <component>
 <title>subtitle 2</title>
 <text mm:sf="2" mm:ef="2" mm:t="24" mm:id="id_2" mm:status="clean">content 2</text>
 </component>
 <section>
 <title>subtitle subtitle 2</title>
 <component>
 <text mm:sf="3" mm:ef="3" mm:t="24" mm:id="id_3" mm:status="clean">content 3</text>
 </component>
 <component>
 <text mm:sf="4" mm:ef="4" mm:t="24" mm:id="id_4" mm:status="clean">content 4</text>
 </component>
 <component>
 <text mm:sf="5" mm:ef="5" mm:t="24" mm:id="id_5" mm:status="clean">content 5</text>
 </component>
 </section>
 <component>
 <text mm:sf="6" mm:ef="6" mm:t="24" mm:id="id_6" mm:status="clean">content 6</text>
 </component>
 <component>
 <text mm:sf="7" mm:ef="7" mm:t="24" mm:id="id_7" mm:status="clean">content 7</text>
 </component>
 </section>
 </normal>

 */
public class QuickTextCdaCleaner {
	private static final String NORMAL_NODE = "normal";
	private static final String SECTION_NODE = "section";
	private static final String TITLE_NODE = "title";
	private static final String TEXT_NODE = "text";
	private static final String PARAGRAPH_NODE = "paragraph";
	private static final String CONTENT_NODE = "content";
	private static final String MM_STATUS_ATTRIBUTE = "mm:status";
	private static final String COMPONENT_NODE = "component";
	private static final String STYLE_CODE_CONTENT_ATTRIBUTE = "styleCode";
	private static final String BOLD_STYLE_CODE = "bold";

	/**
	 * Reading and writing can throw CdaFragmentException, and an unexpected structure throws
	 * IllegalArgumentException or IllegalStateException. A failure to remove status attributes is
	 * only logged.
	 */
	public static String clean(String content) throws CdaFragmentException {
		Document document = CdaFragment.readDocument(content);
		Node normalNode = getFirstNormalNode(document);
		flattenNodeByRemovingSections(document, normalNode);
		removeTemplateStatus(document);
		return CdaFragment.writeDocument(document);
	}

	@VisibleForTesting
    static Node getFirstNormalNode(Document document) {
        // Only the document's first child is checked, so a leading comment or processing
        // instruction before <normal> is rejected.
        Node normalNode = document.getChildNodes().item(0);
		if (!NORMAL_NODE.equals(normalNode.getNodeName())) {
			throw new IllegalArgumentException("Invalid fragment, expected <normal> as first element");
		}
        return normalNode;
    }

	@VisibleForTesting
    static List<Node> replaceSection(Document doc, Node rootSection) {
		List<Node> result = Lists.newArrayList();

		// Nested sections are flattened first, so their texts appear here as direct children and
		// take any of this section's titles still pending.
		flattenNodeByRemovingSections(doc, rootSection);
		NodeList childs = rootSection.getChildNodes();

		List<String> titles = Lists.newArrayList();

		for (int i = 0; i < childs.getLength(); i++) {
			Node node = childs.item(i);

			// Element names are compared, so DOM whitespace text nodes, named #text, match no
			// branch and are skipped.
			if (isTitleNode(node)) {
				titles.add(node.getTextContent());
			} else if (isTextNode(node)) {
				handleText(doc, result, titles, node);
				titles.clear();
			} else if (isComponentNode(node)) {
				List<Node> texts = Lists.newArrayList();
				handleComponent(doc, texts, node);
				for (Node text : texts) {
					handleText(doc, result, titles, text);
					titles.clear();
				}
			} else if (isSectionNode(node)) {
				throw new IllegalStateException(String.format("Should not have section at this point: %s", node));
			}
		}
		// Every title must be followed by a <text> of the same section, directly or inside a
		// component; otherwise this throws.
		if (!titles.isEmpty()) {
			throw new IllegalStateException(String.format("Should have inserted all the titles by now, missing: %s", titles));
		}
		return result;
	}

	/**
	 * Only direct <text> children are collected. Other component children, such as a component
	 * <title>, are not returned and go away with the removed section.
	 */
	private static void handleComponent(Document doc, List<Node> result, Node component) {
		flattenNodeByRemovingSections(doc, component);

		NodeList childs = component.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node node = childs.item(i);

			if (isTextNode(node)) {
				result.add(node);
			}
		}
	}

	/**
	 * Each title is inserted before the current first child, so with titles [A, B] the text starts
	 * with B's paragraph, then A's.
	 */
	private static void handleText(Document doc, List<Node> result, List<String> titles, Node text) {
		for (String title : titles) {
			Node titleNode = createTitleNode(doc, title);
			text.insertBefore(titleNode, text.getFirstChild());
		}
		result.add(text);
	}

	private static boolean isTitleNode(Node node) {
		return TITLE_NODE.equals(node.getNodeName());
	}

	private static boolean isSectionNode(Node node) {
		return SECTION_NODE.equals(node.getNodeName());
	}

	private static boolean isTextNode(Node node) {
		return TEXT_NODE.equals(node.getNodeName());
	}

	private static boolean isComponentNode(Node node) {
		return COMPONENT_NODE.equals(node.getNodeName());
	}

	@VisibleForTesting
    static Node createTitleNode(Document doc, String title) {
		Element node = doc.createElement(PARAGRAPH_NODE);

		Element contentNode = doc.createElement(CONTENT_NODE);
		Text textNode = doc.createTextNode(title.toUpperCase());
		contentNode.setAttribute(STYLE_CODE_CONTENT_ATTRIBUTE, BOLD_STYLE_CODE);

		node.appendChild(contentNode).appendChild(textNode);
		return node;
	}

	/**
	 * Each section child gets its flattened texts inserted just before it and is then removed;
	 * children that are not sections are not removed.
	 */
	private static void flattenNodeByRemovingSections(Document doc, Node parent) {
		NodeList nodes = parent.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			for (Node clean : removeSectionsFromNode(doc, node)) {
				parent.insertBefore(clean, node);
			}
            if (isSectionNode(node)) {
                parent.removeChild(node);
            }
		}
	}

	/**
	 * Recursively logs each child's name and value, adding one '+' to the prefix for each level of
	 * depth.
	 */
	private static void printNode(String log, Node obj) {
		NodeList nodes = obj.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			DebugUtilities.printDebug(String.format("%s {%s} <%s> [%s]", log, obj.getNodeName(), node.getNodeName(), node
					.getNodeValue()));
			printNode(log + "+", node);
		}
	}

	/**
	 * Failures of the XPath lookup are logged and swallowed, so clean still returns the flattened
	 * document.
	 */
	private static void removeTemplateStatus(Document doc) {
		try {
			for (Node content : MultiMethodCdaUtils.extractContentNodes(doc)) {
				NamedNodeMap attributes = content.getAttributes();
				if (attributes.getNamedItem(MM_STATUS_ATTRIBUTE) != null) {
					attributes.removeNamedItem(MM_STATUS_ATTRIBUTE);
				}
			}
		}
		catch (XPathExpressionException e) {
			DebugUtilities
					.printException(
							"Could not remove template status from document. Note that this result in visual glitch only (mix of grey and white text) in the editor.",
							e);
		}
	}

	/**
	 * A section becomes its flattened texts, and any other node comes back alone, so the caller
	 * treats both cases the same way.
	 */
	private static List<Node> removeSectionsFromNode(Document doc, Node node) {
		List<Node> result;
		if (isSectionNode(node)) {
			result = replaceSection(doc, node);
		} else {
			result = Lists.newArrayList(node);
		}
		return result;
	}

}
