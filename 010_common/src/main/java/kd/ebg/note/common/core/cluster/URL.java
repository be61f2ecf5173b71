package kd.ebg.note.common.core.cluster;

import java.util.Map;

/**
 * Where a ZooKeeper ensemble is: the connect string ("host:port[,host:port...]"), the credentials
 * for digest authentication and the path the client works under.
 */
public class URL {

    private final String username;
    private final String password;
    private final String host;
    private final String path;

    /**
     * parameters: further connection parameters; none is used yet.
     */
    public URL(String username, String password, String host, String path, Map<String, String> parameters) {
        this.username = username;
        this.password = password;
        this.host = host;
        this.path = path;
    }

    /**
     * The ZooKeeper connect string, i.e. the host part.
     */
    public String getConnectString() {
        return host;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPath() {
        return path;
    }
}
