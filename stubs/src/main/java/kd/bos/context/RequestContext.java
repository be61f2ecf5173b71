// Stands in for the host platform's kd.bos.context.RequestContext: the tenant of the request (system property ebg.tenant.id).
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();

    public static RequestContext get() {
        return CONTEXT;
    }

    public String getTenantId() {
        return System.getProperty("ebg.tenant.id", "ebg");
    }
}
