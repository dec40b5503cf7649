package app.tracking;

/**
 * The Client is the enum that defines the client ID of the tracking profile
 */
@SuppressWarnings({"unused"})
public enum Client {

  /**
   * Client code of the SZM tracking profile
   */
  SZM("SZM"),


  /**
   * Client code of the OEWA tracking profile
   */
  OEWA("OEWA");



  /**
   * Client constructor
   *
   * @param code ID of the tracking profile
   */
  Client(String code) {
    // The code is used as the log tag in the client-prefixed log calls.
    this.code = code;
  }

  /**
   * The tracking profile name
   */
  public final String code;

}
