/*
 * Gives each StartActivity.NavItem a case number, looked up by ordinal: 1 to 7 in the order NEWS,
 * MATCH, SEASON, TEAM, SETTINGS, INFO, QUARTET.
 */
package de.ralnelin.meinwerder.ui;

// Maps start tab ordinals to switch case indices.
public final class StartActivityPageSwitchMap {
    /**
     * A NavItem constant with no assignment below keeps the default 0, which matches none of the
     * case numbers 1 to 7.
     */
    public static final int[] $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab = new int[StartActivity.NavItem.values().length];

    static {
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.NavItem.NEWS.ordinal()] = 1;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.NavItem.MATCH.ordinal()] = 2;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.NavItem.SEASON.ordinal()] = 3;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.NavItem.TEAM.ordinal()] = 4;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.NavItem.SETTINGS.ordinal()] = 5;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.NavItem.INFO.ordinal()] = 6;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.NavItem.QUARTET.ordinal()] = 7;
    }
}
