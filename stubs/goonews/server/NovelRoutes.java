/*
 * Stand-in for the Goonews server: the requests of the program's novel area (小说). The novels, their chapters,
 * categories and comments come from stubs/seed/novels.xml; the counters (人气, flowers, eggs, 书评) and the
 * comments change as the users open, vote and post. Every reply is a type-0 request read by its handler:
 * ResponsePacket (E3, read by element and attribute name; the seven novel paths of its COMPRESSED_REQ_URLS in
 * the compressed form), IncomeData (comments), E4 (votes) and the cover image (2150).
 */
package goonews.server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.Config;

final class NovelRoutes {
    /** Novels per page of a category or ranking, and per list of the novel tab. */
    static final int NOVELS_PER_PAGE = 5;
    static final int CHAPTERS_PER_PAGE = 10;
    static final int COMMENTS_PER_PAGE = 5;
    /** A chapter page holds whole paragraphs, up to about this many characters. */
    static final int PAGE_CHARS = 300;

    static final class Chapter {
        int id;
        String name;
        final List<String> pages = new ArrayList<String>();
    }

    static final class Comment {
        String nick;
        String date;
        int position;
        String text;
    }

    static final class Novel {
        int id;
        int group;
        String title;
        String status;
        String author;
        String introduction;
        String added;
        String updated;
        int flower;
        int egg;
        int popular;
        final List<Chapter> chapters = new ArrayList<Chapter>();
        /** newest first */
        final List<Comment> comments = new ArrayList<Comment>();
        /** users who gave a flower or an egg: one vote per user and novel */
        final Set<Long> voters = new HashSet<Long>();

