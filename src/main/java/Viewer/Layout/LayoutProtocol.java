package Viewer.Layout;

import DataModels.SearchFramework.Operator;

import DateUtilities.DateStringBuilder;

import MelvaVo.ErrorReporter;

import MatchExpressionXml.XmlMatchType;
import MatchExpressionXml.XmlTermType;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Imaging.Dataset.ImageDataset;

import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;
import Viewer.Util.ViewerRuntimeException;
import Viewer.Util.WindowLevelPreset;

import ViewerLayoutProtocolXml.ObjectFactory;
import ViewerLayoutProtocolXml.XmlGridLayoutType;
import ViewerLayoutProtocolXml.XmlLayoutProtocol;
import ViewerLayoutProtocolXml.XmlSeriesGridEntryType;
import ViewerLayoutProtocolXml.XmlSeriesViewDescriptionType;
import ViewerLayoutProtocolXml.XmlWindowLevelPresetType;

import XmlSchema.MatchExpression.MatchExpressionConvertor;
import XmlSchema.MatchExpression.NamedMatch;
import XmlSchema.ViewerLayoutProtocol.ReferenceLineMode;
import XmlSchema.ViewerLayoutProtocolXmlSchema;

import com.google.common.collect.Lists;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBException;
import javax.xml.transform.Source;

/**
 * Wraps a JAXB XmlLayoutProtocol tree. Most methods read or edit the lists of that tree in place,
 * and writeToWriter and writeToStream serialize that same tree. The editable flag is fixed when
 * the object is constructed.
 */
public class LayoutProtocol implements WindowLevelPresetSource, LayoutDefinition
{
	/** The JAXB object that represents the XML content of this LayoutProtocol */
	private XmlLayoutProtocol layoutProtocol;
	/**
	 *  Denotes whether or not the LayoutProtocol is user editable.
	 */
	private final boolean editable;
	
	/**
	 * Constructs a layout protocol of the current schema version using the specified name.
	 * This layout is initially set to have one row and one column.
	 * 
	 * @param name the name of this layout protocol
	 */
	public LayoutProtocol(String name)
	{
		XmlGridLayoutType sl;
		ObjectFactory factory = new ObjectFactory();
		try
		{
			layoutProtocol = factory.createXmlLayoutProtocol();
			ViewerLayoutProtocolXmlSchema.setSchemaVersionToCurrent(layoutProtocol);
			layoutProtocol.setName(name);
			sl = factory.createXmlGridLayoutType();
			layoutProtocol.setSeriesLayout(sl);
			
			// resizeGrid reads the series layout back from layoutProtocol, so setSeriesLayout has
			// to come first. The result is a 1x1 grid with one placeholder entry.
			resizeGrid(new GridSize(1, 1));
			
			MatchExpressionXml.ObjectFactory meztFactory = new MatchExpressionXml.ObjectFactory();
			// A new protocol starts with an empty study match rather than none.
			layoutProtocol.setStudyMatch(meztFactory.createXmlMatchType());
			this.editable = true;
		}
		catch (JAXBException e)
		{
			IllegalStateException ise = new IllegalStateException("cannot create XmlLayoutProtocol");
			// Only the stack trace of the JAXBException is carried over; its message and type are
			// not.
			ise.setStackTrace(e.getStackTrace());
			throw ise;
		}
	}

	/**
	 *  Deep copies a LayoutProtocol and assigns it the same editable state as the source.
	 *  
	 * @param protocol the LayoutProtocol to be deep copied.
	 */
	public LayoutProtocol(LayoutProtocol protocol)
	{
		// The copy keeps the editable flag of the source.
		this(protocol, protocol.editable);
	}

	
	/**
	 *  Deep copies a LayoutProtocol and assigns it the specified editable state.
	 *  
	 * @param protocol the LayoutProtocol to be deep copied.
	 * @param editable whether or not the new LayoutProtocol is editable (true) or not (false).
	 */
	
