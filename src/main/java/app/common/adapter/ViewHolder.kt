/*
 * Base holder for ItemAdapter rows: subclasses implement bind, and a holder can be built from a
 * layout id inflated with the parent's context without attaching, since RecyclerView attaches rows
 * itself.
 */
package app.common.adapter

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** A row of an ItemAdapter: shows one item of type T. */
abstract class ViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    constructor(@LayoutRes layoutRes: Int, parent: ViewGroup) :
            this(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    val context: Context
        get() = itemView.context

    abstract fun bind(dataItem: T)
}
