/*
 * Stand-in for the Goonews server: the requests of the program's e-paper 原版阅读 (seed: stubs/seed/epaper.xml),
 * in the older formats DataPool parses itself: the splash's notice and membership products
 * (101), an issue's pages (1000/1012 the first, 21/22/23 turn or jump, 2 another issue), past issues (25), the
 * issue guide (66), an article (9012), its pictures (9007), searching the e-paper (915), comments (9008/9009),
 * 品天下 (900), the membership by SMS (102 the SMS to send, 103 polled) and the new-issue reminder of the exit
 * prompt (1021). The magazine is the request's mid; the issue its niid (the issue id a page's reply gives the
 * client), else the newest.
 */
package goonews.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.Config;

final class EpaperRoutes {
    /** Past issues, search results and comments on a list page. */
    static final int PAGE = 5;
    /** Pages (版面) on a guide page. */
    static final int GUIDE_PAGES = 2;
    static final int WIDTH = 240;
    static final int HEIGHT = 320;

    private EpaperRoutes() {
    }

    /** The e-paper's state: membership SMS orders waiting for 103, members, reminders, 品天下 visits. */
    private static final class State {
        /** uid → mpid of the product whose SMS the user was given (102). */
        final Map<Long, String> orders = new HashMap<Long, String>();
        final Set<Long> members = new HashSet<Long>();
        /** "uid/mid" of each 新期提醒 (1021). */
        final Set<String> reminders = new HashSet<String>();
        final Map<Long, Integer> forumVisits = new HashMap<Long, Integer>();
    }

    static void register(StandInServer server) {
        final World world = server.world;
        final Element seed = world.seed("epaper");
        final State state = new State();
        server.route(Config.versionUrl, call -> notice(seed, state, call));
        Route page = call -> page(world, seed, call);
        server.route(Config.dataUrl, page);
        server.route(Config.PATH_NEWS, page);
        server.route(Config.PATH_STAT, call -> Wire.e1(pastIssues(seed, call)));
        server.route(Config.PATH_DETAIL, call -> Wire.e1(guide(world, seed, call)));
        server.route(Config.PATH_GUIDE, call -> Wire.e1(node(new Xml(), world, seed, call.param("mid"),
                HomeRoutes.article(world, call.longParam("nid", 0)), null)));
        server.route(Config.serviceUrl, call -> pictures(world, call));
        server.route(Config.PATH_SEND, call -> Wire.e1(search(world, seed, call)));
        server.route(Config.COMMENT_LIST, call -> Wire.e1(comments(world, call.longParam("nid", 0), call.intParam("p", 1))));
        server.route(Config.COMMENT_POST, call -> Wire.e1(comment(world, call)));
        server.route(Config.COMMENT_DELETE, call -> {
            state.forumVisits.merge(call.uid(), 1, Integer::sum);
            return Wire.e1(new Xml().open("r").open("comfc").attrs(0, 1).close().element("hint", "欢迎来到品天下"));
        });
        server.route(Config.PATH_SUBSCRIBE, call -> {
            Element m = member(seed, call.param("mpid"));
            Xml x = new Xml().open("smses");
            if (m == null) {
                return Wire.e1(x.attrs("", 0, 0, 0, 0));
            }
            state.orders.put(call.uid(), m.getAttribute("mpid"));
            return Wire.e1(x.attrs(m.getAttribute("sms"), 1, 0, 0, 0).element("sms", m.getAttribute("code") + " " + call.uid()));
        });
        server.route(Config.PATH_ACCOUNT, call -> {
            long uid = call.uid();
            if (state.orders.containsKey(uid) && world.hasPaid(uid)) {
                state.members.add(uid);
            }
            boolean member = state.members.contains(uid);
            return Wire.e1(new Xml().open("r").open("fee").attrs(0, member ? 2 : 1, call.param("mpid"))
                    .text(text(seed, member ? "joined" : "pending")));
        });
        server.route(Config.PATH_FRIEND, call -> {
            boolean added = state.reminders.add(call.uid() + "/" + call.param("mid"));
            return new Wire().i32(added ? 1 : 0).utf(added ? text(seed, "remind") : "您已订阅新期提醒").bytes();
        });
    }

