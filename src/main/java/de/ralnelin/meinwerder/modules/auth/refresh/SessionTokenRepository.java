package de.ralnelin.meinwerder.modules.auth.refresh;

import de.ralnelin.meinwerder.modules.auth.model.SessionToken;
import de.ralnelin.meinwerder.modules.auth.model.SessionTokenException;

import java.io.IOException;

/**
 * Source of the current session token and user id, and the place where an existing token is
 * exchanged for a refreshed one.
 */
public interface SessionTokenRepository {

  /**
   * Refreshes an existing session token.
   *
   * @param token existing session token
   * @return the refreshed session token
   */
  SessionToken refresh(SessionToken token) throws IOException, SessionTokenException;

  /**
   * Returns the id of the signed-in user.
   */
  String getUserId();


  /**
   * Returns the current session token.
   */
  SessionToken getSessionToken();
}
