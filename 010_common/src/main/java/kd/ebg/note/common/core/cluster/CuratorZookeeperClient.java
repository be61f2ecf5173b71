package kd.ebg.note.common.core.cluster;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;

/**
 * A started Curator client for a URL: its connect string, its path as the namespace (created on
 * first use), digest authentication when a user is given, and exponential back-off retries. The
 * constructor waits up to the connection timeout for the first connection; Curator keeps trying
 * afterwards.
 */
public class CuratorZookeeperClient {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CuratorZookeeperClient.class);

    private static final int BASE_SLEEP_MS = 1000;
    private static final int MAX_RETRIES = 3;
    private static final int SESSION_TIMEOUT_MS = 60_000;
    private static final int CONNECTION_TIMEOUT_MS = 15_000;

    private final CuratorFramework client;

    public CuratorZookeeperClient(URL url) {
        CuratorFrameworkFactory.Builder builder = CuratorFrameworkFactory.builder()
                .connectString(url.getConnectString())
                .retryPolicy(new ExponentialBackoffRetry(BASE_SLEEP_MS, MAX_RETRIES))
                .sessionTimeoutMs(SESSION_TIMEOUT_MS)
                .connectionTimeoutMs(CONNECTION_TIMEOUT_MS);
        if (StringUtils.isNotEmpty(url.getPath())) {
            builder.namespace(url.getPath());
        }
        if (StringUtils.isNotEmpty(url.getUsername())) {
            String auth = url.getUsername() + ":" + (url.getPassword() == null ? "" : url.getPassword());
            builder.authorization("digest", auth.getBytes(StandardCharsets.UTF_8));
        }
        client = builder.build();
        client.start();
        try {
            if (!client.blockUntilConnected(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                logger.warn("连接zookeeper超时：{}", url.getConnectString());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            logger.warn("等待zookeeper连接被中断：{}", url.getConnectString());
        }
    }

    public CuratorFramework getCuratorFramework() {
        return client;
    }

    public boolean isConnected() {
        return client.getZookeeperClient().isConnected();
    }

    public void close() {
        client.close();
    }
}
