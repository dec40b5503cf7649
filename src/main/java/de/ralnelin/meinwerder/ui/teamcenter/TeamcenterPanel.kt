/*
 * Drives a roster screen made of a horizontal strip of round member thumbnails, role tabs, a
 * member detail pager and a footer showing name, number and status. setMembers fills the thumbnail
 * adapter and the pager from the same ordered item list, and the code reads a pager position as a
 * thumbnail index. Tab selection, pager swipes and thumbnail clicks all call applySelection. It
 * reports the member to onMemberSelected, scrolls the strip, moves the selected flag and syncs the
 * pager and footer. Scrolling the strip only updates selectedRole, which the tab listener compares
 * against.
 */
package de.ralnelin.meinwerder.ui.teamcenter

import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import app.util.PageSelectedListener
import app.util.TabSelectedListener
import app.common.adapter.ItemFactory
import app.common.adapter.TypedViewHolderAdapter
import app.common.adapter.ViewHolder
import app.image.CropCircleTransformation

import de.ralnelin.meinwerder.base.ComponentFactory
import de.ralnelin.meinwerder.di.analytics.IVWTracker
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.Member
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.MemberRole
import de.weserkurier.meinwerder.R

import kotlinx.android.synthetic.main.fragment_teamcenter.view.*
import kotlinx.android.synthetic.main.li_roster_thumbnail.view.*
import app.common.util.setGoneOrVisible
import app.common.util.setInvisible
import app.common.util.setVisible

