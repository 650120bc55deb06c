package app.util;

/**
 * Log levels, from quietest to most verbose. EventUtils.log compares ordinals with the chosen
 * level, so the order of the constants matters.
 */
public enum LogLevel {
    /**
     * NONE must stay first, at ordinal 0. A constant appended at the end becomes the most verbose
     * level.
     */
    NONE,
    ERROR,
    WARNING,
    INFO,
    DEBUG,
    VERBOSE
}
