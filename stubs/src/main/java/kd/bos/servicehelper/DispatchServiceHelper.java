// Stands in for the host platform's kd.bos.servicehelper.DispatchServiceHelper: calls an app's micro-service in this JVM.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Takes some public method with the matching name and parameter count, whatever its parameter
 * types, since getMethods has no fixed order; unchecked exceptions and errors from the service
 * pass through as they are, and checked ones come back inside IllegalStateException.
 */
public class DispatchServiceHelper {

    /**
     * Takes {@code getService(serviceName)} of {@code kd.<cloud>.<app>.servicehelper.ServiceFactory} and calls
     * its public method {@code methodName} that takes as many parameters as {@code args} holds.
     */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
                                          Object... args) {
        Object[] arguments = args == null ? new Object[0] : args;
        String factoryName = "kd." + cloudId + "." + appId + ".servicehelper.ServiceFactory";
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> factory = Class.forName(factoryName, true,
                    loader == null ? DispatchServiceHelper.class.getClassLoader() : loader);
            Object service = invoke(factory.getMethod("getService", String.class), null, serviceName);
            for (Method method : service.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == arguments.length) {
                    return invoke(method, service, arguments);
                }
            }
            throw new IllegalArgumentException(service.getClass().getName() + " has no method " + methodName
                    + " with " + arguments.length + " parameters");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot call " + factoryName + " service " + serviceName, e);
        }
    }

    private static Object invoke(Method method, Object target, Object... arguments) throws IllegalAccessException {
        try {
            return method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause.getMessage(), cause);
        }
    }
}
