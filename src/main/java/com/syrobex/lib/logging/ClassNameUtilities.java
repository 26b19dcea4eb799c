/*
 * Builds dotted, readable names for nested, local and anonymous classes by recursing outward
 * through the enclosing classes, and inserts the enclosing method or constructor name for classes
 * declared inside one.
 */
package com.syrobex.lib.logging;

public class ClassNameUtilities {
	/**
	 * Returns a simpler class name for use when logging.
	 */
	public static <T> String getSimpleClassName(Class<T> clazz) {
		String simpleName = clazz.getSimpleName();
		// Top-level classes end the recursion with their plain simple name.
		if (clazz.getEnclosingClass() == null) {
			return simpleName;
		}
		if (clazz.isAnonymousClass()) {
			// Anonymous classes have an empty simple name, so the text after the first '$' of the
			// binary name is used, e.g. Outer$1 gives AnonymousClass1.
			simpleName = "AnonymousClass" + clazz.getName().split("\\$")[1];
		}

		String outerSimpleName = getSimpleClassName(clazz.getEnclosingClass());
		// For example, a local class Foo declared in method run of Outer yields Outer.run.Foo.
		if (clazz.getEnclosingMethod() != null) {
			String enclosingMethod = clazz.getEnclosingMethod().getName();
			return outerSimpleName + "." + enclosingMethod + "." + simpleName;
		}
		if (clazz.getEnclosingConstructor() != null) {
			// Constructor getName returns the qualified class name, so the regex drops everything
			// up to the last dot.
			String enclosingConstructor = clazz.getEnclosingConstructor().getName().replaceAll(".*\\.", "");
			return outerSimpleName + "." + enclosingConstructor + "." + simpleName;
		}
		return outerSimpleName + "." + simpleName;
	}

	public static String getSimpleClassName(String className) throws ClassNotFoundException {
		return getSimpleClassName(Class.forName(className));
	}
}
