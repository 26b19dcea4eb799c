package com.syrobex.datamodels.dicom.print;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds three lists. Getters return copies and setters copy their input, so outside lists never
 * alias the fields. Each change fires a property change carrying the previous contents.
 */
public class DicomPrintRepository extends AbstractDataModel {

	public static final ModelProperty PrinterConfigurations =
		new ModelProperty(List.class, "PrinterConfigurations", "Printer Configurations");

	public static final ModelProperty Printers = new ModelProperty(List.class, "Printers", "Printers");

	public static final ModelProperty Protocols = new ModelProperty(List.class, "Protocols", "Protocols");

	public static final List PROPERTIES = Arrays.asList(
			new Object[] { PrinterConfigurations, Printers, Protocols});

	private List mPrinterConfigurations = new ArrayList();
	private List mPrintProtocols = new ArrayList();
	private List mPrinters = new ArrayList();

	/**
	 * One shared instance, returned by getPrinters whenever no printers are set.
	 */
	public static final Printer EMPTY_PRINTER = createEmptyPrinter();

	private DicomPrintRepository() {
		super();
	}

	@Override
	public Collection getProperties() {
		return DicomPrintRepository.PROPERTIES;
	}

	/** @return a copy of all the printer configurations */
	public List getPrinterConfigurations() {
		return new ArrayList(mPrinterConfigurations);
	}

	/** @return a copy of all the print protocols */
	public List getProtocols() {
		return new ArrayList(mPrintProtocols);
	}

	/**
	 * @param configuration Printer Configuration to be applied
	 * @return the configuration's default protocol followed by the print protocols that are valid for it
	 */
	public List getProtocols(PrinterConfiguration configuration) {
		// The default protocol is added first without an isValid check. The loop does not skip it,
		// so it can appear a second time.
		List list = new ArrayList();

		list.add(configuration.getDefaultProtocol());

		for (Iterator iterator = mPrintProtocols.iterator(); iterator.hasNext();) {
			PrintProtocol printProtocol = (PrintProtocol) iterator.next();

			if (configuration.isValid(printProtocol)) {
				list.add(printProtocol);
			}
		}
		return list;
	}

	/**
	 * @return a copy of the configured printers, or an immutable list containing a non-functional printer if none
	 *         are defined
	 */
	public List getPrinters() {
		// The empty case returns an immutable singleton list, so callers must not add to the
		// result. Printers are added through addPrinter.
		if (mPrinters.isEmpty()) {
			return Collections.singletonList(EMPTY_PRINTER);
		} else {
			return new ArrayList(mPrinters);
		}
	}

	/**
	 * Sets the list of printer configurations as a new list (does not reference the parameter).
	 */
	public void setPrinterConfigurations(List newValue) {
		// The replaced list is never mutated again, so it can be passed as the old value without
		// copying.
		List oldValue = mPrinterConfigurations;
		mPrinterConfigurations = new ArrayList(newValue);
		firePropertyChange(PrinterConfigurations, oldValue);
	}

	/**
	 * Sets the list of protocols as a new list (does not reference the parameter).
	 */
	public void setProtocols(List newValue) {
		List oldValue = mPrintProtocols;
		mPrintProtocols = new ArrayList(newValue);
		firePropertyChange(Protocols, oldValue);
	}

	/**
	 * Sets the list of printers as a new list (does not reference the parameter).
	 */
	public void setPrinters(List newValue) {
		List oldValue = mPrinters;
		mPrinters = new ArrayList(newValue);
		firePropertyChange(Printers, oldValue);
	}

	public void addPrintProtocol(PrintProtocol printProtocol) {
		// The copy is taken before the change so the event's old value differs from the new
		// contents. Passing the field itself would report the new contents as old.
		List original = getProtocols();
		mPrintProtocols.add(printProtocol);
		firePropertyChange(DicomPrintRepository.Protocols, original);
	}

	public void addPrinter(Printer printer) {
		// With no printers, the old value reported is the singleton list holding EMPTY_PRINTER,
		// not an empty list.
		List original = getPrinters();
		mPrinters.add(printer);
		firePropertyChange(DicomPrintRepository.Printers, original);
	}

	public void removePrintProtocol(PrintProtocol printProtocol) {
		List original = getProtocols();
		// The event fires even when the protocol was not present.
		mPrintProtocols.remove(printProtocol);
		firePropertyChange(DicomPrintRepository.Protocols, original);
	}

	/**
	 * Removes only the first protocol with this name, and fires only if one was removed. A
	 * protocol with a null name throws NullPointerException here.
	 */
	public void removePrintProtocol(String name) {
		List original = getProtocols();
		for (Iterator iterator = mPrintProtocols.iterator(); iterator.hasNext();) {
			PrintProtocol printProtocol = (PrintProtocol) iterator.next();
			if (printProtocol.getName().equals(name)) {
				iterator.remove();
				firePropertyChange(DicomPrintRepository.Protocols, original);
				break;
			}
		}
	}

	public void removePrinter(Printer printer) {
		List original = getPrinters();
		// The event fires even when the printer was not present. When the list was empty, the old
		// value is the EMPTY_PRINTER singleton list.
		mPrinters.remove(printer);
		firePropertyChange(DicomPrintRepository.Printers, original);
	}

