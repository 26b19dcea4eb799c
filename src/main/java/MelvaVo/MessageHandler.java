/*
 * Contract for processing one Smack Message into a chat transcript, with timestamps taken from the
 * given TimeSource.
 */
package MelvaVo;

import com.syrobex.viewer.im.chat.ChatTranscript;

import org.jivesoftware.smack.packet.Message;

interface MessageHandler
{

	void handle(Message message, ChatTranscript chatTranscript, TimeSource timeSource);

}
