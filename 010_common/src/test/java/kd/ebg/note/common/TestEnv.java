package kd.ebg.note.common;

import java.util.UUID;

import org.apache.curator.test.TestingServer;

/**
 * Shared test support: an in-process ZooKeeper (the front-end lock needs one) and a database of
 * this JVM's own. Call start() before anything opens the database or the Spring context.
 */
public final class TestEnv {
    private static TestingServer server;

    private TestEnv() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = new TestingServer(true);
        } catch (Exception e) {
            throw new IllegalStateException("ZooKeeper test server failed to start", e);
        }
        System.setProperty("configUrl", server.getConnectString());
        if (System.getProperty("ebg.db.url") == null) {
            System.setProperty("ebg.db.url", "jdbc:h2:mem:ebg-" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.close();
            } catch (Exception ignored) {
                // the JVM is going away
            }
        }));
    }
}
