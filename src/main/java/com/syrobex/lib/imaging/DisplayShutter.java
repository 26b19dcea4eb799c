/*
 * Reads, holds, edits and writes the group 0018 shutter attributes and turns them into a java.awt
 * Area. createDisplayShutter collects the shape names, then reads only the geometry of the shapes
 * named, with missing numbers becoming 0. writeToDicom first deletes every element in ELEMENTS,
 * then writes back the shapes and the geometry of the shapes named, so geometry for unnamed shapes
 * is dropped. getVisibleArea intersects the named shapes after turning 1-based rows and columns
 * into 0-based y and x.
 */
package com.syrobex.lib.imaging;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A DICOM display shutter (PS3.3 C.7.6.11): one or more of a rectangle, a circle and a polygon,
 * in image pixel coordinates (rows and columns counted from 1). What lies outside every shape is
 * shown in the presentation value, or black when it has none.
 */
public class DisplayShutter
{
   /**
    * Compared with the trimmed shape values; any other name is kept in the list, but
    * getVisibleArea, createDisplayShutter and writeToDicom give it no geometry.
    */
   public static final String RECTANGULAR = "RECTANGULAR";
   public static final String CIRCULAR = "CIRCULAR";
   public static final String POLYGONAL = "POLYGONAL";

   /**
    * Element numbers within this group, always passed together with GROUP to the DicomObject get,
    * set and delete calls.
    */
   private static final int GROUP = 0x0018;
   private static final int SHUTTER_SHAPE = 0x1600;
   private static final int LEFT_VERTICAL_EDGE = 0x1602;
   private static final int RIGHT_VERTICAL_EDGE = 0x1604;
   private static final int UPPER_HORIZONTAL_EDGE = 0x1606;
   private static final int LOWER_HORIZONTAL_EDGE = 0x1608;
   private static final int CENTER_OF_CIRCULAR_SHUTTER = 0x1610;
   private static final int RADIUS_OF_CIRCULAR_SHUTTER = 0x1612;
   private static final int VERTICES_OF_POLYGONAL_SHUTTER = 0x1620;
   private static final int SHUTTER_PRESENTATION_VALUE = 0x1622;
   /**
    * deleteFromDicom removes every element listed here, so a rewrite leaves no geometry from an
    * earlier shutter behind.
    */
   private static final int[] ELEMENTS = { SHUTTER_SHAPE, LEFT_VERTICAL_EDGE, RIGHT_VERTICAL_EDGE,
         UPPER_HORIZONTAL_EDGE, LOWER_HORIZONTAL_EDGE, CENTER_OF_CIRCULAR_SHUTTER, RADIUS_OF_CIRCULAR_SHUTTER,
         VERTICES_OF_POLYGONAL_SHUTTER, SHUTTER_PRESENTATION_VALUE };

   private final List<String> mShutterShapes;
   /**
    * null means no presentation value; writeToDicom then leaves that element out.
    */
   private Integer mPresentationValue;
   /**
    * Rectangle edges, 1-based and inclusive: the vertical edges are columns and the horizontal
    * edges are rows.
    */
   private int mLeftVerticalEdge;
   private int mRightVerticalEdge;
   private int mUpperHorizontalEdge;
   private int mLowerHorizontalEdge;
   /**
    * Circle centre as row and column, 1-based, with the radius in pixels.
    */
   private int mCentreRow;
   private int mCentreColumn;
   private int mRadius;
   /**
    * Flat list of row, column, row, column values; getVisibleArea ignores an odd value left over
    * at the end.
    */
   private List<Integer> mPolygonVertices = new ArrayList<Integer>();

   public DisplayShutter(Collection<String> shutterShapes, Integer presentationValue)
   {
      // Copies the given shapes; getShutterShapes returns this copy itself, so changes made
      // through it change the shutter.
      mShutterShapes = new ArrayList<String>(shutterShapes);
      mPresentationValue = presentationValue;
   }

   public DisplayShutter(DisplayShutter other)
   {
      // Shapes and vertices go into new lists, so the copy and the original can be changed
      // independently.
      this(other.mShutterShapes, other.mPresentationValue);
      mLeftVerticalEdge = other.mLeftVerticalEdge;
      mRightVerticalEdge = other.mRightVerticalEdge;
      mUpperHorizontalEdge = other.mUpperHorizontalEdge;
      mLowerHorizontalEdge = other.mLowerHorizontalEdge;
      mCentreRow = other.mCentreRow;
      mCentreColumn = other.mCentreColumn;
      mRadius = other.mRadius;
      mPolygonVertices = new ArrayList<Integer>(other.mPolygonVertices);
   }

