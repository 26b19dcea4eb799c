/*
 * Defines the shared action categories as constants built once when the class loads. Eleven are
 * made from a name and a number alone. The rest take a third argument naming an earlier constant,
 * which forms a small tree under tools, layout and view.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionCategory;

/** Common action categories shared throughout the viewer */
public class ActionCategories
{
	public static final ActionCategory tools = new ActionCategory("Tools", 10);
	public static final ActionCategory patient = new ActionCategory("Patient", 15);
	public static final ActionCategory view = new ActionCategory("View", 20);
	public static final ActionCategory layout = new ActionCategory("Layout", 25);
	public static final ActionCategory file = new ActionCategory("File", 30);
	public static final ActionCategory windowLevel = new ActionCategory("Window Level", 25);
	public static final ActionCategory print = new ActionCategory("Print", 40);
	public static final ActionCategory teaching = new ActionCategory("Teaching", 45);
	public static final ActionCategory utilities = new ActionCategory("Utilities", 50);
	public static final ActionCategory reports = new ActionCategory("Reports", 60);
	public static final ActionCategory help = new ActionCategory("Help", 200);

	/**
	 * Each parent must be declared above its children. Static fields initialize in text order, so
	 * a parent declared further down would still be null when passed here.
	 */
	public static final ActionCategory manipulation = new ActionCategory("Manipulation", 1010, tools);
	public static final ActionCategory measurements = new ActionCategory("Measurements", 1020, tools);
	/**
	 * Its parent, measurements, is itself under tools, so this constant sits two levels down;
	 * annotationTools below is nested the same way.
	 */
	public static final ActionCategory measurementTools = new ActionCategory("Measurement Tools", 10, measurements);
	public static final ActionCategory annotations = new ActionCategory("Annotations", 1030, tools);
	public static final ActionCategory annotationTools = new ActionCategory("Annotation Tools", 10, annotations);
	public static final ActionCategory imageSortingOptions = new ActionCategory("Image Sorting Options", 1040, tools);

	/**
	 * Both layout groups hang under layout, and toolbarLocation below hangs under view.
	 */
	public static final ActionCategory seriesLayouts = new ActionCategory("Series Layouts", 1510, layout);
	public static final ActionCategory imageLayouts = new ActionCategory("Image Layouts", 1520, layout);
	public static final ActionCategory toolbarLocation = new ActionCategory("Toolbar Location", 2000, view);
}
