/*
 * Declares a ZooKeeper client wrapper. It creates and deletes nodes, lists children, registers
 * child and connection listeners, and checks whether it is connected and whether a node exists. It
 * also closes and exposes its URL.
 */
package kd.ebg.note.common.core.cluster;

import java.util.List;

public interface ZookeeperClient {

    void create(String path, String content, boolean ephemeral);

    void delete(String path);

    List<String> getChildren(String path);

    List<String> addChildListener(String path, final ChildListener listener);

    void removeChildListener(String path, ChildListener listener);

    void addStateListener(StateListener listener);

    void removeStateListener(StateListener listener);

    boolean isConnected();

    void close();

    URL getUrl();

    boolean checkNodeExist(String nodeName);
}
