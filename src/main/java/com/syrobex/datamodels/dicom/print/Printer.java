/*
 * Keeps a printer's name, AE title, host, port and model configuration as MapDataModel properties
 * under five ModelProperty keys. Only name and configuration have typed getters; the other three
 * are read with getProperty and a cast, as PrintJob and PrinterTransferObject1 do. toString
 * returns the name, so a printer shows by its name where it is turned into text.
 */
package com.syrobex.datamodels.dicom.print;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A DICOM printer at a site: its name, where to reach it and the configuration of its model.
 */
public class Printer extends MapDataModel {

	public static final ModelProperty Name = new ModelProperty(String.class, "Name", "Printer");
	public static final ModelProperty AeTitle = new ModelProperty(String.class, "AeTitle", "AE Title");
	public static final ModelProperty Host = new ModelProperty(String.class, "Host", "Host");
	public static final ModelProperty Port = new ModelProperty(Integer.class, "Port", "Port");
	public static final ModelProperty Configuration = new ModelProperty(PrinterConfiguration.class, "Configuration", "Configuration");

	/**
	 * Public and unmodifiable, giving the order in which getProperties lists the five properties.
	 */
	public static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(new ModelProperty[] {
		Name, AeTitle, Host, Port, Configuration }));

	@Override
	public Collection getProperties() {
		return PROPERTIES;
	}

	public String getName() {
		return (String) getProperty(Name);
	}

	public PrinterConfiguration getConfiguration() {
		return (PrinterConfiguration) getProperty(Configuration);
	}

	@Override
	public String toString() {
		return getName();
	}
}
