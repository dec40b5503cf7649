package de.ralnelin.meinwerder.modules.auth.model;

/**
 * Checked exception with no message or cause; only its type and stack trace carry information.
 */
public final class SessionTokenException2 extends Exception  {

  /**
   * Constructs a new {@code SessionTokenException2} that includes the current stack trace.
   */
  public SessionTokenException2() {
  }
}
