/*
 * Declares the to-sign table's column identifiers as shared constants, each made by
 * GenericTableColumn.create from this class and a name string equal to its field name.
 */
package com.syrobex.rwl.tosign.table;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

public class ToSignColumn {
	public static final GenericTableColumn PRIORITY = create("PRIORITY");
	public static final GenericTableColumn PATIENT_NAME = create("PATIENT_NAME");
	public static final GenericTableColumn STUDY_DATE = create("STUDY_DATE");
	public static final GenericTableColumn DICTATED_DATE = create("DICTATED_DATE");
	public static final GenericTableColumn MODALITY = create("MODALITY");
	public static final GenericTableColumn PROCEDURE_DESCRIPTION = create("PROCEDURE_DESCRIPTION");
	public static final GenericTableColumn OWNER = create("OWNER");
	public static final GenericTableColumn STATUS = create("STATUS");
	public static final GenericTableColumn ADDENDUM = create("ADDENDUM");
	public static final GenericTableColumn DICTATED_BY = create("DICTATED_BY");
	public static final GenericTableColumn LOCKED_BY = create("LOCKED_BY");
	
	/**
	 * Keeps the owning class fixed, so the constants differ only by their name strings;
	 * ToSignTable also passes this class to its superclass.
	 */
	private static GenericTableColumn create(String name) {
		return GenericTableColumn.create(ToSignColumn.class, name);
	}
}
