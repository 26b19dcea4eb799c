/*
 * Owns one XMPP connection to a chat server and runs all network work on a single scheduler
 * thread. Public calls check state, wrap the work in a Task and queue it; results come back as
 * events that are passed to ChatConnectionListeners on the Swing event thread. reconnect creates
 * the XMPPConnection once and queues a LoginTask, whose login connects, authenticates, re-attaches
 * saved packet listeners and loads the roster. The flags disposed, initialized and loggedIn gate
 * each public call, and dispose tears the connection down for good.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.Log;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.ImUserContext;
import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.roster.RosterEntryInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.net.SocketFactory;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateManager;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.search.UserSearchManager;

public class ChatConnection {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int RECONNECT_DELAY_MS = 15000;
    private static final int DEFAULT_PORT = 5222;
    private static final boolean ENABLED = true;
    private static final String PROXY_USER_AGENT = "SampleApp-Instant-Messaging";
    /**
     * Delay, 200 ms, passed to connectionThread.schedule each time a ReconnectCheckTask is queued.
     */
    protected static final long POLL_DELAY_MS = 200L;
	
    /**
     * Runs once, when the class loads and before any instance exists. The registrar is therefore
     * attached before connect constructs its XMPPConnection.
     */
    static
    {
        ChatPacketDebugger.getInstance().setEnabled(ENABLED);
        ServiceDiscoveryManager.setIdentityType("pc");
        registerListeners();
    }    

    /**
     * Called by connect and again by every LoginTask, so the config given to login is a separate
     * object from the one the XMPPConnection was built with.
     */
    public static ConnectionConfiguration createConfiguration(String defaultHostname, String xmppServerName) {
        // Example: createConfiguration(h, s) targets host h on port 5222 with service name s.
        ConnectionConfiguration config = new ConnectionConfiguration(defaultHostname, DEFAULT_PORT, xmppServerName);
        applyDefaults(config);
        // Must follow applyDefaults, which turns SASL off; in the opposite order the configuration
        // would end with SASL disabled.
        enableSasl(config);
        return config;
    }

	private static void enableSasl(final ConnectionConfiguration config) {
		config.setSASLAuthenticationEnabled(true);
	}

	/**
	 * Requires TLS with expiry, chain and root checks and rejects self-signed certificates.
	 * Presence and roster loading at login stay off; login calls roster.initRoster after feature
	 * detection instead.
	 */
	private static ConnectionConfiguration applyDefaults(
			final ConnectionConfiguration config) {
		config.setSocketFactory(createSocketFactory());
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		config.setExpiredCertificatesCheckEnabled(true);
		config.setVerifyChainEnabled(true);
		config.setVerifyRootCAEnabled(true);
		config.setSASLAuthenticationEnabled(false);
		config.setSelfSignedCertificateEnabled(false);
		config.setSendPresence(false);
		config.setRosterLoadedAtLogin(false);
		return config;
	}

	private static SocketFactory createSocketFactory() {
		return new ProxySocketFactory();
	}
    
    private static void registerListeners() {
    	XMPPConnection.addConnectionCreationListener(new FeatureRegistrar());
    }
	
	/**
	 * AddContactTask and RemoveContactTask call this RosterManager, and login registers its
	 * listeners and initializes it.
	 */
	final RosterManager roster;
	/**
	 * Runs every queued Task; connect starts it and dispose stops it.
	 */
	final ChatConnectionScheduler connectionThread;
	
	/**
	 * Both registries remember packet listeners so that login can attach them again after each new
	 * login.
	 */
	private final WriterListenerRegistry writerListeners = new WriterListenerRegistry(this);
	private final ChatListenerRegistry listenerRegistry = new ChatListenerRegistry(this);

	/**
	 * Guarded by its own monitor, not by this; notifications iterate a copy made by copyListeners.
	 */
	private final List<ChatConnectionListener> listeners = new ArrayList<ChatConnectionListener>();
    /**
     * Created once in the constructor, so login can remove and re-add the same instances and each
     * stays registered only once across repeated logins.
     */
    final ChatManagerListener chatManagerListener;
    final ConnectionListener connectionListener;

	/**
	 * Stays null until connect runs and is set back to null by dispose.
	 */
	private volatile XMPPConnection connection;
	final RosterEntryInfo settings;
	final String jid;
    
    volatile String username;
    
	/**
	 * disposed never returns to false. initialized is set once by connect and never reset, so
	 * connect runs at most once per instance.
	 */
	private volatile boolean disposed = false;
	/**
	 * Set true by login after authentication and feature detection and by ReconnectCheckTask;
	 * cleared by LogoffTask and by ConnectionEventListener when the connection closes on error.
	 * checkConnected reads it before every outgoing request.
	 */
	volatile boolean loggedIn = false;
	private volatile boolean initialized = false;
    
    /**
     * Builds no network state; the XMPPConnection is created by the first reconnect.
     */
    public ChatConnection(ImUserContext userContext, RosterEntryInfo settings)
    {
        this.settings = settings;
        this.jid = userContext.getUserDisplayName();
        
        roster = new RosterManager(this);
        connectionThread = new ChatConnectionScheduler();

        chatManagerListener = createChatManagerListener();
        connectionListener = createConnectionListener();
    }

    public void addListener(ChatConnectionListener listener)
    {
        synchronized (listeners)
        {
            listeners.add(listener);
        }
    }

    public void removeListener(ChatConnectionListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }
    
    /**
     * The first call also runs connect; every call queues a LoginTask and returns without waiting.
     * Calling it while logged in makes that LoginTask throw IllegalStateException from
     * checkNotConnected, which the runOnConnectionThread wrapper logs.
     */
    public void reconnect() {
    	checkNotDisposed();
    	if (!initialized) {
    		connect();
    	}
    	scheduleLogin();
    }

    public void disconnect() {
    	logOff(false);
    }
    
    /**
     * Asynchronous: the LogoffTask runs later on the connection thread. force makes it disconnect
     * even when loggedIn is false.
     */
    void logOff(final boolean force) {
    	checkNotDisposed();
    	runOnConnectionThread(new LogoffTask(this, force));
    }
    
    /**
     * Returns at once if already disposed, so a second call does nothing.
     */
    public void dispose() {
    	if (isDisposed()) {
    		return;
    	}
    	
    	if (isLoggedIn()) {
    		disconnect();
    	}
    	
    	// Listeners are cleared before the wait, so notifications that run after this point find
    	// an empty list.
    	clearListeners();
    	roster.clearObservers();
    	
    	try {
			// Blocks the caller until the connection thread has run the no-op; when called on that
			// thread itself, runAndWait runs it inline.
			runAndWait(new NoOpTask(this));
		} catch (XMPPException e) {
			DebugManager.getDefault().printException("Error disconnecting from chat server", e);
		}
    	
    	// Same monitor as getConnection, isSocketConnected and isAuthenticated, so those never
    	// see the connection change in the middle of a call.
    	synchronized (this) {
    		connection = null;
    		disposed = true;
    		connectionThread.stop();
    	}
    }

    public RosterAccess getContactManager() {
        return roster;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
    
    final boolean isDisposed() {
    	return disposed;
    }

    /**
     * The listener is attached to the current connection at once and kept in listenerRegistry so
     * login re-attaches it after later logins.
     */
    public void addPacketListener(PacketListener pListener, PacketTypeFilter filter) {
    	listenerRegistry.addListener(pListener, filter);
    }

    public void removePacketListener(PacketListener pListener) {
    	listenerRegistry.removeListener(pListener);
    }
    
    /**
     * Like the other senders below, it throws IllegalStateException when disposed or not logged
     * in, then queues the work; later failures are only logged.
     */
    public void createChat(final Jid jid) {
    	checkNotDisposed();
        checkConnected();
		runOnConnectionThread(new CreateChatTask(this, jid));
    }

    /**
     * Unlike the senders, this builds the manager on the caller's thread without queuing.
     */
    public UserSearchManager createUserSearchManager() {
    	checkNotDisposed();
        checkConnected();
        
        return new UserSearchManager(getConnection());
    }

    String getUsername() {
        return username;
    }

    public void sendPacket(final Packet packet) {
    	checkNotDisposed();
        checkConnected();
		runOnConnectionThread(new SendPacketTask(this, packet));
    }

    public void sendMessage(final Message message, final Chat chat) {
    	checkNotDisposed();
        checkConnected();
		runOnConnectionThread(new SendMessageTask(this, chat, message));
    }

    public void setChatState(final ChatState state, final Chat chat) {
    	checkNotDisposed();
    	checkConnected();
		runOnConnectionThread(new SetChatStateTask(this, state, chat));
    }

	public void addContact(final String contactAddress) {
		checkNotDisposed();
		checkConnected();
		runOnConnectionThread(new AddContactTask(this, contactAddress));
    }

    public void removeContact(final String contactAddress) {
    	checkNotDisposed();
    	checkConnected();
    	runOnConnectionThread(new RemoveContactTask(this, contactAddress));
    }

	boolean isOnConnectionThread() {
		return connectionThread.isInConnectionThread();
	}
	
    /**
     * Preconditions.checkState throws IllegalStateException with this message when called from any
     * other thread.
     */
    final void checkConnectionThread() {
		Preconditions.checkState(isOnConnectionThread(), "This code must be invoked on the connection Thread.");		
	}
	
    Roster getRoster()
    {
    	return getConnection().getRoster();
    }
    
    void addPacketWriterListener(PacketListener listener, PacketFilter filter) {
    	writerListeners.addListener(listener, filter);
    }
    
    void removePacketWriterListener(PacketListener listener) {
    	writerListeners.removeListener(listener);
    }

    /**
     * Creates the connection before starting the thread, so tasks that run there find it set.
     * Because initialized is then true, a second call throws.
     */
    private void connect() {
    	checkNotDisposed();
    	checkNotConnected();
    	
    	if (initialized) {
    		throw new IllegalStateException("Already initialized");
    	}
    	
        connection = new XMPPConnection(createConfiguration(settings.getStatus(), settings.getDisplayName()));
        connectionThread.start();

        username = JidUtils.formatJid(settings);
        
        initialized = true;
    }
    
    /**
     * Exceptions from the task, checked or unchecked, are logged here and are not returned to the
     * caller, who has already moved on.
     */
    private void runOnConnectionThread(final Task task) 
    {
		Runnable runnable =  new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (XMPPException e) {
					Log.logException("Communication was interrupted:", e);
				} catch (Exception e) {
					Log.logException("Unexpected exception occurred.", e);
				}
			}
		};
		
		connectionThread.execute(runnable);
    }
    
    private void checkNotDisposed() {
    	Preconditions.checkState(!disposed, "ChatConnection was disposed");
    }
    
    private void checkConnected() {
    	Preconditions.checkState(isLoggedIn(), "Not connected/authenticated");
	}
    
    final void checkNotConnected() {
		if (isLoggedIn()) {
			throw new IllegalStateException("Already connected/authenticated");
		}
	}
    
    final ChatStateManager getChatStateManager() {
		return ChatStateManager.getInstance(getConnection());
	}
    
    /**
     * On the connection thread the task runs inline, since queuing it and waiting would block the
     * only thread that could count the latch down.
     */
    private void runAndWait(final Task task) throws XMPPException {
		if (isOnConnectionThread()) {
			task.run();
		} else {
			final CountDownLatch latch = new CountDownLatch(1);
			runOnConnectionThread(new LatchedTask(this, task, latch));
			
			try {
				latch.await();
			} catch (InterruptedException e) {
			}
		}
	}
    
    final synchronized XMPPConnection getConnection() {
    	return connection;
    }
    
    /**
     * Requires connect to have run and dispose not to have; otherwise getConnection() returns
     * null.
     */
    final synchronized boolean isSocketConnected() {
    	return getConnection().isConnected();
    }
    
    final synchronized boolean isAuthenticated() {
    	return getConnection().isAuthenticated();
    }
    
    private void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
    
    private void scheduleLogin() {
    	checkNotDisposed();
    	runOnConnectionThread(new LoginTask(this));
	}
    
    /**
     * Runs only on the connection thread. config is read only for the log text; the XMPPConnection
     * keeps the configuration that connect built.
     */
    void login(final String alias, final ConnectionConfiguration config) throws XMPPException {
    	if (!isOnConnectionThread()) {
    		throw new XMPPException("Connection and Authentication must be done on the conection thread..");
    	}
    	
        // Example: host h and service name s give h/s.
        final String connectionInfo = config.getHost() + "/" + config.getServiceName();
        
        Log.trace("Connecting to chat server [" + connectionInfo + "] ...");
             
        getConnection().connect();
        
        Log.trace("Connected to chat server [" + connectionInfo + "].");
        
        // Removing before adding leaves a single registration of each listener when login runs
        // again on the same connection.
        getConnection().removeConnectionListener(connectionListener);
        getConnection().addConnectionListener(connectionListener);

        getConnection().getChatManager().removeChatListener(chatManagerListener);
        getConnection().getChatManager().addChatListener(chatManagerListener);
        
        roster.registerListeners();
        
        // Listeners get onConnect once the socket is open, before authentication; onAccountReady
        // follows only if the rest of login succeeds.
        notifyLoggedIn(this);
        
        Log.debug("Logging in with user [" + alias + "] ...");

        // If this throws, loggedIn stays false and LoginTask forces a log-off.
        getConnection().login(alias, settings.getBareAddress(), settings.getAvatarUrl());
        
        ChatConnectionFeatures features = detectFeatures(this);        
        
        // Set before the listeners are re-attached and the roster is loaded, so requests gated by
        // checkConnected are accepted from here on.
        loggedIn = true;
        
        Log.trace("[" + alias + "] logged into chat server.");
        
        writerListeners.reconnectAll();
        listenerRegistry.reconnectAll();
        
        // The roster loads here because applyDefaults turns off roster loading at login; the
        // detected features are passed on to RosterManager.
        roster.initRoster(features);
        
        notifyAuthenticated(getConnection().getUser(), features);
    }


	/**
	 * Any failure in discovery, not only an XMPPException, yields ChatConnectionFeatures.NONE, so
	 * login goes on instead of failing.
	 */
	private ChatConnectionFeatures detectFeatures(final ChatConnection chatConnection) throws XMPPException {
		if (!isOnConnectionThread()) {
			throw new XMPPException("Feature detection must be done on the connection thread.");
		}

        try
        {
        	return ChatConnectionFeatureSet.discover(chatConnection.getConnection());
        }
        catch (Exception e)
        {
            DebugManager.getDefault().printException("Failed to retrieve supported connection features.", e);
            return ChatConnectionFeatures.NONE;
        }
	}

	private ConnectionListener createConnectionListener() {
    	return new ConnectionEventListener(this);
    }
	
	final Runnable createReconnectCheck() {
		return new ReconnectCheckTask(this);
	}
       
    private ChatManagerListener createChatManagerListener() {
    	return new ChatCreatedListener(this);
    }
    
    /**
     * Each notify method posts to the Swing event thread and iterates a snapshot of listeners
     * taken there, so a callback may add or remove listeners without disturbing the loop.
     */
    void notifyChatCreated(final ChatSession session) {
    	SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (ChatConnectionListener listener : copyListeners()) {
                    listener.onNotification(session);
                }
            }
        });
    }
    
    private void notifyLoggedIn(final ChatConnection chatConnection)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (ChatConnectionListener listener : copyListeners()) {
                    listener.onConnect(chatConnection);
                }
            }
        });
    }

    private void notifyAuthenticated(final String username, final ChatConnectionFeatures features)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (ChatConnectionListener listener : copyListeners()) {
                    listener.onAccountReady(username, features);
                }
            }
        });
    }

	void notifyConnectionError(final Exception e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (ChatConnectionListener listener : copyListeners()) {
					listener.onError(e);
				}
			}
		});
	}
	
	final void notifyReconnected() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (ChatConnectionListener listener : copyListeners()) {
					listener.reconnectionSuccessful();
				}
			}
		});
	}
    
	void notifyReconnectionFailed(final Exception e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (ChatConnectionListener listener : copyListeners()) {
					listener.reconnectionFailed(e);
				}
			}
		});
	}

	/**
	 * i is passed on unchanged from Smack's reconnectingIn.
	 */
	void notifyReconnecting(final int i) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (ChatConnectionListener listener : copyListeners()) {
					listener.reconnectingIn(i);
				}
			}
		});
	}
	
	final void notifyConnectionClosed() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (ChatConnectionListener listener : copyListeners()) {
					listener.connectionClosed();
				}
			}
		});
	}
	
	final void notifyConnectionClosedOnError(final Exception e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (ChatConnectionListener listener : copyListeners()) {
					listener.connectionClosedOnError(e);
				}
			}
		});
	}
    /**
     * Copies under the listeners monitor so that callbacks run outside it.
     */
    private List<ChatConnectionListener> copyListeners()
    {
        List<ChatConnectionListener> copy;
        synchronized (listeners)
        {
            copy = new ArrayList<ChatConnectionListener>(listeners);
        }
        return copy;
    }
}