	public LayoutProtocol(LayoutProtocol protocol, boolean editable)
	{
		try
		{
			layoutProtocol = ViewerLayoutProtocolXmlSchema.deepCopy(protocol.layoutProtocol);
			this.editable = editable;
		}
		catch (JAXBException e)
		{
			// A copy failure is reported as IllegalArgumentException, as a problem with the given
			// protocol.
			RuntimeException ise = new IllegalArgumentException("Failed to copy XmlLayoutProtocol");
			ise.setStackTrace(e.getStackTrace());
			throw ise;
		}
	}

	public LayoutProtocol(InputStream inputStream) throws IllegalStateException
	{
		//we'll just assume that this a valid protocol and let things break if it's not
		parseProtocol(new javax.xml.transform.stream.StreamSource(inputStream));
		// A protocol read from a stream is always editable, whatever it contains.
		this.editable = true;
	}

	public int getMajorVersion()
	{
		return layoutProtocol.getSchemaVersionMajor();
	}

	public int getMinorVersion()
	{
		return layoutProtocol.getSchemaVersionMinor();
	}

	/**
	 * Parses the specified Source and updates the layoutProtocol field with a
	 * reference to the resultant XmlLayoutDescription.
	 */
	private void parseProtocol(Source source) throws IllegalArgumentException
	{
		layoutProtocol = LayoutProtocolSerializer.parseProtocol(source);
	}

	public void loadProtocolForVersion(Source source, int majorVersion) throws IllegalArgumentException
	{
		// Only major version 1 is accepted. Any other value throws before the source is read, so
		// the current content stays as it was.
		if (majorVersion != 1)
		{
			throw new IllegalArgumentException("Attempt to set LayoutProtocol using major version "+majorVersion+
				" but this instance only understands major version "+1);
		}
		parseProtocol(source);
	}

	/**
	 * Returns the number of SeriesViewDescription objects used by this protocol.
	 * 
	 * @return the number of SeriesViewDescription objects used by this protocol
	 */
	public int getSeriesViewCount()
	{
		return layoutProtocol.getSeriesViewDescription().size();
	}

	/**
	 * Retrieves a specified SeriesViewDescription.
	 * 
	 * @param index the index of the desired SeriesViewDescription
	 * @return the SeriesViewDescription specified by the index
	 */
	public SeriesViewDescription getSeriesView(int index)
	{
		XmlSeriesViewDescriptionType x =
			layoutProtocol.getSeriesViewDescription().get(index);
		// A new wrapper is built on every call around the element stored in the list.
		return new SeriesViewDescription(x, this);
	}

	public SeriesViewDescription getGridSeriesView(int index)
	{
		XmlSeriesGridEntryType entry =
			layoutProtocol.getSeriesGridEntry().get(index);
		// A grid entry holds an index into the series view description list. Entries still at -1
		// from resizeGrid make this get() throw IndexOutOfBoundsException.
		return getSeriesView(entry.getSeriesViewDescriptionIndex());
	}


	@Override
	public String toString()
	{
		return this.getName();
	}

	public void setStudyMatch(NamedMatch studyMatch)
	{
		try
		{
			XmlMatchType xmlMatch = MatchExpressionConvertor.createXmlMatch(studyMatch);
			layoutProtocol.setStudyMatch(xmlMatch);
		}
		catch (JAXBException e)
		{
			// A conversion failure is reported and logged, not thrown. The previous study match
			// stays in place because it is replaced only after a successful conversion.
			String localizedErrorText = LayoutLocalization.getLocalizedString("LayoutProtocol.CannotSetStudyMatchCriteria.Message");
			ErrorReporter.getInstance().reportOnce(null, localizedErrorText,
				localizedErrorText+"  Exception: "+e, studyMatch.getName() + " " + DateStringBuilder.getCurrentDateAndHour(),
				NotificationSeverity.MAJOR, NotificationType.CLIENT_CONFIGURATION, "IV_12");
			Log.logException("Cannot set study match", e);
		}
	}

