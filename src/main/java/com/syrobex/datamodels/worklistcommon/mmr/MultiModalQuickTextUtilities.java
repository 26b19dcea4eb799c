package com.syrobex.datamodels.worklistcommon.mmr;

import XmlUtilities.XmlUtilities;

import com.mmodal.cds.ObjectId;
import com.mmodal.cds.service.context.NormalText;

import java.util.Collection;
import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

/**
 * Utility methods for retrieving and manipulating CDS NormalText objects
 * and quick texts that are associated with objects in the CDS
 */
public class MultiModalQuickTextUtilities {
	private static final String NORMAL_XML_START_TAG = "<normal";
	public static final String DEFAULT_MMODAL_DOCUMENT_NAMESPACE = "urn:hl7-org:v3";
	public static final String MMODAL_DOCUMENT_NAMESPACE = "http://mmodal.com/cdaExtensions";

		
	/**
	 * Orders by name, case-insensitively, with null texts and null names first.
	 */
	public static Comparator<MultiModalQuickText> QUICKTEXT_COMPARATOR 
		= QuickTextUtilities.createNameComparator();
	
	/**
	 * Convert a Multi-Modal {@link NormalText} object to a PowerText object, along with the 
	 * owner of the quick text
	 * 
	 * @param text the NormalText object to convert
	 * @param owner the owner of the text
	 * @return a new instance of MultiModalQuickText with identical name, description, content
	 * 		   and object id of NormalText and with the supplied owner
	 */
	public static MultiModalQuickText createQuickText(NormalText text, Owner owner) {
		return new MultiModalQuickText(
				text.getName(),
				text.getDescription(),
				text.getContent(),
				owner,
				text.getObjectId(),
				computeRevisionId(text));
	}
	
	/**
	 * Computes a revision id for the provided text object from its XML contents, name and object id.
	 * @param text the {@link NormalText} containing the XML contents to hash
	 * @return the calculated revision id
	 */
	public static long computeRevisionId(NormalText text) {
		getContentWithoutXmlDeclaration(text);
		// All three terms are int, so the sum wraps within int range before being widened to long.
		// A null name or object id adds 0. Malformed content throws IllegalArgumentException, so
		// createQuickText throws too.
		return 31 * 31 * computeXmlRevision(text.getContent())
				+ 31 * (text.getName() == null ? 0 : text.getName().hashCode())
				+ (text.getObjectId() == null ? 0 : text.getObjectId().hashCode());
	}

	public static int computeXmlRevision(String xmlContent) {
		try {
			String normalizedXml = XmlUtilities.normalizeXml(xmlContent);
			// Hashes the normalized form so that formatting differences do not change the
			// revision. A null result still adds 31, e.g. null gives 31 rather than 0.
			return 31 + (normalizedXml == null ? 0 : normalizedXml.hashCode());
		} catch (Exception e) {
			// Any parse or normalization failure is rethrown with the raw content in the message.
			throw new IllegalArgumentException("Failed to parse content XML: " + xmlContent, e);			
		}		
	}
		
	/**
	 * Returns the content of a given NormalText object without <xml> declaration,
	 * starting at the <normal> element if present
	 * @param text the NormalText object for which content is requested
	 * @return the String content of the given NormalText object without <xml> declaration,
	 *         or an empty string if the text or its content is blank
	 */
	public static String getContentWithoutXmlDeclaration(NormalText text) {
		if (text == null) {
			return "";
		}
		
		// Null, empty or whitespace-only content all give "".
		if (StringUtils.isBlank(text.getContent())) {
			return "";
		}
		
		String content = text.getContent();
		// Drops everything before the first "<normal" occurrence, such as an XML declaration.
		// Content without that tag is returned unchanged, declaration included.
		int index = content.indexOf(NORMAL_XML_START_TAG);
		if (index != -1) {
			return content.substring(index, content.length());			
		} else {
			return content;
		}			
	}
	
	/**
	 * Finds a quick text given its object id and a collection of available quick texts
	 * @param objectId the composite object ID to look for
	 * @param quickTexts the collection of quick texts to search
	 * @return the quick text that has the given object id, or null if none is found
	 */
	public static MultiModalQuickText findQuickText(ObjectId objectId, Collection<MultiModalQuickText> quickTexts) {
		// A null id or collection gives null. If several texts share the id, the first one in
		// iteration order is returned.
		if (objectId == null) {
			return null;
		}

		if (quickTexts == null) {
			return null;
		}
		
		for (MultiModalQuickText qt : quickTexts) {
			if (objectId.equals(qt.getObjectId())) {
				return qt;
			}
		}
		
		return null;
	}
	
	public static String createCdsFormatQuickText(String xmlQuickText) {
		// The fragment is inserted unescaped, so it must be well-formed XML. It may use the
		// default namespace and the "mm" prefix declared on the root.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
				+ NORMAL_XML_START_TAG + " " + "xmlns=\"" + DEFAULT_MMODAL_DOCUMENT_NAMESPACE 
				+ "\" xmlns:mm=\"" + MMODAL_DOCUMENT_NAMESPACE + "\">" 
				+ xmlQuickText + "</normal>"; 
	}
	
}
