package unnamed;

/**
 * What a theme-apply message 113/114 carries for ThemeApplier.startApplyTask; it holds nothing
 * that the apply path reads.
 */
public class ApplyRequest {
}
