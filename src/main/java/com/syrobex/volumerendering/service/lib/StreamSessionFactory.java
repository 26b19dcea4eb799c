/*
 * Abstract source of a connection's stream sessions, which subclasses supply, plus a shared way to
 * build its event recorder. That recorder gets a per-session log file only when the service
 * reports a log file path.
 */
package com.syrobex.volumerendering.service.lib;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.volumerendering.service.protocol.StreamSession;

import java.util.List;
import java.util.UUID;

import org.jboss.netty.channel.Channel;

public abstract class StreamSessionFactory {
	
	public abstract List<StreamSession> createSessions(final Channel channel, UUID connectionId);
	
	public EventRecorder createEventRecorder(String id, String sessionName) {
		Debug debug = null;
		String fileName = VolumeRenderingService.getLogFilePath();
		if (fileName != null) {
			// For example a path service.log and session name render give service.log.render.log;
			// with no path, debug stays null when passed to DebugEventRecorder.create.
			fileName += '.' + sessionName + ".log";
		    debug = new Debug(id, fileName, "ALL");
		}
		return DebugEventRecorder.create(debug);
	}
	
}
