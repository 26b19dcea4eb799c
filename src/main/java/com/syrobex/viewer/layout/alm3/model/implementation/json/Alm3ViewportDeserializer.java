/*
 * Jackson 1 deserializer that turns a JSON object into an Alm3Viewport by reading its "Views"
 * array and building one view per element from that element's "Type" text. Only the
 * view-description and empty-view types map to concrete classes. A missing array, a blank type, an
 * unsupported type or a failed read each becomes an Alm3NullView carrying the reason, which is
 * also logged. The order of the views follows the order of the array elements.
 */
package com.syrobex.viewer.layout.alm3.model.implementation.json;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewType;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3EmptyView;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NullView;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewDescription;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3Viewport;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3View;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;

public class Alm3ViewportDeserializer extends JsonDeserializer<Alm3Viewport> {
		
	@Override
	public Alm3Viewport deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		// Reads the whole object into a tree, so the fields can be looked up by name.
		JsonNode rootNode = jp.getCodec().readTree(jp);
		// get returns null when "Views" is absent, and deserializeViews handles that case.
		return new Alm3Viewport(deserializeViews(rootNode.get("Views")));
	}

	//================================================================================
	// Private Methods
	//================================================================================
	
	private static List<Alm3View> deserializeViews(JsonNode viewsNode){
		if(viewsNode == null) {
			// A missing array gives a one-element list holding a null view, not an empty list; the
			// logged Json shows as null.
			return Lists.newArrayList(createNullView("Missing view definitions", viewsNode));
		}
		
		// An empty array gives an empty viewport with nothing logged.
		return Lists.newArrayList(viewsNode.getElements()).stream()
			.map(Alm3ViewportDeserializer::deserializeViewNode)
			.collect(Collectors.toList());
	}
	
	private static Alm3View deserializeViewNode(JsonNode viewNode) {
		// getTextValue yields null for a non-text node, such as a number.
		String viewType = viewNode.get("Type").getTextValue();
		
		if(StringCheck.isStringBlank(viewType)) {
			return createNullView("Invalid view type=[" + viewType + "]", viewNode);
		}
		
		Alm3ViewType alm3ViewType = Alm3ViewType.fromString(viewType);

		// Any exception, runtime ones included, becomes a null view, so one bad view does not
		// abort the whole viewport.
		try {
			if(Alm3ViewType.VIEW_DESCRIPTION.equals(alm3ViewType)) {
				return new ObjectMapper().readValue(viewNode, Alm3ViewDescription.class);
			} else if(Alm3ViewType.EMPTY_VIEW.equals(alm3ViewType)) {
				return new ObjectMapper().readValue(viewNode, Alm3EmptyView.class);
			} else {
				// The type is a known enum value, but no class is mapped to it here.
				return createNullView("Unsupported view type["+alm3ViewType.getName()+"]", viewNode);
			}
		} catch(Exception exception) {
			return createNullView("Failed to deserialize view type["+alm3ViewType.getName()+"]. Reason["+exception.getMessage()+"]", viewNode);
		}
	}
	
	/**
	 * Logs, then returns a null view holding the same reason; the node may be the views array or a
	 * single view.
	 */
	private static Alm3View createNullView(String reason, JsonNode viewsNode) {
		DebugUtilities.printError("Alm3ViewportDeserializer: " + reason + "\nJson=["+viewsNode+"]");
		return new Alm3NullView(reason);
	}
}
