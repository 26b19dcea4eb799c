package com.syrobex.lib.waveletclient;

import StringUtilities.StringCheck;

import com.syrobex.lib.j2cprotocol.J2cProtocolConnectException;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.J2cProtocolTimeoutException;
import com.syrobex.lib.j2cprotocol.ProxyReplyMessage;
import com.syrobex.lib.j2cprotocol.ProxyRequestMessage;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.net.WaveletSocket;
import com.syrobex.lib.net.WaveletSocket.WaveletSocketFactory;
import com.syrobex.lib.net.proxy.HttpProxyUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Opens one socket to the destination, either directly or through a proxy; the input and output
 * streams are set only once connect() succeeds.
 */
public class ProxyClient {
	
	private static final boolean THROW_EXCEPTION = true;
	
	WaveletConnectionParameters mConnectionParameters;
	
	private int mReadTimeout = 0;

	private Socket mSocket = null;
	private InputStream mInputStream;
	private OutputStream mOutputStream;
	
	public ProxyClient(WaveletConnectionParameters connectionParameters) {
		// Works on its own instance, so the setProxyType calls made while connecting change this
		// copy, not the caller's object.
		mConnectionParameters = new WaveletConnectionParameters(connectionParameters);
		
		// A blank destination host is rejected at construction, so connect() never has to handle
		// it.
		if (StringCheck.isStringBlank(connectionParameters.getDestinationHost())) {
			throw new IllegalArgumentException("WaveletConnectionParameters must specify destination host.");
		}
	}
	
	//--------------------------------------------------------------------------
    // Read Timeouts
	//--------------------------------------------------------------------------
	
	public void setReadTimeout(int in_timeout_ms) {
		mReadTimeout = in_timeout_ms;		
	}
	
	public int getReadTimeout() {
		return mReadTimeout;
	}
	
	//--------------------------------------------------------------------------
    // Socket Stuff
	//--------------------------------------------------------------------------
	
	public Socket getSocket() {
		return mSocket;
	}
	

	/**
	 * This method connects to the destination indicated in the original connection
	 * parameters. There are two ways to connect.  One way is through a specified
	 * proxy server.  The other is direct connection.  If a proxy host is given and
	 * direct connection fails, Wavelet Proxy is a fallback option, which can fail too.
	 * @throws J2cProtocolException 
	 */
	public void connect() throws J2cProtocolException {
		// When a proxy is configured, only one attempt is made through it and any failure throws;
		// no direct connection is tried.
		if (mConnectionParameters.useProxy()) {
			connectToDestination(THROW_EXCEPTION, createWaveletSocketFactory(mConnectionParameters.getProxyType()));
		} else {			
			//If we have no proxy host name and the connection fails, throw an exception
			//because there is nothing to fall back to. Otherwise, fall back to the
			//wavelet proxy
			boolean noProxyHost = StringCheck.isStringEmpty(mConnectionParameters.getProxyHost());
			
			//First attempt to connect directly
			if (!connectToDestination(noProxyHost, null)) {
				
				//The attempt to connect directly failed, but we have a proxy host so we
				//try the wavelet proxy as a fall back
				
				//Log that we're going to fall back to wavelet proxy
				mConnectionParameters.setProxyType(ProxyType.WAVELET_PROXY);
				DebugManager.getDefault().printTrace("Direct connection failed, trying " + mConnectionParameters);
				
				//Attempt to connect to destination again, this time if it fails we will throw an 
				//exception since we have exhausted all options
				connectToDestination(THROW_EXCEPTION, createWaveletSocketFactory(ProxyType.WAVELET_PROXY));
			}
		}
		
		// Reached only after a connectToDestination call returned true, because every failed
		// attempt before this point throws.
		try {		
			mInputStream = mSocket.getInputStream();
			mOutputStream = mSocket.getOutputStream();
		} catch (IOException e) {
			// The socket is closed and cleared so that no half-open connection stays reachable
			// through getSocket().
			closeSocketNoThrow(mSocket);
			mSocket = null;
			throw new J2cProtocolConnectException("Socket error connecting to wavelet server",
					  							  mConnectionParameters.getDestinationHost(),
					  							  mConnectionParameters.getDestinationPort(),
					  							  e); 
		}
	}

	/**
	 * The proxy handshake is deferred until WaveletSocket asks the factory for a socket, and
	 * proxyType is fixed when the factory is created.
	 */
	private WaveletSocketFactory createWaveletSocketFactory(final ProxyType proxyType) {
		return new WaveletSocketFactory() {
			@Override
			public Socket createWaveletSocket() throws IOException, J2cProtocolException {				
				return connectToProxy(proxyType);
			}
		};
	}
	
