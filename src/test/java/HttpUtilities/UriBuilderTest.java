/*
 * Tests that UriBuilder with an empty path leaves the base URL unchanged and appends the
 * parameters as a query.
 */
package HttpUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A launch without a path of its own (the Joint Legacy Viewer's) goes to the configured URL as
 * it is, with the launch's parameters.
 */
class UriBuilderTest {

    @Test
    void anEmptyPathKeepsTheConfiguredUrl() {
        UriBuilder launch = new UriBuilder("http://jlv.site:8080/jlv", "");
        launch.addParameter("patient", "PID 001");
        // The space in the parameter value is encoded as a plus sign.
        assertEquals("http://jlv.site:8080/jlv?patient=PID+001", launch.getUriString());
    }
}