    /** 101: no ads (i32 0), then the XML: fee (a1: 1 not a member yet: the exit prompt shows the notice), the notice
     *  and the membership products (rts a1=n, rt a0=name a1=mpid, text = description). */
    private static byte[] notice(Element seed, State state, Call call) throws IOException {
        Xml x = new Xml().open("r");
        x.open("fee").attrs(0, state.members.contains(call.uid()) ? 0 : 1).close();
        x.element("hint", text(seed, "hint"));
        List<Element> products = children(seed, "member");
        x.open("rts").attrs(0, products.size());
        for (Element m : products) {
            x.open("rt").attrs(m.getAttribute("name"), m.getAttribute("mpid")).text(m.getTextContent()).close();
        }
        return new Wire().i32(0).utf(x.toString()).bytes();
    }

    /** 1000/1012/2/21/22/23: page p of the issue: sized PNG, i32 page code (sent back as iap), then the XML
     *  <np a=page b=pages c=issue id (the client's niid from then on)/><nis a=n> + a <ni> per hot spot. */
    private static byte[] page(World world, Element seed, Call call) throws IOException {
        Element issue = issue(seed, call);
        List<Element> pages = issue == null ? new ArrayList<Element>() : children(issue, "page");
        int p = Math.max(1, Math.min(call.intParam("p", 1), Math.max(1, pages.size())));
        Element page = pages.isEmpty() ? null : pages.get(p - 1);
        List<Element> hots = page == null ? new ArrayList<Element>() : children(page, "hot");
        Xml x = new Xml().open("r");
        x.open("np").attrs(p, Math.max(1, pages.size()), issue == null ? "0" : issue.getAttribute("id")).close();
        x.open("nis").attrs(hots.size());
        for (Element h : hots) {
            node(x, world, seed, call.param("mid"), HomeRoutes.article(world, Long.parseLong(h.getAttribute("nid"))), h);
        }
        return new Wire().sized(picture(page, hots)).i32(1).utf(x.toString()).bytes();
    }

    /** An article as a node: <ni a=nid b=1 c=pictures d=0 e=comment pages><nit>title</nit>[<nia a=x b=y c=w d=h/>]
     *  <nic a=pages><p>text</p>…</nic>[<nil a=n><n a=nid b=title/>…</nil>]</ni>; related: the other articles of
     *  its page in the magazine's e-paper. */
    private static Xml node(Xml x, World world, Element seed, String mid, Element a, Element hot) {
        if (a == null) {
            return x.open("ni").attrs(0, 1, 0, 0, 1).element("nit", "该新闻不存在").open("nic").attrs(1)
                    .element("p", "该新闻不存在").close().close();
        }
        long nid = Long.parseLong(a.getAttribute("id"));
        NodeList texts = a.getElementsByTagName("page");
        x.open("ni").attrs(nid, 1, pictureCount(a), 0, pages(NewsRoutes.comments(world, a).size()));
        x.element("nit", a.getAttribute("title"));
        if (hot != null) {
            x.open("nia").attrs(hot.getAttribute("x"), hot.getAttribute("y"), hot.getAttribute("w"), hot.getAttribute("h")).close();
        }
        x.open("nic").attrs(texts.getLength());
        for (int i = 0; i < texts.getLength(); i++) {
            x.element("p", texts.item(i).getTextContent());
        }
        x.close();
        List<Element> related = new ArrayList<Element>();
        Element page = hot != null ? (Element) hot.getParentNode() : pageOf(paper(seed, mid), nid);
        if (page != null) {
            for (Element h : children(page, "hot")) {
                Element r = HomeRoutes.article(world, Long.parseLong(h.getAttribute("nid")));
                if (r != null && r != a && !h.getAttribute("nid").equals(String.valueOf(nid))) {
                    related.add(r);
                }
            }
        }
        if (!related.isEmpty()) {
            x.open("nil").attrs(related.size());
            for (Element r : related) {
                x.open("n").attrs(r.getAttribute("id"), r.getAttribute("title")).close();
            }
            x.close();
        }
        return x.close();
    }

