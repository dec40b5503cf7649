/*
 * Holds two lookup tables, filled once in the static block, that turn a MatchPhase into a small
 * case number.
 */
package de.ralnelin.meinwerder.modules.newscenter;

// Tables mapping MatchPhase ordinals to switch case labels
public final class NewsCenterEnumSwitchMap {

  public static final int[] $SwitchMap$de$ralnelin$meinwerder$modules$newscenter$MatchPhase = new int[MatchPhase.values().length];
  public static final int[] $SwitchMap$de$ralnelin$meinwerder$modules$newscenter$MatchPhase$;

  static {
    // PREMATCH is declared first and so has ordinal 0, which puts label 1 in slot 0; POSTMATCH has
    // ordinal 1 and gets label 2.
    $SwitchMap$de$ralnelin$meinwerder$modules$newscenter$MatchPhase[MatchPhase.PREMATCH.ordinal()] = 1;
    $SwitchMap$de$ralnelin$meinwerder$modules$newscenter$MatchPhase[MatchPhase.POSTMATCH.ordinal()] = 2;
    // The second table is built the same way and holds identical values.
    $SwitchMap$de$ralnelin$meinwerder$modules$newscenter$MatchPhase$ = new int[MatchPhase.values().length];
    $SwitchMap$de$ralnelin$meinwerder$modules$newscenter$MatchPhase$[MatchPhase.PREMATCH.ordinal()] = 1;
    $SwitchMap$de$ralnelin$meinwerder$modules$newscenter$MatchPhase$[MatchPhase.POSTMATCH.ordinal()] = 2;
  }
}
