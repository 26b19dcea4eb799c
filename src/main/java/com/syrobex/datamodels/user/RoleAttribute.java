/*
 * Names the role attributes and gives each a string key, which Role uses as the key in its
 * attribute map. RoleAttributeType pairs one of these constants with its value type, so
 * Role.getAttribute and setAttribute read and write values of that type.
 */
package com.syrobex.datamodels.user;

/**
 * Enumerates all available role attributes. Each attribute should also have a matching
 * <code>RoleAttributeType</code> constant at the bottom of this class, which ensures the type
 * safety of its value type.
 */
public enum RoleAttribute {
	JOB_FUNCTION("job-function"),
	SIGNING_LEVEL("signing-level");
	
	private String mName;
	
	private RoleAttribute(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}
	
	/**
	 * Represents an instance of {@link RoleAttribute} and its type parameter. This wrapper class
	 * ensures that {@link RoleAttribute}s and their values are type-safe.
	 * 
	 * <p>
	 * Only one instance should exist for each attribute; it is meant to be used as a constant.
	 */
	public static class RoleAttributeType<T> {
		private final RoleAttribute mAttribute;
		
		public RoleAttributeType(RoleAttribute attribute) {
			mAttribute = attribute;
		}
		
		public RoleAttribute getAttribute() {
			return mAttribute;
		}
		
		/**
		 * Each constant's type parameter is what Role.getAttribute casts to, so it must match the
		 * class of the values stored under that attribute's key.
		 */
		public static RoleAttributeType<JobFunction> JOB_FUNCTION = new RoleAttributeType<JobFunction>(
		                                                                                               RoleAttribute.JOB_FUNCTION);
		public static RoleAttributeType<UserSigningLevel> SIGNING_LEVEL = new RoleAttributeType<UserSigningLevel>(
		                                                                                                         RoleAttribute.SIGNING_LEVEL);
		
		/*
		 * Value classes of the attribute types above.
		 */
		private static final Object[] ATTRIBUTE_VALUE_CLASSES = new Object[] {
				JobFunction.class,
				UserSigningLevel.class
		};
	}
	
}
