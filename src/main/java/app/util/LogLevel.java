package app.util;

/**
 * Log levels, from quietest to most verbose. EventUtils.logToLogcat maps each ordinal to a logcat
 * priority, so the order of the constants matters.
 */
public enum LogLevel {
    NONE,
    ERROR,
    WARNING,
    INFO,
    DEBUG,
    VERBOSE
}
