/*
 * Lookup table, filled once when the class loads, that gives nine NewsCenterApi.NewsType values
 * the case numbers 1 through 9. It is separate from NewsTypeFilterSwitchMap, so the same type maps
 * to different numbers in each; for example, AD is 7 here but 1 there.
 */
package de.ralnelin.meinwerder.modules.newscenter;

/**
 * Table mapping {@link NewsCenterApi.NewsType} ordinals to switch case labels.
 */
public final class NewsTypeSwitchMap {

	/**
	 * The array is sized by the enum's value count, so a NewsType left out of the block below
	 * reads as 0, which matches none of the labels 1 to 9.
	 */
	public static final int[] $SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType = new int[NewsCenterApi.NewsType.values().length];

	static {
		$SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType[NewsCenterApi.NewsType.ARTICLE.ordinal()] = 1;
		$SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType[NewsCenterApi.NewsType.PHOTO_GALLERY.ordinal()] = 2;
		$SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType[NewsCenterApi.NewsType.VIDEO.ordinal()] = 3;
		$SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType[NewsCenterApi.NewsType.BREAKING.ordinal()] = 4;
		$SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType[NewsCenterApi.NewsType.VOTING.ordinal()] = 5;
		$SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType[NewsCenterApi.NewsType.QUOTE.ordinal()] = 6;
		$SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType[NewsCenterApi.NewsType.AD.ordinal()] = 7;
		$SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType[NewsCenterApi.NewsType.PICTURE.ordinal()] = 8;
		$SwitchMap$de$ralnelin$meinwerder$modules$newscenter$NewsCenterApi$NewsType[NewsCenterApi.NewsType.HISTORICAL.ordinal()] = 9;
	}
}
