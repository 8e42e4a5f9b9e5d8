/*
 * Stand-in for the Goonews server: the requests of the program's news area (seed: stubs/seed/news.xml): a
 * column's news list (2003/2005), an article's page (2006), its pictures and thumbnails and the topics' covers
 * (2008/2132), comments (2007/2010), related reports (2015), the in-article ads (2017 picture, 2020 click),
 * forwarding an article to the user's weibo (2122), special topics (2125/2126) and their polls (2127); the ad
 * slots that 2001 carries (ads(), called by HomeRoutes.homeData); readToday/commentedToday for the task centre.
 */
package goonews.server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.Config;

final class NewsRoutes {
    /** Articles on a list page, comments on a comment page. */
    static final int PAGE = 5;

    private NewsRoutes() {
    }

    /** The news area's state: reads, comments, votes and ad clicks since the start. */
    private static final class State {
        final Map<String, Integer> reads = new HashMap<String, Integer>();
        /** Per article id, its comments oldest first: {nick, time, text, level}. */
        final Map<String, List<String[]>> comments = new HashMap<String, List<String[]>>();
        /** Per option id, its votes beyond the seed's. */
        final Map<String, Integer> votes = new HashMap<String, Integer>();
        /** "uid/vote id" of each vote cast. */
        final Set<String> voted = new HashSet<String>();
        final Map<String, Integer> adClicks = new HashMap<String, Integer>();
        /** Per user, the day (yyyy-MM-dd) of the last article read and the last comment (S's tasks). */
        final Map<Long, String> lastRead = new HashMap<Long, String>();
        final Map<Long, String> lastComment = new HashMap<Long, String>();
    }

    private static final Map<World, State> STATES = new WeakHashMap<World, State>();

    /** The user opened an article today (task 阅读新闻, ShareRoutes). */
    static boolean readToday(World world, long uid) {
        return today().equals(state(world).lastRead.get(uid));
    }

    /** The user commented an article today (task 评论新闻, ShareRoutes). */
    static boolean commentedToday(World world, long uid) {
        return today().equals(state(world).lastComment.get(uid));
    }

