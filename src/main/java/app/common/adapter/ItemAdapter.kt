package app.common.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * A RecyclerView adapter over a list of items; each item's class picks the factory that makes its row.
 * setItems(list) replaces the list; setItems(page, hasMore, listener) appends a page and asks the listener
 * for the next one once the last row is bound.
 */
open class ItemAdapter<T>(
        private val factories: List<ItemFactory<*>>,
        private val idProviders: Map<Class<*>, (Any) -> Long> = emptyMap()
) : RecyclerView.Adapter<ViewHolder<*>>() {

    /**
     * Stable ids are on only if at least one provider was registered. Items of other classes then
     * report NO_ID.
     */
    init {
        setHasStableIds(idProviders.isNotEmpty())
    }

    interface OnLoadMoreListener {
        fun onLoadMore(page: Int)
    }

    /**
     * Assigning goes through setItems, which replaces the contents. The backing list object itself
     * is never swapped.
     */
    var data: MutableList<T> = mutableListOf()
        set(value) = setItems(value)

    private var hasMore = false
    private var loading = false
    private var pages = 0
    private var loadMoreListener: OnLoadMoreListener? = null
    private var onBindListener: ((ViewHolder<*>) -> Unit)? = null

    fun setItems(items: List<T>) {
        // The copy has to come first. The data setter passes data itself here, and clear() would
        // empty it before addAll.
        val copy = items.toList()
        clear()
        data.addAll(copy)
        notifyDataSetChanged()
    }

    /**
     * Appends a page without clearing. Resetting loading lets the next bind of the last row ask
     * for another page, and pages counts the pages received so far.
     */
    fun setItems(items: List<T>, hasMore: Boolean, loadMoreListener: OnLoadMoreListener) {
        data.addAll(items)
        this.hasMore = hasMore
        this.loadMoreListener = loadMoreListener
        loading = false
        pages++
        notifyDataSetChanged()
    }

    /** Empties the list and the paging state; the caller notifies. */
    fun clear() {
        data.clear()
        hasMore = false
        loading = false
        pages = 0
        loadMoreListener = null
    }

    fun setOnBindListener(listener: (ViewHolder<*>) -> Unit) {
        onBindListener = listener
    }

    override fun getItemCount() = data.size

    /** The id from the provider registered for the item's class (Builder.addIdProvider), else NO_ID. */
    override fun getItemId(position: Int): Long {
        val item = data[position] as Any
        // When an item fits several registered classes, the first match in the map's iteration
        // order wins.
        return idProviders.entries.firstOrNull { it.key.isInstance(item) }?.value?.invoke(item) ?: RecyclerView.NO_ID
    }

    override fun getItemViewType(position: Int): Int {
        val item = data[position] as Any
        // The view type is the factory's index. An exact class match beats a superclass match, so
        // a factory for a subclass still gets its items even if it was added after one for the
        // parent. An item that no factory accepts throws.
        val exact = factories.indexOfFirst { it.itemClass == item.javaClass }
        if (exact != -1) return exact
        val index = factories.indexOfFirst { it.itemClass.isInstance(item) }
        if (index == -1) throw IllegalStateException("No ItemFactory for ${item.javaClass.name}")
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<*> =
            factories[viewType].createViewHolder(parent)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ViewHolder<*>, position: Int) {
        (holder as ViewHolder<T>).bind(data[position])
        onBindListener?.invoke(holder)
        // Asks at most once per page, because loading stays true until setItems with a listener
        // delivers more. For example, after two pages the request is onLoadMore(2).
        if (hasMore && !loading && position == data.size - 1) {
            loading = true
            loadMoreListener?.onLoadMore(pages)
        }
    }

    open class Builder<T> {
        protected val factories = mutableListOf<ItemFactory<*>>()
        protected val idProviders = mutableMapOf<Class<*>, (Any) -> Long>()

        fun add(factory: ItemFactory<out T>) = apply { factories.add(factory) }

        fun register(factory: ItemFactory<out T>) = add(factory)

        fun withFactory(factory: ItemFactory<out T>) = add(factory)

        /** Gives the items of a class stable ids: the adapter then has stable ids. */
        fun <I : T> addIdProvider(clazz: Class<I>, provider: (I) -> Long) = apply {
            // The wrapper casts back to I, so a provider only sees items of clazz.
            idProviders[clazz] = { item -> provider(clazz.cast(item)) }
        }

        fun build() = ItemAdapter<T>(factories, idProviders)
    }
}
