/*
 * Builds a lock screen scene from the theme XML root held by ThemeImageLoader and runs its
 * lifecycle. The constructor initializes the LockEnvironment. start() parses the root into a
 * LockLayerRegistry and the scene's layers, behaviors, restraints, contents, parameters and
 * triggers. activate() then binds and resets those parts and starts the sensor triggers. The parse
 * steps run in a fixed order, parameters first, and all share one registry whose string form keys
 * the parameter groups. stopSensors, stopLocationTrigger and destroy tear the scene down, and
 * destroy empties the collections and detaches every view from the container.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.melmeren.launcher.theme.engine.core.ui.LockAction;
import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LockScene {
  private Context context;
  private Handler handler;
  /**
   * Filled by parseConfig; stays null until a root element has been parsed.
   */
  private LockLayerRegistry lockConfig;
  private ArrayList<LockBehavior> behaviors;
  private HashMap<String, Restraint> restraints;

  /**
   * Created by the first location trigger element only; stays null when there is none.
   */
  private LocationScheduler locationTrigger;
  /**
   * Holds one trigger per sensor attribute value; the first trigger element for a given sensor
   * wins.
   */
  private HashMap<String, SensorTrigger> sensorTrigger = new HashMap<>();
  private ViewGroup container;
  private ArrayList<LockLayer> layers = new ArrayList<>();
  /**
   * Set only by selectLastLayer; destroy resets it to null.
   */
  public LockLayer currentLayer;
  private LockLayer lastLayer;

  /**
   * One entry per parameter element, in document order.
   */
  private Setting[] parameters;
  private ContentManager contentManager;
  /**
   * Created during field initialization, so it already exists when the constructor body calls init
   * on it.
   */
  private LockEnvironment environment = new LockEnvironment(this);

  public LockScene(Context context, ViewGroup lockContainer, Handler handler, ThemeConfig config) {
    // The environment is initialized before the other fields are stored, which registers the
    // context and config globally first.
    this.environment.init(context, config);
    this.context = context;
    this.handler = handler;
    this.container = lockContainer;
  }

  public void start() {
    // parse current config
    try {
      // A failed parse is only printed. start still refreshes parameters and activates whatever
      // was built before the exception.
      parseConfig();
    } catch (EvaluationException e) {
      e.printStackTrace();
    }
    // Null when no registry was created, that is, when no root element existed.
    String paramGroup = describeConfig();
    ParameterContainer.refreshGroup(paramGroup);
    // If the root element is null, nothing was parsed and activate() has no content to reload.
    activate();

  }

  private boolean parseConfig() throws EvaluationException {
    // Without a root element nothing is built, and every scene collection keeps its prior state.
    if (ThemeImageLoader.rootElement == null) {
      return false;
    }

    this.lockConfig = new LockLayerRegistry(context);
    this.lockConfig.setName(ThemeImageLoader.rootElement.getAttribute("name"));
    // The registry name and the display scales go to Expression before any element is parsed.
    Expression.setScene(lockConfig.toString(), environment.getDisplayConfig().scaleX,
        environment.getDisplayConfig().scaleY);
    // The steps run in a fixed order: parameters, contents, extras, layers, actions, triggers,
    // behaviors, restraints. An exception in one step skips every later step.
    parseParameters(ThemeImageLoader.rootElement, lockConfig);
    parseContents(ThemeImageLoader.rootElement, lockConfig);
    parseExtras(ThemeImageLoader.rootElement, lockConfig);
    parseLayers(ThemeImageLoader.rootElement, lockConfig);
    parseActions(ThemeImageLoader.rootElement, lockConfig);
    parseTriggers(ThemeImageLoader.rootElement, lockConfig);
    parseBehaviors(ThemeImageLoader.rootElement, lockConfig);
    parseRestraints(ThemeImageLoader.rootElement, lockConfig);
    return true;
  }

  /**
   * Makes the parsed parts live. Behaviors are bound to the registry and handler, and each layer
   * is configured, released and sorted. Restraints are then reset, contents reloaded and sensor
   * triggers started. Collections that are still null because a parse step was skipped are passed
   * over.
   */
  public void activate() {
    // bind behaviors
    if (this.behaviors != null) {
      int c = this.behaviors.size();
      for (int i = 0; i < c; i++) {
        this.behaviors.get(i).bind(this.lockConfig, this.handler);
      }
    }

    int n = this.layers.size();
    for (int i = 0; i < n; i++) {
      LockLayer layer = this.layers.get(i);
      layer.applyConfig(this);
      layer.release();
      layer.sortItems();
    }

    if (this.restraints != null) {
      for (Map.Entry<String, Restraint> entry : this.restraints.entrySet()) {
        entry.getValue().reset();
      }
    }
    if (this.contentManager != null) {
      this.contentManager.reloadAll();
    }

    attachSensors();
  }

  /**
   * After the loop both fields point to the last layer in the list; an empty list leaves them
   * unchanged.
   */
  public void selectLastLayer() {
    for (LockLayer layer : this.layers) {
      lastLayer = currentLayer = layer;
    }
  }

  private void parseLayers(Element parent, LockLayerRegistry lockConfig)
      throws EvaluationException {
    // getElementsByTagName matches all descendants in document order, not only direct children.
    NodeList nl = parent.getElementsByTagName("layer");
    if (nl != null) {
      int c = nl.getLength();
      for (int i = 0; i < c; i++) {

        LockLayer layer = new LockLayer(this.context, this.handler, this);

        Element e = (Element) nl.item(i);

        // 1.0 is passed as the default. A layer whose visible expression evaluates to exactly 0.0
        // is skipped and never loaded.
        Expression expr = new Expression(e.getAttribute("visible"), 1.0);
        if (expr.evaluate() == 0.0) {
          continue;
        }

        layer.load(lockConfig, e);
        layers.add(layer);
      }
    }
    lockConfig.setLayers(layers);
  }

  private void parseTriggers(Element parent, LockLayerRegistry lockConfig)
      throws EvaluationException {
    NodeList nl = parent.getElementsByTagName("trigger_element");
    if (nl != null) {
      String type,
          sensorType;

      int n = nl.getLength();
      for (int i = 0; i < n; i++) {
        Element trElement = (Element) nl.item(i);
        // Triggers of type time, self and intent are loaded against the registry but not kept by
        // the scene. Sensor and location triggers are stored so they can be started and stopped,
        // and any other type value is ignored.
        type = trElement.getAttribute("type");

        if (type.equals("time")) {
          TimeTrigger timeTrigger = new TimeTrigger();
          timeTrigger.load(lockConfig, trElement);
        } else if (type.equals("self")) {
          ParameterTrigger paramTrigger =
              new ParameterTrigger();
          paramTrigger.load(lockConfig, trElement);
        } else if (type.equals("intent")) {
          BroadcastTrigger intentTrigger =
              new BroadcastTrigger();
          intentTrigger.load(lockConfig, trElement);
        } else if (type.equals("sensor")) {
          sensorType = trElement.getAttribute("sensor");
          // Example: two elements with the same sensor value produce one trigger, and the second
          // element is never read. A null from create is not stored, so a later element for that
          // sensor gets another try.
          SensorTrigger trigger = sensorTrigger.get(sensorType);
          if (trigger == null) {
            trigger = SensorTrigger.create(lockConfig, trElement, sensorType);
            if (trigger != null) {
              sensorTrigger.put(sensorType, trigger);
            }
          }
        } else if (type.equals("location")) {
          // Only the first location element sets the interval.
          if (locationTrigger == null) {
            locationTrigger = new LocationScheduler();
            locationTrigger.readInterval(trElement);
          }
        }
      }
    }
  }

  private void parseBehaviors(Element parent, LockLayerRegistry lockConfig)
      throws EvaluationException {
    NodeList nl = parent.getElementsByTagName("behavior");
    if (nl != null) {
      // Replaces any earlier list; an empty NodeList leaves an empty, non-null list.
      this.behaviors = new ArrayList<>();
      int c = nl.getLength();
      for (int i = 0; i < c; i++) {
        LockBehavior behavior = new LockBehavior();
        Element trElement = (Element) nl.item(i);
        behavior.load(lockConfig, trElement);
        this.behaviors.add(behavior);
      }
    }
  }

  private void parseActions(Element el, LockLayerRegistry layerRegistry)
      throws EvaluationException {
    NodeList nl = el.getElementsByTagName("action");
    if (nl != null) {
      int c = nl.getLength();
      for (int i = 0; i < c; i++) {
        LockAction action = new LockAction();
        Element child = (Element) nl.item(i);
        action.load(layerRegistry, child);
        // Actions are stored in the registry under their own name.
        layerRegistry.putAction(action.getName(), action);
      }
    }
  }

  private void parseRestraints(Element el, LockLayerRegistry layerRegistry)
      throws EvaluationException {

    NodeList nl = el.getElementsByTagName("restraint");
    if (nl != null) {
      // Keyed by restraint name, so a later element with a duplicate name replaces the earlier
      // one. getRestraint reads this map.
      this.restraints = new HashMap<>();
      int c = nl.getLength();
      for (int i = 0; i < c; i++) {
        Restraint restraint = new Restraint();
        Element e = (Element) nl.item(i);
        restraint.parse(layerRegistry, e);
        this.restraints.put(restraint.getName(), restraint);
      }
    }
  }

  private void parseExtras(Element el, LockLayerRegistry layerRegistry) {

  }

  private void parseContents(Element el, LockLayerRegistry layerRegistry) {
    NodeList nl = el.getElementsByTagName("content");
    if (nl != null) {
      this.contentManager = ContentManager.getInstance();

      int c = nl.getLength();
      for (int i = 0; i < c; i++) {
        // The manager comes from ContentManager.getInstance(). create may return null, and such
        // elements are not registered.
        ContentSource source = ContentSource.create(layerRegistry, (Element) nl.item(i), context, handler);
        if (source != null) {
          this.contentManager.register(source);
        }
      }
    }

  }

  private void parseParameters(Element el, LockLayerRegistry layerRegistry) {
    NodeList nl = el.getElementsByTagName("parameter");
    if (nl != null) {
      int n = nl.getLength();
      // The array length matches the element count, so slot i holds the i-th parameter element.
      this.parameters = new Setting[n];

      int i = 0;
      for (int j = n; i < j; i++) {
        Element e = (Element) nl.item(i);
        Setting setting = Setting.create(layerRegistry, e);
        this.parameters[i] = setting;
        // Each setting is registered as an observable under the registry's string form and its own
        // name. String settings also get a StringParameter under the same keys.
        ParameterContainer.putObservable(layerRegistry.toString(), setting.getName(), setting);
        if (setting instanceof StringSetting) {
          ParameterContainer.putStringParam(layerRegistry.toString(), setting.getName(),
              new StringParameter(setting.getName(), layerRegistry.toString()));
        }
      }
    }
    // Runs even when there are no parameter elements, and receives the environment.
    ParameterContainer.loadGroup(el, layerRegistry.toString(), this.environment);
  }

  public Restraint getRestraint(String restraintTag) {
    // Returns null for an empty tag, before restraints are parsed, or when no restraint has that
    // name.
    if (StringUtils2.isEmpty(restraintTag) || this.restraints == null) {
      return null;
    }
    return this.restraints.get(restraintTag);
  }

  public void checkLayers() {
    if (this.layers == null || this.layers.size() == 0) {
      return;
    }

    this.layers.size();
  }

  public void attachSensors() {
    Collection<SensorTrigger> triggers = sensorTrigger.values();
    // Sensors start with the application context rather than the scene's context, and they use the
    // scene handler.
    Context context = this.context.getApplicationContext();
    for (SensorTrigger sensorTrigger : triggers) {
      sensorTrigger.start(context, handler);
    }
  }

  public void stopSensors() {
    // Stops every trigger still in the map. destroy empties the map, so this must run before
    // destroy to reach them.
    for (SensorTrigger actionTrigger : sensorTrigger.values()) {
      actionTrigger.stop();
    }
  }

  public void stopLocationTrigger() {
    if (locationTrigger != null) {
      locationTrigger.stop();
    }
  }

  /**
   * Removes the layer listeners and empties the layers, behaviors, restraints and sensor map. It
   * then detaches all child views and sets the container and current layer to null.
   */
  public void destroy() {
    if (this.layers != null) {
      for (LockLayer layer : this.layers) {
        layer.clearListeners();
      }
      this.layers.clear();
    }

    if (this.behaviors != null) {
      this.behaviors.clear();
    }

    if (this.restraints != null) {
      this.restraints.clear();
    }

    if (sensorTrigger != null) {
      sensorTrigger.clear();
    }

    this.container.removeAllViews();

    this.container = null;
    this.currentLayer = null;
  }

  public String describeConfig() {
    // Null until parseConfig has created the registry.
    return lockConfig != null ? lockConfig.toString() : null;
  }

  public LockEnvironment getEnvironment(){
    return this.environment;
  }


}
