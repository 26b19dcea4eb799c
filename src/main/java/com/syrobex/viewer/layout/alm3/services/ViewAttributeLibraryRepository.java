/*
 * Holds one shared default view attribute library built from eight fixed modality groups. From it
 * the repository builds two lookup maps, one from match UId to attribute match and one from
 * attribute UId to attribute. The library and both maps are built together when the single
 * instance is constructed on the first getInstance call, and they are never rebuilt.
 */
package com.syrobex.viewer.layout.alm3.services;

import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttribute;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttributeGroup;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttributeLibrary;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3UniqueItem;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeLibraryUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatchUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.viewattributematches.AnyModalityViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.CTViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.MGViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.MRViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.RFViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.USViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.XAViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.XRayViewAttributeMatches;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ViewAttributeLibraryRepository {

	/**
	 * A fixed UId given to the built-in library.
	 */
	private static final Alm3ViewAttributeLibraryUId IMS_DEFAULT_VIEW_ATTRIBUTE_LIBRARY_ID = Alm3UIdBuilder.createViewAttributeLibraryUId("IMS_DEFAULT_ATTRIBUTE_LIBRARY");
	
	/**
	 * Stays null until the first getInstance call.
	 */
	private static ViewAttributeLibraryRepository mInstance = null;
	
	/**
	 * Instance fields initialize in declaration order, and both maps below call getLibrary(), so
	 * this field must stay first or they would read null.
	 */
	private final Alm3ViewAttributeLibrary mLibraryInstance = getDefaultLibrary();
	private final Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> mFilteredViewAttributeMatches = filterViewAttributeMatches();
	private final Map<Alm3ViewAttributeUId, Alm3ViewAttribute> mFilteredViewAttributes = filterViewAttributes();
	
	/**
	 * The constructor is private, so getInstance is the only way to get an instance.
	 */
	private ViewAttributeLibraryRepository() {}
	
	public static ViewAttributeLibraryRepository getInstance() {
		// The first call builds the library and both maps; later calls return the same object.
		if(mInstance == null) { 
		      mInstance = new ViewAttributeLibraryRepository();
		}
		
		return mInstance;
	}
	
	//================================================================================
	// Getters
	//================================================================================
	
	public Alm3ViewAttributeLibrary getLibrary() {
		return mLibraryInstance;
	}
	
	private Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> filterViewAttributeMatches() {
		// Each group becomes a stream of (match UId, match) entries, and
		// flatMap(Function.identity()) joins these per-group streams into one.
		return getLibrary().getViewAttributeGroups().stream()
		.map(ViewAttributeLibraryRepository::flattenViewAttributeMatches)
		.flatMap(Function.identity())
		.distinct()
		.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
	}
	
	private Map<Alm3ViewAttributeUId, Alm3ViewAttribute> filterViewAttributes() {
		// There is no distinct step here, so an attribute UId that appears in two groups makes
		// toMap throw IllegalStateException during construction.
		return getLibrary().getViewAttributeGroups().stream()
        .map(ViewAttributeLibraryRepository::mapViewAttributesById)
        .map(Map::entrySet)
        .flatMap(Collection::stream)
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
	}
	
	public Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> getViewAttributeMatches() {
		// Returns the map built at construction, the same map on every call.
		return mFilteredViewAttributeMatches;
	}
	
	public Map<Alm3ViewAttributeUId, Alm3ViewAttribute> getViewAttributes() {
		return mFilteredViewAttributes;
	}
	
	//================================================================================
	// Static Methods
	//================================================================================
	
	private static Alm3ViewAttributeLibrary getDefaultLibrary() {
		// The groups are listed in this order inside the library.
		return new Alm3ViewAttributeLibrary(IMS_DEFAULT_VIEW_ATTRIBUTE_LIBRARY_ID, 
				Lists.newArrayList(
						AnyModalityViewAttributeMatches.getViewAttributeGroup(),
						MRViewAttributeMatches.getViewAttributeGroup(),
						XRayViewAttributeMatches.getViewAttributeGroup(),
						USViewAttributeMatches.getViewAttributeGroup(),
						CTViewAttributeMatches.getViewAttributeGroup(),
						MGViewAttributeMatches.getViewAttributeGroup(),
						RFViewAttributeMatches.getViewAttributeGroup(),
						XAViewAttributeMatches.getViewAttributeGroup()
						)
				);
	}
	
	private static Stream<Map.Entry<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch>> flattenViewAttributeMatches(Alm3ViewAttributeGroup viewAttributeGroup) {
        // Builds one map per attribute, then joins their entries, so match UIds repeated across
        // attributes survive until the caller's distinct and toMap steps.
        return viewAttributeGroup.getViewAttributes().stream()
                .map(ViewAttributeLibraryRepository::mapViewAttributeMatchByUniqueId)
                .map(Map::entrySet)
                .flatMap(Collection::stream);
	}
	
	private static Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> mapViewAttributeMatchByUniqueId(Alm3ViewAttribute attribute){
		// Two matches with the same UId inside one attribute make toMap throw
		// IllegalStateException.
		return attribute.getViewAttributeMatches().stream().collect(Collectors.toMap(Alm3UniqueItem::getUId, Function.identity())); 
	}
	
	private static Map<Alm3ViewAttributeUId, Alm3ViewAttribute> mapViewAttributesById(Alm3ViewAttributeGroup viewAttributeGroup){
		// Two attributes with the same UId inside one group make toMap throw
		// IllegalStateException.
		return viewAttributeGroup.getViewAttributes().stream().collect(Collectors.toMap(Alm3ViewAttribute::getUId, Function.identity()));
	}
}
