/*
 * Stand-in for the Goonews server: its state, in memory. Users are shared by every area; each area keeps
 * the rest of its own state and reads its content from its seed file, stubs/seed/<area>.xml (another folder
 * through -Dgoonews.seed=).
 */
package goonews.server;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public final class World {
    private final File seedDir;
    private final Map<Long, User> users = new HashMap<Long, User>();
    private final Set<Long> paid = new HashSet<Long>();
    private long nextUid = 10001;

    private World(File seedDir) {
        this.seedDir = seedDir;
    }

    static World load() {
        return new World(new File(System.getProperty("goonews.seed", "stubs/seed")));
    }

    /** The root element of stubs/seed/<area>.xml. */
    Element seed(String area) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(seedDir, area + ".xml")).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("seed " + area + ": " + e, e);
        }
    }

    /** A new user id: a device's first start, or a new account. */
    User newUser() {
        User u = new User(nextUid++);
        users.put(u.uid, u);
        return u;
    }

    /** The user with this id, or null. */
    User user(long uid) {
        return users.get(uid);
    }

    /** The account with this login name, or null. */
    User byName(String name) {
        for (User u : users.values()) {
            if (name != null && name.equals(u.name)) {
                return u;
            }
        }
        return null;
    }

    Iterable<User> users() {
        return users.values();
    }

    /** Billing stays in force: nobody has paid, unless a test itself says so through this call. */
    public void setPaid(long uid) {
        paid.add(uid);
    }

    boolean hasPaid(long uid) {
        return paid.contains(uid);
    }

    /** A user the seed data names with its own id (made once; seed ids stay clear of newUser's). */
    User seedUser(long uid) {
        User u = users.get(uid);
        if (u == null) {
            u = new User(uid);
            users.put(uid, u);
        }
        return u;
    }
}
