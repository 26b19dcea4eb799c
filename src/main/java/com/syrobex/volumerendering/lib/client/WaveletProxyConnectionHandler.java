/*
 * Opens a proxied connection over Netty. sendConnectRequest puts a length-framing decoder ahead of
 * this handler and writes a proxy request naming the client id, destination host and port.
 * handleMessage then reads one framed reply. A reply with the expected code and status 1 makes the
 * handler remove the decoder and replace itself with a ConnectionRequestHandler, which starts the
 * next stage on the same channel. Any other code or status throws IOException, and SSL is always
 * requested.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.ProxyReplyMessage;
import com.syrobex.lib.j2cprotocol.ProxyRequestMessage;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;

import java.io.DataOutputStream;
import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferOutputStream;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

public class WaveletProxyConnectionHandler extends ProxyConnectionHandler {

    /**
     * The handler's own pipeline name. It is given to the base class, the decoder is placed before
     * it, and it is later replaced under it.
     */
    static final String PIPELINE_KEY = "waveletProxyConnectionHandler";
    private static final String LENGTH_FIELD_DECODER = "lengthFieldDecoder";

    /**
     * Taken from a default ProxyReplyMessage, so replies are checked against the message class's
     * own code.
     */
    private static final int PROXY_REPLY_MESSAGE_CODE;
    
    static {
        PROXY_REPLY_MESSAGE_CODE = new ProxyReplyMessage().getCode();
    }

    public WaveletProxyConnectionHandler(ProxyConnectionParameters proxyConnectionParameters,
                                         ConnectionListener connectionListener) {
        super(proxyConnectionParameters, connectionListener, PIPELINE_KEY);
    }

    @Override
    public boolean useSsl() {
        return true;
    }

    @Override
    public void sendConnectRequest(Channel channel) throws IOException {
        // A frame here is 6 header bytes plus the 2-byte length read at offset 4. For example, a
        // reply with a 10-byte description arrives as one 16-byte frame. Frames over 1024 bytes
        // are rejected by the decoder. Because the decoder sits ahead of this handler,
        // handleMessage receives one whole reply at a time.
        channel.getPipeline().addBefore(
            PIPELINE_KEY,
            LENGTH_FIELD_DECODER,
            new LengthFieldBasedFrameDecoder(
                1024,
                4, // the length field starts 4 bytes after the start of the buffer
                2)); // the length field is 2 bytes long
        
        ProxyConnectionParameters pcp = getProxyConnectionParameters();
        ProxyRequestMessage proxyRequest = new ProxyRequestMessage(pcp.getClientId(), pcp.getDestinationHost(),
            pcp.getDestinationPort());
        channel.write(serializeProxyRequest(proxyRequest));
    }
    
    private ChannelBuffer serializeProxyRequest(ProxyRequestMessage plm) throws IOException {
        ChannelBuffer writeBuffer = ChannelBuffers.dynamicBuffer();
        // The 2-byte code is written to bufferStream and the body through os, which wraps it, so
        // both land in writeBuffer in that order.
        ChannelBufferOutputStream bufferStream = new ChannelBufferOutputStream(writeBuffer);
        DataOutputStream os = new DataOutputStream(bufferStream);
        try {
            bufferStream.writeShort(plm.getCode());
            plm.write(os);
        } catch (J2cProtocolException e) {
            // Protocol errors are turned into IOException, which is what the overridden method
            // declares.
            throw new IOException("Cannot send ProxyRequestMessage.", e);
        }
        return writeBuffer;
    }

    @Override
    public void handleMessage(Object messageBuffer, Channel channel) throws IOException {
        // Parsing and the status check come before the pipeline change, so a bad reply throws and
        // leaves the pipeline as it was.
        ProxyReplyMessage proxyReplyMessage = readProxyReplyMessage((ChannelBuffer)messageBuffer);
        checkProxyReplyStatus(proxyReplyMessage);
        DebugManager.getDefault().printTrace("Got ProxyReplyMessage: " + proxyReplyMessage);
        resetPipelineForConnectRequest(channel);
    }

    private void checkProxyReplyStatus(ProxyReplyMessage proxyReplyMessage) throws IOException {
        if (proxyReplyMessage.getStatus() != 1) {
            throw new IOException("Proxy request rejected: " + proxyReplyMessage.getDescription()
                + ", destination host: " + getProxyConnectionParameters().getDestinationHost()
                + ", destination port: " + getProxyConnectionParameters().getDestinationPort());
        }
    }

    private void resetPipelineForConnectRequest(Channel channel) {
        // The decoder goes first so later bytes reach the next handler without this reply framing.
        channel.getPipeline().remove(LENGTH_FIELD_DECODER);
        ConnectionRequestHandler connectionRequestHandler = new ConnectionRequestHandler(getProxyConnectionParameters(), getConnectionListener());
        // replace keeps the position in the pipeline, under the new name
        // "connectionRequestHandler".
        channel.getPipeline().replace(PIPELINE_KEY,
            "connectionRequestHandler", connectionRequestHandler);
        // init is called only after the new handler is in the pipeline.
        connectionRequestHandler.init(channel);
    }
    
    private ProxyReplyMessage readProxyReplyMessage(ChannelBuffer buffer) throws IOException {
        int code = buffer.readUnsignedShort();
        if (code != PROXY_REPLY_MESSAGE_CODE) {
            throw new IOException("Unexpected code for ProxyReplyMessage: " + code + ", expected "
                + PROXY_REPLY_MESSAGE_CODE);
        }
        int status = buffer.readUnsignedShort();
        // Read as unsigned, but the 1024-byte frame limit keeps a description to at most 1018
        // bytes.
        int descLength = buffer.readUnsignedShort();
        byte[] descBytes = new byte[descLength];
        buffer.readBytes(descBytes);
        // Decoded with the platform default charset.
        String description = new String(descBytes);
        return new ProxyReplyMessage(status, description);
    }
    
}
