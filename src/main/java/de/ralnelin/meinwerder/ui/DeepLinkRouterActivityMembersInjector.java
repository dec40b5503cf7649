/*
 * Sets a DeepLinkRouterActivity's deeplinkManager field to the given DeeplinkResolver, with no
 * checks, so whatever is passed, null included, is stored as is.
 */
package de.ralnelin.meinwerder.ui;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.deeplinks.DeeplinkResolver;

public abstract class DeepLinkRouterActivityMembersInjector implements MembersInjector<DeepLinkRouterActivity> {
    public static void injectDeepLinkRouter(DeepLinkRouterActivity deepLinkRouterActivity, DeeplinkResolver deepLinkRouter) {
        deepLinkRouterActivity.deeplinkManager = deepLinkRouter;
    }
}
