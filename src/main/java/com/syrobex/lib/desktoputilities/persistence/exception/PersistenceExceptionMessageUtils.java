/*
 * Static helpers that build dialog text from a TaskContext and assemble type-keyed message maps.
 */
package com.syrobex.lib.desktoputilities.persistence.exception;

import com.google.common.collect.ImmutableMap;
import com.syrobex.tools.lib.concurrent.task.TaskContext;
import com.syrobex.tools.lib.reflection.ReflectionUtils;

public class PersistenceExceptionMessageUtils {

    static final String DEFAULT_INPUT_ITEM_NAME = "item";
    static final String WHAT_COULD_NOT_BE_DONE_PATTERN = "Could not %s %s";
    static final String WHAT_COULD_NOT_BE_DONE_PATTERN_WITH_INPUT = "Could not %s %s [%s]";

    private PersistenceExceptionMessageUtils() {
        // Util
    }

    /**
     * Example: action "save" and item "report" give "Could not save report".
     */
    static String generateWhatCouldNotBeDoneMessage(TaskContext<?> input) {
        return String.format(WHAT_COULD_NOT_BE_DONE_PATTERN, input.getActionName(), input.getItemName());
    }

    static String generateWhatCouldNotBeDoneMessageWithInput(TaskContext<?> taskContext) {
        Object input = taskContext.getInput();
        // Falls back to the plain headline when there is no input or
        // ReflectionUtils.classHasMethod reports no no-argument toString on its class; otherwise
        // "Could not save report [x]" embeds the input's string form.
        if(input == null || !ReflectionUtils.classHasMethod(input.getClass(), "toString", new Class<?>[0])) {
            return generateWhatCouldNotBeDoneMessage(taskContext);
        }

        return String.format(WHAT_COULD_NOT_BE_DONE_PATTERN_WITH_INPUT, taskContext.getActionName(), taskContext.getItemName(), input);
    }

    /**
     * Formats a template message with an item. Also ensures the item is not null.
     */
    static String formatMessage(String messageTemplate, String item) {
        String validatedItem = (item == null) ? DEFAULT_INPUT_ITEM_NAME : item;
        // Only one argument is supplied, so a template with a second %s would throw
        // MissingFormatArgumentException.
        return (messageTemplate == null) ? null : String.format(messageTemplate, validatedItem);
    }

    public static PersistenceExceptionMessageBuilder newMessageBuilder(PersistenceExceptionType persistenceExceptionType) {
        return new PersistenceExceptionMessageBuilder(persistenceExceptionType);
    }

    public static ImmutableMap<PersistenceExceptionType, PersistenceExceptionMessage> buildMessageMap(PersistenceExceptionMessage... persistenceExceptionMessages) {
        ImmutableMap.Builder<PersistenceExceptionType, PersistenceExceptionMessage> mapBuilder = ImmutableMap.builder();

        for(PersistenceExceptionMessage message : persistenceExceptionMessages) {
            // Iteration order follows argument order, and build throws IllegalArgumentException if
            // two messages share an exception type.
            mapBuilder.put(message.getExceptionType(), message);
        }

        return mapBuilder.build();
    }

}
