/*
 * Turns a message constant plus string arguments into an event on a wrapped EventRecorder. The
 * main log method looks up the Message for the constant, pairs each string argument with the name
 * the Message gives for that position, then routes by the Message type to one of five level
 * methods. ALWAYS and DEBUG messages are recorded at info level on a recorder obtained through tag
 * with the matching print type, while INFO, WARN and ERROR use the wrapped recorder's info, warn
 * and error directly. Each level method picks the recorder overload with or without a throwable. A
 * process-wide instance can be held through the static getter and setter.
 */
package com.syrobex.volumerendering.lib.logging;

import com.syrobex.common.eventrecording.lib.EmitterArgument;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.logging.DebugEventRecorder;

public class Logger {
    private final EventRecorder mEventRecorder;
    /**
     * Process-wide instance shared through the static accessors; getGlobalLogger returns null
     * until setGlobalLogger has been called.
     */
    private static Logger mGlobalLogger;

    public static Logger getGlobalLogger() {
        return mGlobalLogger;
    }

    public static void setGlobalLogger(final Logger logger) {
        mGlobalLogger = logger;
    }

    public Logger(final EventRecorder eventRecorder) {
        mEventRecorder = eventRecorder;
    }

    public EventRecorder getEventRecorder() {
        return mEventRecorder;
    }

    /**
     * Argument i is named by message.getArgName(i), so args must come in the order the Message
     * names them; for example two args become arguments named getArgName(0) and getArgName(1). The
     * throwable may be null.
     */
    public void log(final String logToken, final Message.MessageEnum messageEnum, final Throwable throwable, final String... args) {
        Message message = messageEnum.getMessage();

        // Java cannot create an array of a parameterized type, so a raw array is allocated and the
        // unchecked warning is suppressed.
        @SuppressWarnings("unchecked")
        EmitterArgument<String>[] arguments = new EmitterArgument[args.length];
        for (int i = 0; i < args.length; ++i) {
            arguments[i] = mEventRecorder.newArgument(message.getArgName(i), args[i]);
        }

        switch (message.getType()) {
        case ALWAYS:
            always(logToken, message, throwable, arguments);
            break;
        case DEBUG:
            debug(logToken, message, throwable, arguments);
            break;
        case INFO:
            info(logToken, message, throwable, arguments);
            break;
        case WARN:
            warn(logToken, message, throwable, arguments);
            break;
        case ERROR:
            error(logToken, message, throwable, arguments);
            break;
        }
    }

    /**
     * For messages without a cause; passing null makes each level method take the recorder
     * overload that has no throwable.
     */
    public void log(final String logToken, final Message.MessageEnum messageEnum, final String... args) {
        log(logToken, messageEnum, null, args);
    }

    public void always(final String token, final Message message, final Throwable throwable,
            final EmitterArgument<?>... arguments) {
        // The recorder returned by tag carries the ALWAYS print type, but the event itself is
        // still written through info.
        EventRecorder recorder = mEventRecorder.tag(DebugEventRecorder.PrintType.ALWAYS);
        if (throwable != null) {
            recorder.info(token, throwable, message.getNarrative(), arguments);
        } else {
            recorder.info(token, message.getNarrative(), arguments);
        }
    }

    public void debug(final String token, final Message message, final Throwable throwable,
            final EmitterArgument<?>... arguments) {
        // Same as always, but the recorder is tagged with the DEBUG print type.
        EventRecorder recorder = mEventRecorder.tag(DebugEventRecorder.PrintType.DEBUG);
        if (throwable != null) {
            recorder.info(token, throwable, message.getNarrative(), arguments);
        } else {
            recorder.info(token, message.getNarrative(), arguments);
        }
    }

    /**
     * Unlike always and debug, INFO, WARN and ERROR events go to the wrapped recorder without any
     * tag.
     */
    public void info(final String token, final Message message, final Throwable throwable,
            final EmitterArgument<?>... arguments) {
        if (throwable != null) {
            mEventRecorder.info(token, throwable, message.getNarrative(), arguments);
        } else {
            mEventRecorder.info(token, message.getNarrative(), arguments);
        }
    }

    public void warn(final String token, final Message message, final Throwable throwable,
            final EmitterArgument<?>... arguments) {
        if (throwable != null) {
            mEventRecorder.warn(token, throwable, message.getNarrative(), arguments);
        } else {
            mEventRecorder.warn(token, message.getNarrative(), arguments);
        }
    }

    public void error(final String token, final Message message, final Throwable throwable,
            final EmitterArgument<?>... arguments) {
        if (throwable != null) {
            mEventRecorder.error(token, throwable, message.getNarrative(), arguments);
        } else {
            mEventRecorder.error(token, message.getNarrative(), arguments);
        }
    }
}