	/**
	 * Resizes the grid layout to the specified number of rows and columns, clears all
	 * the grid layout entries, and adds one grid layout entry per cell.  The new entries
	 * have no series view description, apply to the current study and are required.
	 * 
	 * @param gridSize the number of rows and columns that the grid layout should have
	 */
	public void resizeGrid(GridSize gridSize)
	{
		// make sure the new grid size is reflected in the layout protocol
		XmlGridLayoutType sl = layoutProtocol.getSeriesLayout();
		sl.setNumberOfRows(gridSize.getRows());
		sl.setNumberOfColumns(gridSize.getColumns());

		// populate the grid entry info (because this is changing in a RHS class,
		// the new info will make it into the LayoutProtocol)
		List<XmlSeriesGridEntryType> entries = layoutProtocol.getSeriesGridEntry();
		// Existing entries are dropped, not kept or resized. Entries are in row-major order, as
		// getGridCell expects.
		entries.clear();
		// For example, 2 rows by 3 columns gives 6 entries.
		int size = gridSize.getRows() * gridSize.getColumns();
		//populate the gridEntries array with this combination of indexes
		for (int i = 0; i < size; i++)
		{
			// Placeholders name the match "unset series match" and use view index -1.
			// getGridSeriesMatch throws for them unless a series match with that name exists.
			entries.add(createSeriesGridEntry("unset series match",-1));
		}
	}

	public void setGridEntry(int index, XmlSeriesGridEntryType entry)
	{
		// Replaces in place without changing the list size. index must lie within the current
		// entry count.
		layoutProtocol.getSeriesGridEntry().set(index, entry);
	}

	public void clearSeriesMatches()
	{
		layoutProtocol.getSeriesMatch().clear();
	}

	public int getSeriesMatchCount()
	{
		return layoutProtocol.getSeriesMatch().size();
	}

	public boolean isShowReport()
	{
		return layoutProtocol.isShowReport();
	}

	public void setShowReport(boolean showReport)
	{
		layoutProtocol.setShowReport(showReport);
	}

	public void clearSeriesViews()
	{
		layoutProtocol.getSeriesViewDescription().clear();
	}

	public void addSeriesView(SeriesViewDescription descr)
	{
		layoutProtocol.getSeriesViewDescription().add(descr.getDescription());
	}

	public void clearWindowLevelPresets()
	{
		layoutProtocol.getWindowLevelPreset().clear();
	}

	/**
	 *  Creates a new XmlWindowLevelPresetType containing all the fields of the passed in WindowLevelPreset
	 *  and adds it the WindowLevelPreset list belonging to the LayoutProtocol.
	 *  
	 *  @param preset is the WindowLevelPreset to be added
	 *  @return the name of the added WindowLevelPreset
	 */
	@Override
	public String getPresetName(WindowLevelPreset preset)
	{
		// Despite its name this adds a preset. The name is first made unique among the stored
		// presets, so adding the same preset twice stores "X" and "X (2)".
		String name = uniqueName(getWindowLevelPresetNames(), preset.getName());
		try
		{
			ObjectFactory factory = new ObjectFactory();
			XmlWindowLevelPresetType w = factory.createXmlWindowLevelPresetType();
			w.setName(name);
			// The preset index is stored as the XML keycode, and toWindowLevelPreset reads it back
			// into the same position.
			w.setKeycode(preset.getIndex());
			w.setCentre(preset.getCentre());
			w.setWidth(preset.getWidth());
			layoutProtocol.getWindowLevelPreset().add(w);
			return name;
		}
		catch (JAXBException e)
		{
			throw new ViewerRuntimeException(e);
		}
	}

	private Set getWindowLevelPresetNames()
	{
		List<XmlWindowLevelPresetType> presets = layoutProtocol.getWindowLevelPreset();
		Set names = new HashSet(presets.size());
		for (XmlWindowLevelPresetType preset : presets)
		{
			names.add(preset.getName());
		}
		return names;
	}

	public static String uniqueName(Set names, String s)
	{
		// The name is trimmed before comparison, so "CT " collides with "CT". If "CT" and "CT (2)"
		// already exist, the result is "CT (3)". Numbering starts at 2.
		String result = s.trim();
		if (names.contains(result))
		{
			int n = 2;
			while (names.contains(result+" ("+n+")"))
				n++;
			result += " (" + n + ")";
		}
		return result;
	}