        int chapterIndex(int chapterId) {
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i).id == chapterId) {
                    return i;
                }
            }
            return -1;
        }
    }

    private final Map<Integer, String> groups = new LinkedHashMap<Integer, String>();
    private final Map<Integer, Novel> novels = new LinkedHashMap<Integer, Novel>();
    private final List<Integer> commend = new ArrayList<Integer>();

    private NovelRoutes(Element seed) {
        for (Element g : children(seed, "group")) {
            groups.put(Integer.parseInt(g.getAttribute("id")), g.getAttribute("name"));
        }
        for (Element c : children(seed, "commend")) {
            for (String id : c.getAttribute("ids").trim().split("\\s+")) {
                commend.add(Integer.valueOf(id));
            }
        }
        for (Element e : children(seed, "novel")) {
            Novel n = new Novel();
            n.id = Integer.parseInt(e.getAttribute("id"));
            n.group = Integer.parseInt(e.getAttribute("group"));
            n.title = e.getAttribute("title");
            n.status = e.getAttribute("status");
            n.author = e.getAttribute("author");
            n.added = e.getAttribute("added");
            n.updated = e.getAttribute("updated");
            n.flower = Integer.parseInt(e.getAttribute("flower"));
            n.egg = Integer.parseInt(e.getAttribute("egg"));
            n.popular = Integer.parseInt(e.getAttribute("popular"));
            n.introduction = children(e, "introduction").get(0).getTextContent().trim();
            for (Element ce : children(e, "chapter")) {
                Chapter c = new Chapter();
                c.id = Integer.parseInt(ce.getAttribute("id"));
                c.name = ce.getAttribute("name");
                StringBuilder page = new StringBuilder();
                for (Element p : children(ce, "p")) {
                    String text = p.getTextContent();
                    if (page.length() > 0 && page.length() + text.length() > PAGE_CHARS) {
                        c.pages.add(page.toString());
                        page.setLength(0);
                    }
                    page.append(page.length() > 0 ? "\n" : "").append(text);
                }
                c.pages.add(page.toString());
                n.chapters.add(c);
            }
            for (Element ce : children(e, "comment")) {
                Comment c = new Comment();
                c.nick = ce.getAttribute("nick");
                c.date = ce.getAttribute("date");
                c.position = Integer.parseInt(ce.getAttribute("position"));
                c.text = ce.getTextContent().trim();
                n.comments.add(0, c);
            }
            novels.put(n.id, n);
        }
    }

    static void register(StandInServer server) {
        final NovelRoutes r = new NovelRoutes(server.world.seed("novels"));
        final World world = server.world;
        server.route(Config.urlNovelHome, call -> Wire.e3(r.home(), true));
        server.route(Config.urlNovelGroup, r::group);
        server.route(Config.urlNovelRank, r::rank);
        server.route(Config.NOVEL_OPEN_URL, r::open);
        server.route(Config.CHAPTER_LIST_URL, r::chapters);
        server.route(Config.novelContentApi, r::content);
        server.route(Config.novelChapterApi, r::otherChapter);
        server.route(Config.VOTE_URL, r::vote);
        server.route(Config.COMMENT_LIST_URL, r::comments);
        server.route(Config.COMMENT_SUBMIT_URL, call -> r.postComment(call, world));
        server.route(Config.COVER_URL, r::cover);
    }

    /** The novel tab: recommended novels, the first page of the three lists, the categories. */
    private Xml home() {
        Xml x = new Xml().open("ZRWT");
        x.open("commend");
        for (int id : commend) {
            record(x, novels.get(id));
        }
        x.close();
        String[] lists = {"novelRank", "lastnupdatenovel", "lastupdatechapter"};
        int[] rankTypes = {10, 5, 6};
        for (int i = 0; i < lists.length; i++) {
            x.open(lists[i]);
            List<Novel> ranked = ranked(rankTypes[i]);
            for (int j = 0; j < NOVELS_PER_PAGE && j < ranked.size(); j++) {
                record(x, ranked.get(j));
            }
            x.close();
        }
        x.open("novelgrp");
        for (Map.Entry<Integer, String> g : groups.entrySet()) {
            x.open("record").named("id", g.getKey()).named("name", g.getValue()).close();
        }
        return x.close();
    }

    /** A category's novels, a page at a time (the novel tab asks with cp, NovelListScreen with p). */
    private byte[] group(Call call) throws IOException {
        int group = call.intParam("novelGrpId", 0);
        if (!groups.containsKey(group)) {
            return Wire.e3Error("没有这个分类");
        }
        List<Novel> list = new ArrayList<Novel>();
        for (Novel n : novels.values()) {
            if (n.group == group) {
                list.add(n);
            }
        }
        return Wire.e3(novelPage(list, call.intParam("p", call.intParam("cp", 1))), true);
    }

    /** The whole of a list behind "更多": 10 ranking (人气), 5 new novels, 6 latest updates. */
    private byte[] rank(Call call) throws IOException {
        int type = call.intParam("rankType", 0);
        if (type != 10 && type != 5 && type != 6) {
            return Wire.e3Error("没有这个榜单");
        }
        return Wire.e3(novelPage(ranked(type), call.intParam("cp", 1)), true);
    }

    private List<Novel> ranked(int rankType) {
        List<Novel> list = new ArrayList<Novel>(novels.values());
        Comparator<Novel> order;
        if (rankType == 5) {
            order = (a, b) -> b.added.compareTo(a.added);
        } else if (rankType == 6) {
            order = (a, b) -> b.updated.compareTo(a.updated);
        } else {
            order = (a, b) -> b.popular - a.popular;
        }
        list.sort(order);
        return list;
    }

    private static Xml novelPage(List<Novel> list, int page) {
        int pages = Math.max(1, (list.size() + NOVELS_PER_PAGE - 1) / NOVELS_PER_PAGE);
        page = Math.max(1, Math.min(page, pages));
        Xml x = new Xml().open("novels").named("tp", pages).named("cp", page);
        for (int i = (page - 1) * NOVELS_PER_PAGE; i < list.size() && i < page * NOVELS_PER_PAGE; i++) {
            record(x, list.get(i));
        }
        return x.close();
    }

    private static void record(Xml x, Novel n) {
        x.open("record").named("id", n.id).named("name", n.title).close();
    }

    private Novel novel(Call call) {
        return novels.get(call.intParam("novelId", 0));
    }

    /** A novel's 简介; each opening counts towards its 人气. */
    private byte[] open(Call call) throws IOException {
        Novel n = novel(call);
        if (n == null) {
            return Wire.e3Error("该小说不存在");
        }
        n.popular++;
        Xml x = new Xml().open("novelInfo").named("title", n.title).named("nStatus", n.status)
                .named("author", n.author).named("flower", n.flower).named("egg", n.egg)
                .named("comment", n.comments.size()).named("popular", n.popular);
        return Wire.e3(x.element("introduction", n.introduction).close(), true);
    }

    /** The chapter list (目录), a page at a time, order 1 first chapter first, -1 last first. */
    private byte[] chapters(Call call) throws IOException {
        Novel n = novel(call);
        if (n == null) {
            return Wire.e3Error("该小说不存在");
        }
        int order = call.intParam("order", 1) == -1 ? -1 : 1;
        int count = n.chapters.size();
        int pages = Math.max(1, (count + CHAPTERS_PER_PAGE - 1) / CHAPTERS_PER_PAGE);
        int page = Math.max(1, Math.min(call.intParam("p", 1), pages));
        Xml x = new Xml().open("chapters").named("order", order).named("tp", pages).named("cp", page);
        for (int i = (page - 1) * CHAPTERS_PER_PAGE; i < count && i < page * CHAPTERS_PER_PAGE; i++) {
            Chapter c = n.chapters.get(order == 1 ? i : count - 1 - i);
            x.open("record").named("id", c.id).named("name", c.name).close();
        }
        return Wire.e3(x.close(), true);
    }

    /** A page of a chapter. */
    private byte[] content(Call call) throws IOException {
        Novel n = novel(call);
        int index = n == null ? -1 : n.chapterIndex(call.intParam("cId", 0));
        if (index < 0) {
            return Wire.e3Error("该章节不存在");
        }
        return Wire.e3(chapterPage(n, index, call.intParam("p", 1)), true);
    }

    /** The chapter before (target -1) or after (target 1) the one being read, from its first page. */
    private byte[] otherChapter(Call call) throws IOException {
        Novel n = novel(call);
        int index = n == null ? -1 : n.chapterIndex(call.intParam("cId", 0));
        if (index < 0) {
            return Wire.e3Error("该章节不存在");
        }
        int target = index + (call.intParam("target", 1) < 0 ? -1 : 1);
        if (target < 0) {
            return Wire.e3Error("已经是第一章了");
        }
        if (target >= n.chapters.size()) {
            return Wire.e3Error("已经是最后一章了");
        }
        return Wire.e3(chapterPage(n, target, 1), true);
    }

    private static Xml chapterPage(Novel n, int index, int page) {
        Chapter c = n.chapters.get(index);
        page = Math.max(1, Math.min(page, c.pages.size()));
        Xml x = new Xml().open("novelContent").named("title", c.name).named("cId", c.id)
                .named("cIndex", index + 1).named("firstC", 1).named("lastC", n.chapters.size())
                .named("cp", page).named("tp", c.pages.size());
        return x.element("content", c.pages.get(page - 1)).close();
    }

    /** A flower (thing=1) or an egg (thing=-1): one vote per user and novel. */
    private byte[] vote(Call call) throws IOException {
        Novel n = novel(call);
        if (n == null) {
            return Wire.e4(0, "该小说不存在");
        }
        int thing = call.intParam("thing", 0);
        if (thing != 1 && thing != -1) {
            return Wire.e4(0, "投票失败");
        }
        if (!n.voters.add(call.uid())) {
            return Wire.e4(0, "您已经投过票了");
        }
        if (thing == 1) {
            n.flower++;
            return Wire.e4(1, "献花成功");
        }
        n.egg++;
        return Wire.e4(1, "砸蛋成功");
    }

    /** IncomeData: flag, then the comments of one page by name; -1 and a message when refused. */
    private static byte[] commentPage(Novel n, int page) throws IOException {
        int count = n.comments.size();
        int pages = Math.max(1, (count + COMMENTS_PER_PAGE - 1) / COMMENTS_PER_PAGE);
        page = Math.max(1, Math.min(page, pages));
        int from = (page - 1) * COMMENTS_PER_PAGE;
        int to = Math.min(count, page * COMMENTS_PER_PAGE);
        Xml x = new Xml().open("novelComments").named("np", to - from).named("cp", page).named("tp", pages);
        for (int i = from; i < to; i++) {
            Comment c = n.comments.get(i);
            x.open("comment").named("add_date", c.date).named("user_position", c.position);
            x.element("nickName", c.nick).element("content", c.text).close();
        }
        return new Wire().i32(1).utf(x.close().toString()).bytes();
    }

    private byte[] comments(Call call) throws IOException {
        Novel n = novel(call);
        if (n == null) {
            return new Wire().i32(-1).utf("该小说不存在").bytes();
        }
        return commentPage(n, call.intParam("p", call.intParam("cp", 1)));
    }

    /** Posts the body as a comment of the user's, then answers the first page, where it now stands. */
    private byte[] postComment(Call call, World world) throws IOException {
        Novel n = novel(call);
        String text = call.text().trim();
        if (n == null) {
            return new Wire().i32(-1).utf("该小说不存在").bytes();
        }
        if (text.length() == 0) {
            return new Wire().i32(-1).utf("请输入评论内容").bytes();
        }
        User u = world.user(call.uid());
        Comment c = new Comment();
        c.nick = u != null ? u.nick() : "网友" + call.uid();
        c.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        c.text = text;
        n.comments.add(0, c);
        return commentPage(n, 1);
    }

    /** A novel's cover (2150): i64 novel id, i32 length, PNG; the colour differs by novel. */
    private byte[] cover(Call call) throws IOException {
        Novel n = novel(call);
        if (n == null) {
            return new Wire().i64(call.longParam("novelId", 0)).i32(0).bytes();
        }
        int rgb = 0x204060 + (n.id * 0x3a5f17 & 0x7f7f7f);
        return new Wire().i64(n.id).sized(Wire.png(50, 50, rgb)).bytes();
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && name.equals(node.getNodeName())) {
                list.add((Element) node);
            }
        }
        return list;
    }
}
