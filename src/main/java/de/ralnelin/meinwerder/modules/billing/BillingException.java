/*
 * Checked exception that carries an integer billing response code and builds a readable message
 * from it. The constructor passes the text from buildMessage to Exception, then stores the raw
 * code for getResponseCode.
 */
package de.ralnelin.meinwerder.modules.billing;

public final class BillingException extends Exception {
  private final int responseCode;

  public BillingException(int responseCode) {
    super(buildMessage(responseCode));
    this.responseCode = responseCode;
  }

  /**
   * Known codes are spelled out by name, so 7 yields "Billing exception, response code:
   * ITEM_ALREADY_OWNED", while an unlisted code such as 42 falls to the default branch and gives
   * "Billing exception, response code: 42".
   */
  private static String buildMessage(int responseCode) {
    StringBuilder sb = new StringBuilder()
        .append("Billing exception, response code: ");
    String responseName;
    // Maps the billing response code to its name
    switch (responseCode) {
      case 0:
        responseName = "OK";
        break;
      case 1:
        responseName = "USER_CANCELED";
        break;
      case 2:
        responseName = "SERVICE_UNAVAILABLE";
        break;
      case 3:
        responseName = "BILLING_UNAVAILABLE";
        break;
      case 4:
        responseName = "ITEM_UNAVAILABLE";
        break;
      case 5:
        responseName = "DEVELOPER_ERROR";
        break;
      case 6:
        responseName = "ERROR";
        break;
      case 7:
        responseName = "ITEM_ALREADY_OWNED";
        break;
      case 8:
        responseName = "ITEM_NOT_OWNED";
        break;
      case -2:
        responseName = "FEATURE_NOT_SUPPORTED";
        break;
      case -1:
        responseName = "SERVICE_DISCONNECTED";
        break;
      default:
        responseName = String.valueOf(responseCode);
        break;
    }
    sb.append(responseName);
    return sb.toString();
  }

  public final int getResponseCode() {
    return responseCode;
  }
}
