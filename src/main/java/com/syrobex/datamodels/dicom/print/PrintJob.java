/*
 * Stores a print request as properties of a MapDataModel under four ModelProperty keys, with typed
 * getters and setters that cast what getProperty returns. getConnectionParameters joins the chosen
 * printer's host, port and AE title with the job's calling AE title, and collate asks the
 * protocol, so both read from properties set earlier.
 */
package com.syrobex.datamodels.dicom.print;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * One print request: which printer, with which protocol, the images to print and the AE title the
 * request is sent from.
 */
public class PrintJob extends MapDataModel {

	/**
	 * Here Printer.class resolves to the class, while Printer in an expression inside this class
	 * means this field.
	 */
	public static final ModelProperty Printer = new ModelProperty(Printer.class, "Printer", "Printer");
	public static final ModelProperty Protocol = new ModelProperty(PrintProtocol.class, "Protocol", "Protocol");
	public static final ModelProperty ImageProvider = new ModelProperty(DicomPrintImageProvider.class, "ImageProvider", "Images");
	public static final ModelProperty CallingAeTitle = new ModelProperty(String.class, "CallingAeTitle", "Calling AE Title");

	/**
	 * Fixed order of the properties that getProperties hands to MapDataModel.
	 */
	private static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(new ModelProperty[] {
		Printer, Protocol, ImageProvider, CallingAeTitle }));

	@Override
	public Collection getProperties() {
		return PROPERTIES;
	}

	public Printer getPrinter() {
		return (Printer) getProperty(Printer);
	}

	public void setPrinter(Printer printer) {
		setProperty(Printer, printer);
	}

	public PrintProtocol getProtocol() {
		return (PrintProtocol) getProperty(Protocol);
	}

	public void setProtocol(PrintProtocol protocol) {
		setProperty(Protocol, protocol);
	}

	public DicomPrintImageProvider getImageProvider() {
		return (DicomPrintImageProvider) getProperty(ImageProvider);
	}

	public void setImageProvider(DicomPrintImageProvider imageProvider) {
		setProperty(ImageProvider, imageProvider);
	}

	public void setCallingAeTitle(String aeTitle) {
		setProperty(CallingAeTitle, aeTitle);
	}

	/**
	 * @return whether the protocol asks for collated copies
	 */
	public boolean collate() {
		// The flag is read from the protocol on every call, so it follows a later setProtocol.
		return getProtocol().collate();
	}

	/**
	 * @return the printer's address, called from this job's AE title
	 */
	public DicomConnectionParameters getConnectionParameters() {
		Printer printer = getPrinter();
		// The class is named in full because a plain Printer here would mean the field of that
		// name, not the class; the calling AE title is read straight from the job's property, as
		// there is no typed getter for it.
		return new DicomConnectionParameters((String) printer.getProperty(com.syrobex.datamodels.dicom.print.Printer.Host),
				((Integer) printer.getProperty(com.syrobex.datamodels.dicom.print.Printer.Port)).intValue(),
				(String) printer.getProperty(com.syrobex.datamodels.dicom.print.Printer.AeTitle),
				(String) getProperty(CallingAeTitle));
	}
}
