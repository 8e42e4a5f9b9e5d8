/*
 * Stand-in for the Goonews server: the requests of the program's startup area (seed: stubs/seed/startup.xml).
 * 2001 gives a new device its user id and carries the update offer, the exit promotion, the startup address and
 * the home data (HomeRoutes.homeData); 2137 the device's phone number; 2018 the user's weather city, 2021 its weather.
 */
package goonews.server;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.Config;

final class StartupRoutes {
    private StartupRoutes() {
    }

    static void register(StandInServer server) {
        final World world = server.world;
        server.route(Config.urlRefresh, call -> Wire.e1(start(world, call)));
        server.route(Config.serverUrlAlt, call -> {
            User u = world.user(call.uid());
            return Wire.e1(new Xml().open("r").attrs(u == null ? "" : phone(world, u)));
        });
        server.route(Config.urlAppInit, call -> {
            User u = world.user(call.uid());
            return Wire.e1(new Xml().open("r").attrs(u == null ? defaultCity(world) : cityOf(world, u)));
        });
        server.route(Config.channelUrl, call -> {
            Element c = city(world, call.intParam("ctid", 0));
            Xml x = new Xml().open("r");
            if (c != null) {
                x.open("w").attrs(c.getAttribute("name"), c.getAttribute("weather")).close();
            }
            return Wire.e1(x);
        });
        server.route(Config.urlLogout, call -> {
            User u = world.user(call.uid());
            boolean in = u != null && u.registered();
            return Wire.e1(new Xml().open("r").attrs(in ? 1 : 0, in ? "注销成功" : "您已处于注销状态!"));
        });
    }

    /** 2001: the user (a new one for a device without an id), the update, promotion and startup address, the home data. */
    private static Xml start(World world, Call call) {
        User u = world.user(call.uid());
        if (u == null) {
            u = world.newUser();
        }
        Element seed = world.seed("startup");
        Element promo = child(seed, "promo");
        Element version = child(seed, "version");
        Element startup = child(seed, "startup");
        boolean newer = compare(version.getAttribute("number"), call.param("version")) > 0;
        Xml x = new Xml().open("r");
        x.open("u").attrs(u.uid, promo.getAttribute("type"), promo.getAttribute("text"), promo.getAttribute("url"),
                u.registered() ? 1 : 0).close(); // e: logged in (an account's uid, A)
        x.open("v").attrs(newer ? 1 : 0, newer ? version.getAttribute("url") : "", version.getAttribute("message")).close();
        Element help = child(seed, "help"); // the texts of FeedbackPage's 帮助 and 关于 (A)
        x.open("h").attrs(help.getAttribute("help"), help.getAttribute("about")).close();
        x.open("s").attrs(startup.getAttribute("auto"), startup.getAttribute("url")).close();
        HomeRoutes.homeData(world, u, x);
        return x;
    }

    /** The device's number as the operator's gateway gives it: the seed's prefix and the user id, 11 digits. */
    static String phone(World world, User u) {
        if (u.phone == null) {
            String id = String.valueOf(u.uid);
            String prefix = child(world.seed("startup"), "phone").getAttribute("prefix");
            StringBuilder b = new StringBuilder(prefix);
            while (b.length() + id.length() < 11) {
                b.append('0');
            }
            u.phone = b.append(id).toString();
        }
        return u.phone;
    }

    /** The weather cities of the seed (A's city list 2012 reads them too). */
    static NodeList cities(World world) {
        return child(world.seed("startup"), "cities").getElementsByTagName("city");
    }

    /** The city with this id, or null. */
    static Element city(World world, int id) {
        NodeList all = cities(world);
        for (int i = 0; i < all.getLength(); i++) {
            Element c = (Element) all.item(i);
            if (Integer.parseInt(c.getAttribute("id")) == id) {
                return c;
            }
        }
        return null;
    }

    static int defaultCity(World world) {
        return Integer.parseInt(child(world.seed("startup"), "cities").getAttribute("default"));
    }

    /** The user's weather city (User.city, else the default). */
    static int cityOf(World world, User u) {
        return u.city != 0 ? u.city : defaultCity(world);
    }

    static Element child(Element parent, String name) {
        return (Element) parent.getElementsByTagName(name).item(0);
    }

    /** Compares dotted version numbers ("2.0.9" > "2.0.8"); a missing one counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] v, int i) {
        try {
            return i < v.length ? Integer.parseInt(v[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
