/*
 * Static helpers that set the ActivePeriodChecker field of a GoodbyeActivity;
 * injectActivePeriodChecker only forwards to injectDependency, so both write the same field.
 */
package de.ralnelin.meinwerder.modules.disableapp.presentation;

import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker;
import dagger.MembersInjector;
public abstract class GoodbyeActivityMembersInjector implements MembersInjector<GoodbyeActivity> {

  public static void injectDependency(GoodbyeActivity instance, ActivePeriodChecker appActivePeriodUseCase) {
    // Until this runs, the activity's field keeps its default value.
    instance.checkIfAppActivePeriodIsOverUC = appActivePeriodUseCase;
  }

  public static void injectActivePeriodChecker(GoodbyeActivity instance, ActivePeriodChecker activePeriodChecker) {
    injectDependency(instance, activePeriodChecker);
  }
}
