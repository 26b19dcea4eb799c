/*
 * Fills CDA XML from an AttributeProvider. fill parses the XML into a DOM and picks a date
 * formatter, which it stores back on the provider. It then collects the content nodes, merges
 * neighbouring nodes that carry the same field, and lets MultiMethodCdaUtils.fillFields write the
 * values. The DOM is serialized only if fillFields reports success; otherwise the input string is
 * returned. Grammar and XPath errors are wrapped in CdaXmlException.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import FileUtilities.FileOperations;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.Attribute;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.AttributeProvider;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.CdaFieldUtils;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.MultiMethodCdaUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MultiMethodCdaFiller implements CdaFiller {
	private final AttributeProvider mAttributeProvider;


	public MultiMethodCdaFiller(final AttributeProvider attributeProvider) {
		mAttributeProvider = attributeProvider;
	}

	@Override
	public String fill(final String cdaXml) throws CdaXmlException {
		try {
			final Document cdaDom = MultiMethodCdaUtils.createDom(cdaXml);

			final String templateDateFormatName = MultiMethodCdaUtils.extractDateFormat(cdaDom);
			AttributeProvider.DateFormatter dateFormatter = mAttributeProvider.getDateFormatter();
			// A date format named in the template wins over the provider's own formatter, and the
			// default formatter is used only when neither exists.
			if (templateDateFormatName != null)
			{
				dateFormatter = MultiMethodCdaUtils.createDateFormatter(templateDateFormatName);
			}
			else if (dateFormatter == null)
			{
				dateFormatter = MultiMethodCdaUtils.createDateFormatter(null);
			}
			// The provider is changed in place, so the chosen formatter stays set for later users
			// of the same provider.
			mAttributeProvider.setDateFormatter(dateFormatter);

			final List<Node> contentNodes = MultiMethodCdaUtils.extractContentNodes(cdaDom);
			// Merging must run before filling so that a field split across adjacent nodes is
			// filled once as a whole.
			mergeContentNodes(contentNodes);
			if (MultiMethodCdaUtils.fillFields(contentNodes, mAttributeProvider)) {
				return MultiMethodCdaUtils.domToXmlString(cdaDom);
			} else {
				// When fillFields returns false, the original string is returned and the changes
				// made to the DOM by merging are dropped.
				return cdaXml;
			}
		} catch (CdaFieldUtils.GrammarParserException e) {
			throw createCdaFillingException(e);
		} catch (XPathExpressionException e) {
			throw createCdaFillingException(e);
		}
	}


	/**
	 * Walks the list once and merges each node into the last node that was kept. For example, with
	 * nodes A, B and C that carry the same field and have texts "12", "3" and "4", B is merged
	 * into A ("123") and then C into A ("1234"), leaving only A in the DOM.
	 */
	private static void mergeContentNodes(final List<Node> contentNodes) {
		Node currentNode, previousNode = null;
		Node newNode, nodeToMerge;

		final Iterator<Node> nodeIterator = contentNodes.iterator();
		while (nodeIterator.hasNext()) {
			currentNode = nodeIterator.next();
			if (previousNode != null && isMergeNeeded(previousNode, currentNode)) {
				newNode = previousNode;
				nodeToMerge = currentNode;
			} else {
				newNode = currentNode;
				nodeToMerge = null;
			}

			// After a merge, previousNode is not moved forward, so the next node is compared with
			// the node that absorbed this one.
			if (nodeToMerge != null) {
				performMerge(newNode, nodeToMerge);
				// If the merge was successful, we continue with this new node rather than the one we just merged into it.
				continue;
			}

			previousNode = newNode;
		}
	}


	/**
	 * Allows a merge only when both nodes carry the same HL7 field value and the same raw field
	 * attribute, each has exactly one child, and both children have a text value.
	 */
	private static boolean isMergeNeeded(final Node node1, final Node node2) {
		final String node1Attribute = getAttributeValue(node1);
		final String node2Attribute = getAttributeValue(node2);

		// A null value falls under this check, so node1 must have a field attribute to pass it;
		// node2 then has an equal non-null value, so both field attributes read below exist.
		if (Attribute.isNullOrNonHl7Attribute(node1Attribute)) {
			return false;
		}

		if (!node1Attribute.equals(node2Attribute)) {
			return false;
		}

		//Doesn't actually merge nodes that have the same field value but different formatting attributes
		Node node1MmodalField = MultiMethodCdaUtils.extractMmodalFieldAttribute(node1);
		Node node2MmodalField = MultiMethodCdaUtils.extractMmodalFieldAttribute(node2);
		
		String field1Type = node1MmodalField.getNodeValue();
		String field2Type = node2MmodalField.getNodeValue();
		
		// Two nodes can name the same field but differ in the rest of the attribute text;
		// comparing the raw values keeps them apart.
		if (!field1Type.equals(field2Type)) {
			DebugUtilities.printTrace("In MultiMethodCdaFiller, field type matches but the rest of the " +
					"JSON object definition doesn't: " + field1Type + " vs " + field2Type);
			return false;
		}
		
		if (!hasOneChild(node1)) {
			DebugUtilities.printTrace("In MultiMethodCdaFiller, found a content node that " +
					"needs merging, but there wasn\'t 1 child node there was " + childrenCount(node1));
			return false;
		}

		if (!hasOneChild(node2)) {
			DebugUtilities.printTrace("In MultiMethodCdaFiller, found a content node that " +
					"needs merging, but there wasn\'t 1 child node there was " + childrenCount(node2));
			return false;
		}

		String node1Content = extractTextValue(node1);
		String node2Content = extractTextValue(node2);

		// A child without a node value (for example an element) cannot be joined as text.
		if (node1Content == null || node2Content == null) {
			return false;
		}

		return true;
	}

	private static boolean hasOneChild(Node node) {
		return childrenCount(node) == 1;
	}

	private static int childrenCount(Node node) {
		return node.getChildNodes().getLength();
	}

	private static void performMerge(final Node newNode, final Node nodeToMerge) {
		DebugUtilities.printTrace("In MultiMethodCdaFiller, merging two content node contents: \"" +
				extractTextValue(newNode) + "\" \"" + extractTextValue(nodeToMerge) + "\"");
		// The texts are joined with nothing between them, so "Jo" and "hn" become "John".
		newNode.getFirstChild().setNodeValue(extractTextValue(newNode) + extractTextValue(nodeToMerge));
		// The merged node is removed from the DOM, but it stays in the contentNodes list that is
		// later passed to fillFields.
		nodeToMerge.getParentNode().removeChild(nodeToMerge);
	}


	private static String extractTextValue(final Node node) {
		return node.getFirstChild().getNodeValue();
	}


	/**
	 * Returns null when the node has no field attribute or when its value cannot be parsed;
	 * callers treat null as "do not merge".
	 */
	private static String getAttributeValue(Node node) {
		String attribute;
		Node fieldAttribute = MultiMethodCdaUtils.extractMmodalFieldAttribute(node);
		if (fieldAttribute != null) {
			try {
				attribute = MultiMethodCdaUtils.extractSyrobexFieldAttributeValue(fieldAttribute);
			} catch (CdaFieldUtils.GrammarParserException e) {
				attribute = null;
			}
		} else {
			attribute = null;
		}
		return attribute;
	}

	private static CdaXmlException createCdaFillingException(final Exception e) {
		return new CdaXmlException("An error occured while filling the CDA document.", e);
	}

	/**
	 * Manual run: reads xmlReportExample.xml from the user's home directory, fills every attribute
	 * with "1234", and prints the result.
	 */
	public static void main(String[] args) throws CdaXmlException, IOException {
		final MultiMethodCdaFiller multiMethodCdaFiller = new MultiMethodCdaFiller(new AttributeProvider() {
			@Override
			public String getValue(final Attribute attribute) {
				return "1234";
			}
		});
		final File homeDir = new File(System.getProperty("user.home"));
		final String cdaTemplate = new String(FileOperations.readFile(new File(homeDir, "xmlReportExample.xml")));
		final String filledTemplate = multiMethodCdaFiller.fill(cdaTemplate);
		System.out.println(filledTemplate);
	}
}
