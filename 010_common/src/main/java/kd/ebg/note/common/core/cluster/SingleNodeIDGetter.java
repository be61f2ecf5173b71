/*
 * Builds a node identifier once at construction from the local host string, a colon and the web
 * port. nodeID returns that stored value. The field is volatile, so a later call to initNodeId is
 * seen by other threads.
 */
package kd.ebg.note.common.core.cluster;

import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.utils.NetUtil;

import org.springframework.stereotype.Component;

@Component
public class SingleNodeIDGetter implements NodeIDGetter {
    private volatile String nodeId;

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(SingleNodeIDGetter.class);

    public SingleNodeIDGetter() {
        initNodeId();
    }

    public final void initNodeId() {
        StringBuilder append = new StringBuilder().append(NetUtil.getLocalhostStr());
        nodeId = append.append(":").append(getLocalPort()).toString();
    }

    public String getLocalPort() {
        // The port comes from the JETTY_WEB_PORT system property and falls back to "8080" when it
        // is unset or empty. This gives an ID such as <host>:8080.
        String port = System.getProperty("JETTY_WEB_PORT");
        if(StringUtils.isEmpty(port)){
            port = "8080";
        }
        return port;
    }

    @Override
    public String nodeID() {
        return nodeId;
    }
}
