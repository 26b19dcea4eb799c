package GuiUtilities.Util;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.color.ColorSpace;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wrapper around the GraphicsConfiguration, GraphicsDevice, GraphicsEnvironment classes.
 *
 * It takes full advantage of the ability in Java to emulate multi-screen systems by splitting your
 * large screen(s) into a variable number of virtual screens.
 *
 */
public class ScreenConfiguration
{
	/**
	 * Returned by the default resolution provider for every point.
	 */
	public static final double DEFAULT_DPI = 96;

	private final ScreenElement[] mScreenElements;
	private final CompositeScreen mCompositeScreen;
	private final GraphicsConfiguration mBestGraphicsConfiguration;
	private final ScreenResolutionProvider mResolutionProvider;

	public ScreenConfiguration()
	{
		this( 1, Collections.<Integer>emptyList() );
	}

	public ScreenConfiguration( int totalScreensCount )
	{
		this( totalScreensCount, Collections.<Integer>emptyList() );
	}

	public ScreenConfiguration( int totalScreensCount, List<Integer> devicesToBeHorizontallySplit )
	{
		this( totalScreensCount, devicesToBeHorizontallySplit, NullScreenResolutionProvider.INSTANCE );
	}

	public ScreenConfiguration( int totalScreensCount, List<Integer> devicesToBeHorizontallySplit, final ScreenResolutionProvider resolutionProvider )
	{
		// get all the physical exposed monitors from the system
		GraphicsDevice[] physicalGraphicsDevices = getPhysicalScreenDevices();

		// special case: a single physical screen is split into the requested number of virtual screens
		if ( physicalGraphicsDevices.length == 1 && totalScreensCount > 1 )
		{
			mScreenElements = createScreenElements( physicalGraphicsDevices[0], totalScreensCount );
			mCompositeScreen = new CompositeScreen( mScreenElements );
		}
		// general case: one screen per physical monitor, except for the monitors explicitly
		// listed to be split in two
		else
		{
			// Here totalScreensCount is ignored. This covers several physical devices, or one
			// device with a count of 1 or less.
			mScreenElements = createScreenElements( physicalGraphicsDevices, devicesToBeHorizontallySplit );
			mCompositeScreen = CompositeScreenBuilder.build( mScreenElements );
		}

		// Searched across all physical devices, even when one device was split into virtual
		// screens.
		mBestGraphicsConfiguration = findBestGraphicsConfiguration( physicalGraphicsDevices );
		// set provider
		mResolutionProvider = resolutionProvider;
	}

	public ScreenConfiguration( Rectangle[] screens )
	{
		mScreenElements = createScreenElements( screens );
		mCompositeScreen = new CompositeScreen( mScreenElements );
		// Built from rectangles only, so getBestGraphicsConfiguration returns null for this
		// configuration.
		mBestGraphicsConfiguration = null;
		mResolutionProvider = NullScreenResolutionProvider.INSTANCE;
	}

	// get all exposed physical screen devices
	public static GraphicsDevice[] getPhysicalScreenDevices()
	{
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
	}

	private Insets getScreenInsets( GraphicsConfiguration graphicsConfiguration )
	{
	    return Toolkit.getDefaultToolkit().getScreenInsets( graphicsConfiguration );
	}

	private ScreenElement[] createScreenElements( GraphicsDevice graphicsDevice, int splitCount )
	{
		GraphicsConfiguration graphicsConfiguration = graphicsDevice.getDefaultConfiguration();
		Rectangle bounds = graphicsConfiguration.getBounds();
		Insets insets = getScreenInsets( graphicsConfiguration );

		// split the original screen in n
		ScreenElement[] list = new ScreenElement[splitCount];
		int height = (int)bounds.getHeight();
		// Integer division drops leftover pixels on the right: a 1921-wide screen split in 2 gives
		// two 960-wide screens. Virtual screens start at 0,0 whatever the device origin, and all
		// share the device insets.
		int width = ((int)bounds.getWidth())/splitCount;

		int currentPosition = 0;
		// new screen dimension
		for( int i=0; i<list.length; i++ )
		{
			Rectangle newBounds = new Rectangle( currentPosition, 0, width, height );
			list[i] = new ScreenElement( newBounds, insets );

			// update counters
			currentPosition += width;
		}

		return list;
	}

