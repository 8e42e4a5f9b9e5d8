/*
 * Stand-in for the Goonews server: the requests of the program's home area (seed: stubs/seed/home.xml, articles
 * from news.xml): the home data that 2001 carries, the service lists 2123/2124 and the banner picture 2009.
 */
package goonews.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.Config;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StandInServer server) {
        final World world = server.world;
        server.route(Config.softwareListUrl, call -> Wire.e1(services(world, call.param("ptype"), call.intParam("p", 1))));
        server.route(Config.NOVEL_ADD_URL, call -> {
            long nid = call.longParam("nid", 0);
            if (article(world, nid) == null) {
                return new Wire().i32(0).i32(0).bytes();
            }
            return new Wire().i32((int) nid).sized(Wire.png(240, 40, 0x3070b0 + (int) (nid % 64) * 0x020202)).bytes();
        });
    }

    /** The home data of 2001 (DataSet.readHome): lists of articles, weibo picks, magazines, cities, news tab. */
    static void homeData(World world, User u, Xml x) {
        Element home = world.seed("home");
        Element news = world.seed("news");
        x.open("ad").attrs(StartupRoutes.child(home, "ad").getAttribute("nid")).close();
        // the focus region: the reading region the user saved (2135, User.region), else the weather city
        Element city = StartupRoutes.city(world, u.region != 0 ? u.region : StartupRoutes.cityOf(world, u));
        NodeList cities = StartupRoutes.cities(world);
        x.open("rg").attrs(cities.getLength(), city.getAttribute("id"), city.getAttribute("name"));
        for (int i = 0; i < cities.getLength(); i++) {
            Element c = (Element) cities.item(i);
            x.open("i").attrs(c.getAttribute("id"), c.getAttribute("name")).close();
        }
        x.close();
        List<Element> articles = articles(world);
        List<Element> headlines = pick(world, StartupRoutes.child(home, "headlines").getAttribute("ids"));
        newsList(x, "cr", pick(world, StartupRoutes.child(home, "carousel").getAttribute("ids")));
        newsList(x, "hl", headlines);
        newsList(x, "fo", pick(world, city.getAttribute("focus")));
        articles.sort((a, b) -> b.getAttribute("time").compareTo(a.getAttribute("time")));
        newsList(x, "la", first(articles, count(home, "latest")));
        WeiboRoutes.Weibo wb = WeiboRoutes.of(world);
        List<WeiboRoutes.Post> picks = new ArrayList<WeiboRoutes.Post>();
        for (String id : StartupRoutes.child(home, "weibo").getAttribute("picks").split(",")) {
            if (wb.post(Long.parseLong(id.trim())) != null) {
                picks.add(wb.post(Long.parseLong(id.trim())));
            }
        }
        x.open("wb").attrs(picks.size());
        for (WeiboRoutes.Post p : picks) {
            int forwards = 0;
            for (WeiboRoutes.Post q : wb.posts) {
                forwards += q.origin == p ? 1 : 0;
            }
            x.open("i").attrs(p.id, p.author, wb.nick(p.author), wb.shown(p), p.time, p.origin == null ? 1 : 0, p.reads,
                    p.comments.size(), forwards, p.comments.size(), wb.level(p.author)).close();
        }
        x.close();
        Element shelf = StartupRoutes.child(home, "magazines");
        Map<String, String> magazines = new LinkedHashMap<String, String>();
        NodeList all = world.seed("magazines").getElementsByTagName("magazine");
        for (int i = 0; i < all.getLength(); i++) {
            Element m = (Element) all.item(i);
            magazines.put(m.getAttribute("id"), m.getAttribute("name"));
        }
        Map<String, String> related = new LinkedHashMap<String, String>();
        for (Element a : headlines) {
            String mid = a.getAttribute("mid");
            if (magazines.containsKey(mid)) {
                related.put(mid, magazines.get(mid));
            }
        }
        names(x, "rm", related);
        Map<String, String> official = new LinkedHashMap<String, String>();
        for (String mid : shelf.getAttribute("official").split(",")) {
            official.put(mid, magazines.get(mid));
        }
        names(x, "om", official);
        int shown = Integer.parseInt(shelf.getAttribute("shown"));
        NodeList categories = world.seed("magazines").getElementsByTagName("category");
        x.open("mc").attrs(categories.getLength());
        for (int i = 0; i < categories.getLength(); i++) {
            Element c = (Element) categories.item(i);
            NodeList ms = c.getElementsByTagName("magazine");
            x.open("c").attrs(Math.min(shown, ms.getLength()), c.getAttribute("id"), c.getAttribute("name"), ms.getLength());
            for (int k = 0; k < Math.min(shown, ms.getLength()); k++) {
                Element m = (Element) ms.item(k);
                x.open("i").attrs(m.getAttribute("id"), m.getAttribute("name")).close();
            }
            x.close();
        }
        x.close();
        names(x, "nc", idNames(news.getElementsByTagName("category")));
        names(x, "tp", idNames(news.getElementsByTagName("topic")));
        NewsRoutes.ads(world, x);
        articles.sort((a, b) -> Integer.parseInt(b.getAttribute("reads")) - Integer.parseInt(a.getAttribute("reads")));
        List<Element> hot = first(articles, count(home, "hot"));
        newsList(x, "hn", hot);
        articles.removeAll(hot);
        articles.sort((a, b) -> b.getAttribute("time").compareTo(a.getAttribute("time")));
        newsList(x, "ln", articles);
    }

    /** 2123 (ptype=1: 精彩推荐, all of them) and 2124 (软件专区, page p): <r a=page b=pages c=n><i a=id b=action c=title d=address e=phone/>… */
    private static Xml services(World world, String ptype, int p) {
        Element home = world.seed("home");
        NodeList all = home.getElementsByTagName("service");
        List<Element> list = new ArrayList<Element>();
        for (int i = 0; i < all.getLength(); i++) {
            Element s = (Element) all.item(i);
            if (s.getAttribute("list").equals(ptype == null ? "" : ptype)) {
                list.add(s);
            }
        }
        int size = "1".equals(ptype) ? Math.max(1, list.size()) : count(home, "services", "page");
        int pages = Math.max(1, (list.size() + size - 1) / size);
        p = Math.max(1, Math.min(p, pages));
        List<Element> page = list.subList((p - 1) * size, Math.min(list.size(), p * size));
        Xml x = new Xml().open("r").attrs(p, pages, page.size());
        for (Element s : page) {
            String action = s.getAttribute("action");
            boolean article = action.equals("1") || action.equals("2");
            x.open("i").attrs(article ? s.getAttribute("nid") : s.getAttribute("id"), action, s.getAttribute("title"),
                    s.getAttribute("url"), s.getAttribute("phone")).close();
        }
        return x;
    }

    /** Articles as the home lists give them: <tag a=n><i a=id b=type(1 = pictures) c=category d=source e=title f=time/>… */
    private static void newsList(Xml x, String tag, List<Element> articles) {
        x.open(tag).attrs(articles.size());
        for (Element a : articles) {
            Element pictures = StartupRoutes.child(a, "pictures");
            int n = pictures == null ? 0 : Integer.parseInt(pictures.getAttribute("n"));
            x.open("i").attrs(a.getAttribute("id"), n > 0 ? 1 : 0, ((Element) a.getParentNode()).getAttribute("name"),
                    a.getAttribute("source"), a.getAttribute("title"), a.getAttribute("time").replaceAll("[^0-9]", "")).close();
        }
        x.close();
    }

    /** <tag a=n><i a=id b=name/>… */
    private static void names(Xml x, String tag, Map<String, String> names) {
        x.open(tag).attrs(names.size());
        for (Map.Entry<String, String> e : names.entrySet()) {
            x.open("i").attrs(e.getKey(), e.getValue()).close();
        }
        x.close();
    }

    private static Map<String, String> idNames(NodeList elements) {
        Map<String, String> names = new LinkedHashMap<String, String>();
        for (int i = 0; i < elements.getLength(); i++) {
            Element e = (Element) elements.item(i);
            names.put(e.getAttribute("id"), e.getAttribute("name"));
        }
        return names;
    }

    private static int count(Element home, String element) {
        return count(home, element, "count");
    }

    private static int count(Element home, String element, String attribute) {
        return Integer.parseInt(StartupRoutes.child(home, element).getAttribute(attribute));
    }

    private static <T> List<T> first(List<T> list, int n) {
        return new ArrayList<T>(list.subList(0, Math.min(n, list.size())));
    }

    /** Every article of news.xml. */
    static List<Element> articles(World world) {
        NodeList all = world.seed("news").getElementsByTagName("article");
        List<Element> list = new ArrayList<Element>();
        for (int i = 0; i < all.getLength(); i++) {
            list.add((Element) all.item(i));
        }
        return list;
    }

    /** The article with this id, or null. */
    static Element article(World world, long id) {
        for (Element a : articles(world)) {
            if (a.getAttribute("id").equals(String.valueOf(id))) {
                return a;
            }
        }
        return null;
    }

    /** The articles named by a comma list of ids, in its order (unknown ids left out). */
    private static List<Element> pick(World world, String ids) {
        List<Element> list = new ArrayList<Element>();
        for (String id : ids.split(",")) {
            Element a = article(world, Long.parseLong(id.trim()));
            if (a != null) {
                list.add(a);
            }
        }
        return list;
    }
}
