/*
 * Stand-in for the Goonews server: the requests of the program's magazine area (报刊) and the favorites (收藏夹).
 * The magazines, their categories and issues come from stubs/seed/magazines.xml, an issue's articles from
 * news.xml, the novels of the favorites from novels.xml. The counts of openings (报刊排行), the SMS orders waiting
 * for their confirmation and each user's favorites change as the users use them. Billing stays in force: a paid
 * magazine opens, and its orders succeed, only for a user a test has marked paid (World.setPaid).
 * Replies are E1 with the XML DataSet reads (2002/2014, 2004, 2119, 2120, 2139, 2121, 2128-2130, 2141/2142),
 * 903 for DataPool, E4 for the coin order (CoinSubscribeHandler) and the binary covers (913).
 */
package goonews.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.Config;

final class MagazineRoutes {
    /** Magazines a page of a category or list, articles a page of an issue, favorites a page. */
    static final int PAGE = 5;

    static final class Magazine {
        long id;
        long category;
        String name;
        String intro;
        boolean paid;
        int price;
        int coins;
        String sms;
        int reads;
        int color;
        /** the newest issue */
        String issue;
        String date;
        final List<Long> articles = new ArrayList<Long>();
    }

    static final class Favorite {
        long ccid;
        long uid;
        /** 1 a magazine, 0 a novel */
        int kind;
        /** the magazine or the novel */
        long id;
        long chapter;
        int page;
    }

    private final World world;
    private final Map<Long, String> categories = new java.util.LinkedHashMap<Long, String>();
    private final List<Magazine> magazines = new ArrayList<Magazine>();
    private final Map<Long, Element> articles = new HashMap<Long, Element>();
    /** newest first */
    private final List<Favorite> favorites = new ArrayList<Favorite>();
    private long nextCcid = 9001;
    /** "uid/mpid" of the SMS orders sent (2120) and not yet confirmed */
    private final Set<String> orders = new HashSet<String>();

    private MagazineRoutes(World world) {
        this.world = world;
        NodeList cs = world.seed("magazines").getElementsByTagName("category");
        for (int i = 0; i < cs.getLength(); i++) {
            Element c = (Element) cs.item(i);
            categories.put(Long.parseLong(c.getAttribute("id")), c.getAttribute("name"));
            NodeList ms = c.getElementsByTagName("magazine");
            for (int k = 0; k < ms.getLength(); k++) {
                Element e = (Element) ms.item(k);
                Magazine m = new Magazine();
                m.id = Long.parseLong(e.getAttribute("id"));
                m.category = Long.parseLong(c.getAttribute("id"));
                m.name = e.getAttribute("name");
                m.intro = e.getElementsByTagName("intro").item(0).getTextContent();
                m.paid = "1".equals(e.getAttribute("paid"));
                m.price = m.paid ? Integer.parseInt(e.getAttribute("price")) : 0;
                m.coins = m.paid ? Integer.parseInt(e.getAttribute("coins")) : 0;
                m.sms = e.getAttribute("sms");
                m.reads = Integer.parseInt(e.getAttribute("reads"));
                m.color = Integer.parseInt(e.getAttribute("color"), 16);
                Element issue = (Element) e.getElementsByTagName("issue").item(0);
                m.issue = issue.getAttribute("title");
                m.date = issue.getAttribute("date");
                for (String id : issue.getAttribute("articles").trim().split("\\s+")) {
                    m.articles.add(Long.parseLong(id));
                }
                magazines.add(m);
            }
        }
        NodeList as = world.seed("news").getElementsByTagName("article");
        for (int i = 0; i < as.getLength(); i++) {
            Element a = (Element) as.item(i);
            articles.put(Long.parseLong(a.getAttribute("id")), a);
        }
    }

