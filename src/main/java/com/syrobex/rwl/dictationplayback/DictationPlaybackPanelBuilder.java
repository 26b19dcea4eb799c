/*
 * Builds the Swing panel that lists an order's dictation recordings, one row per distinct audio
 * ID, ordered by recording date. Each row is either a panel from ExternalPlaybackPanelBuilder (in
 * a Citrix session or for WAV-typed audio) or a button that downloads and decodes the audio when
 * clicked. After a download succeeds, the button's row panel is cleared and refilled with an
 * AudioControl and an information label. Playback state lives in a shared StreamerStateManager
 * keyed by audio ID: a NullStreamerState placeholder is registered on first click and replaced
 * under the manager's lock by a real state once the bytes are decoded.
 */
package com.syrobex.rwl.dictationplayback;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.AudioBufferImpl;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities.AudioReadException;
import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.Mp3AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.Player;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControlFocusListener;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.rwl.util.ui.GuiUtils;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.integration.MultiUserSessionInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFormat;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.DecoderException;

public class DictationPlaybackPanelBuilder {
    /**
     * Package-visible icon name, loaded through GuiCache whenever a button is put back into its
     * clickable play state.
     */
    static final String LOUDSPEAKER_PNG = "loudspeaker.png";
    private static final String STATUS_TRANSFERRING_PNG = "status_transfering.png";
    /**
     * Both tooltips are resolved once, when the class is initialised, from
     * DictationPlaybackLocalization.
     */
    private static String CLICK_TO_DOWNLOAD_TOOL_TIP = DictationPlaybackLocalization
            .getString("DictationPlaybackPanelBuilder.ClickToDownload.Tooltip");
    private static String RETRIEVING_AUDIO_TOOL_TIP = DictationPlaybackLocalization
            .getString("DictationPlaybackPanelBuilder.DownloadingAudio.Tooltip");
    /**
     * Shared by every panel this class builds. It is read only when an AudioControl is created
     * after a download, so the value from the most recently created panel applies; it stays 1
     * until a service with a site configuration is seen.
     */
    private static int mInteleDictationWaveFormLevelFactor = 1;

    /**
     * Returns null rather than an empty panel when the order has no audio, so callers must check
     * for null. Duplicates are removed before sorting, which fixes the final row order.
     */
    public static JPanel createAudioPanel(WorklistOrder order, StreamerStateManager streamerStateManager, File audioFile,
            DateTimeFormatter dateTimeFormatter) {
        List<WorklistAudioInfo> audios = WorklistOrderUtils.extractWorklistAudioInfo(order, true);
        if (audios.isEmpty()) {
            return null;
        }
        List<WorklistAudioInfo> sortedAudios = sortAudioInfos(removeDuplicateAudioInfo(audios));
        JPanel audioPanel = new JPanel();
        audioPanel.setLayout(new GridBagLayout());
        WorklistDataService service = WorklistDataServiceRegistry.lookup(order);
        addAudioPanels(audioPanel, service, streamerStateManager, sortedAudios, audioFile, dateTimeFormatter);
        // This runs after the rows are built, but that is enough: the factor is only read later,
        // when a download completes and buildAudioControl runs.
        if (service != null && service.getSiteConfiguration() != null) {
            mInteleDictationWaveFormLevelFactor = service.getSiteConfiguration().getInteleDictationWaveFormLevelFactor();
        }
        return audioPanel;
    }

