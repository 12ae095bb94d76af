package com.jalvabex.android;

/**
 * Starts the stand-in backend (stubs/: standin.backend.BackendServer) once per test JVM on a free
 * loopback port and points the app at it: System property "jalvabex.root", which
 * GlobalVariables.ROOT reads when that class is first loaded. Call start() from a static block or
 * a @BeforeClass of each test class, before any app class is touched.
 *
 * Robolectric loads test and app classes in sandbox class loaders, and may make more than one
 * sandbox per JVM, each with its own copy of every class and its statics. So the server class is
 * loaded through the JVM's system class loader, outside every sandbox: there is one BackendServer
 * class, one server and one state per JVM, and the property itself marks it as started (it is
 * JVM-wide). lastCode reads the SMS codes from that same server. If "jalvabex.root" is already set
 * (for example -Djalvabex.root=... pointing at a backend started by hand), nothing is started here
 * and lastCode answers null.
 */
public final class TestBackend {

    private static final String ROOT_KEY = "jalvabex.root";

    private TestBackend() {
    }

    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(ROOT_KEY) != null) {
                return;
            }
            try {
                int port = (Integer) server().getMethod("startOnFreePort").invoke(null);
                System.setProperty(ROOT_KEY, "http://127.0.0.1:" + port + "/");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("the stand-in backend did not start", e);
            }
        }
    }

    /** The last SMS code the backend "sent" to this phone (null when none is pending). */
    public static String lastCode(String phone) {
        try {
            return (String) server().getMethod("lastCode", String.class).invoke(null, phone);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> server() throws ClassNotFoundException {
        return Class.forName("standin.backend.BackendServer", true, ClassLoader.getSystemClassLoader());
    }
}