	public void addWindowLevelPresets(Collection presets)
	{
		Iterator it = presets.iterator();
		while (it.hasNext())
		{
			// Every element must be a WindowLevelPreset, or a ClassCastException is thrown.
			// Duplicate names are renamed, not skipped.
			WindowLevelPreset preset = (WindowLevelPreset)it.next();
			getPresetName(preset);
		}
	}

	public void writeToWriter(Writer writer)
	{
		LayoutProtocolSerializer.write(layoutProtocol, writer);
	}

	public void writeToStream(OutputStream out)
	{
		LayoutProtocolSerializer.write(layoutProtocol, out);
	}

	@Override
	public String getName()
	{
		return layoutProtocol.getName();
	}

	@Override
	public boolean isSequence()
	{
		return false;
	}

	public boolean isEditable()
	{
		return this.editable;
	}

	public void setName(String name)
	{
		layoutProtocol.setName(name);
	}

	@Override
	public LogicalModality getLogicalModality()
	{
		XmlTermType studyTerm = LayoutProtocolSerializer.findStudyModalityTerm(layoutProtocol);
		// Without a study term the modality is UNKNOWN. Otherwise the term value is looked up by
		// name in the registry.
		if(studyTerm == null)
		{
			return LogicalModality.UNKNOWN;
		}
		String term = studyTerm.getValue();

		return ModalityRegistry.getInstance().findByName(term);
	}

	private static XmlSeriesGridEntryType createSeriesGridEntry(String seriesMatchName, int seriesViewDescrIndex)
	{
		ObjectFactory factory = new ObjectFactory();
		XmlSeriesGridEntryType result;
		try
		{
			result = factory.createXmlSeriesGridEntryType();
			result.setSeriesMatchName(seriesMatchName);
			result.setSeriesViewDescriptionIndex(seriesViewDescrIndex);
			result.setStudyIndex(0);    //by default this layout applies to the current study
			result.setOptional(false);  //by default this entry is required for this protocol to apply
			return result;
		}
		catch (JAXBException e)
		{
			throw new ViewerRuntimeException(e);
		}
	}

	public List<LayoutSeriesEntry> getGridCells()
	{
		List<XmlSeriesGridEntryType> entries = layoutProtocol.getSeriesGridEntry();
		List<LayoutSeriesEntry> result = Lists.newArrayList();
		for (XmlSeriesGridEntryType entry : entries)
		{
			LayoutSeriesEntry lse = new LayoutSeriesEntry(this, entry);
			result.add(lse);
		}
		return result;
	}

	public LayoutSeriesEntry getGridCell(int row, int column)
	{
		XmlGridLayoutType sl = layoutProtocol.getSeriesLayout();
		// Row-major order: with 3 columns, row 1 column 2 is index 5. column is not checked
		// against the column count, so column 3 in row 0 reads row 1 column 0.
		int index = row * sl.getNumberOfColumns() + column;

		List<XmlSeriesGridEntryType> entries = layoutProtocol.getSeriesGridEntry();
		XmlSeriesGridEntryType wrapped = entries.get(index);
		return new LayoutSeriesEntry(this, wrapped);
	}

	public int getGridCellCount()
	{
		XmlGridLayoutType sl = layoutProtocol.getSeriesLayout();
		// Uses the raw counts, while getGrid raises each count to at least 1. A layout with 0 rows
		// counts 0 cells here.
		return sl.getNumberOfColumns() * sl.getNumberOfRows();
	}

	public int countNonPriorGridCells()
	{
		List<LayoutSeriesEntry> gridCells = getGridCells();
		int size = 0;
		for (LayoutSeriesEntry gridCell : gridCells)
		{
			if(!gridCell.isPrior())
			{
				size++;
			}
		}
		return size;
	}


	@Override
	public boolean usesPriors()
	{
		// Counts prior cells over freshly built wrappers on every call.
		return countPriorGridCells() > 0;
	}

	public int countPriorGridCells()
	{
		List<LayoutSeriesEntry> gridCells = getGridCells();
		int size = 0;
		for (LayoutSeriesEntry gridCell : gridCells)
		{
			if(gridCell.isPrior())
			{
				size++;
			}
		}
		return size;

	}