    /**
     * Orders by recording date, oldest first, with undated entries ahead of all dated ones. For
     * example, dates (none, 10:00, 09:00) sort as none, 09:00, 10:00.
     */
    static List<WorklistAudioInfo> sortAudioInfos(Collection<WorklistAudioInfo> audioInfos) {
        return CollectionUtilities.sort(audioInfos, new Comparator<WorklistAudioInfo>() {
            @Override
            public int compare(WorklistAudioInfo lhs, WorklistAudioInfo rhs) {
                Date lhsAudioRecorded = lhs.getRecordingDate();
                Date rhsAudioRecorded = rhs.getRecordingDate();
                // Reference check: two null dates compare equal here, which keeps the null checks
                // below from ever seeing both sides null. Distinct Date objects with the same time
                // fall through to compareTo and also give 0.
                if (lhsAudioRecorded == rhsAudioRecorded) {
                    return 0;
                }
                if (lhsAudioRecorded == null) {
                    return -1;
                }
                if (rhsAudioRecorded == null) {
                    return 1;
                }
                return lhsAudioRecorded.compareTo(rhsAudioRecorded);
            }
        });
    }

    /**
     * Key function for deduplication: recordings sharing a WorklistAudioId collapse to one map
     * entry.
     */
    private static final Function<WorklistAudioInfo, WorklistAudioId> EXTRACT_AUDIO_ID =
        new Function<WorklistAudioInfo, WorklistAudioId>(){
            @Override
            public WorklistAudioId apply(WorklistAudioInfo input) {
                return input.getAudioId();
            }
        };
        /**
         * The map's values come back in the map's own order, so the caller must sort the result
         * afterwards.
         */
        private static Collection<WorklistAudioInfo> removeDuplicateAudioInfo(List<WorklistAudioInfo> audios) {
        return CollectionUtilities.createMap(audios, EXTRACT_AUDIO_ID).values(); // Apply function over all items.
    }

    static void addAudioPanels(JPanel audioPanel, WorklistDataService service, StreamerStateManager streamerStateManager,
            List<WorklistAudioInfo> sortedAudios, File audioFile, DateTimeFormatter dateTimeFormatter) {
        // One builder is reused for every row; only its location changes between rows.
        GridBagBuilder gridBagBuilder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setInsets(2, 0, 2, 0);
        // Advances only when a row is actually added, so skipped entries leave no gaps. With three
        // audios whose second has a null ID, rows go to y=0 and y=1.
        int yLocation = 0;
        for (WorklistAudioInfo audio : sortedAudios) {
            // Entries without an audio ID cannot be fetched or tracked in the
            // StreamerStateManager, so they get no row.
            if (audio.getAudioId() != null) {
                add(audioPanel, buildNewAudioControl(service, audio, streamerStateManager, audioFile, dateTimeFormatter),
                        gridBagBuilder.setLocation(0, yLocation++));                
            }
        }
    }

    private static JComponent getSuitableAudioControl(WorklistDataService service, WorklistAudioInfo audioInfo,
            StreamerStateManager streamerStateManager, JPanel parent, File audioFile, DateTimeFormatter dateTimeFormatter) {
        // The choice is made from the audio's AudioType property alone. The downloaded content
        // type is checked separately in the download callable.
        if (MultiUserSessionInfo.isCitrixSession() || isWavAudio(audioInfo)) {
            return ExternalPlaybackPanelBuilder.buildExternalAppAudioPanel(service, audioInfo, audioFile, dateTimeFormatter);
        } else {
            return buildListenableAudioControl(service, audioInfo, streamerStateManager, parent, dateTimeFormatter);
        }
    }

    private static boolean isWavAudio(WorklistAudioInfo audioInfo) {
        // When the AudioType property is missing, the audio is treated as not WAV and gets the
        // in-app button.
        AudioType type = (AudioType)audioInfo.getProperty(WorklistAudioInfo.AudioType);
        if (type == null) {
            return false;
        }
        return AudioType.WAV.equals(type); 
    }

    /**
     * Each control gets its own wrapper panel. That wrapper is the parent the download code later
     * clears and refills, so only this row is swapped, not the whole list.
     */
    private static Component buildNewAudioControl(WorklistDataService service, WorklistAudioInfo audioInfo,
            StreamerStateManager streamerStateManager, File audioFile, DateTimeFormatter dateTimeFormatter) {
        JPanel audioPanel = new JPanel();
        JComponent sound = getSuitableAudioControl(service, audioInfo, streamerStateManager, audioPanel, audioFile,
                dateTimeFormatter);
        GridBagBuilder gridBagBuilder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        audioPanel.setLayout(new GridBagLayout());
        add(audioPanel, sound, gridBagBuilder);
        return audioPanel;
    }

