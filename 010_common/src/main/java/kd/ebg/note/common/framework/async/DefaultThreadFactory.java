/*
 * Names threads prefix_name_counter, using "ebservice" or "default" when StrUtil.isBlank reports
 * the prefix or name blank. The counter is static, so numbers rise across every factory instance.
 * A pool for login L1 may get "ebservice_L1_0", and the next thread created by any factory gets
 * suffix 1.
 */
package kd.ebg.note.common.framework.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import kd.ebg.note.common.utils.StrUtil;

public class DefaultThreadFactory implements ThreadFactory {

    private final static String PREFIX = "ebservice";
    private final static String NAME = "default";
    private static AtomicInteger atomicAdder = new AtomicInteger(0);

    private String prefix;
    private String name;

    public DefaultThreadFactory(String prefix, String name) {
        this.prefix = StrUtil.isBlank(prefix) ? PREFIX : prefix;
        this.name = StrUtil.isBlank(name) ? NAME : name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName(prefix + "_" + name + "_" + atomicAdder.getAndIncrement());
        return thread;
    }
}
