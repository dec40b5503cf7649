/*
 * Shows news categories as a two-column grid inside the given view and reports a tap on a category
 * to onCategorySelect. Each category is paired with its list position before it reaches the
 * adapter, because the bind step uses that position to decide which cells get a picture. Each
 * submitCategories call replaces the grid's items.
 */
package de.ralnelin.meinwerder.ui.newscenter.categories

import android.graphics.Color
import android.graphics.PorterDuff
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi.CategoriesResponse
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi.Category
import de.weserkurier.meinwerder.R
import app.common.image.CornerTransform
import app.common.adapter.ItemAdapter
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import app.common.util.dpToPx

class CategoryGrid(view: View, val onCategorySelect: (Category) -> Unit) {
    private val rootView = view
    private val context = rootView.context

    /**
     * Pairs a category with its position in the response list; the bind step checks this index,
     * not anything in the category itself.
     */
    data class CategoryVM(val idx: Int, val category: Category)

    private val adapter = ItemAdapter.Builder<CategoryVM>()
            .add(object : ItemFactory<CategoryVM>(CategoryVM::class.java) {
                override fun createViewHolder(parent: ViewGroup): ViewHolder<CategoryVM> = object : ViewHolder<CategoryVM>(R.layout.li_newscenter_category, parent) {
                    override fun bind(dataItem: CategoryVM) {
                        itemView.findViewById<TextView>(ViewIds.uiNewsCenterCategoryName).text = dataItem.category.getHyphenated_name()
                        // SRC_IN keeps the background's shape and replaces its colour with the
                        // category colour. Color.parseColor throws IllegalArgumentException for a
                        // string it cannot parse.
                        itemView.background.setColorFilter(Color.parseColor(dataItem.category.color), PorterDuff.Mode.SRC_IN)
                        // With two columns this gives a checkerboard, since indices 0 and 3 of
                        // every block of four get an image. For example, 4 gives 4 % 4 = 0 and an
                        // image, 5 gives 1 and none, and 7 gives 3 and an image, so image cells
                        // alternate left and right down the rows.
                        if(dataItem.idx % 4 == 0 || dataItem.idx % 4 == 3) {
                            val radius = context.dpToPx(4)
                            Glide.with(context)
                                    .load(dataItem.category.img)
                                    .apply(RequestOptions().transforms(CenterCrop(), CornerTransform(radius, 0, CornerTransform.Corner.TOP)))
                                    .into(itemView.findViewById<ImageView>(ViewIds.uiNewsCenterCategoryImage))
                        }
                        else{
                            // A recycled holder may still have a pending load or a bitmap from an
                            // image cell; clearing both keeps an old picture out of a text-only
                            // cell.
                            Glide.with(context).clear(itemView.findViewById<ImageView>(ViewIds.uiNewsCenterCategoryImage))
                            itemView.findViewById<ImageView>(ViewIds.uiNewsCenterCategoryImage).setImageBitmap(null)
                        }

                        itemView.setOnClickListener { onCategorySelect(dataItem.category) }
                    }
                }
            })
            .build()

    init {
        rootView.findViewById<RecyclerView>(ViewIds.uiRecyclerView).layoutManager = GridLayoutManager(context, 2)
        rootView.findViewById<RecyclerView>(ViewIds.uiRecyclerView).adapter = adapter
    }

    fun submitCategories(model: CategoriesResponse) {
        val list: List<CategoryVM> = model.categories.mapIndexed { idx, category ->  CategoryVM(idx, category )}
        adapter.setItems(list)
    }
}
