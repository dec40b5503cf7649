/*
 * Config reset types keyed by the code in b, with a description in c; toString gives e.g.
 * C1(TTL-Update).
 */
package app.tracking;

/**
 * Enumeration of the config reset types
 * <p>
 *
 */
public enum ConfigResetType {
    C1("C1", "TTL-Update"), C2("C2", "Default-Config-Fallback"), C3("C3", "Force-Config-Update");

    final String b;
    final String c;

    ConfigResetType(final String code, final String description) {
        this.b = code;
        this.c = description;
    }

    @Override
    public String toString() {
        return b + "(" + c + ")";
    }
}