    static void register(StandInServer server) {
        final MagazineRoutes m = new MagazineRoutes(server.world);
        server.route(Config.urlMagazineList, call -> Wire.e1(m.groups()));
        server.route(Config.ENDPOINT_NOVEL_PAGE, call -> Wire.e1(m.group(new Xml(), call.longParam("nsid", 0),
                call.intParam("pageNum", 1))));
        server.route(Config.URL_LIST_LATEST, call -> Wire.e1(m.list(false, call.intParam("p", 1))));
        server.route(Config.URL_LIST_RANK, call -> Wire.e1(m.list(true, call.intParam("p", 1))));
        server.route(Config.playAction, m::open);
        server.route(Config.magazineUrl, call -> Wire.e1(m.issue(call.uid(), call.longParam("mid", 0),
                call.intParam("pageNum", 1))));
        server.route(Config.orderCodeUrl, m::order);
        server.route(Config.orderUrl, call -> m.orderResult(call, false));
        server.route(Config.orderConfirmUrl, call -> m.orderResult(call, true));
        server.route(Config.coinOrderUrl, m::coinOrder);
        server.route(Config.articleAction, m::addFavorite);
        server.route(Config.collectionDeleteAction, m::deleteFavorite);
        server.route(Config.collectionAction, call -> Wire.e1(m.favorites(call.uid(), call.intParam("coltype", 1),
                call.intParam("p", 1))));
        server.route(Config.ENDPOINT_ARTICLE, call -> {
            Magazine g = m.magazine(call.longParam("mid", 0));
            Xml x = new Xml().open("r");
            x.open("media").attrs(call.longParam("mid", 0), g != null && g.paid ? 1 : 0, g != null ? g.name : "").close();
            return Wire.e1(x.element("mediaIntr", g != null ? g.intro : "没有这份报刊"));
        });
        server.route(Config.SEND_MESSAGE_URL, call -> {
            Magazine g = m.magazine(call.longParam("m", 0));
            return new Wire().i64(call.longParam("m", 0)).sized(Wire.png(60, 80, g != null ? g.color : 0x999999)).bytes();
        });
    }