	/**
	 * A null factory means a direct connection. Returns false only when throwException is false;
	 * otherwise timeouts become J2cProtocolTimeoutException and other I/O errors become
	 * J2cProtocolConnectException. mSocket is assigned only on success.
	 */
	private boolean connectToDestination(boolean throwException, WaveletSocketFactory socketfactory) throws J2cProtocolException {
		String host = mConnectionParameters.getDestinationHost();
		int port = mConnectionParameters.getDestinationPort();

		//Attempt to connect
		try {
		     mSocket = WaveletSocket.getSocket(socketfactory, mConnectionParameters.useSsl(),
															      host,
																  port,
																  mConnectionParameters.getTimeout(),
																  mReadTimeout);
		} catch (SocketTimeoutException e) {
			// This catch must stay before the IOException catch, because SocketTimeoutException is
			// a subclass of IOException.
			if (throwException) {
				throw new J2cProtocolTimeoutException(host, port, e);
			} else {
				return false;
			}
		} catch (IOException e) {
			if (throwException) {
				String prefix = mConnectionParameters.useProxy()
								? "Error connecting to wavelet server via proxy " + mConnectionParameters.getProxyType().toString()
								: "Error connecting directly to wavelet server";
					
				throw new J2cProtocolConnectException(prefix, host, port, e);
			} else {
				return false;
			}
		}
		
		//Return that we connected successfully
		return true;
	}
	
	/**
	 * Accepts null. Close failures are logged and not thrown, so cleanup cannot replace the
	 * exception already being raised.
	 */
	private void closeSocketNoThrow(Socket s) {
		if (s == null) {
			return;
		}
		
		try {
			s.close();
		} catch (IOException e) {
			DebugManager.getDefault().printException("Ignoring socket close failure", e);
		}
	}

    final Socket connectToProxy(ProxyType proxyType) throws J2cProtocolException {
    	
    	// The null is returned unchanged to the factory's caller.
    	if (proxyType == ProxyType.NO_PROXY) {
    		return null;
    	}
    	
    	Socket socket = createProxySocket(proxyType);
    	boolean success = false;
		try {
			doWaveletProxyRequest(new BufferedOutputStream(socket.getOutputStream()),
					new BufferedInputStream(socket.getInputStream()));

			success = true;
			return socket;
		} catch (IOException e) {
			throw new J2cProtocolConnectException("Protocol error with proxy server",  
												   mConnectionParameters.getProxyHost(),
												   mConnectionParameters.getProxyPort(),
												   e); 
			
		} finally {
			// The finally block also closes the socket when a J2cProtocolException escapes, such
			// as a rejected request or a reply code mismatch, which the IOException catch does not
			// handle.
			if (!success) {
				closeSocketNoThrow(socket);
			}
		}
    }

	/**
	 * For WAVELET_PROXY this first connects over plain TCP to the wavelet proxy port. If that
	 * fails, it tunnels through the HTTP proxy to the same port. The type actually used is written
	 * back to the connection parameters.
	 */
	private Socket createProxySocket(ProxyType proxyType) throws J2cProtocolException {
		Socket socket = null;
		
		//For the Wavelet Proxy, try connecting to it directly first
		if (proxyType == ProxyType.WAVELET_PROXY) {
	    	try {		
	    		//No socket factory here as we don't want ProxyClient to do some infinite recursion
	    		socket = WaveletSocket.getSocket(null, false, 
	    										mConnectionParameters.getProxyHost(),
						  					    mConnectionParameters.getWaveletProxyPort(),
												mConnectionParameters.getTimeout(),
												getReadTimeout());  
	    	} catch (IOException e) {
	    		DebugManager.getDefault().printTrace(proxyType.toString() + " connection failed, trying " + ProxyType.HTTP_PROXY.toString());
	    		// Changing the local type makes the HTTP block below run and makes HTTP_PROXY the
	    		// recorded type.
	    		proxyType = ProxyType.HTTP_PROXY;
	 		}
		}
	    	
		//If the HTTP proxy was requested or we failed to connect through the wavelet proxy,
		//we'll try the HTTP proxy
		if (proxyType == ProxyType.HTTP_PROXY) {
			
			try {
				// The HTTP proxy is asked to reach the wavelet proxy port on the proxy host;
				// connectToProxy still performs the wavelet proxy handshake over this socket.
				socket = HttpProxyUtilities.createSocket(mConnectionParameters.useSsl(),
						  						 		 mConnectionParameters.getProxyHost(),
						  					     		 mConnectionParameters.getHttpProxyPort(),
						  					     		 mConnectionParameters.getWaveletProxyPort(),
						  					     		 mConnectionParameters.getTimeout(),
						  					     		 getReadTimeout(),
						  					     		 "Examplesoft Wavelet Client");
	
			} catch (SocketTimeoutException e) {
				throw new J2cProtocolTimeoutException(mConnectionParameters.getProxyHost(), 
													  mConnectionParameters.getHttpProxyPort(), 
													  e);
			} catch (IOException e) {
				throw new J2cProtocolConnectException("Protocol error with proxy server",
													  mConnectionParameters.getProxyHost(),
													  mConnectionParameters.getHttpProxyPort(),
													  e); 
			}
		}
		
		//Record the proxy type actually used in the connection parameters
		mConnectionParameters.setProxyType(proxyType);
		return socket;
	}



