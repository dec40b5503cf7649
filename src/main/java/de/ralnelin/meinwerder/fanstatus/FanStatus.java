/*
 * Four fixed fan tiers, each carrying a lowercase snake_case code string that getCode returns
 * unchanged.
 */
package de.ralnelin.meinwerder.fanstatus;

public enum FanStatus {

  SEASON_TICKETS_OWNER("season_tickets_owner"),
  PASSIONATE_FAN("passionate_fan"),
  FAN("fan"),
  INTERESTED("interested");

  private final String code;

  private FanStatus(String code) {
    this.code = code;
  }

  public final String getCode() {
    return code;
  }
}
