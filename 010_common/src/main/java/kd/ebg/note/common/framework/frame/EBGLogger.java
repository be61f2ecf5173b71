/*
 * Wraps an SLF4J Logger behind a small logging API. getInstance hands out one shared instance
 * bound to EBGLogger's own category, and getLogger on it builds a new wrapper per class. Each
 * level method passes the message and its arguments straight to SLF4J, and infoIndex adds the
 * INDEX marker at info level.
 */
package kd.ebg.note.common.framework.frame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * 日志门面：按类取得 SLF4J 日志，参数按 SLF4J 的 {} 占位；最后一个参数是异常时按异常输出。
 */
public class EBGLogger {

    private static final EBGLogger INSTANCE = new EBGLogger(LoggerFactory.getLogger(EBGLogger.class));

    /**
     * 索引日志（一笔业务开始处理等）带上此标记，便于按标记检索。
     */
    private static final Marker INDEX = MarkerFactory.getMarker("INDEX");

    private final Logger logger;

    private EBGLogger(Logger logger) {
        this.logger = logger;
    }

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    /**
     * This is an instance method, but it ignores this wrapper's logger and creates a new wrapper
     * on every call, so callers keep the result in a static field.
     */
    public EBGLogger getLogger(Class<?> clazz) {
        return new EBGLogger(LoggerFactory.getLogger(clazz));
    }

    public void debug(String msg, Object... args) {
        logger.debug(msg, args);
    }

    public void info(String msg, Object... args) {
        logger.info(msg, args);
    }

    public void infoIndex(String msg, Object... args) {
        logger.info(INDEX, msg, args);
    }

    public void warn(String msg, Object... args) {
        logger.warn(msg, args);
    }

    public void error(String msg, Object... args) {
        logger.error(msg, args);
    }
}
