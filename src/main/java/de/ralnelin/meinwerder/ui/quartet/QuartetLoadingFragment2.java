/*
 * Fragment that passes the quartet loading layout to its base class and empties its view cache
 * whenever its view is destroyed.
 */
package de.ralnelin.meinwerder.ui.quartet;

import de.ralnelin.meinwerder.base.BaseFragment2;
import java.util.HashMap;

public final class QuartetLoadingFragment2 extends BaseFragment2 {
    private HashMap viewCache;

    public void _$_clearFindViewByIdCache() {
        HashMap viewCache = this.viewCache;
        // The cache may never have been created, so a null map is skipped rather than cleared.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    public QuartetLoadingFragment2() {
        super(de.weserkurier.meinwerder.R.layout.fragment_quartet_loading);
    }
}
