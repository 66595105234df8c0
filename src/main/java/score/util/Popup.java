package score.util;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import org.slf4j.Logger;

public class Popup {

    public enum Level {
        WARNING(org.slf4j.event.Level.WARN, JOptionPane.WARNING_MESSAGE);

        Level(org.slf4j.event.Level logLevel, int messageType) {
            this.logLevel = logLevel;
            this.messageType = messageType;
        }

        private final org.slf4j.event.Level logLevel;
        private final int messageType;
    }

    /**
     * Logs the message at the level and, where a display exists, shows it in a dialog of that
     * kind.
     */
    public static void message(Level level, String message) {
        logger.atLevel(level.logLevel).log(message);
        if (!GraphicsEnvironment.isHeadless()) {
            JOptionPane.showMessageDialog(null, message, "Score", level.messageType);
        }
    }

    private static final Logger logger = ScoreLoggerFactory.make();
}
