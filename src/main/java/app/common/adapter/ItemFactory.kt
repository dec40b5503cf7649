package app.common.adapter

import android.view.ViewGroup

/** Makes the rows for the items of one class. */
abstract class ItemFactory<T>(val itemClass: Class<T>) {

    /**
     * Called for every new row. The holder must accept items of itemClass, which ItemAdapter
     * matches by exact class first.
     */
    abstract fun createViewHolder(parent: ViewGroup): ViewHolder<T>
}