	private ScreenElement[] createScreenElements( GraphicsDevice[] graphicsDevices, List<Integer> devicesToBeHorizontallySplit )
	{
		List<ScreenElement> screenElements = new ArrayList<ScreenElement>();
		for ( int deviceIndex = 0; deviceIndex < graphicsDevices.length; deviceIndex++ )
		{
		    GraphicsDevice graphicsDevice = graphicsDevices[deviceIndex];
			GraphicsConfiguration graphicsConfiguration = graphicsDevice.getDefaultConfiguration();
			Rectangle bounds = graphicsConfiguration.getBounds();
			Insets insets = getScreenInsets( graphicsConfiguration );

			// is this screen already in use (virtual screen overlapping) => don't take another one
			boolean notInUse = true;
			for( ScreenElement se : screenElements )
			{
				// A device whose bounds overlap an already added screen (for example a mirrored
				// display) is skipped, so the lower device index wins.
				if( se.getBounds().intersects( bounds ) )
				{
					notInUse = false;
					break;
				}
			}
			if( !notInUse )
			{
				continue;
			}

			// split screen or not?
			if( devicesToBeHorizontallySplit.contains(deviceIndex) )
			{
				// For an odd width the right half takes the extra pixel: 1921 gives 960 and 961.
				// Both halves get null insets.
				int screenWidth = bounds.width / 2;
				int newScreenWidth = bounds.width - screenWidth;

				// left part
				Rectangle newBounds1 = new Rectangle( bounds.x, bounds.y, screenWidth, bounds.height );
				screenElements.add( new ScreenElement( newBounds1, null ) );

				// right part
				Rectangle newBounds2 = new Rectangle( bounds.x+screenWidth, bounds.y, newScreenWidth, bounds.height );
				screenElements.add( new ScreenElement( newBounds2, null ) );
			}
			else
			{
				screenElements.add( new ScreenElement( bounds, insets ) );
			}
		}

		ScreenElement[] result = new ScreenElement[screenElements.size()];
		return screenElements.toArray( result );
	}

	private ScreenElement[] createScreenElements( Rectangle[] screens )
	{
		ScreenElement[] screenElements = new ScreenElement[screens.length];
		for ( int index=0; index<screens.length; index++ )
		{
			screenElements[index] = new ScreenElement(screens[index],null);
		}
		return screenElements;
	}

	private Rectangle[] collectScreenBounds()
	{
		Rectangle[] screenBounds = new Rectangle[mScreenElements.length];
		for( int i=0; i<mScreenElements.length; i++ )
		{
			screenBounds[i] = mScreenElements[i].getBounds();
		}
		return screenBounds;
	}

	private GraphicsConfiguration findBestGraphicsConfiguration( GraphicsDevice[] physicalScreens )
	{
	    // bail if there aren't any
	    if ( physicalScreens.length == 0 )
	    {
	    	// With no devices there is no best configuration, so callers must handle null.
	    	return null;
	    }

		DebugManager.getDefault().printTrace( "Looking for best graphics configuration:" );

		// First, check whether the default configuration is already in grey scale
		GraphicsConfiguration defaultConfiguration =
				GraphicsEnvironment.getLocalGraphicsEnvironment().
				getDefaultScreenDevice().getDefaultConfiguration();
		int defaultType = getColourSpaceType( defaultConfiguration );
		if ( isGrayColourType( defaultType ) )
		{
			DebugManager.getDefault().printTrace( "    Default monitor has grayscale color type " + defaultType + ". Will use this configuration" );
			return defaultConfiguration;
		}
		DebugManager.getDefault().printTrace( "    Default monitor has colour type " + defaultType + ". Looking at other monitors" );

		// Look over the available monitors
		for ( int monitorID = 0; monitorID < physicalScreens.length; monitorID++ )
		{
			GraphicsDevice screen = physicalScreens[monitorID];
			GraphicsConfiguration graphicsConfiguration = screen.getDefaultConfiguration();
			// use the first monitor that is in grey scale
			int type = getColourSpaceType( graphicsConfiguration );
			// The first gray device in array order wins; otherwise the default device
			// configuration is used.
			if ( !isGrayColourType( defaultType ) && isGrayColourType( type ) )
			{
				DebugManager.getDefault().printTrace( "    Monitor " + monitorID + " has grayscale color type " + type + ". Will use this configuration" );
				return graphicsConfiguration;
			}
			DebugManager.getDefault().printTrace( "    Monitor " + monitorID + " has colour type " + type );
		}

		DebugManager.getDefault().printTrace( "    Will use default monitor configuration" );
		return defaultConfiguration;
	}

