package e.c;

/**
 * A provider interface that declares no methods of its own.
 */
public interface b_2<T> extends h.a.a_2<T> {
}
