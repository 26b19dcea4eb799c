package com.syrobex.ivservice.protocol.alm.models;

import java.io.IOException;
import java.util.Objects;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectReader;

/**
 * Field-based equality helpers. The model classes either use identity equality or compare JSON
 * only as raw strings.
 */
public class MelvaVoAlmEqualityUtils {
	
	/**
	 * A single shared reader is reused for every tree comparison.
	 */
	private static final ObjectReader OBJECT_READER = new ObjectMapper().reader();
	
	private MelvaVoAlmEqualityUtils() {
		// EMPTY_CONSTRUCTOR
	}

	/**
	 * Two nulls are equal, and one null is unequal. Identical strings count as equal without any
	 * parsing.
	 */
	public static boolean equals(MelvaVoJsonContent a, MelvaVoJsonContent b) {
		if (a == b) {
			return true;
		}
		
		if (a == null || b == null) {
			return false;
		}
		
		// Fast path: an exact string match skips parsing. Because of this, two identical
		// unparseable strings still compare equal.
		if (a.getJsonContent().equals(b.getJsonContent())) {
			return true;
		} 
		
		// If we get here our data is not binary equal.
		// Our input JSON might differ so now try parsing our data strings into
		// Trees and compare their equality.
		try {
			// Parsing ignores formatting, so two strings differing only in whitespace compare
			// equal as trees.
			JsonNode aRoot = OBJECT_READER.readTree(a.getJsonContent());
			JsonNode bRoot = OBJECT_READER.readTree(b.getJsonContent());
			
			return Objects.equals(aRoot, bRoot);
		} catch (IOException e) {
			// Reached only when the strings differ and at least one of them fails to parse.
			throw new IllegalStateException("Failed to parse JSON strings to verify equality", e);
		}
	}
	
	/**
	 * Compares all fields, including the JSON content as parsed trees.
	 */
	public static boolean equals(MelvaVoAlmProtocol a, MelvaVoAlmProtocol b) {
		if (a == b) {
			return true;
		}
		
		if (a == null || b == null) {
			return false;
		}
		
		if (!Objects.equals(a.getName(), b.getName())) { return false; }
		if (!Objects.equals(a.getDescription(), b.getDescription())) { return false; }
		if (!Objects.equals(a.getModality(), b.getModality())) { return false; }
		if (!Objects.equals(a.getOwnerInfo(), b.getOwnerInfo())) { return false; }
		// Both booleans are boxed here, so this is a plain value comparison.
		if (!Objects.equals(a.isPublic(), b.isPublic())) { return false; }
		if (!Objects.equals(a.getPersistenceInfo(), b.getPersistenceInfo())) { return false; }
		if (!Objects.equals(a.getVersion(), b.getVersion())) { return false; }
		
		// JSON is compared last because it may require parsing, the most expensive check.
		return equals(a.getJsonContent(), b.getJsonContent());
	}
}
