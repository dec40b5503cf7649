package e.c;

/**
 * A provider that memoizes the result of its delegate provider. This is used to keep scoped
 * bindings consistent, even in the presence of circular dependencies.
 */
public final class a_2<T> implements h.a.a_2<T>, e.a_2<T> {
  /**
   * Sentinel for "not yet computed". It lets a delegate that returns null still be cached and not
   * called again.
   */
  private static final Object c = new Object();

  private volatile h.a.a_2<T> a;
  private volatile Object b = c;

  private a_2(h.a.a_2<T> provider) {
    a = provider;
  }

  /**
   * Wraps the given provider in a memoizing instance, unless it already is one.
   *
   * @throws NullPointerException if {@code delegate} is null.
   */
  public static <P extends h.a.a_2<T>, T> h.a.a_2<T> b(P delegate) {
    c_2.a(delegate);
    // A provider that already memoizes is returned as is, so wrapping twice never adds a second
    // cache layer.
    return delegate instanceof a_2 ? delegate
        : new a_2<T>(delegate);
  }

  /**
   * Wraps the lazily invoked and memoized delegate provider.
   *
   * @throws NullPointerException if {@code provider} is null and not already lazy.
   */
  @SuppressWarnings("unchecked")
  public static <P extends h.a.a_2<T>, T> e.a_2<T> a(P provider) {
    return provider instanceof e.a_2
        ? (e.a_2<T>) provider
        : new a_2<T>(c_2.a(provider));
  }

  // Checks that re-entrant calls don't cause different instances to be returned
  @SuppressWarnings("JavaDoc")
  public static Object a(Object currentInstance, Object newInstance) {
    // A re-entrant get() may have stored a value while the delegate was running. A different
    // second result means a dependency cycle.
    boolean initialized = currentInstance != c;
    if (initialized && currentInstance != newInstance) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning "
          + "different results: " + currentInstance + " & " + newInstance + ". "
          + "This is likely due to a circular dependency.");
    }
    return newInstance;
  }

  @SuppressWarnings("ObjectEquality")
  @Override
  public T get() {
    // This must be implemented using the double-check idiom to support re-entrant calls.
    Object i = b;
    if (i == c) {
      synchronized (this) {
        i = b;
        if (i == c) {
          i = a.get();
          // Must run before b is written, because a re-entrant call inside a.get() may already
          // have filled b.
          a(b, i);
          b = i;
          /*
           * Null out the reference to the provider. We are never going to need it again, so we can
           * make it eligible for GC.
           */
          a = null;
        }
      }
    }
    /**
     * This is safe because {@code b} has type {@code Object}, and can only ever be set from
     * the return value from {@code a.get()}.
     */
    @SuppressWarnings("unchecked")
    T typedInstance = (T) i;
    return typedInstance;
  }
}
