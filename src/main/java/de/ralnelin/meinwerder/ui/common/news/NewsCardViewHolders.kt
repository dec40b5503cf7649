/*
 * View holders for a news stream, each binding one kind of NewsItems entry (news card, quote, ad,
 * latest-news block, empty placeholder, end marker) to its own layout. The news-card and quote
 * holders share two companion helpers: bindCategories rebuilds the category chips in a
 * FlexboxLayout, and bindActionButtons wires the share, bookmark, like and dislike buttons to a
 * NewsCardListener and restores their state. Clicks pass the item's model to caller-supplied
 * callbacks. Images load through Glide with animation turned off. Holders are reused, so every
 * bind sets each view's visibility, text and listeners again.
 */
package de.ralnelin.meinwerder.ui.common.news

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.FlexboxLayout
import app.common.adapter.ViewHolder
import app.image.CropCircleTransformation
import de.ralnelin.meinwerder.modules.ads.BineosApi
import de.ralnelin.meinwerder.modules.newscenter.News
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.item_category.view.*
import kotlinx.android.synthetic.main.li_citation_item.view.*
import kotlinx.android.synthetic.main.li_latest_news_newsstream.view.*
import kotlinx.android.synthetic.main.li_news_card.view.*
import kotlinx.android.synthetic.main.li_news_card_ad.view.*
import app.common.util.dpToPx
import app.common.util.setGone
import app.common.util.setGoneOrVisible
import app.common.util.setTextOrGone

class NewsCardViewHolders {

  class NewsCardViewHolder(
      parent: ViewGroup,
      val listener: NewsCardListener
  ) : ViewHolder<NewsItems.News>(R.layout.li_news_card, parent) {
    override fun bind(dataItem: NewsItems.News) {
      with(dataItem) {
        itemView.apply {
          uiNewsCardBreaking.setGoneOrVisible(!isBreaking)
          uiNewsCardCategoryHeader.setGone()
          // The margin is set in both branches because the holder is recycled: a breaking card
          // gets 16dp, and a later non-breaking item bound to the same view must go back to 0.
          uiNewsCardImage.layoutParams = (uiNewsCardImage.layoutParams as FrameLayout.LayoutParams).apply {
            bottomMargin = if (isBreaking) {
              context.dpToPx(16)
            } else { 0 }
          }

          with(Glide.with(context).load(img)) {
            apply(RequestOptions().dontAnimate())
            into(uiNewsCardImage)
          }

          uiNewsCardSubheadline.setGoneOrVisible(isHistoricalOrPicture)
          uiNewsCardHeadline.setGoneOrVisible(isHistoricalOrPicture)
          uiNewsCardImageSubheadline.setGoneOrVisible(!isHistoricalOrPicture)
          uiNewsCardImageHeadline.setGoneOrVisible(!isHistoricalOrPicture)
          uiNewsCardPremium.setGoneOrVisible(!isPremium)
          uiNewsCardPremiumGradient.setGoneOrVisible(!isPremium)
          uiNewsButtonShareLayout.setGoneOrVisible(!hasUrl)

          // The if expression returns the view that receives the highline. Historical or picture
          // items put the headline and highline in the image overlay views; other items use the
          // plain subheadline and headline views.
          if (isHistoricalOrPicture) {
            with(uiNewsCardImageSubheadline) {
              setTextOrGone(headline)
            }
            uiNewsCardImageHeadline
          } else {
            with(uiNewsCardSubheadline) {
              setTextOrGone(headline)
            }
            uiNewsCardHeadline
          }.also {
            it.text = highline
          }

          uiNewsCardImageOverlay.setGoneOrVisible(!isPhotoGallery)
          uiNewsCardVideoOverlay.setGoneOrVisible(!isVideo)
          uiNewsCardCategoryHeader.setGoneOrVisible(!isEditorial)
          uiNewsCardFlexbox.setGoneOrVisible(isEditorial)
          // Editorial items show only the first category's name as a text header. Other items show
          // every category as a chip in the flexbox.
          if (isEditorial) {
            if (categories.isNotEmpty()) {
              uiNewsCardCategoryHeader.text = categories.first().name
            }
          } else {
            bindCategories(uiNewsCardFlexbox, categories)
          }
        }
      }.also {
        itemView.uiNewsCardContainer.setOnClickListener {
          // The card click carries no profile, so the details callback gets null as its second
          // argument.
          listener.onDetailsClick(dataItem.model, null)
        }

        bindActionButtons(
            itemView,
            dataItem,
            listener
        )
      }
    }
  }

  class CitationViewHolder(
      parent: ViewGroup,
      val listener: NewsCardListener
  ) : ViewHolder<NewsItems.Quote>(R.layout.li_citation_item, parent) {

    /**
     * Created lazily on first use, so each holder builds one circle-crop transformation and reuses
     * it for every image it loads.
     */
    private val circularTransformation by lazy { CropCircleTransformation() }

    override fun bind(dataItem: NewsItems.Quote) {
      itemView.apply {
        with(dataItem) {
          uiNewsCardCitationCategoryHeader.setGoneOrVisible(!isEditorial)
          uiNewsCardCitationFlexbox.setGoneOrVisible(isEditorial)
          if (isEditorial) {
            if (categories.isNotEmpty()) {
              uiNewsCardCitationCategoryHeader.text = categories.first().name
            }
          } else {
            bindCategories(uiNewsCardCitationFlexbox, categories)
          }

          with(Glide.with(context).load(img)) {
            apply(RequestOptions().dontAnimate().transform(circularTransformation))
            into(uiNewsCardCitationImage)
          }
        }
      }.also {
        itemView.uiNewsCardCitationContainer.setOnClickListener {
          listener.onDetailsClick(dataItem.model, null)
        }
      }.apply {
        uiNewsCardCitationText.text = dataItem.teaser.toString()
        uiNewsCardCitationAuthor.text = "${dataItem.highline},"
        uiNewsCardCitationDate.text = dataItem.headline
      }.also {
        bindActionButtons(
            itemView,
            dataItem,
            listener
        )
      }
    }
  }

