/*
 * Opens ClickView for an accession number by posting a login form to the server's login page
 * through an Internet Explorer launcher. The form carries the accession number, user name,
 * password and domain. One launcher is kept per accession number, so a repeat request brings a
 * visible window to the front instead of posting again. close removes that accession's launcher
 * and closes it if visible. The class also decides what ClickView may present: the modalities must
 * include the configured accepted modality and the organization code must be an accepted one. For
 * a list of worklist orders, one matching order is enough.
 */
package MelvaVo;

import DataStructures.Pair;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.worklist.integration.ClickViewManager;

import ezjcom.JComException;

import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ClickViewManagerImpl implements ClickViewManager
{
    private static final String ACCESSION_FIELD = "edtAccessionNo";
    private static final String USER_FIELD = "edtUser";
    private static final String PASSWORD_FIELD = "edtPassword";
    private static final String DOMAIN_FIELD = "edtDomain";

    private final ClickViewPreferences preferences;
    private final String userName;
    private final String password;
    private final String loginUrl;
    /**
     * Keyed by accession number. Entries are added on the first show for an accession and removed
     * only by close.
     */
    private final Map<String, WebLauncherInternetExplorer> explorers;

    ClickViewManagerImpl(final ClickViewPreferences p_preferences, final String p_userName, final String p_password)
    {
        preferences = Objects.requireNonNull(p_preferences);
        userName = Objects.requireNonNull(p_userName);
        password = Objects.requireNonNull(p_password);
        // Built once from the server base URL plus LOGIN_PATH; a later URL change takes effect
        // through the new manager that ClickViewFeatureState creates when preferences differ.
        loginUrl = Objects.requireNonNull(p_preferences.getServerBaseUrl()) + ClickViewExternalViewer.LOGIN_PATH;
        explorers = Maps.newHashMap();
    }

    @Override
    public void show(final String p_accessionNumber, final Component p_component)
    {
        DebugUtilities.printTrace("Opening ClickView window with #acc %s", p_accessionNumber);

        // On Linux, nothing opens; the trace above is the only effect.
        if (PlatformUtilities.isLinux())
        {
            return;
        }

        WebLauncherInternetExplorer explorer = getExplorer(p_accessionNumber);
        // A visible window for the same accession is reused, so no second login is posted.
        if (explorer.isVisible())
        {
            DebugUtilities.printTrace("Bringing ClickView to front");
            explorer.toFront();
            return;
        }

        // These keys are the form field names posted to the login page; the domain comes from the
        // preferences this manager was built with.
        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        builder.put(ACCESSION_FIELD, p_accessionNumber);
        builder.put(USER_FIELD, userName);
        builder.put(PASSWORD_FIELD, password);
        builder.put(DOMAIN_FIELD, preferences.getClickViewDomain());
        try
        {
            explorer.post(loginUrl, builder.build());
        }
        catch (UnsupportedEncodingException | JComException p_e)
        {
            // Both error paths show a localized dialog over p_component, log the English text, and
            // then return normally.
            showError("clickview.error.encoding", p_e, p_component);
        }
        catch (MalformedURLException p_e)
        {
            showError("clickview.error.url", p_e, p_component);
        }
    }

    @Override
    public void close(final String p_accessionNumber)
    {
        DebugUtilities.printTrace("Closing ClickView window with #acc %s", p_accessionNumber);
        WebLauncherInternetExplorer explorer = explorers.remove(p_accessionNumber);
        // An accession that was never shown has no entry, so null is skipped; the entry is removed
        // whether or not the window was visible.
        if (explorer != null && explorer.isVisible())
        {
            explorer.close();
        }
    }

    @Override
    public AvailabilityStatus getStatus()
    {
        // Always reports AVAILABLE, because UnavailableClickViewManager represents the unavailable
        // states.
        return AvailabilityStatus.AVAILABLE;
    }

    @Override
    public ClickViewPreferences getPreferences()
    {
        return preferences;
    }

    @Override
    public boolean isPresentable(String p_modality, String p_organizationCode)
    {
        // The single modality is wrapped in a set so one rule serves both series and worklist
        // orders; for example, "MG" is presentable when the accepted modality is "MG" and the
        // organization code is accepted.
        return isPresentablePair(new Pair<>(p_organizationCode, ImmutableSet.of(p_modality)));
    }

    private boolean isPresentablePair(Pair<String, ImmutableSet<String>> p_organizationAndModalities)
    {
        // Only the one accepted modality is compared; it must be among the given modalities, and
        // the organization code must also be accepted.
        return p_organizationAndModalities.getSecond().contains(getPreferences().getAcceptedModality()) &&
                isAcceptedOrganization(p_organizationAndModalities.getFirst());
    }

    @Override
    public boolean isPresentable(final List<WorklistOrder> p_orders)
    {
        // Returns true as soon as any order matches; an empty list gives false.
        return p_orders.stream().map(ClickViewManagerImpl::toModalityPair).anyMatch(this::isPresentablePair);
    }

    private static Pair<String, ImmutableSet<String>> toModalityPair(final WorklistOrder p_order)
    {
        ImmutableSet<String> modalities = p_order.getRequestedProcedures().stream()
                .map(WorklistOrderUtils.extractNormalizedModality()::apply).collect(CollectorsUtils.toImmutableSet());
        return new Pair<>((String) p_order.getProperty(WorklistOrder.OrganizationCode), modalities);
    }

    @VisibleForTesting
    boolean isAcceptedOrder(final WorklistOrder p_order)
    {
        return isAcceptedOrganization((String) p_order.getProperty(WorklistOrder.OrganizationCode));
    }

    private boolean isAcceptedOrganization(String p_organizationCode)
    {
        return getPreferences().getAcceptedOrganizations().contains(p_organizationCode);
    }

    private WebLauncherInternetExplorer getExplorer(final String p_accessionNumber)
    {
        // Creates and caches a launcher on the first request for an accession; later requests get
        // the same instance.
        WebLauncherInternetExplorer explorer = explorers.get(p_accessionNumber);
        if (explorer == null)
        {
            explorer = new WebLauncherInternetExplorer();
            explorers.put(p_accessionNumber, explorer);
        }
        return explorer;
    }

    private static void showError(final String p_key, final Exception p_e, final Component p_component)
    {
        // The dialog text and title are localized, while the log uses the English text so log
        // entries read the same in every locale.
        MultiMonitorOptionDialog
                .showConfirmDialog(p_component, ClickViewMessages.getString(p_key),
                        ClickViewMessages.getString("clickview.error.title"), -1, 0);
        DebugUtilities.printException(p_e, ClickViewMessages.getEnglishString(p_key));
    }
}