	/**
	 * This is a sample repository to show how a program can collate some of the data that may be useful to it. This is
	 * mostly fake data.
	 */
	public static DicomPrintRepository createSampleRepository() {
		List configurations = new ArrayList();
		configurations.add(EtiamDicomPri3.getPrinterConfiguration());
		configurations.add(KonicaDryPro751And752.getConfiguration());
		configurations.add(KonicaDryPro771.getConfiguration());
		configurations.add(KonicaDryPro793.getConfiguration());
		configurations.add(KodakDryView8150.getConfiguration());
		configurations.add(KodakDryView8900.getConfiguration());
		configurations.add(AgfaDrystar5500.getConfiguration());
		configurations.add(AgfaDrystar3000.getConfiguration());
		configurations.add(FujiDryPix7000.getConfiguration());
		configurations.add(AycanXrayPrint.getPrinterConfiguration());
		configurations.add(Kodak9410.getConfiguration());

		// The constructor is private, so instances come only from these factories.
		DicomPrintRepository repo = new DicomPrintRepository();
		repo.setPrinterConfigurations(configurations);
		repo.setProtocols(createSampleProtocols());
		repo.setPrinters(createSamplePrinters(configurations));

		return repo;
	}

	public static DicomPrintRepository createInstance(List configurations, List protocols, List printers) {

		DicomPrintRepository repository = new DicomPrintRepository();
		repository.setPrinterConfigurations(configurations);
		repository.setProtocols(protocols);
		repository.setPrinters(printers);

		return repository;
	}

	/**
	 * Creates sample list demonstrating how an application would have instances of printers configured at specific
	 * locations.
	 */
	private static List createSamplePrinters(List sampleConfigurations) {
		List printers = new ArrayList();

		// create a collection of Printers based on the configurations passed in
		for (Iterator iterator = sampleConfigurations.iterator(); iterator.hasNext();) {
			PrinterConfiguration configuration = (PrinterConfiguration) iterator.next();
			// The printer name is the default protocol name up to " Defaults", e.g. "Model A
			// Defaults" gives "Model A". A name without " Defaults" makes indexOf return -1, and
			// substring then throws StringIndexOutOfBoundsException.
			String defaultProtocolName = configuration.getDefaultProtocol().getName();

			// All sample printers share the same AE title, host and port.
			printers.add(createPrinter(defaultProtocolName.substring(0, defaultProtocolName.indexOf(" Defaults")),
					"AETITLE", "localhost", 1234, configuration));
		}

		return printers;
	}

	private static Printer createPrinter(String name, String aeTitle, String host, int port, PrinterConfiguration configuration) {
		Printer printer = new Printer();
		printer.setProperty(Printer.Name, name);
		printer.setProperty(Printer.AeTitle, aeTitle);
		printer.setProperty(Printer.Host, host);
		printer.setProperty(Printer.Port, new Integer(port));
		printer.setProperty(Printer.Configuration, configuration);
		return printer;
	}

	/**
	 * Creates a sample list of protocols. This is a sample only.
	 *
	 * @return a list of {@link PrintProtocol}s
	 */
	private static List createSampleProtocols() {

		List list = new ArrayList();

		PrintProtocol printProtocol = new PrintProtocol();
		printProtocol.setName("1x1 Portrait Trim box 5 copies");
		// The Java string literal holds a single backslash: STANDARD\1,1.
		printProtocol.setProperty(DicomAttribute.ImageDisplayFormat, "STANDARD\\1,1");
		printProtocol.setProperty(DicomAttribute.FilmOrientation, "PORTRAIT");
		printProtocol.setProperty(DicomAttribute.Trim, "YES");
		// Passed as an int; PrintProtocol.setProperty converts it before storing.
		printProtocol.setProperty(DicomAttribute.NumberOfCopies, 5);
		printProtocol.setProperty(PrintProtocol.ColourPrint, false);
		list.add(printProtocol);

		printProtocol = new PrintProtocol();
		printProtocol.setName("2x2 Portrait");
		printProtocol.setProperty(DicomAttribute.ImageDisplayFormat, "STANDARD\\2,2");
		printProtocol.setProperty(DicomAttribute.FilmOrientation, "PORTRAIT");
		printProtocol.setProperty(PrintProtocol.ColourPrint, false);
		list.add(printProtocol);

		printProtocol = new PrintProtocol();
		printProtocol.setName("3x3 Landscape");
		printProtocol.setProperty(DicomAttribute.ImageDisplayFormat, "STANDARD\\3,3");
		printProtocol.setProperty(DicomAttribute.FilmOrientation, "LANDSCAPE");
		printProtocol.setProperty(PrintProtocol.ColourPrint, false);
		list.add(printProtocol);

		printProtocol = new PrintProtocol();
		printProtocol.setName("5x5 Portrait 14\"x17\"");
		printProtocol.setProperty(DicomAttribute.ImageDisplayFormat, "STANDARD\\5,5");
		printProtocol.setProperty(DicomAttribute.FilmOrientation, "PORTRAIT");
		printProtocol.setProperty(DicomAttribute.FilmSizeID, "14INX17IN");
		printProtocol.setProperty(PrintProtocol.ColourPrint, false);
		list.add(printProtocol);

		return list;
	}

	private static Printer createEmptyPrinter() {
		Printer printer = new Printer();
		printer.setProperty(Printer.Name, "No Printers Defined");
		printer.setProperty(Printer.AeTitle, "");
		printer.setProperty(Printer.Host, "");
		// Port 0 and empty strings mark the printer as non-functional.
		printer.setProperty(Printer.Port, new Integer(0));
		printer.setProperty(Printer.Configuration, PrinterConfiguration.getEmptyConfiguration());
		return printer;
	}
}
