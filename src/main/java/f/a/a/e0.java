package f.a.a;

import java.io.PrintWriter;
import java.io.StringWriter;

abstract class e0 implements Runnable {

    public abstract void a();

    /**
     * Catches every Exception, so a failing task only logs a stack trace and never throws out of
     * run(). Errors still propagate.
     */
    @Override
    public void run() {
        try {
            a();
        } catch (Exception e) {
            i0.d("An unexpected Exception has been thrown. Please report the following stacktrace to INFOnline.\n");
            i0.d("INFOnline library version 2.0.0(435)\n");
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                pw.close();
                i0.d(sw.toString());
            } catch (Exception f) {
                if (f_2.x()) {
                    e.printStackTrace();
                }
            }
        }
    }
}
