/*
 * Reports through one boolean whether the implementing feature is switched on.
 */
package de.ralnelin.meinwerder.base;

public interface FeatureToggle {
  boolean isEnabled();
}
