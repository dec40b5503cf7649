package de.ralnelin.meinwerder.ui.newscenter.categories;

import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository;

/**
 * Fills the category list view's repository field by direct assignment.
 */
public final class CategoryListInjector implements dagger.MembersInjector<CategoryListView> {
  public static void injectNewsCenterRepository(CategoryListView instance,
      NewsCenterRepository newsCenterRepository) {
    instance.newsCenterRepository = newsCenterRepository;
  }
}
