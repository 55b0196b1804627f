/*
 * Starts a StubServer loaded from the example data file on first use, then publishes its address
 * as the brilavik.server system property before any test runs.
 */
package com.brilavik.client;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import server.StubServer;

/**
 * Robolectric runner that starts the backend stand-in once per JVM, on a free loopback port, with the
 * example data, and points Config at it before any app class loads.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static final StubServer SERVER;

    static {
        try {
            // Port 0 lets the system choose any free port; the port actually bound is read back
            // with port().
            SERVER = StubServer.start(0, new File("stubs/server/data/example.json"));
        } catch (IOException e) {
            // A static initialiser cannot throw checked exceptions, so a failed start becomes an
            // error when the runner class loads, which fails every test that uses this runner.
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("brilavik.server", "127.0.0.1:" + SERVER.port());
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
