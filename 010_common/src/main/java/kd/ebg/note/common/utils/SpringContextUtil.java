/*
 * Lazily starts one annotation-driven Spring context and hands out its beans to code outside
 * Spring.
 */
package kd.ebg.note.common.utils;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 取 Spring 容器中的对象；容器在第一次取用时创建，扫描 kd.ebg.note 下的组件
 */
public class SpringContextUtil {
    private static final String BASE_PACKAGE = "kd.ebg.note";
    /**
     * Volatile, so the double-checked locking below publishes a fully built context to other
     * threads.
     */
    private static volatile AnnotationConfigApplicationContext context;

    private static AnnotationConfigApplicationContext getContext() {
        if (context == null) {
            synchronized (SpringContextUtil.class) {
                if (context == null) {
                    // The package scan and refresh run under the lock once, and later calls reuse
                    // this context.
                    context = new AnnotationConfigApplicationContext(BASE_PACKAGE);
                }
            }
        }
        return context;
    }

    public static <T> T getBean(Class<T> clazz) {
        return getContext().getBean(clazz);
    }
}