    private static JComponent buildListenableAudioControl(WorklistDataService service, WorklistAudioInfo audioInfo,
            StreamerStateManager streamerStateManager, JPanel parent, DateTimeFormatter dateTimeFormatter) {
        // The listener disables the button before starting retrieval, so the same button cannot
        // start a second download while the first is in flight.
        final JButton playSoundButton = buildPlaySoundButton(audioInfo, dateTimeFormatter);
        playSoundButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                playButtonToTransferring(playSoundButton, audioInfo, dateTimeFormatter);
                retrieveAudio(service, streamerStateManager, audioInfo, parent, playSoundButton, dateTimeFormatter);
            }
        });
        return playSoundButton;
    }

    static JButton buildPlaySoundButton(WorklistAudioInfo audioInfo, DateTimeFormatter dateTimeFormatter) {
        JButton playSoundButton = new JButton();
        // Must run before the border is replaced below: the rollover listener captures the
        // button's current border as its hover border. If the order were swapped, hovering would
        // show only the empty border.
        addRollOver(playSoundButton);
        // An EmptyBorder with the same insets hides the look-and-feel border without changing the
        // button's size, so the layout does not jump on hover.
        playSoundButton.setBorder(new EmptyBorder(playSoundButton.getBorder().getBorderInsets(playSoundButton)));
        playSoundButton.setText(buildInformationString(audioInfo, dateTimeFormatter));
        playSoundButton.setHorizontalAlignment(SwingConstants.LEFT);
        playSoundButton.setVerticalTextPosition(SwingConstants.CENTER);
        playSoundButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        playSoundButton.setFocusPainted(false);
        playSoundButton.setRolloverEnabled(true);
        setToPlayButton(playSoundButton, dateTimeFormatter); // will eventually get overwritten by audiocontrol
        return playSoundButton;
    }

    private static void addRollOver(final JButton playSoundButton) {
        playSoundButton.addMouseListener(new MouseAdapter() {
            // Both borders are captured once, in the initialiser, from the border the button has
            // when the listener is added.
            final EmptyBorder emptyBorder;
            final Border rollOverBorder;
            {
                this.rollOverBorder = playSoundButton.getBorder();
                this.emptyBorder = new EmptyBorder(rollOverBorder.getBorderInsets(playSoundButton));
            }
            @Override
            public void mouseEntered(MouseEvent e) {
                // Colours come from a fresh JButton each time, so hover brightens the current
                // look-and-feel default rather than the button's own possibly changed background.
                Color highlightColor = new JButton().getBackground().brighter();
                JButton button = (JButton) e.getComponent();
                button.setBorder(rollOverBorder);
                button.setBackground(highlightColor);
            }
            @Override
            public void mouseExited(MouseEvent e) {
                Color defaultColor = new JButton().getBackground();
                JComponent button = (JComponent) e.getComponent();
                button.setBorder(emptyBorder);
                button.setBackground(defaultColor);
            }
        });
    }
    /**
     * A NullStreamerState, whether created just now or left registered by an earlier attempt,
     * starts a background download. Any other registered state already holds decoded audio, so it
     * is set to play and shown with no download.
     */
    static void retrieveAudio(final WorklistDataService service, final StreamerStateManager streamerStateManager,
            final WorklistAudioInfo audioInfo, final JPanel parent, final JButton playSoundButton,
            final DateTimeFormatter dateTimeFormatter) {
        StreamerState streamerState = buildPlaceholderStreamerState(audioInfo.getAudioId(), streamerStateManager);
        if (streamerState instanceof NullStreamerState) {
            Callable<AudioBuffer> task = buildAudioDownloadCallable(audioInfo, streamerStateManager, service);
            // Success and failure callbacks are delivered through Invoker.EVENT_THREAD_INVOKER,
            // because both touch Swing components.
            CallableUtilities.execute(task,
                    buildAudioDownloadListener(parent, streamerStateManager, audioInfo, (NullStreamerState) streamerState, playSoundButton, dateTimeFormatter), 
                    Invoker.EVENT_THREAD_INVOKER);
        } else {
            streamerState.setPlay(true);
            replaceWithRealStreamerState(parent, streamerStateManager, audioInfo, streamerState, dateTimeFormatter);
        }
    }

    private static StreamerState buildPlaceholderStreamerState(WorklistAudioId audioId,
            StreamerStateManager streamerStateManager) {
        // Single-element array used to carry the result out of the Runnable run under the
        // manager's lock.
        final StreamerState[] out = new StreamerState[1];
        // The lookup, the add and the activation happen in one locked block, so no other locked
        // caller can see the ID between the failed lookup and the add.
        streamerStateManager.invokeWithLock(new Runnable() {
            public void run() {
                StreamerState streamerState = streamerStateManager.getStreamerState(audioId);
                if (streamerState == null) {
                    // need to fetch in the background and apply immediately
                    streamerState = buildNullStreamer(streamerStateManager);
                    streamerStateManager.add(audioId, streamerState);
                }
                // The audio asked for becomes the active one, so that it may play.
                streamerStateManager.makeActive(audioId, false);
                out[0] = streamerState;
            }
        });
        return out[0];
    }

    private static Callable<AudioBuffer> buildAudioDownloadCallable(final WorklistAudioInfo audioInfo, 
            final StreamerStateManager streamerStateManager, final WorklistDataService service) {
        return new Callable<AudioBuffer>() {
            @Override
            public AudioBuffer call() throws ServiceException, BitstreamException, DecoderException, IOException,
                    AudioReadException, UnsupportedContentTypeException {
                // The placeholder registered by buildPlaceholderStreamerState must still be in the
                // manager when the download runs; otherwise the task fails before fetching
                // anything.
                if (streamerStateManager.getStreamerState(audioInfo.getAudioId()) == null) {
                    throw new IllegalStateException("Streamer State should not be null at this point. ");
                }
                DebugUtilities.printTrace("Retrieving audio file for audio ID [" + audioInfo.getAudioId() + "]");
                WorklistAudioData audioData = service.getWorkflowServices().getAudioFile(audioInfo.getAudioId())
                        .getAudioData();
                ByteArrayInputStream data = new ByteArrayInputStream(audioData.getContent());
                String contentType = audioData.getContentType();
                // Matching is exact and case-sensitive on the service's content type. Any other
                // value fails with UnsupportedContentTypeException carrying that type.
                switch (contentType) {
                case "audio/mp3":
                    return readMp3Audio(data);
                case "audio/wav":
                    return readWavAudio(data);
                default:
                    throw new UnsupportedContentTypeException("Unable to read audio. Unsupported content type: " +
                            contentType, contentType);
                }
            }
        };
    }

    static AudioBufferImpl readMp3Audio(ByteArrayInputStream data) throws BitstreamException, IOException, DecoderException {
        // mark(0) records the start; for ByteArrayInputStream the read limit is ignored. reset()
        // then rewinds after the header is read, so the decoder sees the whole stream from the
        // first byte.
        data.mark(0);
        AudioFormat format = Mp3AudioUtilities.determineFormat(data);
        data.reset();
        AudioBufferImpl audioBuffer = new AudioBufferImpl(format);
        Mp3AudioUtilities.decrompressMp3(data, audioBuffer.getOutputStream());
        // Rewinds the buffer after decoding has written into it, so playback starts at the
        // beginning and not at the end of the written data.
        audioBuffer.setPosition(0);
        return audioBuffer;
    }
    
    static AudioBuffer readWavAudio(ByteArrayInputStream data) throws AudioReadException, IOException {
        // Parses the WAV container into its AudioFormat and raw sample bytes, which are copied
        // into a buffer of that format and rewound as in readMp3Audio.
        AudioBytes audioBytes = AudioUtilities.readWavAudio(data);
        AudioFormat format = audioBytes.getAudioFormat();
        AudioBuffer buffer = new AudioBufferImpl(format);
        OutputStream outputStream = buffer.getOutputStream();
        outputStream.write(audioBytes.getAudioBytes());
        buffer.setPosition(0);
        return buffer;
    }

    private static CallListener<AudioBuffer> buildAudioDownloadListener(final JPanel parent, final StreamerStateManager streamerStateManager,
            final WorklistAudioInfo audioInfo, final NullStreamerState placeHolderStreamerState, final JButton playSoundButton,
            final DateTimeFormatter dateTimeFormatter) {
        return new CallAdapter<AudioBuffer>() {
            @Override
            public void handleSuccess(AudioBuffer returnValue) {
                // Swaps the placeholder for a real state in the manager before the UI changes, so
                // the new AudioControl is bound to the registered state.
                StreamerState realStreamerState = buildStreamerState(audioInfo.getAudioId(), streamerStateManager, returnValue, placeHolderStreamerState);
                realStreamerState.setPlay(true);
                replaceWithRealStreamerState(parent, streamerStateManager, audioInfo, realStreamerState, dateTimeFormatter);
            }

            @Override
            public void handleException(Exception exception) {
                DebugUtilities.printException("Unable to download the dictation audio", exception);
                // Re-enables the button and restores its icon and tooltip, so the user can retry.
                setToPlayButton(playSoundButton, dateTimeFormatter);
            }
        };
    }

    static void replaceWithRealStreamerState(final JPanel parent, final StreamerStateManager streamerStateManager,
            WorklistAudioInfo audioInfo, StreamerState realStreamerState, DateTimeFormatter dateTimeFormatter) {
        // Removes the play button (or any earlier control) from this row's wrapper, so the row
        // ends up with exactly the control at y=0 and the label at y=1.
        parent.removeAll();
        add(parent, buildAudioControl(audioInfo.getAudioId(), streamerStateManager, realStreamerState), new GridBagBuilder().setFill(
                GridBagConstraints.HORIZONTAL, 1.0, 0.0));
        add(parent, new JLabel(buildInformationString(audioInfo, dateTimeFormatter)),
                new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setLocation(0, 1));
        // The wrapper's contents changed after layout, so revalidate is needed for the new control
        // and label to be sized and shown.
        parent.revalidate();
    }

    private static AudioControlFocusListener buildAudioControlFocusListener(final WorklistAudioId audioId,
            final StreamerStateManager streamerStateManager) {
        return new AudioControlFocusListener() {
            // True when no deferred stop is pending. Repeated focus-lost events therefore queue at
            // most one stop until it runs.
            boolean currentState = true;

            @Override
            public void audioControlFocusGained() {
                // Focusing a control makes its audio the active one in the shared manager.
                streamerStateManager.makeActive(audioId, false);
            }

            public void audioControlFocusLost() {
                if (currentState == true) {
                    currentState = false;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // The state is looked up by ID when the deferred task runs, not
                            // captured earlier, so it stops whatever state is registered then. If
                            // the ID is no longer registered, nothing is stopped.
                            StreamerState streamerState = streamerStateManager.getStreamerState(audioId);
                            if (streamerState != null) {
                                streamerState.setPlay(false);
                            }
                            currentState = true;
                        }
                    });
                }

            }
        };
    }

    @SuppressWarnings("serial")
    private static AudioControl buildAudioControl(WorklistAudioId audioId, StreamerStateManager streamerStateManager,
            StreamerState streamerState) {
        // The focus listener built here ties this control's focus to activation and stopping in
        // the shared manager. The waveform factor is read from the static field at this moment.
        AudioControl audioControl = new AudioControl(streamerState, streamerStateManager, true,
                buildAudioControlFocusListener(audioId, streamerStateManager), null, 
                "/com/syrobex/rwl/resources/images/", mInteleDictationWaveFormLevelFactor);
        audioControl.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent event) {
            }

            public void ancestorMoved(AncestorEvent event) {
            }

            // Stops playback when the control's ancestry changes and the control is either hidden
            // or still attached to a parent. A control that is visible and has no parent is left
            // playing.
            public void ancestorRemoved(AncestorEvent event) {
                if (event.getComponent().isVisible() == false) {
                    streamerState.setPlay(false);
                } else if (event.getComponent().getParent() != null) {
                    streamerState.setPlay(false);
                }
            }
        });

        return audioControl;
    }

    static StreamerState buildStreamerState(WorklistAudioId audioId, StreamerStateManager streamerStateManager, AudioBuffer audioBuffer,
            NullStreamerState placeHolderStreamerState) {
        // Production path: uses the default builder, which copies the placeholder's playing flag
        // onto the new state.
        return buildStreamerState(audioId, streamerStateManager, audioBuffer, placeHolderStreamerState, buildDefaultStreamerStateBuilder());
    }

    static StreamerState buildStreamerState(final WorklistAudioId audioId, final StreamerStateManager streamerStateManager,
            final AudioBuffer audioBuffer, final NullStreamerState placeHolderStreamerState, final StreamerStateBuilder streamerStateBuilder) {
        final StreamerState[] output = new StreamerState[1];
        // Building and replacing under the lock means no other locked caller sees the ID between
        // the placeholder and the real state being swapped.
        streamerStateManager.invokeWithLock(new Runnable() {
            public void run() {
                StreamerState newStreamerState = streamerStateBuilder.buildStreamerState(streamerStateManager, placeHolderStreamerState,
                        audioBuffer);

                streamerStateManager.replace(audioId, newStreamerState);
                output[0] = newStreamerState;
            }
        });
        return output[0];
    }

    /**
     * Label text is the addendum or dictation prefix followed by the user's name, username and
     * recording date. A missing user gives the localised unknown-user label and empty names; a
     * user without a person name keeps the username but gets empty first and last names.
     */
    private static String buildInformationString(WorklistAudioInfo audioInfo, DateTimeFormatter dateTimeFormatter) {
        WorklistUser user = (WorklistUser)audioInfo.getProperty(WorklistAudioInfo.RecordedBy);
        String username = (user == null) ? DictationPlaybackLocalization.getString("DictationPlaybackPanelBuilder.UnknownUser.Label")
                : user.getUsername();
        WorklistPersonName personName = (user == null) ? null : user.getPersonName();
        String firstname = (personName == null) ? "" : personName.getFirstName();
        String lastname = (personName == null) ? "" : personName.getLastName();
        Date dateRecorded = (Date)audioInfo.getProperty(WorklistAudioInfo.RecordingDate);
        String label = isAddendum(audioInfo) ? DictationPlaybackLocalization
                .getString("DictationPlaybackPanelBuilder.AddendumBy.Label")
                : DictationPlaybackLocalization.getString("DictationPlaybackPanelBuilder.DictationBy.Label");
        return label + GuiUtils.buildUserCredentialsString(lastname, firstname, username, null, null, dateRecorded,
                dateTimeFormatter);
    }

    private static boolean isAddendum(WorklistAudioInfo audioInfo) {
        // A missing IsAddendum property counts as an addendum: null gives true, Boolean.FALSE
        // gives false, Boolean.TRUE gives true.
        Boolean isAddendum = (Boolean)audioInfo.getProperty(WorklistAudioInfo.IsAddendum);
        if (isAddendum == null) {
            return true;
        }
        return isAddendum;
    }

    private static void add(Container panel, Component component, GridBagBuilder constraints) {
        panel.add(component, constraints.getConstraints());
    }

    /**
     * Real playback state around the decoded buffer. setRecord is overridden without calling the
     * superclass, so these states never record and only respond to a record request by stopping.
     */
    static StreamerState buildStreamerState(StreamerStateManager streamerStateManager, AudioBuffer audioBuffer) {
        return new BasicStreamerState(new Player(audioBuffer),
                new BasicStreamerState.NullSoundStreamer(audioBuffer)) {
            @Override
            public void setRecord(boolean record) {
                trapSetRecord(streamerStateManager, this, record);
            }
        };
    }

    static NullStreamerState buildNullStreamer(StreamerStateManager streamerStateManager) {
        // Placeholder used while the download runs; it gets the same record trap as the real
        // state.
        return new NullStreamerState() {
            @Override
            public void setRecord(boolean record) {
                trapSetRecord(streamerStateManager, this, record);
            }
        };
    }
    /**
     * A false request is ignored. A true request is deferred to the Swing event queue and then run
     * under the manager's lock, so setRecord itself neither blocks nor takes the lock.
     */
    static void trapSetRecord(StreamerStateManager streamerStateManager, StreamerState thisStreamerState, boolean record) {
        if (!record) return;
        // a playback-only state cannot record; stop it later under the manager's lock
        final Runnable thisRunnable = new Runnable() {
            public void run() {
                thisStreamerState.setPlay(false);
            }
        };
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                streamerStateManager.invokeWithLock(thisRunnable);
            }
        });
    }

    private static StreamerStateBuilder buildDefaultStreamerStateBuilder() {
        return new StreamerStateBuilder() {
            public StreamerState buildStreamerState(StreamerStateManager streamerStateManager,
                    StreamerState placeHolderStreamerState, AudioBuffer audioBuffer) {
                // Calls the two-argument static overload by class name, since the anonymous class
                // declares a method of the same name.
                StreamerState state = DictationPlaybackPanelBuilder.buildStreamerState(streamerStateManager, audioBuffer);
                // Carries the placeholder's playing flag over, so a play request made before the
                // bytes arrived is kept. The success handler then sets play to true in any case.
                state.setPlay(placeHolderStreamerState.isPlaying());
                return state;
            }
        };
    }

    static void playButtonToTransferring(JButton playSoundButton, WorklistAudioInfo audioInfo, DateTimeFormatter dateTimeFormatter) {
        // The trace message uses the same text the button shows for this recording.
        DebugUtilities.printTrace("Request to listen to " +
                buildInformationString(audioInfo, dateTimeFormatter));
        playSoundButton.setEnabled(false);
        // The transferring icon comes from DesktopUtilitiesGuiCache, while the play icon comes
        // from GuiCache; the two image names are looked up in different caches.
        playSoundButton.setIcon(DesktopUtilitiesGuiCache.loadImage(STATUS_TRANSFERRING_PNG));
        playSoundButton.setToolTipText(RETRIEVING_AUDIO_TOOL_TIP);
    }
    
    static void setToPlayButton(JButton playSoundButton, DateTimeFormatter dateTimeFormatter) {
        // Also used as the failure path after a download error, which is why it re-enables the
        // button.
        playSoundButton.setEnabled(true);
        playSoundButton.setIcon(GuiCache.loadImage(LOUDSPEAKER_PNG));
        playSoundButton.setToolTipText(CLICK_TO_DOWNLOAD_TOOL_TIP);
    }

    /**
     * Builds the real streamer state that replaces the placeholder once the audio is downloaded.
     */
    interface StreamerStateBuilder {
        /**
         * Invoked inside the manager's lock by buildStreamerState. The returned state is what gets
         * registered for the audio ID and bound to the new AudioControl.
         */
        StreamerState buildStreamerState(StreamerStateManager streamerStateManager, StreamerState placeHolderStreamerState,
                AudioBuffer audioBuffer);
    }
}
