/*
 * Maps note operation names to the class name of a sync or an async implementation, and returns
 * the object TypesContainer gives for that class name; the typed overload funnels into the string
 * lookup.
 */
package kd.ebg.note.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;

public class ServiceFactory {

    /**
     * Filled once in the static block and only read afterward; keys are case-sensitive.
     */
    private static Map<String, String> serviceMap = new HashMap<>();

    private static final String EB_SYNC_SERVICE_IMPL = "kd.ebg.note.mservice.EBSyncServiceImpl";
    private static final String EB_ASYNC_SERVICE_IMPL = "kd.ebg.note.mservice.EBAsyncServiceImpl";

    static {
        serviceMap.put("noteService", EB_SYNC_SERVICE_IMPL);

        serviceMap.put("queryNoteDetail", EB_SYNC_SERVICE_IMPL);

        serviceMap.put("queryNoteInfo", EB_SYNC_SERVICE_IMPL);

        serviceMap.put("notePayable", EB_ASYNC_SERVICE_IMPL);

        serviceMap.put("queryNotePayable", EB_ASYNC_SERVICE_IMPL);

        serviceMap.put("noteReceivable", EB_ASYNC_SERVICE_IMPL);

        serviceMap.put("queryNoteReceivable", EB_ASYNC_SERVICE_IMPL);

        serviceMap.put("queryNoteReceivable", EB_ASYNC_SERVICE_IMPL);

        serviceMap.put("noteStatusUpdate", EB_SYNC_SERVICE_IMPL);

    }

    /**
     * Uses the class's simple name as the key, so a type resolves only if that name matches a key
     * exactly; the cast is unchecked.
     */
    public static <T> T getService(Class<T> clazz) {
        return (T) getService(clazz.getSimpleName());
    }

    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        // An unknown name throws a RuntimeException naming the service rather than returning null.
        if (className == null) {
            throw new RuntimeException(
                    String.format("银企云%s接口对应的微服务实现类未找到", serviceName));
        }
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