    /** 25: page p of the magazine's past issues: <nis a=pages b=page c=n d=mid><ni a=issue id b=title>pages</ni>… */
    private static Xml pastIssues(Element seed, Call call) {
        Element paper = paper(seed, call.param("mid"));
        List<Element> issues = paper == null ? new ArrayList<Element>() : children(paper, "issue");
        int pages = pages(issues.size());
        int p = Math.max(1, Math.min(call.intParam("p", 1), pages));
        List<Element> list = issues.subList(Math.min(issues.size(), (p - 1) * PAGE), Math.min(issues.size(), p * PAGE));
        Xml x = new Xml().open("nis").attrs(pages, p, list.size(), call.param("mid"));
        for (Element i : list) {
            x.open("ni").attrs(i.getAttribute("id"), i.getAttribute("title")).text(children(i, "page").size() + "个版面").close();
        }
        return x;
    }

    /** 66: page p of the issue's guide, GUIDE_PAGES pages (版面) a list page, each followed by its articles:
     *  <news a=pages here b=npid c=articles here d=list pages e=articles of the issue f=yes><page a=page b=page id
     *  c=label/><n a=nid>title</n>… (e=0: 本期没有导读新闻). */
    private static Xml guide(World world, Element seed, Call call) {
        Element issue = issue(seed, call);
        List<Element> pages = issue == null ? new ArrayList<Element>() : children(issue, "page");
        int total = 0;
        for (Element page : pages) {
            total += children(page, "hot").size();
        }
        int listPages = Math.max(1, (pages.size() + GUIDE_PAGES - 1) / GUIDE_PAGES);
        int p = Math.max(1, Math.min(call.intParam("p", 1), listPages));
        List<Element> list = total == 0 ? new ArrayList<Element>()
                : pages.subList(Math.min(pages.size(), (p - 1) * GUIDE_PAGES), Math.min(pages.size(), p * GUIDE_PAGES));
        int articles = 0;
        for (Element page : list) {
            articles += children(page, "hot").size();
        }
        Xml x = new Xml().open("news").attrs(list.size(), call.intParam("npid", 0), articles, listPages, total, "yes");
        for (Element page : list) {
            x.open("page").attrs(pages.indexOf(page) + 1, page.getAttribute("id"), page.getAttribute("label")).close();
            for (Element h : children(page, "hot")) {
                Element a = HomeRoutes.article(world, Long.parseLong(h.getAttribute("nid")));
                x.open("n").attrs(h.getAttribute("nid")).text(a != null ? a.getAttribute("title") : h.getAttribute("nid")).close();
            }
        }
        return x;
    }

    /** 915 (no issue named): the articles of the magazine's e-paper whose title or text holds the keyword, newest
     *  issue first, page p: <r><search a=pages b=page/><nis a=n> + a node each (nis a=0: none found). */
    private static Xml search(World world, Element seed, Call call) {
        String keyword = call.cdata().trim();
        Element paper = paper(seed, call.param("mid"));
        List<Element> found = new ArrayList<Element>();
        List<String> seen = new ArrayList<String>();
        for (Element h : paper == null || keyword.length() == 0 ? new ArrayList<Element>() : children(paper, "hot")) {
            Element a = HomeRoutes.article(world, Long.parseLong(h.getAttribute("nid")));
            if (a != null && !seen.contains(h.getAttribute("nid")) && (a.getAttribute("title") + pagesText(a)).contains(keyword)) {
                seen.add(h.getAttribute("nid"));
                found.add(a);
            }
        }
        int pages = pages(found.size());
        int p = Math.max(1, Math.min(call.intParam("p", 1), pages));
        List<Element> list = found.subList(Math.min(found.size(), (p - 1) * PAGE), Math.min(found.size(), p * PAGE));
        Xml x = new Xml().open("r");
        x.open("search").attrs(pages, p).close();
        x.open("nis").attrs(list.size());
        for (Element a : list) {
            node(x, world, seed, call.param("mid"), a, null);
        }
        return x;
    }

    /** 9007: the article's pictures: i32 n, n × sized PNG (as wide as the reader's panel allows). */
    private static byte[] pictures(World world, Call call) throws IOException {
        Element a = HomeRoutes.article(world, call.longParam("nid", 0));
        int n = a == null ? 0 : pictureCount(a);
        Wire w = new Wire().i32(n);
        for (int i = 0; i < n; i++) {
            w.sized(Wire.png(NewsRoutes.PICTURE_WIDTH, NewsRoutes.PICTURE_HEIGHT * 2,
                    0x406080 + (int) (call.longParam("nid", 0) % 16) * 0x080808 + i * 0x300000));
        }
        return w.bytes();
    }

