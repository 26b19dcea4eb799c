/*
 * Creates a server search source for a guest user, disables it, and checks that patient name
 * search is then refused.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class ServerSearchSourceTest
{
    @Test
    void aUserWhoMayNotSearchOrViewPatientNamesGetsNoNameSearchField()
    {
        ServerSearchSource source = new ServerSearchSource("guest", null, null);
        // as the session sets it from the user's privileges when the user is loaded
        source.setEnabled(false);

        assertFalse(source.isPatientNameSearchAllowed());
    }
}
