package de.ralnelin.meinwerder.modules.billing;

import android.content.Context;

/**
 * Each get() creates a new BillingRepository from the Context value current at that moment.
 */
public final class BillingConnectionFactory implements e.c.b_2<BillingRepository> {
  private final h.a.a_2<Context> context;

  public BillingConnectionFactory(h.a.a_2<Context> context) {
    this.context = context;
  }

  public static BillingConnectionFactory create(h.a.a_2<Context> context) {
    return new BillingConnectionFactory(context);
  }

  public static BillingRepository newInstance(h.a.a_2<Context> context) {
    return new BillingRepository(context.get());
  }

  @Override
  public BillingRepository get() {
    return newInstance(context);
  }
}