	public Grid getGrid()
	{
		// Both dimensions are raised to at least 1, so a 0x0 layout yields a 1x1 Grid.
		XmlGridLayoutType gridLayoutType = layoutProtocol.getSeriesLayout();
		//TODO - is it correct to use a minimum of 1 here?
		int rows = Math.max(1, gridLayoutType.getNumberOfRows());
		int columns = Math.max(1, gridLayoutType.getNumberOfColumns());
		return new Grid(rows, columns);
	}

	private static WindowLevelPreset toWindowLevelPreset(XmlWindowLevelPresetType x)
	{
		return new WindowLevelPreset(x.getKeycode(), x.getName(), x.getWidth(), x.getCentre());
	}

	public WindowLevelPreset getWindowLevelPreset(String name)
	{
		return SeriesViewDescription.findWindowLevelPreset(getWindowLevelPresets(), name);
	}

	@Override
	public List<WindowLevelPreset> getWindowLevelPresets()
	{
		// The presets are rebuilt from the XML values. Changing them does not change the stored
		// presets.
		List<WindowLevelPreset> result = new ArrayList<WindowLevelPreset>();
		List<XmlWindowLevelPresetType> x = layoutProtocol.getWindowLevelPreset();
		for (XmlWindowLevelPresetType aX : x)
		{
			result.add(toWindowLevelPreset(aX));
		}
		return result;
	}
	
