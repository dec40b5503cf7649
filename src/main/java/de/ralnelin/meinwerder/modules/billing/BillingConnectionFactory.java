/*
 * Supplies BillingRepository instances built from an Android Context; every get call fetches the
 * Context from its provider and constructs a new repository, with nothing cached in this factory.
 */
package de.ralnelin.meinwerder.modules.billing;

import android.content.Context;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class BillingConnectionFactory implements Factory<BillingRepository> {
  private final Provider<Context> context;

  public BillingConnectionFactory(Provider<Context> context) {
    this.context = context;
  }

  public static BillingConnectionFactory create(Provider<Context> context) {
    return new BillingConnectionFactory(context);
  }

  public static BillingRepository newInstance(Provider<Context> context) {
    return new BillingRepository(context.get());
  }

  @Override
  public BillingRepository get() {
    return newInstance(context);
  }
}
