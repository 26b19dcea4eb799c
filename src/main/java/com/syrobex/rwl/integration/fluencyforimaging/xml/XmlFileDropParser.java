package com.syrobex.rwl.integration.fluencyforimaging.xml;

import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent;

import java.nio.file.Path;
import java.util.Optional;

/**
 * Inflates a FluencyEvent object from a dropped xml file.
 */
public interface XmlFileDropParser {
    /**
     * Parses the xml file at the given path into a {@link FluencyEvent}.
     *
     * @param directory the directory of the file to parse
     * @param fileName  the file name of the file to parse
     * @return an optional with a {@link FluencyEvent} if the file was successfully parsed. If it was not successfully
     * parsed, the optional will be empty.
     */
    Optional<FluencyEvent> parseFile(Path directory, Path fileName);
}
