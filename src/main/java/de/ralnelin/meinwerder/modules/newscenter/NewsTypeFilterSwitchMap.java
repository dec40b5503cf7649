/*
 * Lookup table that turns four NewsCenterApi.NewsType values into case numbers 1 to 4 for a
 * switch; every other type keeps the array default of 0.
 */
package de.ralnelin.meinwerder.modules.newscenter;

/**
 * Table mapping {@link NewsCenterApi.NewsType} ordinals to switch case labels.
 */
public final class NewsTypeFilterSwitchMap {

	public static final int[] $SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType = new int[NewsCenterApi.NewsType.values().length];

	static {
		// Labels follow the order of these statements, not the enum's declaration order, so AD is
		// case 1 whatever its ordinal.
		$SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType[NewsCenterApi.NewsType.AD.ordinal()] = 1;
		$SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType[NewsCenterApi.NewsType.QUOTE.ordinal()] = 2;
		$SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType[NewsCenterApi.NewsType.HISTORICAL.ordinal()] = 3;
		$SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType[NewsCenterApi.NewsType.PICTURE.ordinal()] = 4;
	}
}
