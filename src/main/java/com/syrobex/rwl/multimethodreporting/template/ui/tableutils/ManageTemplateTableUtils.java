/*
 * Static helpers for the template table: painting a cell component in the table's selection or
 * normal colours, and building the fixed modality choices as a list and as a map. A small
 * interface describes a combo box that reads and writes a row's value by string key.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.tableutils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

public class ManageTemplateTableUtils {
	
	/**
	 * A table combo box reads its choices from getKeyValueMap, reads a row's current key through
	 * getKey and writes a chosen key back through setValue.
	 */
	public interface TableComboBoxInterface<R> {
		Map<String, String> getKeyValueMap();
		void setValue(R row, String key);
		String getKey(R row);
	}
	
	/**
	 * Both colours are set in each branch so that a reused renderer component never keeps the
	 * selection colours of a previously selected cell.
	 */
	public static void setSelectionColor(final Component component, final JTable table, final boolean isSelected) {
		if (isSelected) {
			component.setForeground(table.getSelectionForeground());
			component.setBackground(table.getSelectionBackground());
		}
		else {
			component.setForeground(table.getForeground());
			component.setBackground(table.getBackground());
		}
	}
	
	/**
	 * Returns a new mutable list on every call, so a caller may change it without affecting other
	 * callers.
	 */
	public static List<String> buildModalityList() {
		List<String> modalityList = new ArrayList<String>();
		modalityList.add("CR");
		modalityList.add("CT");
		modalityList.add("DX");
		modalityList.add("ES");
		modalityList.add("KO");
		modalityList.add("MG");
		modalityList.add("MR");
		modalityList.add("NM");
		modalityList.add("OT");
		modalityList.add("PR");
		modalityList.add("PT");
		modalityList.add("RF");
		modalityList.add("RG");
		modalityList.add("RTSTRUCT");
		modalityList.add("RTPLAN");
		modalityList.add("SR");
		modalityList.add("US");
		modalityList.add("XA");
		return modalityList;
	}
	
	/**
	 * A LinkedHashMap keeps the codes in buildModalityList order, with each code serving as both
	 * key and value.
	 */
	public static Map<String, String> buildModalityMap() {
		// each modality code maps to itself, in list order
		Map<String, String> modalityMap = new LinkedHashMap<String, String>();
		List<String> modalityList = buildModalityList();
		for(String modality: modalityList) {
			modalityMap.put(modality, modality);
		}
		return modalityMap;
	}
}