	public void close() {
		// Does nothing if connect never set a socket. mSocket and the streams are not cleared.
		closeSocketNoThrow(mSocket);
 	}
	
    /**
     * Returns the String representing the local host.
     *
     * @return The local host address.
     */
    public String getLocalAddress() {
    	
        // Requires a successful connect(); when mSocket is null this throws NullPointerException.
        InetAddress local = mSocket.getLocalAddress();
        
        // When the IP is a loopback interface, try to get the local host's
        // address instead.

        if(local.isLoopbackAddress()) {

            // If the local host cannot be resolved, the loopback address is returned.
            try {
                local = InetAddress.getLocalHost();
            }catch(UnknownHostException ex) {}

        }
        
        return local.getHostAddress();
    }

    /**
     * The request is fully sent and flushed before the reply is read. A rejection reports the
     * destination host and port, not the proxy.
     */
    private void doWaveletProxyRequest(OutputStream os, InputStream is) throws IOException, J2cProtocolException {

    	//Send request to proxy server
		makeProxyRequest(os);
		
		//Wait for proxy server reply
		ProxyReplyMessage reply = receiveProxyReply(is);
		
		//Any status other than 1 means the proxy rejected the request
		if (reply.getStatus() != 1) {
			throw new J2cProtocolConnectException("Proxy request rejected: " + reply.getDescription(),
												   mConnectionParameters.getDestinationHost(),
												   mConnectionParameters.getDestinationPort(),
												   null); 
		}
	}

   /**
     * Sends a connect request to the proxy over the already connected stream.
     * Does not read any reply.
     *
     * @param os The output stream.
     *
     * @exception java.io.IOException An I/O error.
     */
    private void makeProxyRequest(OutputStream os) throws IOException, J2cProtocolException {
        
    	// The DataOutputStream is not closed, because closing it would close the socket.
    	DataOutputStream dos = new DataOutputStream(os);
    	
		String senderIdentification = mConnectionParameters.getClientId();
		if (senderIdentification == null) {
			// A null client id is sent as "Unknown".
			senderIdentification = "Unknown";
        }

        ProxyRequestMessage message = new ProxyRequestMessage(senderIdentification,
        													   mConnectionParameters.getDestinationHost(),
        													   mConnectionParameters.getDestinationPort());
        
        // A 2-byte message code comes before the body; receiveProxyReply reads the reply code the
        // same way.
        dos.writeShort(message.getCode());
        message.write(dos);
       
		// Without the flush, the request would stay in the BufferedOutputStream while the reply
		// read waits forever.
		dos.flush();
    }
	
    /**
     * Extracts the reply to a proxy request from the stream.
     *
     * @param in The <code>InputStream</code> from which to read the reply.
     *
     * @return the proxy reply message
     *
     * @exception java.io.IOException An I/O error.
     */
    private ProxyReplyMessage receiveProxyReply(InputStream in) throws IOException, J2cProtocolException {
    	
    	DataInputStream dis = new DataInputStream(in);

        ProxyReplyMessage replyMessage = new ProxyReplyMessage();
    	
    	// A code mismatch aborts before the body is read, so a reply of another type is never
    	// parsed as a proxy reply.
    	int code = dis.readUnsignedShort();
        if (code != replyMessage.getCode()) {
       		throw new J2cProtocolConnectException("Protocol error setting up proxy connection: expected proxy reply message (code " + replyMessage.getCode() + "), got " + code,
					  							   mConnectionParameters.getProxyHost(),
					  							   mConnectionParameters.getProxyPort(),
					  							   null); 
        }

        replyMessage.read(dis);
        return replyMessage;
    }

    public InputStream getInputStream() {
    	return mInputStream;
    }
    
    public OutputStream getOutputStream() {
    	return mOutputStream;
    }	
    
    public WaveletConnectionParameters getConnectionParameters() {
    	return mConnectionParameters;
    }
}
