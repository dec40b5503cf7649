/*
 * Static helper handing a NewsCenterRepository to a CategoryListFragment by writing the fragment's
 * field directly, without checking for null.
 */
package de.ralnelin.meinwerder.ui.newscenter.categories;

import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository;

public abstract class CategoryListInjector implements dagger.MembersInjector<CategoryListFragment> {
  public static void injectNewsCenterRepository(CategoryListFragment instance,
      NewsCenterRepository newsCenterRepository) {
    instance.newsCenterRepository = newsCenterRepository;
  }
}
