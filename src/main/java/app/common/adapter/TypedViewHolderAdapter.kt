package app.common.adapter

/** An ItemAdapter whose rows may also be data-binding layouts, registered as +HolderRegistration(...). */
class TypedViewHolderAdapter<T : Any>(factories: List<ItemFactory<*>>) : ItemAdapter<T>(factories) {

    /**
     * Holds no id providers, so adapters built here never have stable ids.
     */
    class Builder<T : Any> {
        private val factories = mutableListOf<ItemFactory<*>>()

        fun add(factory: ItemFactory<out T>) = apply { factories.add(factory) }

        fun register(factory: ItemFactory<out T>) = add(factory)

        /**
         * Adds the registration's factory. The order of additions sets each row's view type index.
         */
        operator fun HolderRegistration<out T, *>.unaryPlus() {
            add(factory())
        }

        fun build() = TypedViewHolderAdapter<T>(factories)
    }
}