   public List<String> getShutterShapes()
   {
      return mShutterShapes;
   }

   public Integer getPresentationValue()
   {
      return mPresentationValue;
   }

   public void setPresentationValue(Integer presentationValue)
   {
      mPresentationValue = presentationValue;
   }

   public void setRectangularShutter(int leftVerticalEdge, int rightVerticalEdge, int upperHorizontalEdge,
         int lowerHorizontalEdge)
   {
      mLeftVerticalEdge = leftVerticalEdge;
      mRightVerticalEdge = rightVerticalEdge;
      mUpperHorizontalEdge = upperHorizontalEdge;
      mLowerHorizontalEdge = lowerHorizontalEdge;
   }

   public void setCircularShutter(int centreRow, int centreColumn, int radius)
   {
      mCentreRow = centreRow;
      mCentreColumn = centreColumn;
      mRadius = radius;
   }

   /**
    * The vertices as row, column pairs.
    */
   public void setPolygonalShutter(List<Integer> vertices)
   {
      mPolygonVertices = new ArrayList<Integer>(vertices);
   }

   /**
    * The area left visible, in pixel coordinates (x = column - 1, y = row - 1): the intersection
    * of the shutter's shapes.
    */
   public Area getVisibleArea()
   {
      Area visible = null;
      for (String shape : mShutterShapes)
      {
         Shape outline = null;
         if (RECTANGULAR.equals(shape))
         {
            // Inclusive edges: left 1 and right 10 give x 0 and width 10.
            outline = new Rectangle(mLeftVerticalEdge - 1, mUpperHorizontalEdge - 1,
                  mRightVerticalEdge - mLeftVerticalEdge + 1, mLowerHorizontalEdge - mUpperHorizontalEdge + 1);
         }
         else if (CIRCULAR.equals(shape))
         {
            // The circle's bounding box: centre row 50, column 40, radius 10 gives x 29, y 39 and
            // a size of 20.
            outline = new Ellipse2D.Double(mCentreColumn - 1 - mRadius, mCentreRow - 1 - mRadius, 2.0 * mRadius,
                  2.0 * mRadius);
         }
         else if (POLYGONAL.equals(shape))
         {
            Polygon polygon = new Polygon();
            // Pairs are row then column, so x takes the value at i + 1 and y the value at i.
            for (int i = 0; i + 1 < mPolygonVertices.size(); i += 2)
            {
               polygon.addPoint(mPolygonVertices.get(i + 1) - 1, mPolygonVertices.get(i) - 1);
            }
            outline = polygon;
         }
         // A name that matches no constant yields no outline and does not narrow the area.
         if (outline != null)
         {
            if (visible == null)
            {
               visible = new Area(outline);
            }
            else
            {
               visible.intersect(new Area(outline));
            }
         }
      }
      // null when no shape name is recognised; otherwise each further shape can only shrink the
      // area.
      return visible;
   }

