package MelvaVo;

/**
 * The name under which FeatureManager registers the enhanced open study feature.
 */
public class RegisteredEnhancedOpenStudyFeature extends EnhancedOpenStudyFeature {
}
