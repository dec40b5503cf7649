/*
 * Shows one quartet game card as three stacked faces (a card back, a normal face and a legend
 * face) inside a FrameLayout, and animates a flip from the back to whichever face the bound model
 * selects. bind chooses the face by card type, fills its stat list, photo, name and timer through
 * bindNormal or bindLegend, then calls flipCard. Each face's stat list has its own adapter whose
 * rows are sized from the list's current height, and a global layout listener rebinds the rows
 * when that height changes. The running flip is kept as a Disposable, so the next flipCard call
 * cancels it before starting again.
 */
package de.ralnelin.meinwerder.ui.quartet.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.common.adapter.TypedViewHolderAdapter
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.ComponentFactory
import de.ralnelin.meinwerder.modules.ads.CardbackProvider
import de.ralnelin.meinwerder.ui.views.CircularProgressBar
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.setGoneOrVisible
import app.common.util.setInvisibleOrVisible

/**
 * Receives the stat whose row was tapped; both adapters call it from their row click handlers.
 */
typealias OnStatClickListener = (QuartettCardVM.Stat) -> Unit

class QuartettCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Starts empty, so the dispose call at the start of the first flipCard does nothing.
     */
    private var disposable: Disposable = Disposables.empty()
    /**
     * Filled by the component injection in init, which runs before the card back image is loaded
     * from it.
     */
    @Inject
    lateinit var cardbackDataSource: CardbackProvider
    /**
     * Called as soon as the flip animation starts, not when it finishes.
     */
    var onCardBackShow: (() -> Unit)? = null

    /**
     * Inflated without attaching; init adds the faces so that the back is drawn lowest, then the
     * legend, with the normal face on top.
     */
    private val cardBack: View = LayoutInflater.from(context).inflate(R.layout.view_quartett_card_back, this, false)
    private val cardNormal: View = LayoutInflater.from(context).inflate(R.layout.view_quartett_card_normal, this, false)
    private val cardLegend: View = LayoutInflater.from(context).inflate(R.layout.view_quartett_card_legend, this, false)
    private val normalAdapter: TypedViewHolderAdapter<QuartettCardVM.Stat>
    private val legendAdapter: TypedViewHolderAdapter<QuartettCardVM.Stat>
    var onStatClickListener: OnStatClickListener? = null

    /**
     * When true, flipCard returns before animating, and both bind methods pass it into the timer
     * visibility call.
     */
    var previewOnly = false

    init {

        normalAdapter = TypedViewHolderAdapter.Builder<QuartettCardVM.Stat>()
          .add(object : ItemFactory<QuartettCardVM.Stat>(QuartettCardVM.Stat::class.java) {

              override fun createViewHolder(parent: ViewGroup): ViewHolder<QuartettCardVM.Stat> {

                val holder = object : ViewHolder<QuartettCardVM.Stat>(R.layout.li_gamecard_stat, parent) {
                    override fun bind(dataItem: QuartettCardVM.Stat) {
                        // each stat row takes a sixth of the list height
                        val recycler = cardNormal.findViewById<RecyclerView>(ViewIds.uiGameCardRecyclerView)
                        // Integer division, so a list 545 px tall gives rows of 90 px; before the
                        // first layout the height is 0, and the row keeps its inflated layout
                        // params.
                        val h = recycler.height / 6
                        if (h > 0) {
                            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h)
                        }
                        // Only the row at adapter position 0 passes true for its separator.
                        itemView.findViewById<View>(ViewIds.uiGameCardItemSeparator).setGoneOrVisible(adapterPosition == 0)
                        // Names longer than 16 characters use 10sp instead of 12sp, so a
                        // 17-character name gets the smaller size.
                        itemView.findViewById<TextView>(ViewIds.uiGameCardItemStatName).textSize = if (dataItem.name.length > 16) 10f else 12f
                        itemView.findViewById<TextView>(ViewIds.uiGameCardItemStatName).text = dataItem.name
                        itemView.findViewById<TextView>(ViewIds.uiGameCardItemStatValue).text = dataItem.value
                        // With no winning image the flag is true and setImageResource is skipped,
                        // so a recycled row keeps whatever drawable it last held.
                        itemView.findViewById<ImageView>(ViewIds.uiGameCardItemWinningImg).setInvisibleOrVisible(dataItem.winningImgRes == null)
                        dataItem.winningImgRes?.let {
                            itemView.findViewById<ImageView>(ViewIds.uiGameCardItemWinningImg).setImageResource(it)
                        }
                        itemView.setBackgroundColor(ContextCompat.getColor(context, if (dataItem.disabled) R.color.superlighgrey else R.color.transparent))
                        itemView.isEnabled = !dataItem.disabled
                        // The listener property is read at click time, so assigning
                        // onStatClickListener later also affects rows that are already bound.
                        itemView.setOnClickListener {
                            onStatClickListener?.invoke(dataItem)
                        }
                    }
                }
                  return holder

              }

          }).build()

        // Same row logic as the normal adapter, but with the legend layout and ids and its own
        // background rule.
        legendAdapter = TypedViewHolderAdapter.Builder<QuartettCardVM.Stat>()
          .add(object : ItemFactory<QuartettCardVM.Stat>(QuartettCardVM.Stat::class.java) {

              override fun createViewHolder(parent: ViewGroup): ViewHolder<QuartettCardVM.Stat> {

                  return object : ViewHolder<QuartettCardVM.Stat>(R.layout.li_gamecard_legend_stat, parent) {
                      override fun bind(dataItem: QuartettCardVM.Stat) {
                          // each stat row takes a sixth of the list height
                          val recycler = cardLegend.findViewById<RecyclerView>(ViewIds.uiGameCardLegendRecyclerView)
                          val h = recycler.height / 6
                          if (h > 0) {
                              itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h)
                          }
                          itemView.findViewById<View>(ViewIds.uiGameCardLegendItemSeparator).setGoneOrVisible(adapterPosition == 0)
                          itemView.findViewById<TextView>(ViewIds.uiGameCardLegendItemStatName).textSize = if (dataItem.name.length > 16) 10f else 12f
                          itemView.findViewById<TextView>(ViewIds.uiGameCardLegendItemStatName).text = dataItem.name
                          itemView.findViewById<TextView>(ViewIds.uiGameCardLegendItemStatValue).text = dataItem.value
                          itemView.findViewById<ImageView>(ViewIds.uiGameCardLegendItemWinningImg).setInvisibleOrVisible(dataItem.winningImgRes == null)
                          dataItem.winningImgRes?.let {
                              itemView.findViewById<ImageView>(ViewIds.uiGameCardLegendItemWinningImg).setImageResource(it)
                          }
                          // Grey is used only when the stat is disabled and its card is not; with
                          // both disabled and cardDisabled true the row stays transparent.
                          itemView.setBackgroundColor(ContextCompat.getColor(context, if (dataItem.disabled && !dataItem.cardDisabled) R.color.warmgrey_transparent else R.color.transparent))
                          itemView.isEnabled = !dataItem.disabled
                          itemView.setOnClickListener {
                              onStatClickListener?.invoke(dataItem)
                          }
                      }
                  }

              }

          }).build()



        (context.applicationContext as ComponentFactory).component.inject(this)

        // The add order sets the stacking, because all three faces have the same elevation, set to
        // zero below.
        addView(cardBack)
        addView(cardLegend)
        addView(cardNormal)


        // A larger camera distance flattens the perspective of the rotationY flip; at density 2.0
        // this is 16000.
        val distance = 8000 * resources.displayMetrics.density
        cardLegend.cameraDistance = distance
        cardNormal.cameraDistance = distance
        cardBack.cameraDistance = distance


        Glide.with(context).load(cardbackDataSource.getCardbackUri())
          .into(cardBack.findViewById<ImageView>(ViewIds.uiQuartettCardBack))


        // View elevation exists from API 21; with all faces at zero, none of them draws over
        // another because of its shadow depth.
        if (Build.VERSION.SDK_INT >= 21) {
            cardBack.elevation = 0f
            cardNormal.elevation = 0f
            cardLegend.elevation = 0f
        }


        // Lets the faces draw outside this view's bounds while they slide in and rotate.
        clipChildren = false
        clipToPadding = false

        fun setupAdapter(recycler: RecyclerView, adapter: RecyclerView.Adapter<*>) {
            recycler.layoutManager = LinearLayoutManager(context)
            recycler.adapter = adapter
            // rebind the rows whenever the list height changes, as row heights depend on it
            recycler.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // Starts at 0, so the first non-zero height triggers a rebind, while a list that
                // stays 0 high never does.
                var lastHeight = 0
                override fun onGlobalLayout() {
                    if (recycler.height != lastHeight) {
                        lastHeight = recycler.height
                        recycler.adapter?.notifyDataSetChanged()
                    }
                }
            })
        }

        setupAdapter(cardNormal.findViewById(ViewIds.uiGameCardRecyclerView), normalAdapter)
        setupAdapter(cardLegend.findViewById(ViewIds.uiGameCardLegendRecyclerView), legendAdapter)
    }


    /**
     * Slides the card back down from above the screen, turns it edge-on, then turns the target
     * face in from 90 degrees to face the viewer.
     */
    private fun flipCard(view: View) {
        // Disposing cancels any flip that is still running, and this happens before the
        // previewOnly check, so a preview bind also stops an earlier animation.
        disposable.dispose()
        // In preview nothing is reset, so the face keeps whatever alpha and rotation it already
        // had.
        if (previewOnly) return
        val go = AnimatorSet()

        cardBack.alpha = 1f
        cardBack.rotationY = 0f
        // A negative full screen height places the back above the top edge, ready to slide in.
        cardBack.translationY = -view.resources.displayMetrics.heightPixels.toFloat()
        // The face stays invisible until fadeinObject runs, which is after it has been snapped to
        // 90 degrees, so it never shows face-on before its turn.
        view.alpha = 0f

        val intoView = ObjectAnimator.ofFloat(cardBack, "translationY", 0f).apply {
            interpolator = DecelerateInterpolator()
        }
        val backToSide = ObjectAnimator.ofFloat(cardBack, "rotationY", -90f).apply {
            interpolator = AccelerateInterpolator()
        }
        // Zero duration makes these two steps instant property jumps inside the sequence.
        val viewToSide = ObjectAnimator.ofFloat(view, "rotationY", 90f).apply {
            duration = 0L
        }
        val fadeinObject = ObjectAnimator.ofFloat(view, "alpha", 1f).apply {
            duration = 0L
        }
        // The explicit start value of 90 keeps the turn correct even if the face was left at
        // another angle.
        val viewToFront = ObjectAnimator.ofFloat(view, "rotationY", 90f, 0f).apply {
            interpolator = DecelerateInterpolator()
        }

        // Each animator starts only after the previous one has ended.
        go.playSequentially(intoView, backToSide, viewToSide, fadeinObject, viewToFront)
        go.start()
        onCardBackShow?.invoke()
        // Cancelling leaves the animated properties at the values they had when it stopped.
        disposable = Disposables.fromAction {
            go.cancel()
        }
    }

    private fun bindLegend(vm: QuartettCardVM) {
        legendAdapter.setItems(vm.stats)
        // Passes true when the card is disabled or when only a preview is shown.
        cardLegend.findViewById<FrameLayout>(ViewIds.uiGameCardLegendTimer).setGoneOrVisible(!vm.enabled || previewOnly)

        // The placeholder drawable is loaded as an unanimated thumbnail while the photo loads; the
        // photo uses every disk cache level and is centre-cropped.
        val b = Glide.with(context).load(vm.photoUrl)
        val thumb = Glide.with(context).load(R.drawable.player_placeholder_detail)
        thumb.apply(RequestOptions().dontAnimate())
        b.thumbnail(thumb)
        b.apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop())
        // Looked up on this whole view rather than on cardLegend; this works because the legend
        // and normal faces use different ids.
        b.into(findViewById<ImageView>(ViewIds.uiGameCardLegendPlayerImage))


        findViewById<TextView>(ViewIds.uiGameCardLegendPlayerName).text = vm.playerName
        findViewById<RecyclerView>(ViewIds.uiGameCardLegendRecyclerView).isClickable = vm.enabled
        findViewById<RecyclerView>(ViewIds.uiGameCardLegendRecyclerView).setBackgroundResource(if(vm.enabled) R.drawable.game_legend_card_white_background else R.drawable.game_legend_card_gray_background)
    }

    private fun bindNormal(vm: QuartettCardVM) {
        normalAdapter.setItems(vm.stats)
        cardNormal.findViewById<FrameLayout>(ViewIds.uiGameCardTimer).setGoneOrVisible(!vm.enabled || previewOnly)


        val b = Glide.with(context).load(vm.photoUrl)
        val thumb = Glide.with(context).load(R.drawable.player_placeholder_detail)
        thumb.apply(RequestOptions().dontAnimate())
        b.thumbnail(thumb)
        // Unlike the legend face, the photo here is not centre-cropped and is loaded without
        // animation.
        b.apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate())
        b.into(findViewById<ImageView>(ViewIds.uiGameCardPlayerImage))


        cardNormal.findViewById<TextView>(ViewIds.uiGameCardPlayerName).text = vm.playerName
        cardNormal.findViewById<TextView>(ViewIds.uiGameCardPlayerNumber).text = vm.playerNumber.toString()
        cardNormal.findViewById<RecyclerView>(ViewIds.uiGameCardRecyclerView).isClickable = vm.enabled
        cardNormal.findViewById<RecyclerView>(ViewIds.uiGameCardRecyclerView).setBackgroundResource(if(vm.enabled) R.drawable.game_card_white_background else R.drawable.game_card_gray_background)

    }

    /**
     * Writes to both faces, including the one that is currently not shown, so switching faces
     * keeps the timer values current.
     */
    fun updateTimer(progress: Int, seconds: Int) {
        cardNormal.findViewById<CircularProgressBar>(ViewIds.uiGameCardTimerProgress)
          .value = progress
        cardNormal.findViewById<TextView>(ViewIds.uiGameCardTimerText).apply {
            text = seconds.toString()
        }
        cardLegend.findViewById<CircularProgressBar>(ViewIds.uiGameCardLegendTimerProgress)
          .value = progress
        cardLegend.findViewById<TextView>(ViewIds.uiGameCardLegendTimerText).apply {
            text = seconds.toString()
        }
    }


    /**
     * Shows the face that matches the card type, binds it, and then flips to it.
     */
    fun bind(vm: QuartettCardVM) {
        // Each face gets true unless it matches the model's type; for any other type both faces
        // get true, and no flip runs.
        cardNormal.setGoneOrVisible(vm.type != QuartettCardVM.CardType.NORMAL)
        cardLegend.setGoneOrVisible(vm.type != QuartettCardVM.CardType.LEGEND)
        when (vm.type) {
            QuartettCardVM.CardType.LEGEND   -> {
                bindLegend(vm)
                flipCard(cardLegend)
            }
            QuartettCardVM.CardType.NORMAL   -> {
                bindNormal(vm)
                flipCard(cardNormal)
            }
            else -> {
            }
        }
    }

    companion object

}