	private static int getColourSpaceType( GraphicsConfiguration config )
	{
	    return config.getColorModel().getColorSpace().getType();
	}

	private static boolean isGrayColourType( int colourSpaceType )
	{
		return colourSpaceType == ColorSpace.TYPE_GRAY;
	}

	/**
	 * @return GraphicsConfiguration
	 */
	public GraphicsConfiguration getBestGraphicsConfiguration()
	{
		return mBestGraphicsConfiguration;
	}

	/**
	 * @return CompositeScreen
	 */
	public CompositeScreen getCompositeScreen()
	{
		return mCompositeScreen;
	}

	/**
	 * Return the number of active screens.  Note : all screens are taken into consideration.  For example,
	 * if you have three monitors at work, they will *not* be considered as 1 screen.
	 * @return int
	 */
	public int getScreenCount()
	{
		return mScreenElements.length;
	}

	/**
	 * Return the screen number for a specified point.
	 * If the point is beyond the boundaries of the desktop, it will be set to the nearest used screen.
	 */
	public int getScreenIndex( Point2D p )
	{
		return getScreenIndex( p.getX(), p.getY() );
	}

	/**
	 * Return the screen number for a specified point.
	 * If the point is beyond the boundaries of the desktop, it will be set to the nearest used screen.
	 */
	public int getScreenIndex( double x, double y )
	{
		Rectangle[] screens = collectScreenBounds();
		// At least one screen element is required, because screen 0 seeds the nearest-centre
		// search.
		double longDist = Point2D.distance( x, y, screens[0].getCenterX(), screens[0].getCenterY() );
		int index = 0, result = 0;
		// Stops at the first screen containing the point. Until then it tracks the screen with the
		// nearest centre, where ties keep the lower index because the comparison is strict.
		while( index<screens.length && ( ! screens[index].contains( x, y ) ) )
		{
			double newDist = Point2D.distance( x, y, screens[index].getCenterX(), screens[index].getCenterY() );
			if( newDist < longDist )
			{
				longDist = newDist;
				result = index;
			}
			index++;
		}
		return index<screens.length ? index : result;
	}

	/**
	 * Compute the best position for the center of an object so it can be centered as much as possible
	 * on the single physical screen that this object manifestly crosses most.
	 *
	 * @param x the top-left x coordinate of the object
	 * @param y the top-left y coordinate of the object
	 * @param width the width of the object
	 * @param height the height of the object
	 * @return the coordinates (on the virtual desktop) of the point towards which you want to center an object
	 * of given width and height, positioned at top-left coordinates given (x,y)
	 */
	public Point getCentrePoint( int x, int y, int width, int height )
	{
		return getCentrePoint( new Rectangle( x, y, width, height ) );
	}

	/**
	 * Compute the best position for the center of the rectangle passed as argument so it can be centered as much as
	 * possible on the single physical screen that this rectangle intersects most.
	 *
	 * @param bounds
	 * @return Point
	 */
	public Point getCentrePoint( Rectangle bounds )
	{
		// find the local desktop
		Rectangle[] screens = collectScreenBounds();
		// The probe point is the rectangle's centre pixel; see computeHalfLength.
		int contains = getScreenIndex( bounds.x + computeHalfLength( bounds.getWidth() ),
				                       bounds.y + computeHalfLength( bounds.getHeight() ) );
		Rectangle screen = screens[contains];
		// If the rectangle lies entirely off the chosen screen, the result is centred on screen 0
		// instead.
		Rectangle zone = screen.intersects( bounds ) ? screen.intersection( bounds ) : screens[0];

		// return the point
		return new Point( zone.x + computeHalfLength( zone.getWidth() ),
				          zone.y + computeHalfLength( zone.getHeight() ) );
	}

