/*
 * Builds a Swing status bar and keeps it in step with a MainFrameStatusModel. The constructor lays
 * out a progress bar on the west, a replaceable content area in the center and a row of small
 * panels on the east (navigation mode, pixel value, three mouse button icons, error button). It
 * then registers with ResolutionManager so fonts and icons rescale together. bindModel pushes each
 * current model property into its widget and then subscribes one listener per property; each
 * listener casts the event's new value and calls the same setter used for that first push. The
 * listeners live in final fields, so the view's own references keep them reachable for as long as
 * the view is.
 */
package Viewer.Gui.Statusbar;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Icons;
import MelvaVo.BuildFlags;
import MelvaVo.Messages;

import Viewer.Gui.Mainframe.CViewer;
import Viewer.Gui.Statusbar.MainFrameStatusModel.ErrorType;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class StatusBarView
{
	/**
	 * Base icon edge in pixels; updateErrorState and scaleToResolution multiply it by the panel's
	 * current scale factor, while the first error icon in createStatusBox uses it unscaled.
	 */
	private static final int kIconSize = 16;
	/**
	 * Width reference for the pixel value column: updatePixelValueSize measures a label showing
	 * this text in the current font, so the column keeps one width while readouts of varying
	 * length come and go.
	 */
	private static final String kSampleText = "( 1234, 5678 ) = -8912.09";

	/**
	 * Root component handed out by getComponent; it is also the component whose ResolutionManager
	 * scale factor every icon size is computed from.
	 */
	final JPanel mPanel;

	private JPanel mContentPanel;
	private JLabel mStatusLabel;
	private JLabel mPixelValueLabel;
	private JLabel mLeftMouseIconLabel;
	private JLabel mMiddleMouseIconLabel;
	private JLabel mRightMouseIconLabel;
	private JButton mErrorButton;
	private Box mStatusBox;
	private JProgressBar mProgressBar;

	/**
	 * Instance initializers run before the constructor body, but the listeners only call the
	 * setters when an event arrives, so the widgets they touch exist by then.
	 */
	private final PropertyChangeListener mErrorListener = createErrorListener();
	private final PropertyChangeListener mLeftMouseIconListener = createLeftMouseIconListener();
	private final PropertyChangeListener mMiddleMouseIconListener = createMiddleMouseIconListener();
	private final PropertyChangeListener mRightMouseIconListener = createRightMouseIconListener();
	private final PropertyChangeListener mStatusMessageListener = createStatusMessageListener();
	private final PropertyChangeListener mPixelValueListener = createPixelValueListener();
	private final PropertyChangeListener mIndeterminateProgressListener = createIndeterminateProgressListener();
	private final PropertyChangeListener mProgressTextListener = createProgressTextListener();
	private final PropertyChangeListener mProgressValueListener = createProgressValueListener();
	private final PropertyChangeListener mProgressToolTipListener = createProgressToolTipListener();

	private final StatusBarActions mActions;

	/**
	 * mActions must be assigned before buildLayout, because createStatusBox calls
	 * mActions.setToolbar; a null actions object fails there with a NullPointerException.
	 */
	public StatusBarView( StatusBarActions actions )
	{
		mActions = actions;
		mPanel = new JPanel( new BorderLayout( 3, 3 ) );
		buildLayout();
		registerResolutionListener();
	}

	private void buildLayout()
	{
		mPanel.setBorder( BorderFactory.createEmptyBorder( 3, 0, 0, 0 ) );

		// The progress bar is built first because createProgressBar calls setProgressText, which
		// writes to mProgressBar.
		mProgressBar = createProgressBar();
		createContentPanel();
		createStatusBox();

		// BorderLayout gives the east and west parts their preferred widths and leaves all
		// remaining width to the content panel in the center.
		mPanel.add( BorderLayout.EAST, mStatusBox );
		mPanel.add( BorderLayout.CENTER, mContentPanel );
		mPanel.add( BorderLayout.WEST, mProgressBar );
	}

	private void registerResolutionListener()
	{
		// The updater rescales every text and icon widget and repaints; getUpdaterId returns the
		// class object, so every instance of this view reports the same id.
		ResolutionManager.manage( mPanel, new ResolutionManagerComponentUpdater()
		{
			@Override
			public void updateComponent( JComponent sender, ScaleFactor scaleFactor )
			{
				applyScaleFactor( scaleFactor );
				mPanel.repaint();
			}

			@Override
			public Object getUpdaterId()
			{
				return StatusBarView.class;
			}
		} );
	}

	/**
	 * The pixel value label must receive its new font before updatePixelValueSize runs, since the
	 * column width is measured from that font.
	 */
	private void applyScaleFactor( ScaleFactor scaleFactor )
	{
		ResolutionManager.setFontAndIconSize( mProgressBar, scaleFactor );
		ResolutionManager.setFontAndIconSize( mStatusLabel, scaleFactor );
		ResolutionManager.setFontAndIconSize( mPixelValueLabel, scaleFactor );
		updatePixelValueSize();
		ResolutionManager.setFontAndIconSize( mErrorButton, scaleFactor );
		ResolutionManager.setFontAndIconSize( mLeftMouseIconLabel, scaleFactor );
		ResolutionManager.setFontAndIconSize( mMiddleMouseIconLabel, scaleFactor );
		ResolutionManager.setFontAndIconSize( mRightMouseIconLabel, scaleFactor );
	}

	/**
	 * Measures a throwaway label instead of the live one, whose text changes; this replaces the
	 * 165 by 0 placeholder size set in createStatusBox.
	 */
	private void updatePixelValueSize()
	{
		JLabel sampleLabel = new JLabel( kSampleText );
		sampleLabel.setFont( mPixelValueLabel.getFont() );
		mPixelValueLabel.setPreferredSize( sampleLabel.getPreferredSize() );
	}

	private JProgressBar createProgressBar()
	{
		// The range is 0 to 100, so setProgressValue reads as a percentage; the bar's model clamps
		// anything outside it.
		mProgressBar = new JProgressBar( 0, 100 );
		// With string painting on, an empty string paints no text at all; only a null string makes
		// the bar fall back to its own percentage text.
		setProgressText( "" );
		mProgressBar.setBorder( BorderFactory.createLoweredBevelBorder() );
		mProgressBar.setStringPainted( true );
		mProgressBar.setToolTipText( "" );
		return mProgressBar;
	}

	private void createContentPanel()
	{
		mContentPanel = new JPanel();
		mContentPanel.setLayout( new BorderLayout( 0, 0 ) );
		mContentPanel.setBorder( BorderFactory.createLoweredBevelBorder() );

		// The localized pattern receives the product name as argument 0 and the full version as
		// argument 1.
		String statusTextFormat = Messages.getMessage( "MainFrameStatusBarView.ApplicationVersion.Label" );
		// The label is not added to any panel here; it appears only once setStatusMessage puts it
		// into the content panel, and a bound status message replaces this version text.
		mStatusLabel = new JLabel( MessageFormat.format( statusTextFormat, CViewer.getProductName(), BuildFlags.getFullVersion() ) );
		mStatusLabel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ) );
	}

	private void createStatusBox()
	{
		mStatusBox = new Box( BoxLayout.X_AXIS );

		JPanel errorPanel = new JPanel();
		errorPanel.setBorder( BorderFactory.createLoweredBevelBorder() );
		// Only the icon is shown, at the unscaled base size; updateErrorState later swaps in icons
		// sized for the current scale.
		mErrorButton = new JButton( Icons.getScaledIcon( "greencircle.gif", kIconSize, kIconSize ) );
		String title = Messages.getMessage( "MainFrameStatusBarView.ErrorMessages.Tooltip" );
		String message = Messages.getMessage( "MainFrameStatusBarView.NoErrors.Tooltip" );
		mErrorButton.setToolTipText( GuiUtilities.getToolTip( title, message ) );
		mErrorButton.setBorder( BorderFactory.createEmptyBorder() );
		// Not focusable, so clicking the indicator does not pull keyboard focus away from other
		// components.
		mErrorButton.setFocusable( false );
		errorPanel.add( mErrorButton );

		JPanel pixelValuePanel = new JPanel( new BorderLayout() );
		pixelValuePanel.setBorder( BorderFactory.createLoweredBevelBorder() );
		mPixelValueLabel = new JLabel();
		// Placeholder width until the first scale update measures kSampleText; a zero height lets
		// the layout decide the height.
		mPixelValueLabel.setPreferredSize( new Dimension( 165, 0 ) );
		pixelValuePanel.add( mPixelValueLabel );

		// With a nonzero row count GridLayout derives the columns from the component count, so the
		// three labels get three equal cells.
		JPanel mouseButtonPanel = new JPanel( new GridLayout( 1, 5 ) );
		mouseButtonPanel.setBorder( BorderFactory.createLoweredBevelBorder() );
		mLeftMouseIconLabel = new JLabel();
		mLeftMouseIconLabel.setToolTipText( Messages.getMessage( "MainFrameStatusBarView.LeftMouseButton.Tooltip" ) );
		mMiddleMouseIconLabel = new JLabel();
		mMiddleMouseIconLabel.setToolTipText( Messages.getMessage( "MainFrameStatusBarView.MiddleMouseButton.Tooltip" ) );
		mRightMouseIconLabel = new JLabel();
		mRightMouseIconLabel.setToolTipText( Messages.getMessage( "MainFrameStatusBarView.RightMouseButton.Tooltip" ) );
		mouseButtonPanel.add( mLeftMouseIconLabel );
		mouseButtonPanel.add( mMiddleMouseIconLabel );
		mouseButtonPanel.add( mRightMouseIconLabel );

		JPanel navigationModePanel = new JPanel( new BorderLayout() );
		navigationModePanel.setBorder( BorderFactory.createLoweredBevelBorder() );

		// The empty panel is handed to the actions object, which fills it before the panel is
		// placed in the box.
		mActions.setToolbar( navigationModePanel );

		// Left to right: navigation mode, pixel value, mouse buttons, error indicator, each
		// followed by a 3-pixel gap, the last one keeping the indicator off the right edge.
		mStatusBox.add( navigationModePanel );
		mStatusBox.add( Box.createHorizontalStrut( 3 ) );
		mStatusBox.add( pixelValuePanel );
		mStatusBox.add( Box.createHorizontalStrut( 3 ) );
		mStatusBox.add( mouseButtonPanel );
		mStatusBox.add( Box.createHorizontalStrut( 3 ) );
		mStatusBox.add( errorPanel );
		mStatusBox.add( Box.createHorizontalStrut( 3 ) );
	}

	/**
	 * Each stored value must match its cast, or a ClassCastException follows. A null progress flag
	 * or value fails on unboxing, and a null error type fails in updateErrorState's switch.
	 */
	public void bindModel( MainFrameStatusModel bindable )
	{
		updateErrorState( (ErrorType) bindable.getProperty( MainFrameStatusModel.Error ) );
		setLeftMouseIcon( (Icon) bindable.getProperty( MainFrameStatusModel.LeftMouseIcon ) );
		setMiddleMouseIcon( (Icon) bindable.getProperty( MainFrameStatusModel.MiddleMouseIcon ) );
		setRightMouseIcon( (Icon) bindable.getProperty( MainFrameStatusModel.RightMouseIcon ) );
		setPixelValue( (String) bindable.getProperty( MainFrameStatusModel.PixelValue ) );
		setIndeterminateProgress( (Boolean) bindable.getProperty( MainFrameStatusModel.IndeterminateProgress ) );
		setProgressText( (String) bindable.getProperty( MainFrameStatusModel.ProgressText ) );
		setProgressValue( (Integer) bindable.getProperty( MainFrameStatusModel.ProgressValue ) );
		setProgressToolTipText( (String) bindable.getProperty( MainFrameStatusModel.ProgressToolTipText ) );
		// Set last among the pushed values; it calls setContentComponent, so any content component
		// set before binding is replaced by the status label.
		setStatusMessage( (String) bindable.getProperty( MainFrameStatusModel.StatusMessage ) );

		bindable.addWeakPropertyChangeListener( MainFrameStatusModel.Error, mErrorListener );
		bindable.addWeakPropertyChangeListener( MainFrameStatusModel.LeftMouseIcon, mLeftMouseIconListener );
		bindable.addWeakPropertyChangeListener( MainFrameStatusModel.MiddleMouseIcon, mMiddleMouseIconListener );
		bindable.addWeakPropertyChangeListener( MainFrameStatusModel.RightMouseIcon, mRightMouseIconListener );
		bindable.addWeakPropertyChangeListener( MainFrameStatusModel.PixelValue, mPixelValueListener );
		bindable.addWeakPropertyChangeListener( MainFrameStatusModel.IndeterminateProgress, mIndeterminateProgressListener );
		bindable.addWeakPropertyChangeListener( MainFrameStatusModel.ProgressValue, mProgressValueListener );
		bindable.addWeakPropertyChangeListener( MainFrameStatusModel.ProgressText, mProgressTextListener );
		bindable.addWeakPropertyChangeListener( MainFrameStatusModel.ProgressToolTipText, mProgressToolTipListener );
		bindable.addWeakPropertyChangeListener( MainFrameStatusModel.StatusMessage, mStatusMessageListener );
	}

	public JComponent getComponent()
	{
		return mPanel;
	}

	/**
	 * removeAll keeps a single child, which BorderLayout places in the center; revalidate and
	 * repaint are needed because the panel may already be on screen.
	 */
	public void setContentComponent( JComponent component )
	{
		mContentPanel.removeAll();
		mContentPanel.add( component );
		mContentPanel.revalidate();
		mContentPanel.repaint();
	}

	/**
	 * The button has no behavior of its own; clicks do something only through listeners attached
	 * here.
	 */
	public void addErrorActionListener( ActionListener listener )
	{
		mErrorButton.addActionListener( listener );
	}

	/**
	 * Cleared and read errors share the black icon and differ only in tooltip text. An error type
	 * matched by no case leaves icon and tooltip unchanged.
	 */
	private void updateErrorState( ErrorType errorType )
	{
		// The scale factor is read afresh on each call, so the icon matches whatever resolution
		// the panel has at that moment.
		int scaledIconSize = ResolutionManager.getScaleFactor( mPanel ).scale( kIconSize );
		String titleMessage = Messages.getMessage( "MainFrameStatusBarView.ErrorMessages.Tooltip" );
		String infoMessage;
		switch ( errorType )
		{
			case NO_ERRORS:
				mErrorButton.setIcon( Icons.getScaledIcon( "greencircle.gif", scaledIconSize, scaledIconSize ) );
				infoMessage = Messages.getMessage( "MainFrameStatusBarView.NoErrors.Tooltip" );
				mErrorButton.setToolTipText( GuiUtilities.getToolTip( titleMessage, infoMessage ) );
				break;
			case CLEARED_ERRORS:
				mErrorButton.setIcon( Icons.getScaledIcon( "blackcircle.gif", scaledIconSize, scaledIconSize ) );
				infoMessage = Messages.getMessage( "MainFrameStatusBarView.ErrorsOccurredViewedAndCleared.Tooltip" );
				mErrorButton.setToolTipText( GuiUtilities.getToolTip( titleMessage, infoMessage ) );
				break;
			case READ_ERRORS:
				mErrorButton.setIcon( Icons.getScaledIcon( "blackcircle.gif", scaledIconSize, scaledIconSize ) );
				infoMessage = Messages.getMessage( "MainFrameStatusBarView.ErrorsOccurredAndViewed.Tooltip" );
				mErrorButton.setToolTipText( GuiUtilities.getToolTip( titleMessage, infoMessage ) );
				break;
			case UNREAD_ERRORS:
				mErrorButton.setIcon( Icons.getScaledIcon( "redcircle.gif", scaledIconSize, scaledIconSize ) );
				infoMessage = Messages.getMessage( "MainFrameStatusBarView.NewErrors.Tooltip" );
				mErrorButton.setToolTipText( GuiUtilities.getToolTip( titleMessage, infoMessage ) );
				break;
		}
	}

	/**
	 * All three mouse icons are brought to the same scaled edge length when set; later resolution
	 * changes resize them through applyScaleFactor instead.
	 */
	private Icon scaleToResolution( Icon icon )
	{
		return GuiUtilities.scaleIcon( icon, ResolutionManager.getScaleFactor( mPanel ).scale( kIconSize ) );
	}

	final void setLeftMouseIcon( Icon icon )
	{
		mLeftMouseIconLabel.setIcon( scaleToResolution( icon ) );
	}

	private void setMiddleMouseIcon( Icon icon )
	{
		mMiddleMouseIconLabel.setIcon( scaleToResolution( icon ) );
	}

	private void setRightMouseIcon( Icon icon )
	{
		mRightMouseIconLabel.setIcon( scaleToResolution( icon ) );
	}

	/**
	 * Besides changing the text, this makes the status label the content panel's only child again.
	 */
	private void setStatusMessage( String message )
	{
		mStatusLabel.setText( message );
		setContentComponent( mStatusLabel );
	}

	private void setPixelValue( String pixelValueText )
	{
		mPixelValueLabel.setText( pixelValueText );
	}

	/**
	 * A null argument fails on unboxing into the progress bar's boolean parameter.
	 */
	private void setIndeterminateProgress( Boolean indeterminate )
	{
		mProgressBar.setIndeterminate( indeterminate );
	}

	private void setProgressText( String text )
	{
		mProgressBar.setString( text );
	}

	/**
	 * A null argument fails on unboxing. Values outside 0 to 100 are clamped, so 140 shows a full
	 * bar and -5 an empty one.
	 */
	private void setProgressValue( Integer value )
	{
		mProgressBar.setValue( value );
	}

	final void setProgressToolTipText( String text )
	{
		mProgressBar.setToolTipText( text );
	}

	/**
	 * Each listener is registered for a single property, so it skips checking the event's property
	 * name and only casts the new value for its setter.
	 */
	private PropertyChangeListener createErrorListener()
	{
		return new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				// Same path as the initial push in bindModel, so a null error type fails here too.
				updateErrorState( (ErrorType) evt.getNewValue() );
			}
		};
	}

	private PropertyChangeListener createLeftMouseIconListener()
	{
		return new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				setLeftMouseIcon( (Icon) evt.getNewValue() );
			}
		};
	}

	private PropertyChangeListener createMiddleMouseIconListener()
	{
		return new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				setMiddleMouseIcon( (Icon) evt.getNewValue() );
			}
		};
	}

	private PropertyChangeListener createRightMouseIconListener()
	{
		return new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				setRightMouseIcon( (Icon) evt.getNewValue() );
			}
		};
	}

	private PropertyChangeListener createStatusMessageListener()
	{
		return new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				// Every status message change also resets the content panel to show the status
				// label.
				setStatusMessage( (String) evt.getNewValue() );
			}
		};
	}

	private PropertyChangeListener createPixelValueListener()
	{
		return new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				setPixelValue( (String) evt.getNewValue() );
			}
		};
	}

	private PropertyChangeListener createIndeterminateProgressListener()
	{
		return new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				setIndeterminateProgress( (Boolean) evt.getNewValue() );
			}
		};
	}

	private PropertyChangeListener createProgressTextListener()
	{
		return new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				setProgressText( (String) evt.getNewValue() );
			}
		};
	}

	private PropertyChangeListener createProgressValueListener()
	{
		return new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				// A null new value fails on unboxing inside setProgressValue.
				setProgressValue( (Integer) evt.getNewValue() );
			}
		};
	}

	private PropertyChangeListener createProgressToolTipListener()
	{
		return new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				// Changes only the tooltip; the painted progress text comes from the separate
				// progress text listener.
				setProgressToolTipText( (String) evt.getNewValue() );
			}
		};
	}
}