   /**
    * The shutter the DICOM object describes, or null when it names no shutter shape.
    */
   public static DisplayShutter createDisplayShutter(DicomObject dicomObject)
   {
      List<String> shapes = new ArrayList<String>();
      // Each value of the multi-valued shape element is read by index up to the size getSize_ge
      // reports, and null values are skipped.
      for (int i = 0; i < dicomObject.getSize_ge(GROUP, SHUTTER_SHAPE); i++)
      {
         Object shape = dicomObject.get_ge(GROUP, SHUTTER_SHAPE, i);
         if (shape != null)
         {
            // Trimmed so that padded values still match the shape constants.
            shapes.add(shape.toString().trim());
         }
      }
      // With no shape named, the caller gets null rather than a shutter with no shapes.
      if (shapes.isEmpty())
      {
         return null;
      }
      Object presentationValue = dicomObject.get_ge(GROUP, SHUTTER_PRESENTATION_VALUE);
      DisplayShutter shutter = new DisplayShutter(shapes,
            presentationValue == null ? null : Integer.valueOf(toInt(presentationValue)));
      if (shapes.contains(RECTANGULAR))
      {
         shutter.setRectangularShutter(getInt(dicomObject, LEFT_VERTICAL_EDGE, 0),
               getInt(dicomObject, RIGHT_VERTICAL_EDGE, 0), getInt(dicomObject, UPPER_HORIZONTAL_EDGE, 0),
               getInt(dicomObject, LOWER_HORIZONTAL_EDGE, 0));
      }
      if (shapes.contains(CIRCULAR))
      {
         // The centre is a two-valued element: index 0 is the row and index 1 the column.
         shutter.setCircularShutter(getInt(dicomObject, CENTER_OF_CIRCULAR_SHUTTER, 0),
               getInt(dicomObject, CENTER_OF_CIRCULAR_SHUTTER, 1), getInt(dicomObject, RADIUS_OF_CIRCULAR_SHUTTER, 0));
      }
      if (shapes.contains(POLYGONAL))
      {
         List<Integer> vertices = new ArrayList<Integer>();
         // Read in stored order, which keeps the row, column pairs together for getVisibleArea.
         for (int i = 0; i < dicomObject.getSize_ge(GROUP, VERTICES_OF_POLYGONAL_SHUTTER); i++)
         {
            vertices.add(getInt(dicomObject, VERTICES_OF_POLYGONAL_SHUTTER, i));
         }
         shutter.setPolygonalShutter(vertices);
      }
      return shutter;
   }

   private static int getInt(DicomObject dicomObject, int element, int index)
   {
      Object value = dicomObject.get_ge(GROUP, element, index);
      // An absent value reads as 0, so a named shape with missing geometry gets zero coordinates.
      return value == null ? 0 : toInt(value);
   }

   private static int toInt(Object value)
   {
      // A Number is cut to an int by intValue; anything else is parsed as trimmed decimal text.
      return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
   }

   /**
    * Writes the shutter's elements into the DICOM object, replacing those it held.
    */
   public void writeToDicom(DicomObject dicomObject) throws DicomException
   {
      // Deleting first means elements for shapes no longer named disappear instead of lingering.
      deleteFromDicom(dicomObject);
      for (int i = 0; i < mShutterShapes.size(); i++)
      {
         // Index i writes the i-th value of the multi-valued shape element, in list order.
         dicomObject.set_ge(GROUP, SHUTTER_SHAPE, mShutterShapes.get(i), i);
      }
      if (mShutterShapes.contains(RECTANGULAR))
      {
         dicomObject.set_ge(GROUP, LEFT_VERTICAL_EDGE, Integer.valueOf(mLeftVerticalEdge));
         dicomObject.set_ge(GROUP, RIGHT_VERTICAL_EDGE, Integer.valueOf(mRightVerticalEdge));
         dicomObject.set_ge(GROUP, UPPER_HORIZONTAL_EDGE, Integer.valueOf(mUpperHorizontalEdge));
         dicomObject.set_ge(GROUP, LOWER_HORIZONTAL_EDGE, Integer.valueOf(mLowerHorizontalEdge));
      }
      if (mShutterShapes.contains(CIRCULAR))
      {
         dicomObject.set_ge(GROUP, CENTER_OF_CIRCULAR_SHUTTER, Integer.valueOf(mCentreRow), 0);
         dicomObject.set_ge(GROUP, CENTER_OF_CIRCULAR_SHUTTER, Integer.valueOf(mCentreColumn), 1);
         dicomObject.set_ge(GROUP, RADIUS_OF_CIRCULAR_SHUTTER, Integer.valueOf(mRadius));
      }
      if (mShutterShapes.contains(POLYGONAL))
      {
         for (int i = 0; i < mPolygonVertices.size(); i++)
         {
            // Writes the flat row, column list back value by value, in the order
            // createDisplayShutter read it.
            dicomObject.set_ge(GROUP, VERTICES_OF_POLYGONAL_SHUTTER, mPolygonVertices.get(i), i);
         }
      }
      // With no presentation value, the element deleted above stays absent.
      if (mPresentationValue != null)
      {
         dicomObject.set_ge(GROUP, SHUTTER_PRESENTATION_VALUE, mPresentationValue);
      }
   }

   public static void deleteFromDicom(DicomObject dicomObject)
   {
      for (int element : ELEMENTS)
      {
         dicomObject.deleteItem_ge(GROUP, element);
      }
   }
}
