package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.junit.runner.Description;
import org.junit.runner.manipulation.Filter;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/**
 * JUnit 4 runner for tests that start the MIDlet: each test method runs in a class loader of its own that loads
 * anew every class found in a build folder (target/classes, target/test-classes: the program, the test, the
 * harness), so the program's static state starts fresh. java*, junit, and org.microemu.* (MicroEmulator and the SMS
 * stand-in its Connector loads) stay shared. @BeforeClass/@AfterClass run around each method.
 */
public class MidletRunner extends BlockJUnit4ClassRunner {

    public MidletRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    protected Statement classBlock(RunNotifier notifier) {
        return childrenInvoker(notifier);
    }

    protected void runChild(FrameworkMethod method, RunNotifier notifier) {
        Description description = describeChild(method);
        if (isIgnored(method)) {
            notifier.fireTestIgnored(description);
            return;
        }
        try {
            BlockJUnit4ClassRunner fresh =
                    new BlockJUnit4ClassRunner(new Fresh().loadClass(getTestClass().getName()));
            fresh.filter(Filter.matchMethodDescription(description));
            fresh.run(notifier);
        } catch (Exception e) {
            notifier.fireTestFailure(new Failure(description, e));
        }
    }

    private static final class Fresh extends ClassLoader {
        Fresh() {
            super(MidletRunner.class.getClassLoader());
        }

        protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = name.startsWith("java") || name.startsWith("org.microemu.") || name.startsWith("org.junit.")
                        || name.startsWith("junit.") || name.startsWith("org.hamcrest.")
                        ? null : getParent().getResource(name.replace('.', '/') + ".class");
                if (url == null || !"file".equals(url.getProtocol())) {
                    return super.loadClass(name, resolve);
                }
                byte[] b;
                try {
                    b = read(url);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                c = defineClass(name, b, 0, b.length);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }

        private static byte[] read(URL url) throws IOException {
            InputStream in = url.openStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }
    }
}
