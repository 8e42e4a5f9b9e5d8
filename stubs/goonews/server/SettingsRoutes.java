/*
 * Stand-in for the Goonews server: the requests of the program's settings area — the preferences saved (2135),
 * the weather cities (2012) and the city chosen (2013), the daily check-in (type 0: its state, then the claim),
 * and the feedback (914), which it keeps.
 */
package goonews.server;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class SettingsRoutes {
    /** Coins a check-in earns. */
    static final int CHECKIN_COINS = 10;

    private SettingsRoutes() {
    }

    static void register(StandInServer server) {
        final World world = server.world;
        server.route(unnamed.Config.CMD_SETTINGS_SAVE, call -> {
            // the reading region (mcid: one of the home's regions, StartupRoutes' cities) for the home's focus news
            User u = world.user(call.uid());
            int region = call.intParam("mcid", 0);
            if (u == null || StartupRoutes.city(world, region) == null) {
                return AccountRoutes.result(0, "保存失败,请重试");
            }
            u.region = region;
            return AccountRoutes.result(1, "设置保存成功");
        });
        server.route(unnamed.Config.CMD_CITY_LIST, call -> {
            // StartupRoutes' weather cities, grouped by province in their order
            Map<String, List<Element>> provinces = new LinkedHashMap<String, List<Element>>();
            NodeList cities = StartupRoutes.cities(world);
            for (int i = 0; i < cities.getLength(); i++) {
                Element c = (Element) cities.item(i);
                provinces.computeIfAbsent(c.getAttribute("province"), k -> new ArrayList<Element>()).add(c);
            }
            Xml x = new Xml().open("r").attrs(provinces.size());
            int id = 0;
            for (Map.Entry<String, List<Element>> p : provinces.entrySet()) {
                x.open("p").attrs(++id, p.getKey(), p.getValue().size());
                for (Element c : p.getValue()) {
                    x.open("c").attrs(c.getAttribute("id"), c.getAttribute("name")).close();
                }
                x.close();
            }
            return Wire.e1(x);
        });
        server.route(unnamed.Config.CMD_CITY_SAVE, call -> {
            // the weather of the city chosen, as 2021 gives it (StartupRoutes)
            User u = world.user(call.uid());
            Element c = StartupRoutes.city(world, call.intParam("ctid", 0));
            Xml x = new Xml().open("r");
            if (u != null && c != null) {
                u.city = Integer.parseInt(c.getAttribute("id"));
                x.open("w").attrs(c.getAttribute("name"), c.getAttribute("weather")).close();
            }
            return Wire.e1(x);
        });
        server.route(unnamed.Config.CMD_CHECKIN_INFO, call -> {
            User u = world.user(call.uid());
            if (u == null) {
                return checkin(0, "请先登录");
            }
            if (today().equals(u.checkinDay)) {
                return checkin(0, "您今天已经打过卡了,每天只能打卡一次。您现有金币" + u.coins + "个。");
            }
            return checkin(1, "每天打卡可得金币" + CHECKIN_COINS + "个。您现有金币" + u.coins + "个。");
        });
        server.route(unnamed.Config.CMD_CHECKIN_CLAIM, call -> {
            User u = world.user(call.uid());
            if (u == null) {
                return checkin(0, "打卡失败,请先登录");
            }
            if (today().equals(u.checkinDay)) {
                return checkin(2, "每天只能打卡一次,您今天已经打过卡了");
            }
            u.checkinDay = today();
            u.coins += CHECKIN_COINS;
            return checkin(1, "打卡成功,获得金币" + CHECKIN_COINS + "个,您现有金币" + u.coins + "个");
        });
        server.route(unnamed.Config.feedbackUrl, call -> {
            String[] f = call.fields();
            User u = f.length < 2 ? null : world.user(toLong(f[0]));
            if (u == null || f[1].trim().length() == 0) {
                return new Wire().i32(0).bytes();
            }
            u.feedback.add(f[1]);
            return new Wire().i32(1).bytes();
        });
    }

    static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /** The check-in handlers' reply: a code and the text shown. */
    private static byte[] checkin(int code, String message) throws IOException {
        return Wire.e4(code, message);
    }
}