	public boolean hasReferenceLines()
	{
		List<XmlSeriesViewDescriptionType> list =
			layoutProtocol.getSeriesViewDescription();
		// zero-length lists are possible; default to false if this is the case.
		if (list.size() == 0)
		{
			return false;
		}
		for (XmlSeriesViewDescriptionType x : list)
		{
			if (x.isReferenceLinesEnabled())
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * For all SeriesViewDescription's in this layout protocol, sets the XML
	 * 'referenceLineEnabled' attribute to the same value.
	 * 
	 * @param value the value to set
	 */
	public void setReferenceLinesEnabled(boolean value)
	{
		List<XmlSeriesViewDescriptionType> list =
			layoutProtocol.getSeriesViewDescription();
		for (XmlSeriesViewDescriptionType x : list)
		{
			x.setReferenceLinesEnabled(value);
		}
	}
	
	/**
	 * For all SeriesViewDescription's in this layout protocol, returns the XML
	 * 'referenceLineMode' attribute using the following rule: if all
	 * {@link SeriesViewDescription} objects have the same
	 * 'refeenceLineMode' attribute, the return value is that attribute for
	 * those objects. If there are mismatches among the 'referenceLineMode'
	 * attributes, this function returns null.
	 * 
	 * @return the common 'referenceLineMode' attribute, or null if none exists
	 */
	public ReferenceLineMode getReferenceLineMode()
	{
		List<XmlSeriesViewDescriptionType> list =
			layoutProtocol.getSeriesViewDescription();
		// zero-length lists are possible; return null if this is the case.
		if (list.size() == 0)
		{
			return null;
		}
		Iterator<XmlSeriesViewDescriptionType> i = list.iterator();
		// The modes are compared as strings against the mode of the first view. A
		// ReferenceLineMode is built only when all of them agree.
		String modeName = i.next().getReferenceLineMode();
		while (i.hasNext())
		{
			XmlSeriesViewDescriptionType x2 = i.next();
			String modeName2 = x2.getReferenceLineMode();
			if (!modeName2.equals(modeName))
			{
				return null;
			}
		}
		return ReferenceLineMode.getInstance(modeName);
	}
	
	/**
	 * Sets the XML 'referenceLineMode' attribute in all {@link
	 * SeriesViewDescription} objects in this instance to the specified value.
	 * 
	 * @param mode the mode to set
	 */
	public void setReferenceLineMode(ReferenceLineMode mode)
	{
		List<XmlSeriesViewDescriptionType> list =
			layoutProtocol.getSeriesViewDescription();
		// Applies the mode to every view. A protocol with no views is left unchanged.
		for (XmlSeriesViewDescriptionType x : list)
		{
			x.setReferenceLineMode(mode.getName());
		}
	}
	
	public boolean is3DCursorShown()
	{
		List<XmlSeriesViewDescriptionType> list =
			layoutProtocol.getSeriesViewDescription();
		// Any single view showing the cursor counts as shown. getReferenceLineMode, by contrast,
		// needs all views to agree.
		for (XmlSeriesViewDescriptionType x : list)
		{
			if (x.isShow3DCursor())
			{
				return true;
			}
		}
		return false;
	}
	
	public void set3DCursorShown(boolean value)
	{
		List<XmlSeriesViewDescriptionType> list =
			layoutProtocol.getSeriesViewDescription();
		for (XmlSeriesViewDescriptionType x : list)
		{
			x.setShow3DCursor(value);
		}
	}
	public NamedMatch getStudyMatch()
	{
		return MatchExpressionConvertor.createNamedMatch(layoutProtocol.getStudyMatch());
	}


	int indexOfSeriesMatch(String match)
	{
		// Returns the position of the first match with that name, or -1 when there is none.
		for (int i = 0; i < layoutProtocol.getSeriesMatch().size(); i++)
		{
			XmlMatchType x = layoutProtocol.getSeriesMatch().get(i);
			if (x.getName().equals(match))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Gets a specified SeriesMatchExpression.
	 *
	 * @param name the match for the SeriesMatchExpression to retrieve
	 * @return the SeriesMatchExpression for the specified match
	 */
	public NamedMatch getSeriesMatch(String name)
	{
		// If names repeat, the first match with that name wins. Returns null when none matches.
		for (XmlMatchType x : layoutProtocol.getSeriesMatch())
		{
			if (x.getName().equals(name))
			{
				return MatchExpressionConvertor.createNamedMatch(x);
			}
		}
		return null;
	}

	public NamedMatch getGridSeriesMatch(int index)
	{
		XmlSeriesGridEntryType gridEntry = layoutProtocol.getSeriesGridEntry().get(index);
		String seriesMatchName = gridEntry.getSeriesMatchName();
		NamedMatch seriesMatch = getSeriesMatch(seriesMatchName);
		if (seriesMatch == null)
		{
			// Every grid entry must name an existing series match. Placeholder entries from
			// resizeGrid fail here until they are replaced.
			throw new IllegalStateException("malformed layout protocol '"+getName()+
				"':  unknown match '"+seriesMatchName+"' at grid index "+index);
		}
		return seriesMatch;
	}

	int findMatchingSeriesIndex(int index, ImageDataset ds, int studyIndex)
	{
		// The array parallels the series match list. Matches not named by a grid entry of this
		// study index are null and are skipped below.
		NamedMatch[] seriesMatches = getSeriesMatchesForStudy(studyIndex);
		Series series = ds.getStudySeries();
		// The search starts at index, so a caller can resume after a previous hit. The result is a
		// position in the series match list, or -1.
		for (int i = index; i < seriesMatches.length; i++)
		{
			NamedMatch match = seriesMatches[i];
			//the match may be null if the study index is one that has no matching series matches.
			if (match != null)
			{
				// The modality is always UNKNOWN here, and the dataset index is used as the frame
				// index.
				if (match.isFullySatisfied(null, new SeriesOperandLookup(LogicalModality.UNKNOWN, ds.getIndex(), series)))
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Gets the series matches associated to the passed in studyIndex.
	 * <p>
	 * The returned array corresponds by index to the {@code seriesMatch} element from the
	 * {@code LayoutProtocol}.
	 *
	 * @param studyIndex the index for the {@code Study} to get series matches for
	 * @return a {@code NamedMatch[]} array of series matches that relate to the passed
	 * in studyIndex; the index to the array corresponds to its index in the
	 * {@code LayoutProtocol.seriesMatch} list with the objects being {@code NamedMatch}
	 * or {@code null}
	 */
	private NamedMatch[] getSeriesMatchesForStudy(int studyIndex)
	{
		// Example: with matches [A, B, C] and grid entries for this study naming A and C, the
		// result is [A, null, C].
		NamedMatch[] result = new NamedMatch[layoutProtocol.getSeriesMatch().size()];

		// get a list of relevant series match names
		Collection<String> matchNames = getSeriesMatchNamesForStudy(studyIndex);

		// the result is an array of series matches parallel to the "macro" series
		// matches... if not a relevant entry, use null for the series match.
		for (int i = 0; i < layoutProtocol.getSeriesMatch().size(); i++)
		{
			XmlMatchType x = layoutProtocol.getSeriesMatch().get(i);
			if (matchNames.contains(x.getName()))
			{
				result[i] = MatchExpressionConvertor.createNamedMatch(x);
			}
			else
			{
				result[i] = null;
			}
		}
		return result;
	}

	/**
	 * Returns a collection of series match names which correspond to entries
	 * in the grid layout whose study index matches the specified value.  The
	 * resulting collection will help to limit the evaluation involved when
	 * matching studies to this layout protocol.
	 *
	 * @param studyIndex the search criterion
	 * @return the filtered collection
	 */
	private Collection<String> getSeriesMatchNamesForStudy(int studyIndex)
	{
		Set<String> result = new HashSet<String>();
		// Optional entries count too; only the study index is compared.
		for (XmlSeriesGridEntryType xmlSeriesGridEntryType : layoutProtocol.getSeriesGridEntry())
		{
			if (xmlSeriesGridEntryType.getStudyIndex() == studyIndex)
			{
				result.add(xmlSeriesGridEntryType.getSeriesMatchName());
			}
		}

		return result;
	}

	public void addSeriesMatch(NamedMatch match)
	{
		XmlMatchType m;
		try
		{
			// If conversion fails, the match is reported and logged but not added, and the
			// protocol goes on without it.
			m = MatchExpressionConvertor.createXmlMatch(match);
			layoutProtocol.getSeriesMatch().add(m);
		}
		catch (JAXBException e)
		{
			String localizedErrorText = LayoutLocalization.getLocalizedString("LayoutProtocol.CannotSetSeriesMatchCriteria.Message");
			ErrorReporter.getInstance().reportOnce(null, localizedErrorText,
				localizedErrorText+"  Exception: "+e, match.getName() + " " + DateStringBuilder.getCurrentDateAndHour(),
				NotificationSeverity.MAJOR, NotificationType.CLIENT_CONFIGURATION, "IV_12");
			Log.logException("Cannot add series match", e);
		}
	}

	/**
	 * Adds a Collection of series matches to this LayoutProtocol.  Any previous
	 * series matches are cleared prior to adding these new ones.
	 *
	 * @param matches the matches to be added
	 * @see #clearSeriesMatches()
	 * @see #addSeriesMatch(NamedMatch)
	 */
	public void addSeriesMatches(Collection matches)
	{
		// Previous matches are cleared even when matches is empty. Every element must be a
		// NamedMatch.
		clearSeriesMatches();
		for (Object match : matches)
		{
			NamedMatch seriesMatchAsXmlMatchType = (NamedMatch)match;
			addSeriesMatch(seriesMatchAsXmlMatchType);
		}
	}

	private boolean isSatisfiedByStudy(NamedMatch match, LogicalModality mod, Series s)
	{
		//loop over the frames to see if this condition is satisfied
		for (int i = 0; i < s.getFrameCount(); i++)
		{
			if (match.isFullySatisfied(null, new SeriesOperandLookup(mod, i, s)))
			{
				return true;
			}
		}
		// the match wasn't satisfied in any of the frames of the series
		return false;
	}

	public boolean matchesSeries(List series, int studyIndex)
	{
		if(series == null || series.isEmpty())
		{
			Log.trace("        Not a match: series list is empty");
			return false;
		}

		//for prior studies, we want to only match if this study uses priors.
		if(studyIndex > 0 && !usesPriors())
		{
			Log.trace("        Not a match: layout protocol does not use priors");
			return false;
		}

		//      A layout protocol may only reference series from a single Study, so we limit
		//      the following 'continuing only if...' checks to only those layout protocols
		//      whose study match criteria have already been satisfied by the specified
		//      series List.
		NamedMatch studyMatch = getStudyMatch();
		Study s = Series.commonStudy(series);
		// The modality is UNKNOWN when commonStudy returns null.
		LogicalModality myModality = modalityOf(s);

		// layout protocol must match the first Series in the List
		if (!studyMatch.isFullySatisfied(null, new SeriesOperandLookup(myModality, -1,(Series)series.get(0))))
		{
			Log.trace("        Not a match: matching criterias unsatisfied");
			return false;
		}
		Log.trace("        Match successful: "+getGridCellCount()+" grid positions to match");

		// fulfill layout protocol requirements
		List<XmlSeriesGridEntryType> gridEntryList =
			layoutProtocol.getSeriesGridEntry();
		// i must advance for every entry, skipped or not, because getGridSeriesMatch looks entries
		// up by grid position.
		int i = 0;
		for (XmlSeriesGridEntryType x : gridEntryList)
		{
			// Optional entries and entries for other study indices are skipped. Every other entry
			// needs some series in the list that satisfies its match in at least one frame. The
			// first entry without one ends the check with false.
			if (x.isOptional())
			{
				Log.trace("            grid "+i+" is optional");
			}
			else
			{
				int studyIndexFromProtocol = x.getStudyIndex();
				//the passed in study index is equal to the one from the current layout entry
				if (studyIndexFromProtocol == studyIndex)
				{
					// Throws IllegalStateException if the entry names an unknown series match.
					NamedMatch seriesMatch = getGridSeriesMatch(i);
					boolean found = false;
					//loop over all of the series to see if this series fullfills any of them.
					for(Object incomingSeries : series)
					{
						if(isSatisfiedByStudy(seriesMatch, myModality, (Series)incomingSeries))
						{
							found = true;
							break;
						}
					}
					if (found)
					{
						Log.trace("            grid "+i+" match successful");
					}
					else
					{
						Log.trace("            grid "+i+" failed match");
						return false;
					}
				}
				else
				{
					Log.trace("            grid "+i+" applies to a different study");
				}
			}
			i++;
		}
		return true;
	}

	private static LogicalModality modalityOf(Study study)
	{
		return study == null ? LogicalModality.UNKNOWN : study.getModality();
	}

	public boolean matches(Study study, int studyIndex)
	{
		// A null or empty series list gives false.
		return matchesSeries(study.getSeriesList(), studyIndex);
	}

	/**
	 * Sorts the series matches of the protocol.  Matches that only contain
	 * the ContainsNone operator are moved to the end of the list of matches,
	 * followed by the true matches.
	 */
	void sortSeriesMatches()
	{
		// Reorders the live list in place, keeping the relative order within each group. Example:
		// [N1, T1, M1, N2] becomes [M1, N1, N2, T1]. The ContainsNone test runs first, so a match
		// meeting both tests goes with the none group. Grid entries refer to matches by name, so
		// they still resolve, but positions returned by findMatchingSeriesIndex change.
		List<XmlMatchType> seriesMatches = layoutProtocol.getSeriesMatch();
		
		// first separate the match terms into real match terms and 'none' matches
		List<XmlMatchType> noneMatches = new ArrayList<XmlMatchType>();
		List<XmlMatchType> trueMatches = new ArrayList<XmlMatchType>();
		Iterator<XmlMatchType> iterator = seriesMatches.iterator();

		while (iterator.hasNext())
		{
			XmlMatchType match = iterator.next();
			NamedMatch seriesMatchAsXmlMatchType = MatchExpressionConvertor.createNamedMatch(match);
			if(ProtocolLayoutBuilder.hasSingleTermWithOperator(seriesMatchAsXmlMatchType, Operator.CONTAINSNONE))
			{
				noneMatches.add(match);
				iterator.remove();
			}
			else
			{
				if(ProtocolLayoutBuilder.isTrueMatch(seriesMatchAsXmlMatchType))
				{
					trueMatches.add(match);
					iterator.remove();
				}
			}
		}
		//then add these to the end
		seriesMatches.addAll(noneMatches);
		//then add true matches (if any) to the end
		seriesMatches.addAll(trueMatches);
	}

	/**
	 * Ensure that this LayoutProtocol object conforms to the XML schema that it
	 * is supposed to conform to, using the correct schema version (major and
	 * minor).
	 */
	public void validateProtocol()
	{
		LayoutProtocolSerializer.validate(layoutProtocol);
	}
}