internal class TeamcenterPanel(private val view: View,
                               private val childFragmentManager: FragmentManager,
                               private val onMemberSelected: (Member) -> Unit) {

  /**
   * Resolved on first use, so the application object must implement ComponentFactory or the cast
   * throws.
   */
  private val ivwTracker: IVWTracker by lazy {
    (view.context.applicationContext as ComponentFactory).component.ivwTracker()
  }

  /**
   * One instance shared by every thumbnail bind through the delegate's panel reference.
   */
  private val circularTransformation: CropCircleTransformation by lazy {
    CropCircleTransformation()
  }

  private val thumbLayoutManager by lazy {
    LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
  }

  /**
   * The delegate gets the panel so bound thumbnails can call applySelection and reuse
   * circularTransformation.
   */
  private val adapter = TypedViewHolderAdapter.Builder<MemberItems.Item>().apply {
    register(ThumbnailAdapterDelegate(R.layout.li_roster_thumbnail, MemberItems.Item::class.java, this@TeamcenterPanel))
  }.build()

  init {
    // Stays invisible until setMembers makes it visible.
    view.uiTeamcenterContentContainer.setInvisible()
    view.thumbnail_recycler.apply {
      layoutManager = thumbLayoutManager
      adapter = this@TeamcenterPanel.adapter
    }
    view.tabLayout.apply {
      // A transparent indicator and the same gray for both text states make selected and
      // unselected tabs look alike.
      setSelectedTabIndicatorColor(ContextCompat.getColor(view.context, R.color.transparent))
      setTabTextColors(ContextCompat.getColor(view.context, R.color.gray), ContextCompat.getColor(view.context,
                                                                                                  R.color.gray))
      // One tab per role in declaration order, so tab.position indexes MemberRole.values() in the
      // listener below.
      MemberRole.values().forEach { role ->
        this.addTab(view.tabLayout.newTab().apply {
          // A zero iconRes falls back to the role's title text.
          if (role.iconRes != 0) {
            setIcon(role.iconRes)
          } else {
            setText(role.titleRes)
          }
        })
      }
      addOnTabSelectedListener(TabSelectedListener { tab ->
        val role = MemberRole.values()[tab.position]
        ivwTracker.trackScreen(TeamCenterFragment::class.simpleName)
        // The screen is tracked even when the role is already current, for example after scrolling
        // set it.
        if (selectedRole == role) {
          return@TabSelectedListener
        }
        selectedRole = role

        // Select first player
        val item = adapter.data?.firstOrNull { it.member.role == role }
        // jump pins the first member of the role to the strip's left edge. A role without members
        // gives null, which applySelection ignores, but selectedRole has already changed.
        applySelection(item, true, false)
      })
    }
    view.player_pager.addOnPageChangeListener(PageSelectedListener {
      // Uses the defaults, so setCurrentItem is skipped here because the item already matches the
      // current page.
      applySelection(adapter.data[view.player_pager.currentItem])
    })
    view.thumbnail_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val lastVisible = thumbLayoutManager.findLastVisibleItemPosition()
        val firstVisible = thumbLayoutManager.findFirstVisibleItemPosition()
        // At the end of the list the last item decides the role, otherwise the first visible one
        val position = if (lastVisible == adapter.data.size - 1) lastVisible else firstVisible
        // Example: with 10 items and items 7 to 9 visible, lastVisible 9 equals size minus 1, so
        // item 9's role is taken. The tabs themselves are not changed.
        val role = adapter.data[position].member.role
        if (role == selectedRole) return
        selectedRole = role
      }
    })
  }

  /**
   * Null until a tab is chosen or the strip scrolls, and both listeners use it to skip repeated
   * work.
   */
  private var selectedRole: MemberRole? = null

  /**
   * Replaces all items and installs a new pager adapter each call, so selection flags start
   * cleared.
   */
  fun setMembers(data: List<Member>, selected: Member? = null) {
    view.uiTeamcenterContentContainer.setVisible()
    val adapterItems = MemberItems.buildItems(data)
    adapter.setItems(adapterItems)
    // The pager gets the same list and order as the thumbnails.
    view.player_pager.adapter = InfiniteMemberPagerAdapter(childFragmentManager, adapterItems) { (member) ->
      MemberDetailFragment.newInstance(member)
    }
    // An empty member list leaves the footer as it is.
    adapter.data.firstOrNull()?.let { showPlayerInfo(it) }
    // The preselected member is matched by equality. With jump false it is only scrolled into
    // view, and updatePager true redraws the footer for it.
    if (selected != null) {
      // The adapter's own item is selected, so its thumbnail shows the mark.
      applySelection(adapter.data.firstOrNull { it.member == selected }, false, true)
    }
  }

  fun getView(): View {
    return view
  }

  fun hasPlayers(): Boolean {
    // A missing pager adapter counts as no players.
    return view.player_pager.adapter?.count?.let { it > 0 } ?: false
  }

  /**
   * Always reports the member and scrolls, even if the item is already selected. The flag, pager
   * and footer change only when updatePager is set and the item differs from the current one.
   * Returns null for null input, otherwise the item.
   */
  private fun applySelection(item: MemberItems.Item?,
                             jump: Boolean = false,
                             updatePager: Boolean = true): MemberItems.Item? {
    if (item == null) {
      return null
    }
    onMemberSelected.invoke(item.member)
    // The old flag is cleared before the new one is set, which keeps a single item marked.
    val formerSelected = adapter.data.firstOrNull { it.selected }
    val index = adapter.data.indexOf(item)
    if (jump) {
      // scrollToPositionWithOffset puts the item at the left edge, while scrollToPosition scrolls
      // only as far as needed to show it.
      thumbLayoutManager.scrollToPositionWithOffset(index, 0)
    } else {
      thumbLayoutManager.scrollToPosition(index)
    }
    if (updatePager && item != formerSelected) {
      formerSelected?.also {
        it.selected = false
        adapter.notifyItemChanged(adapter.data.indexOf(it))
      }
      item.selected = true
      adapter.notifyItemChanged(index)
      // Skipped when the pager already shows the item, which avoids a redundant page change and
      // double tracking.
      if (item != adapter.data[view.player_pager.currentItem]) {
        view.player_pager.setCurrentItem(index)
        ivwTracker.trackScreen(MemberDetailFragment::class.simpleName)
      }
      showPlayerInfo(item)
    }
    return item
  }

  private fun showPlayerInfo(item: MemberItems.Item) {
    view.uiResultBigFooter.apply {
      playerFirstNameLabel.text = item.member.first_name
      playerLastNameLabel.text = item.member.last_name
      // The flag is whether the number is missing, and the text is set only when a number exists.
      playerNumberLabel.setGoneOrVisible(item.member.player_number == null)
      item.member.player_number?.let { playerNumberLabel.text = it.toString() }
      playerStatusImage.setGoneOrVisible(item.member.status.id.imgRes == null)
      item.member.status.id.imgRes?.let { playerStatusImage.setImageResource(it) }
    }
  }

  class ThumbnailAdapterDelegate(private val layoutRes: Int,
                                 modelClass: Class<MemberItems.Item>,
                                 private val panel: TeamcenterPanel) : ItemFactory<MemberItems.Item>(modelClass) {

    inner class ThumbnailViewHolder(parent: ViewGroup) :
        ViewHolder<MemberItems.Item>(layoutRes, parent) {

      override fun bind(dataItem: MemberItems.Item) {
        val view = itemView
        // The background follows the item's flag, and applySelection triggers rebinds through
        // notifyItemChanged.
        val background = if (dataItem.selected) R.drawable.background_selected else R.drawable.background_unselected

        // The circular placeholder shows until the member image loads; the image is then
        // center-cropped to a circle with Glide's transition disabled.
        Glide.with(view.context)
            .load(dataItem.member.thumbnail_img_url).apply {
              thumbnail(Glide.with(view.context)
                            .load(R.drawable.player_placeholder_thumb)
                            .apply(RequestOptions().transform(panel.circularTransformation)))
              apply(RequestOptions().centerCrop().transform(panel.circularTransformation).dontAnimate())
            }.into(view.thumbImage)

        view.thumbImage.setBackgroundResource(background)
        // Reset on every bind, so a click selects the item currently bound to this holder, with
        // jump false and updatePager true.
        view.setOnClickListener {
          panel.applySelection(dataItem)
        }
      }
    }

    override fun createViewHolder(parent: ViewGroup): ViewHolder<MemberItems.Item> {
      return ThumbnailViewHolder(parent)
    }
  }
}
