package de.ralnelin.meinwerder.ui;

// Maps start tab and navigation screen ordinals to switch case indices.
public final class StartActivitySwitchMaps {
    /**
     * All three arrays are sized from the current enum length, so a new constant is out of range
     * of no switch but yields 0, the default branch.
     */
    public static final int[] $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab = new int[StartActivity.Tab.values().length];
    public static final int[] $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen;
    /**
     * Same contents as the previous Screen array; the two are filled separately and must be edited
     * together if Screen changes.
     */
    public static final int[] $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$;

    static {
        // Tab labels run 1 to 7 in declaration order of these lines, not of the enum.
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.Tab.NEWS.ordinal()] = 1;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.Tab.MATCH.ordinal()] = 2;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.Tab.SEASON.ordinal()] = 3;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.Tab.TEAM.ordinal()] = 4;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.Tab.SETTINGS.ordinal()] = 5;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.Tab.INFO.ordinal()] = 6;
        $SwitchMap$de$ralnelin$meinwerder$ui$StartActivity$Tab[StartActivity.Tab.QUARTET.ordinal()] = 7;
        // Assigned in the static block after the Tab array, so it is non-null once the class is
        // loaded.
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen = new int[Navigation.Destination.Screen.values().length];
        // Screen labels run 1 to 16; each screen needs its own line here or its switch falls to
        // default.
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.NEWS.ordinal()] = 1;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.NEWS_DETAILS.ordinal()] = 2;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.SEASON.ordinal()] = 3;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.SEASON_STATS.ordinal()] = 4;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.SEASON_TABLE.ordinal()] = 5;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.SEASON_MATCHES.ordinal()] = 6;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.TEAM.ordinal()] = 7;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.TEAM_PROFILE.ordinal()] = 8;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.MATCH.ordinal()] = 9;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.MATCH_COUNTDOWN.ordinal()] = 10;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.MATCH_LIVE_SCORES.ordinal()] = 11;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.MATCH_LIVE_TABLE.ordinal()] = 12;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.MATCH_POSTMATCH_REPORT.ordinal()] = 13;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.MATCH_LIVETICKER.ordinal()] = 14;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.MATCH_LIVE_TEAMSTATS.ordinal()] = 15;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen[Navigation.Destination.Screen.SETTINGS_USER.ordinal()] = 16;
        // Built as a separate array, so a write to one Screen map never affects the other.
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$ = new int[Navigation.Destination.Screen.values().length];
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.NEWS.ordinal()] = 1;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.NEWS_DETAILS.ordinal()] = 2;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.SEASON.ordinal()] = 3;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.SEASON_STATS.ordinal()] = 4;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.SEASON_TABLE.ordinal()] = 5;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.SEASON_MATCHES.ordinal()] = 6;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.TEAM.ordinal()] = 7;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.TEAM_PROFILE.ordinal()] = 8;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.MATCH.ordinal()] = 9;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.MATCH_COUNTDOWN.ordinal()] = 10;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.MATCH_LIVE_SCORES.ordinal()] = 11;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.MATCH_LIVE_TABLE.ordinal()] = 12;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.MATCH_POSTMATCH_REPORT.ordinal()] = 13;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.MATCH_LIVETICKER.ordinal()] = 14;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.MATCH_LIVE_TEAMSTATS.ordinal()] = 15;
        $SwitchMap$de$ralnelin$meinwerder$ui$Navigation$Destination$Screen$[Navigation.Destination.Screen.SETTINGS_USER.ordinal()] = 16;
    }
}
