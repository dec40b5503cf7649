/*
 * Base for background work: run calls execute and catches every Exception, though not Errors, so
 * none leaves the thread. It logs a notice and the stack trace as one string.
 */
package app.tracking;

import java.io.PrintWriter;
import java.io.StringWriter;

abstract class SessionTask implements Runnable {

    public abstract void execute();

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            Logger.error("An unexpected Exception has been thrown. Please report the following stacktrace to INFOnline.\n");
            Logger.error("INFOnline library version 2.0.0(435)\n");
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                pw.close();
                Logger.error(sw.toString());
            } catch (Exception f) {
                if (IolSessionBase.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }
    }
}