	/**
	 * Compute the best position to put the origin of an object, so that this object is best centered on the
	 * single physical screen that it manifestly intersects most, but still stays fully on virtual desktop.
	 *
	 * @param bounds
	 * @param dimension
	 * @return Point
	 */
	public Point getCentreOrigin( Rectangle bounds, Dimension dimension )
	{
		return getCentreOrigin( bounds, (int)dimension.getWidth(), (int)dimension.getHeight() );
	}

	/**
	 * Compute the best position to put the origin of an object, so that this object is best centered on the
	 * single physical screen that it manifestly intersects most, but still stays fully on virtual desktop.
	 *
	 * @param bounds
	 * @param width
	 * @param height
	 * @return Point
	 */
	public Point getCentreOrigin( Rectangle bounds, int width, int height )
	{
		// center of the intersected screen
		Point centrePoint = getCentrePoint( bounds );

		// ideal coordinates
		int idealX = centrePoint.x - computeHalfLength( width );
		int idealY = centrePoint.y - computeHalfLength( height );

		// make sure the ideal center will be contained in the desktop
		Rectangle screenBounds = mScreenElements[getScreenIndex( centrePoint )].getBounds();
		// Clamps the object inside the screen holding the centre point. Math.max is applied last,
		// so an object larger than the screen is aligned to its top-left. For example, with screen
		// x 0, width 1920 and object width 2000, min gives -80 and max gives 0.
		int midX = Math.min( idealX, screenBounds.x + screenBounds.width - width );
		int midY = Math.min( idealY, screenBounds.y + screenBounds.height - height );

		// return centered coordinates
		return new Point( Math.max( midX, screenBounds.x ), Math.max( midY, screenBounds.y ) );
	}

	/**
	 * @return List <Rectangle>
	 */
	public List<Rectangle> getScreenBounds()
	{
		// build list
		List<Rectangle> list = new ArrayList<Rectangle>();
		for ( Rectangle rectangle : collectScreenBounds() )
		{
			// Copies are returned so callers cannot alter the stored bounds through the list.
			list.add( new Rectangle( rectangle ) );
		}

		return list;
	}

	public double getDPI( int screenNumber )
	{
		// The resolution is looked up at the screen's centre point.
		Rectangle r = getScreenBounds( screenNumber );
		return mResolutionProvider.getDPI( new Point2D.Double( r.getCenterX(), r.getCenterY() ) );
	}

	/**
	 * Return a copy of the bounds for the specified screen number.
	 * @param screenNumber
	 * @return Rectangle
	 */
	public Rectangle getScreenBounds( int screenNumber )
	{
		// An index outside 0 to getScreenCount()-1 throws ArrayIndexOutOfBoundsException.
		return (Rectangle)mScreenElements[screenNumber].getBounds().clone();
	}

	/**
	 * Return the bounds of the screen which actually contains the point:(cx,cy).
	 */
	public Rectangle getScreenBounds( Point2D p )
	{
		return getScreenBounds( p.getX(), p.getY() );
	}

	/**
	 * Return the bounds of the screen which actually contains the point:(cx,cy).
	 */
	public Rectangle getScreenBounds( double cx, double cy )
	{
		return getScreenBounds( getScreenIndex( cx, cy ) );
	}

	/**
	 * Return all screens that intersect the rectangle passed as parameter. The very screen containing the center of
	 * the rectangle will be part of the result.
	 */
	public Rectangle[] getSpannedScreens( Rectangle bounds )
	{
		return getSpannedScreens( bounds, 0, 0 );
	}

