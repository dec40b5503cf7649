/*
 * Gives access to the application-wide AppComponent and builds a UiInjector bound to one given
 * BaseActivity.
 */
package de.ralnelin.meinwerder.base;

import de.ralnelin.meinwerder.component.AppComponent;
import de.ralnelin.meinwerder.component.UiInjector;

public interface ComponentFactory {
  AppComponent getComponent();

  UiInjector createComponent(BaseActivity baseActivity);
}
