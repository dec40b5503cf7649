package de.ralnelin.meinwerder.ui.auth;

import kotlin.jvm.functions.Function1;

/** Adapts a Kotlin function to the reactive function interface. */
final class RxFunctionAdapter implements io.reactivex.functions.Function {

    private final Function1 mapper;

    RxFunctionAdapter(Function1 mapper) {
        this.mapper = mapper;
    }

    /**
     * Passes the value through unchanged and returns whatever the Kotlin function returns,
     * including null.
     */
    @Override
    public final Object apply(Object value) {
        return mapper.invoke(value);
    }
}
