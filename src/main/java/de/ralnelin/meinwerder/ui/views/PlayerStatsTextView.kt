/*
 * Inflates a fixed layout holding an image, a label, a small label and a value text, then applies
 * styled attributes: one color list for all three texts, their strings, and the image resource.
 * The image is hidden when no resource is given, and each label is hidden when its text ends up
 * empty, while the value text always stays visible. Child lookups go through findCachedView, and
 * the accessors at the end return the same cached views.
 */
package de.ralnelin.meinwerder.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import de.ralnelin.meinwerder.Styleables
import de.ralnelin.meinwerder.ViewIds.uiImg
import de.ralnelin.meinwerder.ViewIds.uiLabel
import de.ralnelin.meinwerder.ViewIds.uiLabelSmall
import de.ralnelin.meinwerder.ViewIds.uiText
import de.weserkurier.meinwerder.R
import java.util.HashMap

class PlayerStatsTextView : FrameLayout {

    constructor(ctx: Context) : this(ctx, null, 0)
    constructor(ctx: Context, attrs: AttributeSet) : this(ctx, attrs, 0)
    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int) : super(ctx, attrs, defStyle) {
        this.attrs = attrs
        // Inflation must come before any findCachedView call, because the lookups search this
        // view's children.
        LayoutInflater.from(context).inflate(R.layout.view_playerstatstext, this)
        val a = context.obtainStyledAttributes(attrs, Styleables.PlayerStatsTextView, defStyle, 0)

        a.getColorStateList(0)?.let { colorList ->
            (findCachedView(uiLabel) as TextView).setTextColor(colorList)
            (findCachedView(uiLabelSmall) as TextView).setTextColor(colorList)
            (findCachedView(uiText) as TextView).setTextColor(colorList)
        }

        a.getString(2)?.let { (findCachedView(uiText) as TextView).setText(it) }
        a.getString(5)?.let { (findCachedView(uiLabel) as TextView).setText(it) }
        a.getString(4)?.let { (findCachedView(uiLabelSmall) as TextView).setText(it) }

        // getResourceId returns the 0 default when the attribute is absent, and that case hides
        // the image.
        a.getResourceId(3, 0).let {
            if(it != 0) (findCachedView(uiImg) as ImageView).setImageResource(it) else { (findCachedView(uiImg) as ImageView).visibility = GONE }
        }

        a.recycle()

        val label = findCachedView(uiLabel) as TextView
        if(label.text.isNullOrEmpty()) (findCachedView(uiLabel) as TextView).visibility = GONE

        val labelSmall = findCachedView(uiLabelSmall) as TextView
        if(labelSmall.text.isNullOrEmpty()) (findCachedView(uiLabelSmall) as TextView).visibility = GONE

        requestLayout()
    }

    val attrs:AttributeSet?

    private var viewCache:HashMap<Int,View?>? = null
    /**
     * The map is created on first use. A lookup that finds nothing stores null, and reading that
     * null on the next call triggers a fresh findViewById, so in effect only successful lookups
     * are cached.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache==null)
            viewCache = HashMap()
        var view = viewCache?.get(id)
        if (view==null) {
            view = findViewById<View>(id)
            viewCache?.put(id, view)
        }
        return view
    }

    fun getImg(): android.widget.ImageView = findCachedView(uiImg) as android.widget.ImageView
    fun getLabel(): TextView = findCachedView(uiLabel) as TextView
    fun getLabelSmall(): TextView = findCachedView(uiLabelSmall) as TextView
    val text: TextView get() = findCachedView(uiText) as TextView
}
