package e.c;

/**
 * Simple and static methods to be called at the start of your own methods to verify correct
 * arguments and state.
 *
 */
public final class c_2 {

  /**
   * Ensures that an object reference passed as a parameter to the calling method is not null.
   *
   * @param reference an object reference
   * @return the non-null reference that was validated
   * @throws NullPointerException if {@code reference} is null
   */
  public static <T> T a(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    // Returning the argument lets a caller check and use it in one expression, as in new
    // a_2<T>(c_2.a(provider)).
    return reference;
  }

  /**
   * Ensures that an object reference passed as a parameter to the calling method is not null.
   *
   * @param reference an object reference: T
   * @param errorMessage the exception message to use if the check fails
   * @return the non-null reference that was validated
   * @throws NullPointerException if {@code reference} is null
   */
  public static <T> T a(T reference, String errorMessage) {
    // Same check, but the given message becomes the exception message.
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }
}
