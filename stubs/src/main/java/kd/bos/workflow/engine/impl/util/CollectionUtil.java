// Stands in for the host platform's kd.bos.workflow.engine.impl.util.CollectionUtil.
package kd.bos.workflow.engine.impl.util;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