    Magazine magazine(long id) {
        for (Magazine m : magazines) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /** Whether the user may read the magazine: free, or paid for (the test's World.setPaid). */
    private boolean readable(long uid, Magazine m) {
        return !m.paid || world.hasPaid(uid);
    }

    private static int pages(int n) {
        return Math.max(1, (n + PAGE - 1) / PAGE);
    }

    private static int clamp(int page, int pages) {
        return Math.max(1, Math.min(page, pages));
    }

    /** 2002: every category with its first page, <gs a=n><g …/>… */
    private Xml groups() {
        Xml x = new Xml().open("gs").attrs(categories.size());
        for (long id : categories.keySet()) {
            group(x, id, 1);
        }
        return x;
    }

    /** 2014: a page of a category, <g a=id b=name c=page d=pages e=n><m a=mid b=name/>…</g> */
    private Xml group(Xml x, long category, int page) {
        List<Magazine> in = new ArrayList<Magazine>();
        for (Magazine m : magazines) {
            if (m.category == category) {
                in.add(m);
            }
        }
        return magazineList(x, "g", in, page, false, category, categories.containsKey(category) ? categories.get(category) : "");
    }

    /** A page of magazines: 2014 (<g>, with the category first) or 2141/2142 (<f>, names with date or rank). */
    private static Xml magazineList(Xml x, String element, List<Magazine> list, int page, boolean ranked, Object... first) {
        int pages = pages(list.size());
        page = clamp(page, pages);
        List<Magazine> shown = list.subList((page - 1) * PAGE, Math.min(list.size(), page * PAGE));
        x.open(element).attrs(first).attrs(page, pages, shown.size());
        for (int i = 0; i < shown.size(); i++) {
            Magazine m = shown.get(i);
            String name = !element.equals("f") ? m.name
                    : ranked ? ((page - 1) * PAGE + i + 1) + "." + m.name + "(" + m.reads + "次阅读)"
                    : m.name + "(" + m.date + ")";
            x.open("m").attrs(m.id, name).close();
        }
        return x.close();
    }

    /** 2141 最新更新 (newest issue first) / 2142 报刊排行 (most opened first) */
    private Xml list(boolean ranked, int page) {
        List<Magazine> sorted = new ArrayList<Magazine>(magazines);
        if (ranked) {
            sorted.sort((a, b) -> b.reads - a.reads);
        } else {
            sorted.sort((a, b) -> b.date.compareTo(a.date));
        }
        return magazineList(new Xml(), "f", sorted, page, ranked);
    }

    /** 2119 (mid, bps): counts the opening; <s a=mid b="0 readable / 1 to order" c=title d=description/> */
    private byte[] open(Call call) throws IOException {
        long mid = call.longParam("mid", 0);
        Magazine m = magazine(mid);
        if (m == null) {
            return Wire.e1(new Xml().open("s").attrs(mid, 0, "", ""));
        }
        m.reads++;
        String description = m.paid ? "包月" + m.price + "元，发送短信订购；或用" + m.coins + "金币订阅。" : "免费阅读";
        return Wire.e1(new Xml().open("s").attrs(mid, readable(call.uid(), m) ? 0 : 1, "《" + m.name + "》", description));
    }

    /** 2004 (mid, pageNum): a page of the newest issue's articles; none of a paid magazine not paid for. */
    private Xml issue(long uid, long mid, int page) {
        Magazine m = magazine(mid);
        List<Element> list = new ArrayList<Element>();
        String title = "没有这份报刊";
        if (m != null) {
            title = m.name + " " + m.issue;
            if (readable(uid, m)) {
                for (long id : m.articles) {
                    if (articles.containsKey(id)) {
                        list.add(articles.get(id));
                    }
                }
            } else {
                title = m.name + "(订购后阅读)";
            }
        }
        int pages = pages(list.size());
        page = clamp(page, pages);
        List<Element> shown = list.subList(Math.min(list.size(), (page - 1) * PAGE), Math.min(list.size(), page * PAGE));
        Xml x = new Xml().open("m").attrs(mid, title, page, pages, shown.size());
        for (Element a : shown) {
            Element pictures = (Element) a.getElementsByTagName("pictures").item(0);
            boolean hasPicture = pictures != null && Integer.parseInt(pictures.getAttribute("n")) > 0;
            x.open("i").attrs(a.getAttribute("id"), hasPicture ? 1 : 0, a.getAttribute("title"),
                    a.getElementsByTagName("page").item(0).getTextContent()).close();
        }
        return x;
    }

    /** 2120 (mpid): the SMS order of a paid magazine, <o a=mpid b=number c=n><c a=code/>…</o> */
    private byte[] order(Call call) throws IOException {
        long mpid = call.longParam("mpid", 0);
        Magazine m = magazine(mpid);
        if (m == null || !m.paid) {
            return Wire.e1(new Xml().open("o").attrs(mpid, "", 0));
        }
        orders.add(call.uid() + "/" + mpid);
        return Wire.e1(new Xml().open("o").attrs(mpid, m.sms, 2)
                .open("c").attrs("DY" + mpid).close()
                .open("c").attrs("QR" + mpid + "#" + call.uid()).close());
    }

    /** 2139 (mpid): whether the order went through, <r a=status b=message c="1 = confirm (2121)"/>;
     *  2121 (mpid, isok): the confirmation, <r a=status b=message/>. Only a user marked paid succeeds. */
    private byte[] orderResult(Call call, boolean confirm) throws IOException {
        long mpid = call.longParam("mpid", 0);
        Magazine m = magazine(mpid);
        String key = call.uid() + "/" + mpid;
        if (m == null || !orders.contains(key)) {
            return Wire.e1(new Xml().open("r").attrs(0, "没有待确认的订购，请重新订购", 0));
        }
        if (!world.hasPaid(call.uid())) {
            orders.remove(key);
            return Wire.e1(new Xml().open("r").attrs(0, "订阅失败，请重试或选择其他媒体！", 0));
        }
        if (!confirm) {
            return Wire.e1(new Xml().open("r").attrs(1, "请确认订购《" + m.name + "》", 1));
        }
        orders.remove(key);
        return Wire.e1(new Xml().open("r").attrs(1, "订购成功，欢迎阅读《" + m.name + "》"));
    }

    /** coinOrderUrl (mpid), E4: 1 subscribed, 0 not (金币不足: the client offers 领取工资), else refused. */
    private byte[] coinOrder(Call call) throws IOException {
        Magazine m = magazine(call.longParam("mpid", 0));
        if (m == null || !m.paid) {
            return Wire.e4(2, "该报刊无需订阅");
        }
        if (world.hasPaid(call.uid())) {
            return Wire.e4(1, "订阅成功");
        }
        User u = world.user(call.uid());
        return Wire.e4(0, "您的金币不足：订阅《" + m.name + "》需要" + m.coins + "金币，您现有" + (u != null ? u.coins : 0)
                + "金币。领取工资可以获得金币。");
    }

    /** 2128: a magazine (mid) or a novel's chapter and page (novelid, cptid, p) into the user's favorites. */
    private byte[] addFavorite(Call call) throws IOException {
        long uid = call.uid();
        long novelId = call.longParam("novelid", 0);
        Favorite f = new Favorite();
        f.uid = uid;
        if (novelId == 0) {
            Magazine m = magazine(call.longParam("mid", 0));
            if (m == null) {
                return result(0, "没有这份报刊");
            }
            if (find(uid, 1, m.id) != null) {
                return result(0, "《" + m.name + "》已在收藏夹中");
            }
            f.kind = 1;
            f.id = m.id;
        } else {
            Element novel = novel(novelId);
            if (novel == null) {
                return result(0, "没有这部小说");
            }
            Favorite old = find(uid, 0, novelId);
            if (old != null) {
                old.chapter = call.longParam("cptid", 0);
                old.page = call.intParam("p", 1);
                return result(1, "书签已更新");
            }
            f.kind = 0;
            f.id = novelId;
            f.chapter = call.longParam("cptid", 0);
            f.page = call.intParam("p", 1);
        }
        f.ccid = nextCcid++;
        favorites.add(0, f);
        return result(1, "收藏成功");
    }

    /** 2129 (ccid) */
    private byte[] deleteFavorite(Call call) throws IOException {
        long ccid = call.longParam("ccid", 0);
        for (Favorite f : favorites) {
            if (f.ccid == ccid && f.uid == call.uid()) {
                favorites.remove(f);
                return result(1, "删除成功");
            }
        }
        return result(0, "该收藏已不存在");
    }

    /** 2130 (coltype, p): <c a=coltype b=page c=pages d=n> with the magazines <i a=ccid b=mid c=name d=issue/> or
     *  the novels <i a=ccid b=novelid c=title d=chapter name e=chapter id f=page/> */
    private Xml favorites(long uid, int kind, int page) {
        List<Favorite> mine = new ArrayList<Favorite>();
        for (Favorite f : favorites) {
            if (f.uid == uid && f.kind == kind) {
                mine.add(f);
            }
        }
        int pages = pages(mine.size());
        page = clamp(page, pages);
        List<Favorite> shown = mine.subList(Math.min(mine.size(), (page - 1) * PAGE), Math.min(mine.size(), page * PAGE));
        Xml x = new Xml().open("c").attrs(kind, page, pages, shown.size());
        for (Favorite f : shown) {
            if (kind == 1) {
                Magazine m = magazine(f.id);
                x.open("i").attrs(f.ccid, f.id, m.name, m.issue).close();
            } else {
                Element novel = novel(f.id);
                Element chapter = null;
                NodeList chapters = novel.getElementsByTagName("chapter");
                for (int i = 0; i < chapters.getLength(); i++) {
                    if (((Element) chapters.item(i)).getAttribute("id").equals(String.valueOf(f.chapter))) {
                        chapter = (Element) chapters.item(i);
                    }
                }
                x.open("i").attrs(f.ccid, f.id, novel.getAttribute("title"),
                        chapter != null ? chapter.getAttribute("name") : "第" + f.page + "页", f.chapter, f.page).close();
            }
        }
        return x;
    }

    private Favorite find(long uid, int kind, long id) {
        for (Favorite f : favorites) {
            if (f.uid == uid && f.kind == kind && f.id == id) {
                return f;
            }
        }
        return null;
    }

    /** A novel of novels.xml by id, or null. */
    private Element novel(long id) {
        NodeList novels = world.seed("novels").getElementsByTagName("novel");
        for (int i = 0; i < novels.getLength(); i++) {
            if (((Element) novels.item(i)).getAttribute("id").equals(String.valueOf(id))) {
                return (Element) novels.item(i);
            }
        }
        return null;
    }

    private static byte[] result(int status, String message) throws IOException {
        return Wire.e1(new Xml().open("r").attrs(status, message));
    }
}