    /** 9008 (and 9009 after posting): page p of the article's comments, newest first:
     *  <nincs a=n b="" c=page d=pages><ninc a=floor b=0 c=time><ninct>nick</ninct><nincc>text</nincc></ninc>… */
    private static Xml comments(World world, long nid, int p) {
        Element a = HomeRoutes.article(world, nid);
        List<String[]> all = a == null ? new ArrayList<String[]>() : new ArrayList<String[]>(NewsRoutes.comments(world, a));
        Collections.reverse(all);
        int pages = pages(all.size());
        p = Math.max(1, Math.min(p, pages));
        List<String[]> list = all.subList(Math.min(all.size(), (p - 1) * PAGE), Math.min(all.size(), p * PAGE));
        Xml x = new Xml().open("nincs").attrs(list.size(), "", p, pages);
        for (int i = 0; i < list.size(); i++) {
            String[] c = list.get(i);
            x.open("ninc").attrs(all.size() - (p - 1) * PAGE - i, 0, c[1]).element("ninct", c[0]).element("nincc", c[2]).close();
        }
        return x;
    }

    /** 9009: the user's comment (the body's CDATA) on the article nid, then page 1 of its comments. */
    private static Xml comment(World world, Call call) {
        Element a = HomeRoutes.article(world, call.longParam("nid", 0));
        String text = call.cdata().trim();
        if (a != null && text.length() > 0) {
            User u = world.user(call.uid());
            NewsRoutes.comments(world, a).add(new String[] {u != null ? u.nick() : "网友",
                    new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()), text, "-1"});
        }
        return comments(world, call.longParam("nid", 0), 1);
    }

    /** The page picture: the page's colour, a masthead band and grey blocks where its articles are. */
    private static byte[] picture(Element page, List<Element> hots) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(page == null ? 0xdddddd : Integer.parseInt(page.getAttribute("color"), 16)));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(new Color(0x8b0000));
        g.fillRect(0, 0, WIDTH, 30);
        g.setColor(new Color(0x999999));
        for (Element h : hots) {
            int x = Integer.parseInt(h.getAttribute("x")), y = Integer.parseInt(h.getAttribute("y"));
            int w = Integer.parseInt(h.getAttribute("w")), hh = Integer.parseInt(h.getAttribute("h"));
            for (int line = y + 6; line < y + hh - 4; line += 10) {
                g.fillRect(x + 4, line, w - 8, 4);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The issue the request means: its niid, else the magazine's newest. */
    private static Element issue(Element seed, Call call) {
        Element paper = paper(seed, call.param("mid"));
        if (paper == null) {
            return null;
        }
        List<Element> issues = children(paper, "issue");
        for (Element i : issues) {
            if (i.getAttribute("id").equals(call.param("niid"))) {
                return i;
            }
        }
        return issues.get(0);
    }

    private static Element paper(Element seed, String mid) {
        for (Element p : children(seed, "paper")) {
            if (p.getAttribute("mid").equals(mid)) {
                return p;
            }
        }
        return null;
    }

    /** The first page of the e-paper with the article nid. */
    private static Element pageOf(Element paper, long nid) {
        for (Element h : paper == null ? new ArrayList<Element>() : children(paper, "hot")) {
            if (h.getAttribute("nid").equals(String.valueOf(nid))) {
                return (Element) h.getParentNode();
            }
        }
        return null;
    }

    private static Element member(Element seed, String mpid) {
        for (Element m : children(seed, "member")) {
            if (m.getAttribute("mpid").equals(mpid)) {
                return m;
            }
        }
        return null;
    }

    private static String text(Element seed, String name) {
        return StartupRoutes.child(seed, name).getTextContent();
    }

    /** The article's text, its pages together. */
    private static String pagesText(Element a) {
        StringBuilder sb = new StringBuilder();
        for (Element t : children(a, "page")) {
            sb.append(t.getTextContent());
        }
        return sb.toString();
    }

    private static int pictureCount(Element a) {
        Element p = StartupRoutes.child(a, "pictures");
        return p == null ? 0 : Integer.parseInt(p.getAttribute("n"));
    }

    private static int pages(int n) {
        return Math.max(1, (n + PAGE - 1) / PAGE);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList all = parent.getElementsByTagName(name);
        for (int i = 0; i < all.getLength(); i++) {
            list.add((Element) all.item(i));
        }
        return list;
    }
}
