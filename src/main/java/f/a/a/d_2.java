package f.a.a;

import android.content.Context;

import java.util.Map;

public abstract class d_2 {
    protected String a;
    protected String d;
    protected String c;
    protected Context g;
    protected Map<String, String> f_4;
    protected Map<String, String> e;
    protected String b;

    Map<String, String> a() {
        return e;
    }

    Map<String, String> b() {
        return f_4;
    }

    /**
     * A null map keeps the previous custom parameters. A non-null map passes through r.a before it
     * is stored.
     */
    public d_2 b(Map<String, String> customParameters) {
        if (customParameters != null) {
            this.e = r.a(customParameters, "CustomEventParameters", r.b_2.LENGTH);
        }
        return this;
    }

    /**
     * Stored without validation, unlike the public setters. b0 adds a customParameter entry to
     * this map.
     */
    void a(Map<String, String> parameters) {
        this.f_4 = parameters;
    }

    public d_2 c(String category) {
        // Category and comment are checked with different r.b_2 modes. The stored value is
        // whatever r.a returns.
        this.d = r.a(category, "category", r.b_2.ALPHANUMERIC_LENGTH);
        return this;
    }

    public String c() {
        return d;
    }

    public d_2 d(String comment) {
        this.c = r.a(comment, "comment", r.b_2.DEFAULT);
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

    public abstract String e();


    public String f() {
        return b;
    }
}
