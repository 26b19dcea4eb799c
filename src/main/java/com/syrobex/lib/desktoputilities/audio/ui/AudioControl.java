/*
 * Shows a transport bar for one streamer state: play and record toggles, a position slider layered
 * with an amplitude waveform, a level meter and a time label. Button clicks, slider changes and
 * track clicks first call ensureActive and then write into the shared state, and a
 * StreamerEventHandler registered on that state pushes changes back into the widgets.
 * mIgnorePositionEvents is raised around programmatic slider changes so they are not echoed back
 * into the state. When no waveform buffer is supplied, a Swing timer fills the waveform from the
 * state's audio bytes, and copyIntoWaveform does the same incrementally during recording.
 * Construction and every waveform write must happen on the event dispatch thread.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Layouts.OverlapLayout;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.util.ui.GuiCacheUtils;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.sound.sampled.AudioFormat;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class AudioControl extends JPanel {
	private static final int SAMPLE_TIME_MILLIS = 500;

	private final boolean mIsPlayOnly;
	final StreamerState mStreamingState;
	private final AudioControlFocusListener mAudioControlFocusListener;
	private final StreamerStateManager mStreamerStateManager;
	private StreamerEventHandler mStreamerEventHandler;

	/**
	 * Raised while code sets the slider itself, so the slider's change listener does not write
	 * that value back into the streamer state.
	 */
	boolean mIgnorePositionEvents = false;

	JButton mRRButt;
	JButton mFFButt;
	JToggleButton mPlayButton;
	JToggleButton mRecordButton;
	JLabel mPositionLabel;
	JSlider mSlider;
	Waveform mWaveform;
	JPanel mContainer;
	AudioLevelMeter mAudioLevelMeter;

	public AudioControl(final StreamerState streamingState, final StreamerStateManager streamerStateManager,
		final AudioControlFocusListener audioControlFocusListener, final WaveformBuffer waveformBuffer,
		final String imageFilePrefix) {
		// Defaults to a control with a record button and a waveform level factor of 1.
		this(streamingState, streamerStateManager, false, audioControlFocusListener, waveformBuffer, imageFilePrefix, 1);
	}

	public AudioControl(final StreamerState streamingState, final StreamerStateManager streamerStateManager,
		final boolean isPlayOnly, final AudioControlFocusListener audioControlFocusListener,
		final WaveformBuffer waveformBuffer, final String imageFilePrefix, final int waveformLevelFactor) {
		// Throws unless called on the event dispatch thread, since it builds Swing components.
		EventQueueUtilities.ensureEventDispatcherThread();
		mStreamerStateManager = streamerStateManager;
		mAudioControlFocusListener = audioControlFocusListener;
		mIsPlayOnly = isPlayOnly;
		mStreamingState = streamingState;
		guiInit(waveformBuffer, imageFilePrefix, waveformLevelFactor);
		// The handler is created after guiInit because refresh reads the label, buttons and slider
		// that guiInit builds.
		mStreamerEventHandler = new StreamerEventHandler(this, mStreamingState.getPosition());
		mStreamerEventHandler.refresh();
		// With no waveform buffer, the graph has to be built from the state's audio data.
		initStreamer(waveformBuffer == null);
	}

	private void initStreamer(final boolean byteBufferIsEmpty) {
		mStreamingState.addListener(mStreamerEventHandler);
		// Without audio content there is nothing to graph yet; a later streamBufferChanged
		// rebuilds it.
		if (mStreamingState.hasAudioContent()) {
			buildAmplitudeGraph(byteBufferIsEmpty);
		}
	}

	final void buildAmplitudeGraph(final boolean byteBufferIsEmpty) {
		final long length = mStreamingState.getLength();
		if (byteBufferIsEmpty) {
			if (length > 0) {
				// Places one zero sample at index length / bytesPerSample: for example, 1000 bytes
				// of 16-bit audio gives index 500.
				mWaveform.copyInto(new int[]{0}, 0, 1, (int)length / extractBytesPerSample());
			}

			buildGraphFromData();
		}
	}

	/**
	 * Polls every 10 ms on the event dispatch thread, copying from the position copied so far up to
	 * the state's length. The timer stops only once nothing new was found. Coalescing merges ticks
	 * that fall behind.
	 */
	private void buildGraphFromData() {
		// Read once, so every timer tick uses the format that was current when the build started.
		final int bytesPerSample = extractBytesPerSample();

		final Timer timer = new Timer(10, null);

		timer.addActionListener(new ActionListener() {
			private long mCopiedPosition = 0;

			@Override
			public void actionPerformed(final ActionEvent event) {
				final long length = mStreamingState.getLength();
				// After the audio is discarded the length can fall below the copied position; the
				// waveform was cleared too, so copying starts again from the beginning.
				final long pos = mCopiedPosition > length ? 0 : mCopiedPosition;

				copyIntoWaveform(bytesPerSample, pos, length);
				// The next tick copies only bytes that arrived after this one.
				mCopiedPosition = length;
				if (pos == length) {
					timer.stop();
				}
			}
		});
		timer.setCoalesce(true);
		timer.start();
	}

	private int extractBytesPerSample() {
		final AudioFormat audioFormat = mStreamingState.getAudioFormat();
		// Integer division: 16-bit samples give 2 bytes and 8-bit samples give 1.
		return audioFormat.getSampleSizeInBits() / 8;
	}

	private void guiInit(final WaveformBuffer waveformBuffer, final String imageFilePrefix, final int waveformLevelFactor) {
		// Grid columns in row 0. In play-only mode the record column stays empty.
		final int playIndex = 0;
		final int recordIndex = 1;
		final int waveformIndex = 2;
		final int levelMeterIndex = 3;
		final int positionLabelIndex = 4;

		setLayout(new GridBagLayout());

		final GridBagBuilder constraintBuilder = new GridBagBuilder();
		mPlayButton = buildToggle("play", imageFilePrefix);
		mPlayButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent actionEvent) {
				// Throws before the state is changed if this control's state is not the active
				// one.
				ensureActive();
				mStreamingState.setPlay(mPlayButton.getModel().isSelected());
			}
		});
		mPlayButton.setFocusable(false);
		add(mPlayButton, constraintBuilder.setLocation(playIndex, 0).getConstraints());

		mRecordButton = buildToggle("record", imageFilePrefix);
		// The record button is built even in play-only mode, because setEnabled, setRecordEnabled
		// and the event handler all use it.
		mRecordButton.setFocusable(false);
		mRecordButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent actionEvent) {
				ensureActive();
				mStreamingState.setRecord(mRecordButton.getModel().isSelected());
			}
		});
		if (!mIsPlayOnly) {
			add(mRecordButton, constraintBuilder.setLocation(recordIndex, 0).getConstraints());
		}

		mRRButt = new JButton("RR");
		mRRButt.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent event) {
				mStreamerStateManager.getActiveStreamerState().setPosition(0);
			}
		});

		mFFButt = new JButton("FF");
		mFFButt.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent event) {
				mStreamerStateManager.getActiveStreamerState().setPosition(
					mStreamerStateManager.getActiveStreamerState().getLength());
			}
		});

		mContainer = new JPanel();
		mContainer.setOpaque(false);
		final LayoutManager layout = new OverlapLayout();
		mContainer.setLayout(layout);

		mSlider = createWaveformPositionSlider();
		mContainer.add(mSlider);

		DebugManager.getDefault().printTrace("InteleDictation waveform level factor is " + waveformLevelFactor);

		// This cast works because createWaveformPositionSlider overrides updateUI to install
		// CustomSliderUI.
		final int sliderBuffer = ((CustomSliderUI)mSlider.getUI()).getTrackBuffer();

		mWaveform = new Waveform(waveformBuffer, waveformLevelFactor);
		mWaveform.setForeground(SyrobexTheme.getPreviewPaneLabelTextColor());
		// Padding the waveform by the slider's track buffer on both sides lines its drawing area
		// up with the slider track.
		mWaveform.setBorder(new EmptyBorder(0, sliderBuffer, 0, sliderBuffer));

		mContainer.add(mWaveform);
		mWaveform.setOpaque(false);

		add(mContainer, constraintBuilder.setLocation(waveformIndex, 0).setFill(GridBagConstraints.BOTH, 1.0, 1.0).
			getConstraints());

		mAudioLevelMeter = new AudioLevelMeter();
		mAudioLevelMeter.setPreferredSize(new Dimension(10, 10));
		// Fills vertically with zero horizontal weight, so extra width goes to the waveform
		// column.
		add(mAudioLevelMeter, constraintBuilder.setLocation(levelMeterIndex, 0).setFill(
			GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
		mAudioLevelMeter.setOpaque(false);

		mPositionLabel = new JLabel(buildEmptyTime());
		add(mPositionLabel, constraintBuilder.setLocation(positionLabelIndex, 0).getConstraints());

		setOpaque(false);
	}

	private JSlider createWaveformPositionSlider() {
		final JSlider slider = new JSlider() {
			@Override
			public void updateUI() {
				// Reinstalls CustomSliderUI on every look-and-feel update, which the
				// track-rectangle lookups and the cast in guiInit rely on.
				setUI(new CustomSliderUI(this));
			}
		};
		slider.setFocusable(false);

		slider.setOpaque(false);
		slider.addChangeListener(
			event -> {
				// Changes made by code, and values during a drag, are not forwarded; the value is
				// sent once adjusting ends.
				if (mIgnorePositionEvents || mSlider.getValueIsAdjusting()) {
					return;
				}

				ensureActive();

				final JSlider source = (JSlider)event.getSource();
				mStreamingState.setPosition(source.getValue());
			});

		slider.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				if (!slider.isEnabled()) {
					return;
				}

				final CustomSliderUI customSliderUi;
				if (!(slider.getUI() instanceof CustomSliderUI)) {
					return;
				}

				customSliderUi = ((CustomSliderUI)slider.getUI());
				final Rectangle trackArea = customSliderUi.getTrackRectangle();

				// Presses outside the track rectangle are left to the normal slider handling.
				if (!trackArea.contains(e.getPoint())) {
					return;
				}

				ensureActive();

				final int trackWidth = trackArea.width;
				final int trackLeft = trackArea.x;
				final int trackRegionSize = slider.getMaximum() - slider.getMinimum();
				// Maps the click x to a value. With a track at x=10 and width 200, a range of 0 to
				// 8000 and a click at x=110, this gives 100/200*8000 = 4000.
				slider.setValue((int)((double)(e.getX() - trackLeft) / trackWidth * trackRegionSize + slider.getMinimum()));
			}
		});

		slider.setOpaque(false);

		// A maximum of 0 pins the slider at 0 until the handler sets the stream length; the flag
		// keeps the listener from acting on it.
		mIgnorePositionEvents = true;
		slider.setMaximum(0);
		mIgnorePositionEvents = false;

		return slider;
	}

	/**
	 * The focus listener is notified first; after that, this control's state must be the manager's
	 * active state, otherwise an IllegalStateException is thrown.
	 */
	final void ensureActive() {
		mAudioControlFocusListener.audioControlFocusGained();
		if (mStreamerStateManager.getActiveStreamerState() != mStreamingState) {
			throw new IllegalStateException("Streamer state is not active. It should have been made active before this " +
				"point.");
		}
	} // ensureActive

	public void discardAudio() {
		ensureActive();
		// Clears the state, then resets the slider range and the waveform to match the emptied
		// stream.
		mStreamingState.clear();
		mSlider.setMaximum(0);
		mWaveform.clear();
		repaint();
	}

	/**
	 * Loads icons named from the action: for "play" these are play.png, play-pushed.png for both
	 * pressed and selected, and play-rollover.png.
	 */
	private static JToggleButton buildToggle(final String action, final String imageFilePrefix) {
		final JToggleButton butt = new JToggleButton() {
			@Override
			public void updateUI() {
				setUI(new BasicToggleButtonUI());
			}
		};
		butt.setRolloverEnabled(true);
		butt.setBorder(new EmptyBorder(1, 1, 1, 1));
		butt.setMargin(new Insets(1, 1, 1, 1));
		butt.setPressedIcon(GuiCacheUtils.loadImage(action + "-pushed" + ".png", imageFilePrefix));
		butt.setSelectedIcon(GuiCacheUtils.loadImage(action + "-pushed" + ".png", imageFilePrefix));
		butt.setIcon(GuiCacheUtils.loadImage(action + "" + ".png", imageFilePrefix));
		butt.setRolloverIcon(GuiCacheUtils.loadImage(action + "-rollover" + ".png", imageFilePrefix));
		butt.setFocusPainted(false);
		butt.setOpaque(false);

		return butt;
	}

	/**
	 * Rounds both times up to whole seconds. For example, 61.2 s becomes 62 and shows as 01:02.
	 * Minutes are not capped, so 100 minutes prints as 100:00.
	 */
	static String computeLabel(final AudioFormat format, final long position, final long length) {

		final long positionCalc = (long)Math.ceil(AudioUtilities.computePositionInMillis(format, position) / 1000.0);
		final long lengthCalc = (long)Math.ceil(AudioUtilities.computePositionInMillis(format, length) / 1000.0);

		final long positionInSeconds = positionCalc % 60;
		final long positionInMinutes = positionCalc / 60;

		final long lengthInSeconds = lengthCalc % 60;
		final long lengthInMinutes = lengthCalc / 60;

		return String.format("%02d:%02d / %02d:%02d", positionInMinutes, positionInSeconds, lengthInMinutes, lengthInSeconds);
	}

	private static String buildEmptyTime() {
		// Formats a zero position and length with a minimal placeholder format, for use before any
		// stream is shown.
		return computeLabel(new AudioFormat(1, 1, 1, false, false), 0, 0);
	}

	/**
	 * Runs under the state's lock and returns null if the state is closed or endIndex lies past
	 * the current length. The one-element array carries the result out of the Runnable.
	 */
	final byte[] fetchData(final long startIndex, final long endIndex) {
		final Object[] result = new Object[1];
		mStreamingState.invokeWithLock(new Runnable() {
			@Override
			public void run() {
				if (mStreamingState.isClosed()) {
					return;
				}

				if (endIndex > mStreamingState.getLength()) {
					return;
				}

				result[0] = mStreamingState.getCopyOfAudio(startIndex, endIndex);
			}
		});
		return (byte[])result[0];
	} // fetchData

	/**
	 * Both ends are rounded down to whole samples. If they are equal, nothing is copied; if the
	 * start is past the end, an exception is thrown. For example, with 2 bytes per sample, 5..11
	 * becomes 4..10, which is samples 2 to 4.
	 */
	final void copyIntoWaveform(final int bytesPerSample, final long previousPosition, final long position) {
		final long lastPositionChopped = chop(previousPosition, bytesPerSample);
		final long positionChopped = chop(position, bytesPerSample);
		if (lastPositionChopped == positionChopped) {
			return;
		} else if (lastPositionChopped > positionChopped) {
			throw new IllegalStateException("Trying to update waveform backwards. Last position chopped: "
				+ lastPositionChopped + ", position chopped: " + positionChopped + ".");
		}

		copyIntoWaveformChopped(bytesPerSample, lastPositionChopped, positionChopped);
	}

	private void copyIntoWaveformChopped(final int bytesPerSample, final long pos, final long length) {
		final byte[] rawData = fetchData(pos, length);
		// Null means the state was closed or the range ran past the data, so the write is skipped.
		if (rawData == null) {
			return;
		}

		final int[] data = AudioUtilities.convertTo32BitSigned(rawData, mStreamingState.getAudioFormat());

		// The waveform is only written on the event dispatch thread; this check throws otherwise.
		EventQueueUtilities.ensureEventDispatcherThread();
		mWaveform.copyInto(data,
			0, data.length,
			(int)pos / bytesPerSample);
	}

	/**
	 * Rounds down to a multiple of bytesPerSample: chop(7, 2) = 6.
	 */
	private static long chop(final long input, final int bytesPerSample) {
		return input - (input % bytesPerSample);
	}

	public void setRecordEnabled(final boolean enabled) {
		mRecordButton.setEnabled(enabled);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		mPlayButton.setEnabled(enabled);
		mRecordButton.setEnabled(enabled);
		mSlider.setEnabled(enabled);
		mPositionLabel.setEnabled(enabled);
	}
} // Class AudioControl
