/*
 * Holds three tables that map ordinals to case numbers, filled once when the class is first
 * initialized: one for StartActivity.NavItem tabs and two for DeepLinkModel.NavScreenEnum screens.
 * A switch on these enums reads the table at the constant's ordinal and branches on the stored
 * number, so the numbers, not the enum order, choose the branch. The two screen tables hold the
 * same values entry for entry.
 */
package de.ralnelin.meinwerder.ui;

import de.ralnelin.meinwerder.ui.u.DeepLinkModel;

// Maps start tab and navigation screen ordinals to switch case indices.
public final class StartActivitySwitchMaps {
    /**
     * The array is created at its declaration, before the static block runs, so the writes below
     * find an array sized to the current NavItem count.
     */
    public static final int[] $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab = new int[StartActivity.NavItem.values().length];
    /**
     * These are blank finals, so Java requires each to be assigned exactly once in the static
     * block, which is why they are created there and not here.
     */
    public static final int[] $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen;
    public static final int[] $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$;

    static {
        // Tab numbers match StartActivityPageSwitchMap one for one, NEWS 1 through QUARTET 7.
        // Changing one table and not the other makes the same tab pick different cases depending
        // on which table a switch reads.
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.NavItem.NEWS.ordinal()] = 1;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.NavItem.MATCH.ordinal()] = 2;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.NavItem.SEASON.ordinal()] = 3;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.NavItem.TEAM.ordinal()] = 4;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.NavItem.SETTINGS.ordinal()] = 5;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.NavItem.INFO.ordinal()] = 6;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.NavItem.QUARTET.ordinal()] = 7;
        // The screen table is sized by NavScreenEnum.values().length. Constants with no entry
        // below read 0, which equals none of the numbers 1 to 16.
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen = new int[DeepLinkModel.NavScreenEnum.values().length];
        // Numbers run in groups: NEWS screens 1 and 2, SEASON screens 3 to 6, TEAM screens 7 and
        // 8, MATCH screens 9 to 15, and SETTINGS_USER 16.
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.NEWS.ordinal()] = 1;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.NEWS_DETAILS.ordinal()] = 2;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.SEASON.ordinal()] = 3;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.SEASON_STATS.ordinal()] = 4;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.SEASON_TABLE.ordinal()] = 5;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.SEASON_MATCHES.ordinal()] = 6;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.TEAM.ordinal()] = 7;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.TEAM_PROFILE.ordinal()] = 8;
        // For example, MATCH reads this table at MATCH.ordinal() and gets 9, while
        // MATCH_LIVETICKER gets 14, so the two take separate branches even though both are match
        // screens.
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.MATCH.ordinal()] = 9;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.MATCH_COUNTDOWN.ordinal()] = 10;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.MATCH_LIVE_SCORES.ordinal()] = 11;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.MATCH_LIVE_TABLE.ordinal()] = 12;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.MATCH_POSTMATCH_REPORT.ordinal()] = 13;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.MATCH_LIVETICKER.ordinal()] = 14;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.MATCH_LIVE_TEAMSTATS.ordinal()] = 15;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[DeepLinkModel.NavScreenEnum.SETTINGS_USER.ordinal()] = 16;
        // The second screen table is built separately in its own array and repeats the first
        // table's numbers exactly, so a change to either list must be copied to the other to keep
        // both switches in step.
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$ = new int[DeepLinkModel.NavScreenEnum.values().length];
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.NEWS.ordinal()] = 1;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.NEWS_DETAILS.ordinal()] = 2;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.SEASON.ordinal()] = 3;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.SEASON_STATS.ordinal()] = 4;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.SEASON_TABLE.ordinal()] = 5;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.SEASON_MATCHES.ordinal()] = 6;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.TEAM.ordinal()] = 7;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.TEAM_PROFILE.ordinal()] = 8;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.MATCH.ordinal()] = 9;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.MATCH_COUNTDOWN.ordinal()] = 10;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.MATCH_LIVE_SCORES.ordinal()] = 11;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.MATCH_LIVE_TABLE.ordinal()] = 12;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.MATCH_POSTMATCH_REPORT.ordinal()] = 13;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.MATCH_LIVETICKER.ordinal()] = 14;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.MATCH_LIVE_TEAMSTATS.ordinal()] = 15;
        // Every write in this block uses an ordinal as its index, and an ordinal is always below
        // values().length, so none of these assignments can go out of bounds.
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[DeepLinkModel.NavScreenEnum.SETTINGS_USER.ordinal()] = 16;
    }
}
