/*
 * Keeps the display metrics for one lock scene. On init it registers the context and theme config
 * with AppContext and sets up ParameterContainer's display data.
 */
package unnamed;

import android.content.Context;

public class LockEnvironment {

  private DisplayMetricsInfo themeManager;
  final LockScene owner;

  public LockEnvironment(LockScene owner) {
    this.owner = owner;
  }

  public void init(Context context, ThemeConfig config) {
    this.themeManager = new DisplayMetricsInfo(context);
    // register context and config with AppContext
    AppContext.setContext(context);
    AppContext.setConfig(config);
    ParameterContainer.initDisplay(context);
  }

  public DisplayMetricsInfo getDisplayConfig() {
    return this.themeManager;
  }

  /**
   * Returns the same object as getDisplayConfig.
   */
  public DisplayMetricsInfo getThemeManager() {
    return this.themeManager;
  }

}
