package app.tracking;

import java.util.Map;

/**
 * Event created to track any state of an view.
 * Appeared, Refreshed, and Disappeared are the supported keywords for the state.
 * <p/>
 * {@code
 * new ViewEvent(Appeared, "List", "HomeList")
 * }
 */
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
public class ViewEvent extends BaseEvent {
  public ViewEvent(ViewState viewState, String name, String category) {
    this(viewState, name, category, null);
  }

  public ViewEvent(ViewState viewState, String name, String category, Map<String, String> parameters) {
    // Calls the overridable getEventType from the constructor, so a subclass override takes effect
    // here.
    this.setEventType(this.getEventType());
    this.setState(viewState.getValue());
    this.setCategory(category);
    this.setName(name);
    // Parameters may be null when the three-argument constructor is used.
    this.setParameters(parameters);
  }

  @Override
  public String getEventType() {
    return "view";
  }


  public enum ViewState {
    Appeared("appeared"),
    Refreshed("refreshed"),
    Disappeared("disappeared");

    private final String value;

    ViewState(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }
}
