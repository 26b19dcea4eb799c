/*
 * Lists the services an integration-test recipe can set up, each tied to the fully qualified name
 * of its module class and to a flag saying whether the service must be running. The one-argument
 * constructor delegates to the two-argument one with required set to true, so only the four
 * entries that pass false are optional. Callers resolve a constant from a string with lookup,
 * which turns unknown names into an empty Optional, or walk all constants with valuesStream.
 * IntegrationTestingApi refers to these constants to say which service each API belongs to.
 */
package com.syrobex.lib.integrationtestingcore;

import com.google.common.base.Preconditions;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * Module class names are plain strings: nothing in this enum loads or checks them, so a misspelt
 * name still compiles.
 */
public enum RecipeService implements RecipeServiceInterface {
    AnalyticsDatamartV1("com.syrobex.integrationtesting.recipe.injection.servicemodules.AnalyticsDataMartV1ServiceModule"),
    AnalyticsDatamartV3("com.syrobex.integrationtesting.recipe.injection.servicemodules.AnalyticsDataMartV3ServiceModule"),
    AuditServlet("com.syrobex.integrationtesting.recipe.injection.servicemodules.AuditServletModule"),
    AuditTrail("com.syrobex.integrationtesting.recipe.injection.servicemodules.AuditTrailServiceModule"),
    AutoPull("com.syrobex.integrationtesting.recipe.injection.servicemodules.AutoPullServiceModule"),
    DicomExternService("com.syrobex.integrationtesting.recipe.injection.servicemodules.DicomExternServiceModule"),
    /**
     * Passing false marks CloudPacs as not required; the same holds for Consul,
     * IntegrationTestService and ScannedDocumentsApplication, while every entry built with the
     * one-argument constructor is required.
     */
    CloudPacs("com.syrobex.integrationtesting.recipe.injection.servicemodules.CloudPacsModule", false),
    Consul("com.syrobex.integrationtesting.recipe.injection.servicemodules.ConsulModule", false),
    DicomMasterService("com.syrobex.integrationtesting.recipe.injection.servicemodules.DicomMasterServiceModule"),
    DicomResourceProvider("com.syrobex.integrationtesting.recipe.injection.servicemodules.DicomResourceProviderModule"),
    DicomUploadApplication("com.syrobex.integrationtesting.recipe.injection.servicemodules.DicomUploadModule"),
    DirectoryApplication("com.syrobex.integrationtesting.recipe.injection.servicemodules.DirectoryApplicationModule"),
    GenericUserObject("com.syrobex.integrationtesting.recipe.injection.servicemodules.GenericUserObjectModule"),
    Hl7GatewayServer("com.syrobex.integrationtesting.recipe.injection.servicemodules.Hl7GatewayServerModule"),
    ImageServer("com.syrobex.integrationtesting.recipe.injection.servicemodules.ImageServerModule"),
    IntegrationTestService("com.syrobex.integrationtesting.recipe.injection.servicemodules.IntegrationTestServiceModule", false),
    IocmAgent("com.syrobex.integrationtesting.recipe.injection.servicemodules.IocmAgentModule"),
    InteleBrowser("com.syrobex.integrationtesting.recipe.injection.servicemodules.InteleBrowserModule"),
    MelvaVoService("com.syrobex.integrationtesting.recipe.injection.servicemodules.MelvaVoServiceModule"),
    LocalDicomService("com.syrobex.integrationtesting.recipe.injection.servicemodules.LocalDicomServiceModule"),
    NotesApplication("com.syrobex.integrationtesting.recipe.injection.servicemodules.NotesApplicationModule"),
    PacsGlobals("com.syrobex.integrationtesting.recipe.injection.servicemodules.PacsGlobalsModule"),
    Portal("com.syrobex.integrationtesting.recipe.injection.servicemodules.PortalModule"),
    PrimaryWorkflowApplication("com.syrobex.integrationtesting.recipe.injection.servicemodules.PrimaryWorkflowApplicationModule"),
    Prometheus("com.syrobex.integrationtesting.recipe.injection.servicemodules.PrometheusModule"),
    PatientPortalService("com.syrobex.integrationtesting.recipe.injection.servicemodules.PatientPortalServiceModule"),
    ReportDistribution("com.syrobex.integrationtesting.recipe.injection.servicemodules.ReportDistributionModule"),
    ReportingWorkflowApplication("com.syrobex.integrationtesting.recipe.injection.servicemodules.ReportingWorkflowApplicationModule"),
    ReportWorkflowService("com.syrobex.integrationtesting.recipe.injection.servicemodules.ReportWorkflowServiceModule"),
    RoamingProfileServices("com.syrobex.integrationtesting.recipe.injection.servicemodules.RoamingProfileServicesModule"),
    ScannedDocumentsApplication("com.syrobex.integrationtesting.recipe.injection.servicemodules.ScannedDocumentsApplicationModule", false),
    SeriesMover("com.syrobex.integrationtesting.recipe.injection.servicemodules.SeriesMoverModule"),
    UniversalViewerService("com.syrobex.integrationtesting.recipe.injection.servicemodules.UniversalViewerServiceModule"),
    UserAuthentication("com.syrobex.integrationtesting.recipe.injection.servicemodules.UserAuthenticationModule"),
    UserService("com.syrobex.integrationtesting.recipe.injection.servicemodules.UserServiceModule"),
    WaveletServer("com.syrobex.integrationtesting.recipe.injection.servicemodules.WaveletServerModule"),
    WorkflowQualityService("com.syrobex.integrationtesting.recipe.injection.servicemodules.WorkflowQualityServiceModule"),
    WorkflowCacheService("com.syrobex.integrationtesting.recipe.injection.servicemodules.WorkflowCacheServiceModule"),
    WorklistService("com.syrobex.integrationtesting.recipe.injection.servicemodules.WorklistServiceModule"),
    XmlDataServlet("com.syrobex.integrationtesting.recipe.injection.servicemodules.XmlDataServletModule");

    private final String mModuleClassName;
    private final boolean mIsRequired;

    RecipeService(final String moduleClassName, final boolean required) {
        // A null name makes Guava's checkNotNull throw NullPointerException, which surfaces as
        // ExceptionInInitializerError when the enum class first initializes.
        mModuleClassName = Preconditions.checkNotNull(moduleClassName);
        mIsRequired = required;
    }

    RecipeService(final String moduleClassName) {
        this(moduleClassName, true);
    }

    @Override
    public String getName() {
        // Returns the declared constant name, so lookup(getName()) gives back this same constant.
        return name();
    }

    @Override
    public String getModuleClassName() {
        return mModuleClassName;
    }

    @Override
    public boolean isRequired() {
        return mIsRequired;
    }

    /**
     * Matches the constant name exactly and case-sensitively: lookup("Consul") returns
     * Optional.of(Consul), whose isRequired is false, while lookup("consul") or an unknown name
     * returns Optional.empty(). Enum.valueOf throws NullPointerException for a null name, and only
     * IllegalArgumentException is caught, so lookup(null) throws instead of returning empty.
     */
    public static Optional<RecipeService> lookup(final String name) {
        try {
            return Optional.of(valueOf(name));
        } catch (IllegalArgumentException ex) {
            return Optional.empty();
        }
    }

    /**
     * values() returns a new array on each call, so every stream is independent and follows
     * declaration order, starting with AnalyticsDatamartV1.
     */
    public static Stream<RecipeService> valuesStream() {
        return Stream.of(RecipeService.values());
    }
}
