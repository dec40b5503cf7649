/*
 * Pairs an item class with a data-binding layout: factory() builds an ItemFactory whose holders
 * inflate layout, and each bind runs the bind block on the holder, then flushes the binding.
 */
package app.common.adapter

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.reflect.KClass

/** A data-binding row: items of itemClass are shown in layout, whose binding the bind block fills. */
class HolderRegistration<I : Any, B : ViewDataBinding>(
        private val itemClass: KClass<I>,
        private val bindingClass: KClass<B>,
        private val bind: BindingViewHolder<I, B>.(I) -> Unit,
        @LayoutRes private val layout: Int) {

    class BindingViewHolder<I, B : ViewDataBinding>(val binding: B, private val onBind: BindingViewHolder<I, B>.(I) -> Unit) :
            ViewHolder<I>(binding.root) {

        override fun bind(dataItem: I) {
            onBind(dataItem)
            // Applies the values just set at once, so the row shows them in this bind.
            binding.executePendingBindings()
        }
    }

    fun factory() = object : ItemFactory<I>(itemClass.java) {
        // cast throws ClassCastException when the layout's binding is not a B.
        override fun createViewHolder(parent: ViewGroup) = BindingViewHolder(
                bindingClass.java.cast(DataBindingUtil.inflate<B>(LayoutInflater.from(parent.context), layout, parent, false)), bind)
    }
}
