/*
 * Static setter that assigns a TweetLoader straight to a NewsDetailFragment's tweetLoader field,
 * storing whatever value it is given, null included.
 */
package de.ralnelin.meinwerder.ui.news.detail;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.newscenter.social.TweetLoader;

public abstract class NewsDetailMembersInjector implements MembersInjector<NewsDetailFragment> {

    public static void injectTweetLoader(NewsDetailFragment newsDetailFragment, TweetLoader tweetRepository) {
        newsDetailFragment.tweetLoader = tweetRepository;
    }

}
