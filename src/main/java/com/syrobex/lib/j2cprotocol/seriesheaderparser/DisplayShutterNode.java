/*
 * Collects display shutter settings from the XML header and turns them into a DisplayShutter.
 * Values at the node's fixed depth are kept as simple tags. One level deeper, items are routed by
 * their parent tag to list nodes for the shape names, the circle centre and the polygon vertices,
 * which nodeEntered creates when those elements open. After parsing, getImageShutter builds the
 * shutter from the shape list and fills in the rectangle, circle and polygon parameters that the
 * listed shapes call for, turning missing or non-numeric values into
 * SeriesHeaderMissingValueException.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderUtils;

import java.util.List;
import java.util.Vector;

public class DisplayShutterNode extends TagNode
{
	/**
	 * Path position of the shutter's own child elements; depth 5 holds the items of its list
	 * elements.
	 */
	private static final int SHUTTER_NODE_DEPTH = 4;
	private ListNode mShapeNode;
	private ListNode mCircleCentre;
	private ListNode mPolygonalVertices;

	public DisplayShutterNode()
	{
		super(SHUTTER_NODE_DEPTH);
	}

	@Override
	void processTagValue(String inTags[], int inIndex, String inTagValue)
	{
		// Two steps back along the path is the list element that owns an item at depth 5.
		String parentTag = inTags[inIndex - 2];
		switch(inIndex)
		{
		case SHUTTER_NODE_DEPTH:
			saveSimpleTag(inTags, inIndex, inTagValue);
			break;

		case SHUTTER_NODE_DEPTH + 1:
			// Relies on nodeEntered having created the matching list when its element opened; an
			// item under any other parent is ignored.
			if (parentTag.equals("SHAPE"))
				mShapeNode.processTagValue(inTags, inIndex, inTagValue);
			else if (parentTag.equals("CENTEROFCIRCULARSHUTTER"))
				mCircleCentre.processTagValue(inTags, inIndex, inTagValue);
			else if (parentTag.equals("VERTICESOFPOLYGONALSHUTTER"))
				mPolygonalVertices.processTagValue(inTags, inIndex, inTagValue);
			break;
		}
	}

	@Override
	void nodeEntered(String inTags[], int inIndex)
	{
		// Each entry replaces the earlier list, so a repeated SHAPE element keeps only the items
		// of the last one.
		if(SHUTTER_NODE_DEPTH != inIndex) return;

		if (inTags[inIndex - 1].equals("SHAPE"))
			mShapeNode = new ListNode("SHAPE");
		else if (inTags[inIndex - 1].equals("CENTEROFCIRCULARSHUTTER"))
			mCircleCentre = new ListNode("COORD");
		else if (inTags[inIndex - 1].equals("VERTICESOFPOLYGONALSHUTTER"))
			mPolygonalVertices = new ListNode("COORD");
	}

	DisplayShutter getImageShutter() throws SeriesHeaderMissingValueException
	{
		DisplayShutter shutter;

		// Without a SHAPE list the header describes no shutter, and the result is null.
		if(null == mShapeNode || null == mShapeNode.getItems()) // if the image has no shutter descriptions
			return null;

		shutter = new DisplayShutter(mShapeNode.getItems(), getPresentationValue());
		// The setters run after construction because each one asks the shutter which shape names
		// it holds and does nothing for shapes that are not listed.
		setRectangularShutter(shutter);
		setCircularShutter(shutter);
		setPolygonalShutter(shutter);

		return shutter;
	}

	private Integer getPresentationValue()
	{
		String presentation = getSimpleTag("PRESENTATIONVALUE");
		return null==presentation ? null : new Integer(presentation);
	}

	private void setRectangularShutter(DisplayShutter inImageShutter) throws SeriesHeaderMissingValueException
	{
		if(!inImageShutter.getShutterShapes().contains("RECTANGULAR"))
			return;

		try
		{
			// Integer.parseInt throws NumberFormatException on a null string, so a missing edge
			// tag fails the same way as a non-numeric one and is rethrown below.
			inImageShutter.setRectangularShutter(
					Integer.parseInt(getSimpleTag("LEFTVERTICALEDGE")),
					Integer.parseInt(getSimpleTag("RIGHTVERTICALEDGE")),
					Integer.parseInt(getSimpleTag("UPPERHORIZONTALEDGE")),
					Integer.parseInt(getSimpleTag("LOWERHORIZONTALEDGE"))
					);

		}
		catch(NumberFormatException ex)
		{
			throw new SeriesHeaderMissingValueException("Could not parse rectangular shutter parameters" + ex.toString()
					);
		}
	}

	private void setCircularShutter(DisplayShutter inImageShutter) throws SeriesHeaderMissingValueException
	{
		if(!inImageShutter.getShutterShapes().contains("CIRCULAR"))
			return;

		int centreX = 0;
		int centreY = 0;
		try
		{
			List<String> circleCenterCordinates= getCircleCentreItems();
			// The first item is X and the second is Y; with items 120 and 80, the call below
			// receives 80, 120 and the radius, Y before X.
			centreX = Integer.parseInt(circleCenterCordinates.get(0));
			centreY = Integer.parseInt(circleCenterCordinates.get(1));
			inImageShutter.setCircularShutter(
					centreY,
					centreX,
					Integer.parseInt(getSimpleTag("RADIUSOFCIRCULARSHUTTER"))
					);

		}
		catch(NumberFormatException ex)
		{
			throw new SeriesHeaderMissingValueException("Could not parse circular shutter parameters" + ex.toString());
		}
	}

	private List<String> getCircleCentreItems() throws SeriesHeaderMissingValueException
	{
		if(null == mCircleCentre)
			throw new SeriesHeaderMissingValueException("Could not parse circular centre");
		
		Vector<String> circleCenterItems = mCircleCentre.getItems();
		// Exactly two coordinates are required; one or three items fail here.
		if(null == circleCenterItems || circleCenterItems.size() != 2)
			throw new SeriesHeaderMissingValueException("Could not parse circular centre");

		return circleCenterItems;
	}

	private void setPolygonalShutter(DisplayShutter inImageShutter) throws SeriesHeaderMissingValueException
	{
		if(!inImageShutter.getShutterShapes().contains("POLYGONAL"))
			return;

		List<String> vertices = getPolygonalVerticeItems();
		// The vertex strings go to getIntVector in the order the items were read.
		inImageShutter.setPolygonalShutter(XmlSeriesHeaderUtils.getIntVector(vertices));
	}

	private List<String> getPolygonalVerticeItems() throws SeriesHeaderMissingValueException
	{
		// A polygon named in the shape list without a vertex list is reported as a missing value.
		if(null == mPolygonalVertices || null == mPolygonalVertices.getItems())
			throw new SeriesHeaderMissingValueException("Could not parse polygon vertices, not vertices found");

		return mPolygonalVertices.getItems();
	}
}
