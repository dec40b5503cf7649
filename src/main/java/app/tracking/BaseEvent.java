/*
 * Holds one event's category, comment, state, context and two parameter maps behind one-letter
 * accessors, with named package-private setters that forward to them. setCategory and setName go
 * through ParameterValidator via c and d, while setEventType, setState and setParameters store
 * their values as given. The event type that e() reports comes from the subclass's getEventType.
 */
package app.tracking;

import android.content.Context;

import java.util.Map;

public abstract class BaseEvent {
    protected String a;
    protected String d;
    protected String c;
    protected Context g;
    protected Map<String, String> f_4;
    /**
     * e holds custom parameters, always validated by b(Map); f_4 holds parameters stored
     * unvalidated by a(Map).
     */
    protected Map<String, String> e;
    protected String b;

    Map<String, String> a() {
        return e;
    }

    Map<String, String> b() {
        return f_4;
    }

    /**
     * A null map keeps the previous custom parameters. A non-null map passes through ParameterValidator.validateMap before it
     * is stored.
     */
    public BaseEvent b(Map<String, String> customParameters) {
        if (customParameters != null) {
            this.e = ParameterValidator.validateMap(customParameters, "CustomEventParameters", ParameterValidator.ValidationMode.LENGTH);
        }
        return this;
    }

    void a(Map<String, String> parameters) {
        this.f_4 = parameters;
    }

    public BaseEvent c(String category) {
        // Category and comment are checked with different ParameterValidator.ValidationMode values. The stored
        // value is whatever ParameterValidator.validate returns.
        this.d = ParameterValidator.validate(category, "category", ParameterValidator.ValidationMode.ALPHANUMERIC_LENGTH);
        return this;
    }

    public String c() {
        return d;
    }

    public BaseEvent d(String comment) {
        this.c = ParameterValidator.validate(comment, "comment", ParameterValidator.ValidationMode.DEFAULT);
        return this;
    }

    public String d() {
        return this.c;
    }

    void a(String name) {
        this.a = name;
    }

    void a(Context context) {
        this.g = context;
    }

    void b(String state) {
        this.b = state;
    }

    /**
     * Returns getEventType(), not the name stored through a(String).
     */
    public String e() {
        return getEventType();
    }


    public String f() {
        return b;
    }

    /** The event's identifier ("view", ...). */
    public abstract String getEventType();

    void setEventType(String eventType) {
        a(eventType);
    }

    void setState(String state) {
        b(state);
    }

    void setCategory(String category) {
        c(category);
    }

    void setName(String name) {
        // A name is stored in the comment field c, with the comment's DEFAULT validation.
        d(name);
    }

    void setParameters(Map<String, String> parameters) {
        a(parameters);
    }

    void prepare(Context context) {
        a(context);
    }
}