	/**
	 * Return all screens that intersect the rectangle passed as parameter, with a computed ration greater than the
	 * both xRatio and yRatio. The very screen containing the center of the rectangle will be part of the result.
	 */
	public Rectangle[] getSpannedScreens( Rectangle rectangle, double xRatio, double yRatio )
	{
		// compute intersections
		Rectangle[] screens = collectScreenBounds();
		List<Rectangle> list = new ArrayList<Rectangle>();
		for ( int i=0; i<screens.length; i++ )
		{
			Rectangle intersection = screens[i].intersection( rectangle );
			if ( !intersection.isEmpty() )
			{
				// Both ratios must be strictly exceeded. With ratios of 0, any non-empty
				// intersection qualifies.
				if ( !( intersection.getWidth() / screens[i].getWidth() <= xRatio ) )
				{
					if ( !( intersection.getHeight() / screens[i].getHeight() <= yRatio ) )
					{
						list.add( new Rectangle( screens[i] ) );
					}
				}
			}
		}

		// the very preceeding list will not take into account the screen containing the rectangle center
		Rectangle centreScreen = screens[getScreenIndex( rectangle.getCenterX(), rectangle.getCenterY() )];
		// Rectangle.equals compares geometry, so the centre screen is appended last only when no
		// equal rectangle is already present.
		if ( !list.contains( centreScreen ) )
		{
			list.add( centreScreen );
		}

		// convert to array
		return list.toArray( new Rectangle[list.size()] );
	}

	/**
	 * Return all screens that intersect the rectangle passed as parameter, with an intersected width
	 * ratio greater than the specified ratio. The very screen containing the center of
	 * the rectangle (on the y axis) will be part of the result.
	 */
	public Rectangle[] getHorizontallySpannedScreens( Rectangle r, double ratio )
	{
		// A 1-pixel-high strip through the vertical middle, so only horizontal overlap is
		// measured.
		Rectangle rect = new Rectangle( r.x, r.y + computeHalfLength( r.getHeight() ), r.width, 1 );
		return getSpannedScreens( rect, ratio, 0 );
	}

	/**
	 * Return all screens that intersect the rectangle passed as parameter, with an intersected height
	 * ratio greater than the specified ratio. The very screen containing the center of the
	 * rectangle (on the x axis) will be part of the result.
	 */
	public Rectangle[] getVerticallySpannedScreens( Rectangle r, double ratio )
	{
		Rectangle rect = new Rectangle( r.x + computeHalfLength( r.getWidth() ), r.y, 1, r.height );
		return getSpannedScreens( rect, 0, ratio );
	}

	/**
	 * Return the maximum dimension of any screen. In other words, it returns the dimension of the screen that "the
	 * most dominant", so an object taking this dimension can be on one screen at least (the one having this dimension).
	 */
	public Dimension getMaximumDimension()
	{
		Rectangle[] screens = collectScreenBounds();
		double maxWidth = 0, maxHeight = 0;
		for ( int i=0; i<screens.length; i++ )
		{
			// get current bounds (just the dimension fields)
			Dimension d = screens[i].getSize();
			// compute max (all dimensions !)
			if ( maxWidth < d.getWidth() )
			{
				maxWidth = d.getWidth();
			}
			if ( maxHeight < d.getHeight() )
			{
				maxHeight = d.getHeight();
			}
		}
		// Width and height may come from different screens: 1920x1080 and 1080x1920 give
		// 1920x1920.
		return new Dimension( (int)maxWidth, (int)maxHeight );
	}

	private static int computeHalfLength( double value )
	{
		// Offset of the centre pixel from the origin: 100 gives 49, 101 gives 50, and 0 gives -1.
		return (int)Math.floor( (value-1)/ 2 );
	}

	@Override
	public String toString()
	{
		Rectangle[] screens = collectScreenBounds();
		StringBuffer buffer = new StringBuffer();
		for ( int i=0; i<screens.length; i++ )
		{
			buffer.append( "Screen " + i + " bounds: " + screens[i] + " " );
		}
		return buffer.toString();
	}



	/**
	 * Gives the resolution of the screen at a point of the virtual desktop.
	 */
	public interface ScreenResolutionProvider
	{
		double getDPI( Point2D p );
	}

	private static class NullScreenResolutionProvider implements ScreenResolutionProvider
	{
		/**
		 * Stateless, so a single shared instance serves every configuration.
		 */
		private static final NullScreenResolutionProvider INSTANCE = new NullScreenResolutionProvider();

		@Override
		public double getDPI( Point2D p )
		{
			return DEFAULT_DPI;
		}
	}
}