    private static State state(World world) {
        synchronized (STATES) {
            return STATES.get(world);
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static void register(StandInServer server) {
        final World world = server.world;
        final State state = new State();
        synchronized (STATES) {
            STATES.put(world, state);
        }
        server.route(Config.URL_COLUMN_LATEST,
                call -> Wire.e1(column(world, state, call, call.intParam("pageNum", 1), false)));
        server.route(Config.URL_COLUMN_RANK, call -> Wire.e1(column(world, state, call, call.intParam("p", 1), true)));
        server.route(Config.NEWS_DETAIL, call -> Wire.e1(article(world, state, call)));
        server.route(Config.NOVEL_REPORT_URL, call -> pictures(world, call));
        server.route(Config.COMMENTS,
                call -> Wire.e1(comments(world, state, call.param("nid"), call.intParam("p", 1), null)));
        server.route(Config.COMMENT_SUBMIT, call -> Wire.e1(comment(world, state, call)));
        server.route(Config.RELATED_NEWS, call -> Wire.e1(related(world, state, call)));
        server.route(Config.adAction, call -> adPicture(world, call));
        server.route(Config.adStatAction, call -> {
            Element ad = ad(world, call);
            if (ad != null) {
                state.adClicks.merge(ad.getAttribute("id"), 1, Integer::sum);
            }
            return Wire.e1(new Xml().open("r").attrs(ad != null ? 1 : 0, ""));
        });
        server.route(Config.newsForwardUrl, call -> Wire.e1(forward(world, call)));
        server.route(Config.TOPIC_CONTENT, call -> Wire.e1(topic(world, state, call.param("nid"), false)));
        server.route(Config.TOPIC_SECTIONS, call -> Wire.e1(topic(world, state, call.param("nid"), true)));
        server.route(Config.VOTE, call -> Wire.e1(vote(world, state, call)));
    }

    /** 2003/2005: a column's page, newest first or (rank) most read first:
     *  <l a=column id b=page c=pages d=n><i a=id b=pictures 1/0 c=title d=summary e=source f=time or reads/>… */
    private static Xml column(World world, State state, Call call, int p, boolean rank) {
        String nsid = call.param("nsid");
        List<Element> list = new ArrayList<Element>();
        NodeList categories = world.seed("news").getElementsByTagName("category");
        for (int i = 0; i < categories.getLength(); i++) {
            Element c = (Element) categories.item(i);
            if (c.getAttribute("id").equals(nsid)) {
                list = children(c, "article");
            }
        }
        newestFirst(list);
        if (rank) {
            list.sort((a, b) -> reads(state, b) - reads(state, a));
        }
        int pages = pages(list.size());
        p = Math.max(1, Math.min(p, pages));
        List<Element> page = list.subList((p - 1) * PAGE, Math.min(list.size(), p * PAGE));
        Xml x = new Xml().open("l").attrs(nsid, p, pages, page.size());
        items(x, state, page, rank);
        return x;
    }

    /** The list items of 2003/2005 and 2015. */
    private static void items(Xml x, State state, List<Element> articles, boolean rank) {
        for (Element a : articles) {
            String text = text(a, 0);
            x.open("i").attrs(a.getAttribute("id"), pictureCount(a) > 0 ? 1 : 0, a.getAttribute("title"),
                    text.length() > 16 ? text.substring(0, 16) + "…" : text, a.getAttribute("source"),
                    rank ? "阅" + reads(state, a) : time(a)).close();
        }
    }

    /** 2006: a page of an article (reading page 1 counts a read; a prefetch doesn't):
     *  <n a=id b=title c=time d=source e=mid f=bps g=newstype h=page i=pages j=reads k=comments l=related
     *  m=source is a magazine 1/0 n=magazine news 1/0 o=pictures><p a=picture height/>…<t>text</t></n> */
    private static Xml article(World world, State state, Call call) {
        Element a = HomeRoutes.article(world, call.longParam("nid", 0));
        if (a == null) {
            return new Xml().open("r").attrs(0, "该新闻不存在");
        }
        NodeList texts = a.getElementsByTagName("page");
        int p = Math.max(1, Math.min(call.intParam("p", 1), texts.getLength()));
        if (p == 1 && call.param("prestore") == null) {
            state.reads.put(a.getAttribute("id"), reads(state, a) + 1);
            state.lastRead.put(call.uid(), today());
        }
        int pictures = pictureCount(a);
        Xml x = new Xml().open("n").attrs(a.getAttribute("id"), a.getAttribute("title"), time(a), a.getAttribute("source"),
                a.getAttribute("mid"), call.intParam("bps", 0), call.intParam("newstype", 0), p, texts.getLength(),
                reads(state, a), comments(state, a).size(), related(world, a).size(), a.hasAttribute("mid") ? 1 : 0,
                "1".equals(call.param("mnews")) ? 1 : 0, pictures);
        for (int i = 0; i < pictures; i++) {
            x.open("p").attrs(PICTURE_HEIGHT).close();
        }
        return x.element("t", text(a, p - 1));
    }

    static final int PICTURE_WIDTH = 200;
    static final int PICTURE_HEIGHT = 80;

    /** 2008: an article's pictures (isOne=n: i64 nid, i32 n, n × sized PNG) or its thumbnail (isOne=y: n = 1);
     *  2132: a topic's covers, the same layout. */
    private static byte[] pictures(World world, Call call) throws IOException {
        String nid = call.param("nid");
        Element topic = byId(world.seed("news").getElementsByTagName("topic"), nid);
        Element a = HomeRoutes.article(world, call.longParam("nid", 0));
        int n = topic != null ? Integer.parseInt(topic.getAttribute("pictures")) : a != null ? pictureCount(a) : 0;
        boolean one = "y".equals(call.param("isOne"));
        Wire w = new Wire().i64(Long.parseLong(nid)).i32(one ? Math.min(n, 1) : n);
        for (int i = 0; i < (one ? Math.min(n, 1) : n); i++) {
            int rgb = 0x406080 + (int) (Long.parseLong(nid) % 16) * 0x080808 + i * 0x300000;
            w.sized(one ? Wire.png(50, 50, rgb) : Wire.png(PICTURE_WIDTH, PICTURE_HEIGHT, rgb));
        }
        return w.bytes();
    }

    /** 2007 (page p; 2010 page 1 with the result): <c a=page b=pages c=n>[<r a=code b=message/>]
     *  <m a=nick b=time c=level icon or -1>text</m>… newest first */
    private static Xml comments(World world, State state, String nid, int p, String[] result) {
        Element a = nid == null ? null : HomeRoutes.article(world, Long.parseLong(nid));
        List<String[]> all = a == null ? new ArrayList<String[]>() : new ArrayList<String[]>(comments(state, a));
        Collections.reverse(all);
        int pages = pages(all.size());
        p = Math.max(1, Math.min(p, pages));
        List<String[]> page = all.subList((p - 1) * PAGE, Math.min(all.size(), p * PAGE));
        Xml x = new Xml().open("c").attrs(p, pages, page.size());
        if (result != null) {
            x.open("r").attrs(result[0], result[1]).close();
        }
        for (String[] c : page) {
            x.open("m").attrs(c[0], c[1], c[3]).text(c[2]).close();
        }
        return x;
    }

    /** 2010: the user's comment (body) on the article nid, then page 1 of its comments. */
    private static Xml comment(World world, State state, Call call) {
        Element a = HomeRoutes.article(world, call.longParam("nid", 0));
        String text = call.text().trim();
        String[] result;
        if (a == null) {
            result = new String[] {"0", "该新闻不存在"};
        } else if (text.length() == 0) {
            result = new String[] {"0", "请输入要发表的内容!"};
        } else {
            User u = world.user(call.uid());
            comments(state, a).add(new String[] {u != null ? u.nick() : "网友", now(), text, "-1"});
            state.lastComment.put(call.uid(), today());
            result = new String[] {"1", "评论成功"};
        }
        return comments(world, state, call.param("nid"), 1, result);
    }

    /** 2015: the related reports of nid, page p: <g a=nid b=page c=pages d=n><i …/>… (items as 2003) */
    private static Xml related(World world, State state, Call call) {
        Element a = HomeRoutes.article(world, call.longParam("nid", 0));
        List<Element> list = a == null ? new ArrayList<Element>() : related(world, a);
        int pages = pages(list.size());
        int p = Math.max(1, Math.min(call.intParam("p", 1), pages));
        List<Element> page = list.subList((p - 1) * PAGE, Math.min(list.size(), p * PAGE));
        Xml x = new Xml().open("g").attrs(call.longParam("nid", 0), p, pages, page.size());
        items(x, state, page, false);
        return x;
    }

    /** An article's related reports: the other articles of its category, newest first. */
    private static List<Element> related(World world, Element a) {
        List<Element> list = children((Element) a.getParentNode(), "article");
        list.remove(a);
        newestFirst(list);
        return list;
    }

    /** 2017: an ad's picture: i32 0, sized PNG, i64 ad id, i64 location. */
    private static byte[] adPicture(World world, Call call) throws IOException {
        Element ad = ad(world, call);
        if (ad == null) {
            return new Wire().i32(0).i32(0).bytes();
        }
        return new Wire().i32(0).sized(Wire.png(200, 60, 0xc06030)).i64(Long.parseLong(ad.getAttribute("id")))
                .i64(Long.parseLong(((Element) ad.getParentNode()).getAttribute("location"))).bytes();
    }

    /** 2122: the user's (logged in) forward of an article to his weibo (WeiboRoutes' posts: it links the article),
     *  with his words (body, up to 20). */
    private static Xml forward(World world, Call call) {
        User u = world.user(call.uid());
        Element a = HomeRoutes.article(world, call.longParam("nid", 0));
        Xml r = new Xml().open("r");
        if (u == null || !u.registered()) {
            return r.attrs(0, "请先登录");
        }
        if (a == null) {
            return r.attrs(0, "该新闻不存在");
        }
        String words = call.text().trim();
        WeiboRoutes.of(world).add(u.uid, 1, 0, Long.parseLong(a.getAttribute("id")), null,
                (words.length() > 0 ? words + " " : "") + "【" + a.getAttribute("title") + "】");
        return r.attrs(1, "转发成功");
    }

    /** 2125 (sections: false) and 2126 (true): a topic: <z a=id b=name c=covers d=sections e=polls><t>intro</t>
     *  <p a=cover height/>…<s a=section id b=name c=n><l a=article id b=category c=source d=title/>…</s>…
     *  <v a=poll id b=question c=options><o a=option id b=text c=votes/>…</v>…</z>. 2125 gives the first
     *  section's articles only, and no polls; 2126 all of them. */
    private static Xml topic(World world, State state, String nid, boolean sections) {
        Element t = byId(world.seed("news").getElementsByTagName("topic"), nid);
        if (t == null) {
            return new Xml().open("r").attrs(0, "该专题不存在");
        }
        List<Element> parts = children(t, "section");
        List<Element> polls = sections ? children(t, "vote") : new ArrayList<Element>();
        int covers = Integer.parseInt(t.getAttribute("pictures"));
        Xml x = new Xml().open("z").attrs(nid, t.getAttribute("name"), covers, parts.size(), polls.size());
        x.element("t", StartupRoutes.child(t, "intro").getTextContent());
        for (int i = 0; i < covers; i++) {
            x.open("p").attrs(PICTURE_HEIGHT).close();
        }
        for (int i = 0; i < parts.size(); i++) {
            List<Element> articles = new ArrayList<Element>();
            if (sections || i == 0) {
                for (String id : parts.get(i).getAttribute("ids").split(",")) {
                    articles.add(HomeRoutes.article(world, Long.parseLong(id)));
                }
            }
            x.open("s").attrs(parts.get(i).getAttribute("id"), parts.get(i).getAttribute("name"), articles.size());
            for (Element a : articles) {
                x.open("l").attrs(a.getAttribute("id"), ((Element) a.getParentNode()).getAttribute("name"),
                        a.getAttribute("source"), a.getAttribute("title")).close();
            }
            x.close();
        }
        for (Element v : polls) {
            List<Element> options = children(v, "option");
            x.open("v").attrs(v.getAttribute("id"), v.getAttribute("title"), options.size());
            for (Element o : options) {
                x.open("o").attrs(o.getAttribute("id"), o.getAttribute("text"), votes(state, o)).close();
            }
            x.close();
        }
        return x;
    }

    /** 2127: the user's vote for option optionid of poll voteid, once per user and poll. */
    private static Xml vote(World world, State state, Call call) {
        Element v = byId(world.seed("news").getElementsByTagName("vote"), call.param("voteid"));
        Element o = v == null ? null : byId(v.getElementsByTagName("option"), call.param("optionid"));
        Xml r = new Xml().open("r");
        if (o == null) {
            return r.attrs(0, "该投票不存在");
        }
        if (!state.voted.add(call.uid() + "/" + v.getAttribute("id"))) {
            return r.attrs(0, "您已经投过票了");
        }
        state.votes.merge(o.getAttribute("id"), 1, Integer::sum);
        return r.attrs(1, "投票成功");
    }

    private static int votes(State state, Element option) {
        Integer more = state.votes.get(option.getAttribute("id"));
        return Integer.parseInt(option.getAttribute("votes")) + (more == null ? 0 : more);
    }

    /** The ad slots 2001 carries (HomeRoutes.homeData; DataSet.readAds), all ten locations:
     *  <ads a=10><slot a=location b=count c=n><a a=id b=type c=label d=link e=phone f=weight g=article 1/0/>…</slot>… */
    static void ads(World world, Xml x) {
        x.open("ads").attrs(LOCATIONS);
        for (int location = 1; location <= LOCATIONS; location++) {
            Element slot = slot(world, String.valueOf(location));
            List<Element> list = slot == null ? new ArrayList<Element>() : children(slot, "ad");
            x.open("slot").attrs(location, slot == null ? 0 : slot.getAttribute("count"), list.size());
            for (Element ad : list) {
                String type = ad.getAttribute("type");
                x.open("a").attrs(ad.getAttribute("id"), type, ad.getAttribute("label"), ad.getAttribute("link"), "",
                        ad.getAttribute("weight"), type.equals("1") || type.equals("2") ? 1 : 0).close();
            }
            x.close();
        }
        x.close();
    }

    static final int LOCATIONS = 10;

    private static Element slot(World world, String location) {
        NodeList slots = world.seed("news").getElementsByTagName("slot");
        for (int i = 0; i < slots.getLength(); i++) {
            if (((Element) slots.item(i)).getAttribute("location").equals(location)) {
                return (Element) slots.item(i);
            }
        }
        return null;
    }

    /** The ad with this id at this location (news.xml <ads>), or null. */
    private static Element ad(World world, Call call) {
        Element slot = slot(world, call.param("location"));
        return slot == null ? null : byId(slot.getElementsByTagName("ad"), call.param("adid"));
    }

    private static int reads(State state, Element a) {
        Integer n = state.reads.get(a.getAttribute("id"));
        return n != null ? n : Integer.parseInt(a.getAttribute("reads"));
    }

    /** The same comments for the e-paper 原版阅读 (EpaperRoutes 9008/9009): an article has one list of comments. */
    static List<String[]> comments(World world, Element a) {
        return comments(state(world), a);
    }

    /** An article's comments, oldest first, starting from the seed's. */
    private static List<String[]> comments(State state, Element a) {
        List<String[]> list = state.comments.get(a.getAttribute("id"));
        if (list == null) {
            list = new ArrayList<String[]>();
            for (Element c : children(a, "comment")) {
                list.add(new String[] {c.getAttribute("nick"), c.getAttribute("time"), c.getTextContent(), "-1"});
            }
            state.comments.put(a.getAttribute("id"), list);
        }
        return list;
    }

    private static int pictureCount(Element a) {
        Element p = StartupRoutes.child(a, "pictures");
        return p == null ? 0 : Integer.parseInt(p.getAttribute("n"));
    }

    private static String text(Element a, int page) {
        return a.getElementsByTagName("page").item(page).getTextContent();
    }

    /** "MM-dd HH:mm" of the article's time. */
    private static String time(Element a) {
        return a.getAttribute("time").substring(5);
    }

    private static String now() {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
    }

    private static int pages(int n) {
        return Math.max(1, (n + PAGE - 1) / PAGE);
    }

    private static void newestFirst(List<Element> list) {
        list.sort((a, b) -> b.getAttribute("time").compareTo(a.getAttribute("time")));
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList all = parent.getElementsByTagName(name);
        for (int i = 0; i < all.getLength(); i++) {
            list.add((Element) all.item(i));
        }
        return list;
    }

    private static Element byId(NodeList all, String id) {
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (e.getAttribute("id").equals(id)) {
                return e;
            }
        }
        return null;
    }
}