  class AdViewHolder(
      parent: ViewGroup,
      private val onAdClick: (BineosApi.InstreamAd) -> Unit
  ) : ViewHolder<NewsItems.Ad>(R.layout.li_news_card_ad, parent) {
    /**
     * Outside code can read which ad this holder shows. Only bind changes it, and each bind
     * replaces the previous value.
     */
    var currentItem: NewsItems.Ad? = null
      private set

    override fun bind(dataItem: NewsItems.Ad) {
      currentItem = dataItem

      itemView.apply {
        // The click sends the ad payload itself to the callback, not the wrapping list item.
        uiNewsCardAdContainer.setOnClickListener { onAdClick(dataItem.adData) }
        bindCategories(uiNewsCardAdFlexbox, dataItem.categories)
        with(Glide.with(context).load(dataItem.adData.imageUrl)) {
          apply(RequestOptions().dontAnimate())
          into(uiNewsCardAdImage)
        }
      }
    }
  }

  class LatestNewsViewHolder(
      parent: ViewGroup,
      private val listener: NewsCardListener,
      val onMoreSpecials: () -> Unit
  ) : ViewHolder<NewsItems.Latest>(R.layout.li_latest_news_newsstream, parent) {
    override fun bind(dataItem: NewsItems.Latest) {
      itemView.apply {
        // The latest-news items are drawn into the container view, and the listener's details and
        // bookmark callbacks are handed on to the renderer.
        NewsListRenderer.renderNews(
            uiLatestNewsItems,
            dataItem,
            null,
            listener.onDetailsClick,
            listener.onBookmark
        )
        uiLatestNewsAdditionals.setGoneOrVisible(!dataItem.hasMore)
        uiLatestNewsAdditionals.setOnClickListener {
          onMoreSpecials()
        }
      }
    }
  }

  /**
   * The placeholder has nothing to display, so this holder uses a plain empty View instead of
   * inflating a layout, and bind does nothing.
   */
  class EmptyViewHolder(parent: ViewGroup) : ViewHolder<NewsItems.AdPlaceholder>(View(parent.context)) {
    override fun bind(dataItem: NewsItems.AdPlaceholder) {
    }
  }

  class EndOfStreamViewHolder(parent: ViewGroup) : ViewHolder<NewsItems.Sentinel>(R.layout.li_end_of_stream, parent) {
    override fun bind(dataItem: NewsItems.Sentinel) {
    }
  }

  /**
   * Groups the callbacks that the card and quote holders trigger. Each one receives the underlying
   * News model.
   */
  class NewsCardListener(
      val onBookmark: (News) -> Unit,
      val onUpvote: (News) -> Unit,
      val onDownvote: (News) -> Unit,
      val onShare: (News) -> Unit,
      val onDetailsClick: (News, TeamcenterApi.ProfileResponse?) -> Unit
  )

  companion object NewsCardBinder {
    private fun bindCategories(uiNewsCardAdFlexbox: FlexboxLayout, list: List<NewsItems.NewsCategory>): FlexboxLayout {
      // Clearing first keeps a recycled flexbox from keeping the chips of its previous item. An
      // empty list leaves the flexbox empty.
      uiNewsCardAdFlexbox.removeAllViews()
      list.forEach {
        // The chip is inflated with attachToRoot false and then added explicitly, so each category
        // gets one chip in list order. For example, two categories produce two chips.
        LayoutInflater.from(uiNewsCardAdFlexbox.context).inflate(R.layout.item_category, uiNewsCardAdFlexbox, false).apply {
          uiNewscenterCtgLabel.text = it.name
          // Color.parseColor throws IllegalArgumentException if a category's color string can't be
          // parsed. SRC_IN tints the dot's background with that color.
          uiNewscenterCtgStickerDot.background.setColorFilter(
              Color.parseColor(it.color),
              PorterDuff.Mode.SRC_IN
          )
        }.let {
          uiNewsCardAdFlexbox.addView(it)
        }
      }

      return uiNewsCardAdFlexbox
    }

    /**
     * The view must contain the action-button ids used below, so both the news-card layout and the
     * quote layout carry this button row.
     */
    private fun bindActionButtons(
        view: View,
        model: NewsItems.NewsRowItem,
        listener: NewsCardListener
    ): View {
      view.apply {
        uiNewsButtonShareLayout.setOnClickListener {
          listener.onShare(model.model)
        }
        uiNewsButtonBookmarkLayout.setOnClickListener {
          // The checkbox is toggled locally before the callback runs, so the button reacts at
          // once. The like and dislike counts shown are not changed by a click.
          uiNewsButtonBookmark.toggle()
          listener.onBookmark(model.model)
        }
        // Checked states and counts are read from the model on every bind, so toggles made on a
        // recycled view don't carry over to the next item.
        uiNewsButtonBookmark.isChecked = model.isBookmarked
        uiNewsButtonDislikeLayout.setOnClickListener {
          uiNewsButtonDislike.toggle()
          listener.onDownvote(model.model)
        }
        uiNewsButtonDislike.isChecked = model.isDisliked
        uiNewsDislikes.text = model.dislikes.toString()
        uiNewsButtonLikeLayout.setOnClickListener {
          uiNewsButtonLike.toggle()
          listener.onUpvote(model.model)
        }
        uiNewsButtonLike.isChecked = model.isLiked
        uiNewsLikes.text = model.likes.toString()
      }

      return view
    }
  }
}
