package GuiUtilities.Util;

import java.awt.Graphics;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JSlider;
import javax.swing.plaf.metal.MetalSliderUI;

/**
 * Class representing an enhanced JSlider.  Clicking in the track moves the thumb to the clicked position, and
 * helpers are provided for mouse wheel handling and snap-to-ticks agnostic painting.
 */
@SuppressWarnings({"serial"})
public class EnhancedJSlider extends JSlider
{
	// Pass as notchFactor to createMouseWheelListener to invert the wheel direction.
	public static final int REVERSE_MOUSE_WHEEL = -1;

	public EnhancedJSlider( int min, int max )
	{
		super(min, max);
	}

	@Override
	public void updateUI()
	{
		// Always installs the Metal-based UI whatever the current look and feel is, so a click in
		// the track jumps the thumb instead of moving it by a block.
		setUI( new CustomMetalSliderUI() );
	}

	public static MouseWheelListener createMouseWheelListener( final JSlider slider, final int notchFactor, final boolean consumeEvent )
	{
		return new MouseWheelListener()
		{
	        @Override
	        public void mouseWheelMoved( MouseWheelEvent event )
			{
				// determine delta
				int delta = event.getWheelRotation();
				if ( delta == 0 )
				{
					return;
				}
				// The step is rotation times notchFactor times the tick step. For example,
				// rotation 2 with REVERSE_MOUSE_WHEEL and a minor spacing of 5 gives -10.
				int increment = getIncrement( delta * notchFactor );

				// perform operation
				int newValue = slider.getValue() + increment;
				slider.setValue( newValue );

				// event consumption
				if ( consumeEvent )
				{
					event.consume();
				}
			}

			private int getIncrement( int wheelSteps )
			{
				return wheelSteps * getIncrementValue();
			}

			private int getIncrementValue()
			{
				// snap to ticks disabled => 1
				if( !slider.getSnapToTicks() )
				{
					return 1;
				}

				// snap to ticks enabled
				int value = slider.getMinorTickSpacing();
				// Minor tick spacing = 0 => default to the major spacing
				if ( value != 0 )
		    	{
				return value;
				}
				value = slider.getMajorTickSpacing();
				// Major tick spacing = 0 => default to 1
				if ( value != 0 )
		    	{
				return value;
				}
				// nothing set, default to 1
				return 1;
			}
	    };
	}

	public static EnhancedJSlider createSliderWithSnapToTickAgnosticPaint( int min, int max )
	{
		return new EnhancedJSlider(min, max) {
			@Override public void paint(Graphics g)
			{
				 // snap to ticks is temporarily suspended while painting
			     boolean snapToTicks = getSnapToTicks();
			     setSnapToTicks(false);
			     super.paint(g);
			     setSnapToTicks(snapToTicks);
			}
		};
	}

	public static MouseWheelListener createSnapToTickDisablingMouseWheelListener( final JSlider slider, final MouseWheelListener listener )
	{
		return new MouseWheelListener()
		{
	        @Override
	        public void mouseWheelMoved( MouseWheelEvent event )
			{
		        boolean snapToTicks = slider.getSnapToTicks();
		        // The wrapped listener sees snap-to-ticks off, so a listener from
		        // createMouseWheelListener steps by 1 per notch times notchFactor. The previous
		        // flag is then restored.
		        slider.setSnapToTicks(false);
		        listener.mouseWheelMoved(event);
		        slider.setSnapToTicks(snapToTicks);
			}
		};
	}

	static class CustomMetalSliderUI extends MetalSliderUI
	{
       @Override
       protected void scrollDueToClickInTrack( int direction )
       {
              // The direction is ignored. The value comes only from the pointer's x coordinate, so
              // this assumes a horizontal slider.
              slider.setValue( valueForXPosition( slider.getMousePosition().x ) );
       }
	}
}
