package score.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScoreLoggerFactory {

    /**
     * @return a logger named after the class that calls this method
     */
    public static Logger make() {
        return LoggerFactory.getLogger(
                StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
    }
}
