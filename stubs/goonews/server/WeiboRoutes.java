/*
 * Stand-in for the Goonews server: the requests of the program's weibo area (seed: stubs/seed/weibo.xml).
 * Posts (1033/1040), reposts (1035), comments (1036), a post with its comments (1037), a user's page (2101/2108),
 * the square and a user's topics (2102/2103), follows and fans (2104/2105), unfollow/follow (2106/2107),
 * flowers and eggs (2134), and the 博友 directory (type 0: BLOGGER_LIST, FRIEND_CATEGORIES).
 * The posts, comments, counters and follows are this world's state (Weibo, of(world) for the other areas:
 * circles post into it with a gid, the home screen shows its posts); its users are World's.
 *
 * Formats (the client's DataSet reads them; E1 = i32 status + writeUTF(xml)):
 * - a topic list <tl a="1 首页/Ta的微博 2 广场 3 我的话题" b="总页数" c="页"> with per post
 *   <t a=编号 b=作者编号 c=作者 d=时间 e=内容 f=阅 g=评 h=鲜花 i=鸡蛋 j="1 原创 0 转发" k=作者等级 l=圈子名/>
 *   (a-k as CircleRoutes' circle topics: DataSet.readTopic)
 * - 2101/2108: E1 <w><u a=昵称 b=性别 c=年龄 d=等级称号 e=等级 f=博文 g=粉丝 h=关注 i=人气 j=排名 k=金币 l=积分
 *   m=留言 n="1 已关注"/><tl a="1" …>…</tl></w>, then i32 length + the avatar PNG
 * - 2102/2103: E1 <w><tl …>…</tl></w>
 * - 2104/2105: E1 <g a="1 关注 2 粉丝" b=总页数 c=页 d=标题/>, then a BlogList
 * - 2106/2107: E1 <f a="1 = the client reloads its follows" b=提示/>; 2134: E1 <r a=结果 b=提示/>
 * - 1033: E1 <w><r a=结果 b=提示/><tl a="2">…</tl><tl a="3">…</tl></w> (the square and my topics, page 1)
 * - 1035/1036/1040: E7 (i32 1, utf(提示), i32 0, utf("000000" + the same <w> without <r>))
 * - 1037: E1 <reply …19 attributes…><name>作者</name><tcont>内容</tcont><groupname>圈子| </groupname><r …>…</r></reply>
 */
package goonews.server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.Config;

final class WeiboRoutes {
    /** Posts on a page (timelines, a post's comments). */
    static final int PAGE = 5;
    /** Users on a page (follows, fans, a 博友 category). */
    static final int USERS = 4;
    /** Users of each category on the 博友 tab. */
    static final int SHOWN = 3;
    /** The titles of the levels 0..8. */
    static final String[] LEVELS = {"新手", "入门", "初级", "中级", "高级", "资深", "专家", "达人", "明星"};

    private static final Map<World, Weibo> STATES = new WeakHashMap<World, Weibo>();

    private WeiboRoutes() {
    }

    /** The weibo state of a world (null before the server registered its routes). */
    static Weibo of(World world) {
        synchronized (STATES) {
            return STATES.get(world);
        }
    }

    /** A post: an original (origin null) or a repost of origin. */
    static final class Post {
        final long id;
        final long author;
        final int ttype;
        final long gid;
        final long nid;
        final Post origin;
        final String text;
        final String time;
        int reads;
        int flowers;
        int eggs;
        /** Oldest first. */
        final List<Comment> comments = new ArrayList<Comment>();
        final Set<Long> flowerBy = new HashSet<Long>();
        final Set<Long> eggBy = new HashSet<Long>();

        Post(long id, long author, int ttype, long gid, long nid, Post origin, String text, String time) {
            this.id = id;
            this.author = author;
            this.ttype = ttype;
            this.gid = gid;
            this.nid = nid;
            this.origin = origin;
            this.text = text;
            this.time = time;
        }
    }

    static final class Comment {
        final long author;
        final String text;
        final String time;

        Comment(long author, String text, String time) {
            this.author = author;
            this.text = text;
            this.time = time;
        }
    }

    /** The microblog of one world. */
    static final class Weibo {
        final World world;
        /** Oldest first. */
        final List<Post> posts = new ArrayList<Post>();
        /** Whom each user follows, in the order followed. */
        final Map<Long, Set<Long>> follows = new HashMap<Long, Set<Long>>();
        /** The seed users (in the seed's order), their kind (media) and place. */
        final List<Long> seeded = new ArrayList<Long>();
        final Map<Long, String> kinds = new HashMap<Long, String>();
        final Map<Long, String> places = new HashMap<Long, String>();
        /** The circles' names by gid, for posts made in a circle (the circle area may fill it). */
        final Map<Long, String> circles = new HashMap<Long, String>();
        private long nextId = 1;

        Weibo(World world) {
            this.world = world;
        }

        Post post(long id) {
            for (Post p : posts) {
                if (p.id == id) {
                    return p;
                }
            }
            return null;
        }

        /** A new post by the user, now: in a circle (gid > 0), linking an article (nid > 0), or reposting origin. */
        Post add(long author, int ttype, long gid, long nid, Post origin, String text) {
            Post p = new Post(nextId++, author, ttype, gid, nid, origin, text, now());
            posts.add(p);
            return p;
        }

        /** A post another area's seed names, with its own id and time (posts are kept oldest first). */
        Post put(long id, long author, long gid, long nid, String time, String text) {
            Post p = new Post(id, author, 1, gid, nid, null, text, time);
            posts.add(p);
            nextId = Math.max(nextId, id + 1);
            return p;
        }

        /** The posts made in a circle, newest first. */
        List<Post> inCircle(long gid) {
            List<Post> list = new ArrayList<Post>();
            for (Post p : square()) {
                if (p.gid == gid) {
                    list.add(p);
                }
            }
            return list;
        }

        Set<Long> following(long uid) {
            Set<Long> s = follows.get(uid);
            if (s == null) {
                s = new LinkedHashSet<Long>();
                follows.put(uid, s);
            }
            return s;
        }

        boolean isFollowing(long uid, long other) {
            return following(uid).contains(other);
        }

        /** Whom the user follows, the latest first. */
        List<User> followed(long uid) {
            List<User> list = users(following(uid));
            Collections.reverse(list);
            return list;
        }

        /** The user's fans, in the order of the users. */
        List<User> fans(long uid) {
            List<User> list = new ArrayList<User>();
            for (User u : members()) {
                if (u.uid != uid && isFollowing(u.uid, uid)) {
                    list.add(u);
                }
            }
            return list;
        }

        /** The users of the microblog: the seed's and the registered ones. */
        List<User> members() {
            List<User> list = new ArrayList<User>();
            for (Long uid : seeded) {
                list.add(world.user(uid));
            }
            List<User> others = new ArrayList<User>();
            for (User u : world.users()) {
                if (u.registered() && !seeded.contains(u.uid)) {
                    others.add(u);
                }
            }
            Collections.sort(others, Comparator.comparingLong((User u) -> u.uid));
            list.addAll(others);
            return list;
        }

        private List<User> users(Set<Long> ids) {
            List<User> list = new ArrayList<User>();
            for (Long id : ids) {
                User u = world.user(id);
                if (u != null) {
                    list.add(u);
                }
            }
            return list;
        }

        /** Every post, newest first. */
        List<Post> square() {
            List<Post> list = new ArrayList<Post>(posts);
            Collections.reverse(list);
            return list;
        }

        /** The user's posts, newest first. */
        List<Post> by(long uid) {
            List<Post> list = new ArrayList<Post>();
            for (Post p : square()) {
                if (p.author == uid) {
                    list.add(p);
                }
            }
            return list;
        }

        /** The user's home: their posts and those of whom they follow, newest first. */
        List<Post> timeline(long uid) {
            List<Post> list = new ArrayList<Post>();
            for (Post p : square()) {
                if (p.author == uid || isFollowing(uid, p.author)) {
                    list.add(p);
                }
            }
            return list;
        }

        /** 人气: the reads of the user's posts and the flowers they got. */
        int popularity(long uid) {
            int n = 0;
            for (Post p : posts) {
                if (p.author == uid) {
                    n += p.reads + p.flowers;
                }
            }
            return n;
        }

        /** 积分: 10 a post, 2 a comment written, 5 a flower got. */
        int points(long uid) {
            int n = 0;
            for (Post p : posts) {
                if (p.author == uid) {
                    n += 10 + 5 * p.flowers;
                }
                for (Comment c : p.comments) {
                    if (c.author == uid) {
                        n += 2;
                    }
                }
            }
            return n;
        }

        /** 等级 0..8: one level for each 20 points. */
        int level(long uid) {
            return Math.min(8, points(uid) / 20);
        }

        /** 排名: 1 + the users with more 人气. */
        int rank(long uid) {
            int mine = popularity(uid);
            int n = 1;
            for (User u : members()) {
                if (popularity(u.uid) > mine) {
                    n++;
                }
            }
            return n;
        }

        String place(long uid) {
            String s = places.get(uid);
            return s != null ? s : "";
        }

        String circle(long gid) {
            String s = gid > 0 ? circles.get(gid) : null;
            return s != null ? s : "";
        }

        String nick(long uid) {
            User u = world.user(uid);
            return u != null ? u.nick() : "网友" + uid;
        }

        /** The text a post shows: a repost adds the post it forwards. */
        String shown(Post p) {
            return p.origin == null ? p.text : p.text + " //@" + nick(p.origin.author) + ":" + shown(p.origin);
        }

        /** A 博友 category: 1 微博明星 (most fans), 2 媒体人, 3 活跃用户 (most posts), 4 新人 (the newest). */
        List<User> category(int kind) {
            List<User> list = members();
            if (kind == 1) {
                Collections.sort(list, Comparator.comparingInt((User u) -> -fans(u.uid).size()));
            } else if (kind == 2) {
                list.removeIf(u -> !"media".equals(kinds.get(u.uid)));
            } else if (kind == 3) {
                Collections.sort(list, Comparator.comparingInt((User u) -> -by(u.uid).size()));
            } else {
                Collections.reverse(list);
            }
            return list;
        }

        /** Reads the seed: users, follows, posts and comments. */
        void seed(Element root) {
            NodeList users = root.getElementsByTagName("user");
            for (int i = 0; i < users.getLength(); i++) {
                Element e = (Element) users.item(i);
                User u = world.seedUser(Long.parseLong(e.getAttribute("id")));
                u.name = e.getAttribute("login");
                u.password = e.getAttribute("password");
                u.nickname = e.getAttribute("nick");
                u.sex = e.getAttribute("sex");
                u.birth = e.getAttribute("birth");
                u.avatar = e.getAttribute("avatar");
                seeded.add(u.uid);
                kinds.put(u.uid, e.getAttribute("kind"));
                places.put(u.uid, e.getAttribute("location"));
                for (String f : e.getAttribute("follows").split(",")) {
                    if (f.trim().length() > 0) {
                        following(u.uid).add(Long.parseLong(f.trim()));
                    }
                }
            }
            NodeList list = root.getElementsByTagName("post");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                long id = Long.parseLong(e.getAttribute("id"));
                Post p = new Post(id, Long.parseLong(e.getAttribute("uid")), 1, number(e, "gid"), number(e, "nid"),
                        post(number(e, "repost")), e.getAttribute("text"), e.getAttribute("time"));
                p.reads = (int) number(e, "reads");
                p.flowers = (int) number(e, "flowers");
                p.eggs = (int) number(e, "eggs");
                NodeList cs = e.getElementsByTagName("comment");
                for (int j = 0; j < cs.getLength(); j++) {
                    Element c = (Element) cs.item(j);
                    p.comments.add(new Comment(Long.parseLong(c.getAttribute("uid")), c.getTextContent(),
                            c.getAttribute("time")));
                }
                posts.add(p);
                nextId = Math.max(nextId, id + 1);
            }
        }

        private static long number(Element e, String name) {
            String v = e.getAttribute(name);
            return v.length() == 0 ? 0 : Long.parseLong(v);
        }
    }

    static void register(StandInServer server) {
        final World world = server.world;
        final Weibo wb = new Weibo(world);
        wb.seed(world.seed("weibo"));
        synchronized (STATES) {
            STATES.put(world, wb);
        }
        server.route(Config.POST_TOPIC, call -> {
            User u = registered(world, call.uid());
            String text = call.text().trim();
            int ttype = call.intParam("ttype", 1);
            int ok = 0;
            String message;
            if (u == null) {
                message = "请先登录";
            } else if (text.length() < 5) {
                message = "您输入的内容过短,请重新输入";
            } else {
                wb.add(u.uid, ttype, call.longParam("gid", 0), 0, null, text);
                ok = 1;
                message = "发表成功";
            }
            if (ttype == 1) { // 1033
                Xml x = new Xml().open("w");
                x.open("r").attrs(ok, message).close();
                return Wire.e1(lists(x, wb, call.uid()));
            }
            return e7(message, lists(new Xml().open("w"), wb, call.uid())); // 1040
        });
        server.route(Config.topicForwardUrl, call -> {
            User u = registered(world, call.uid());
            Post p = wb.post(call.longParam("tid", 0));
            String text = call.text().trim();
            String message;
            if (u == null) {
                message = "请先登录";
            } else if (p == null) {
                message = "该微博不存在";
            } else if (p.author == u.uid) {
                message = "不能转发自己的微博.";
            } else {
                wb.add(u.uid, 1, call.longParam("gid", 0), 0, p, text.length() > 0 ? text : "转发微博");
                message = "转发成功";
            }
            return e7(message, lists(new Xml().open("w"), wb, call.uid()));
        });
        server.route(Config.POST_COMMENT, call -> {
            User u = registered(world, call.uid());
            Post p = wb.post(call.longParam("tid", 0));
            String text = call.text().trim();
            String message;
            if (u == null) {
                message = "请先登录";
            } else if (p == null) {
                message = "该微博不存在";
            } else if (text.length() == 0) {
                message = "内容不能为空";
            } else {
                p.comments.add(new Comment(u.uid, text, now()));
                CircleRoutes.notice(world, p.author, u.uid, p.id, "评论了你的微博", text);
                message = "评论成功";
            }
            return e7(message, lists(new Xml().open("w"), wb, call.uid()));
        });
        server.route(Config.TOPIC_DETAIL, call -> Wire.e1(detail(wb, call)));
        server.route(Config.HOME_PAGE, call -> {
            long uid = call.uid();
            long ouid = call.longParam("ouid", uid);
            User o = world.user(ouid);
            if (o == null) {
                o = new User(ouid);
            }
            Xml x = new Xml().open("w");
            x.open("u").attrs(o.nick(), o.sex, age(o.birth), LEVELS[wb.level(ouid)], wb.level(ouid),
                    wb.by(ouid).size(), wb.fans(ouid).size(), wb.following(ouid).size(), wb.popularity(ouid),
                    wb.rank(ouid), o.coins, wb.points(ouid), CircleRoutes.messages(world, ouid),
                    wb.isFollowing(uid, ouid) ? 1 : 0).close();
            topics(x, wb, 1, ouid == uid ? wb.timeline(uid) : wb.by(ouid),
                    call.intParam("p", call.intParam("pageNum", 1)));
            return new Wire().i32(1).utf(x.toString()).sized(AccountRoutes.avatar(o)).bytes();
        });
        server.route(Config.TOPIC_LIST, call -> {
            long ouid = call.longParam("ouid", call.uid());
            Xml x = new Xml().open("w");
            if (call.intParam("ttype", 1) == 1) {
                topics(x, wb, 2, wb.square(), call.intParam("p", 1));
            } else {
                topics(x, wb, 3, wb.by(ouid), call.intParam("p", 1));
            }
            return Wire.e1(x);
        });
        server.route(Config.FOLLOW_LIST, call -> members(wb, call, true));
        server.route(Config.FANS_LIST, call -> members(wb, call, false));
        server.route(Config.FOLLOW_USER, call -> follow(wb, call, true));
        server.route(Config.UNFOLLOW_USER, call -> follow(wb, call, false));
        server.route(Config.TOPIC_VOTE, call -> {
            User u = registered(world, call.uid());
            Post p = wb.post(call.longParam("tid", 0));
            int kind = call.intParam("dotype", 0);
            String what = kind == 1 ? "送鲜花" : "扔鸡蛋";
            if (u == null) {
                return AccountRoutes.result(0, "请先登录");
            }
            if (p == null || (kind != 1 && kind != 2)) {
                return AccountRoutes.result(0, "该微博不存在");
            }
            if (p.author == u.uid) {
                return AccountRoutes.result(0, "不能给自己的微博" + what);
            }
            if (!(kind == 1 ? p.flowerBy : p.eggBy).add(u.uid)) {
                return AccountRoutes.result(0, "您已经给这条微博" + what + "了");
            }
            if (kind == 1) {
                p.flowers++;
            } else {
                p.eggs++;
            }
            return AccountRoutes.result(1, what + "成功");
        });
        server.route(Config.BLOGGER_LIST, call -> {
            List<User> users = wb.category(call.intParam("listtype", 1));
            int pages = pages(users.size(), USERS);
            int page = page(call.intParam("p", 1), pages);
            Wire w = new Wire().i32(pages).i32(page);
            return blogList(w, wb, slice(users, page, USERS)).bytes();
        });
        server.route(Config.FRIEND_CATEGORIES, call -> {
            Wire w = new Wire();
            for (int kind = 1; kind <= 4; kind++) {
                List<User> users = wb.category(kind);
                w.i32(users.size()).i32(pages(users.size(), USERS));
                blogList(w, wb, users.subList(0, Math.min(SHOWN, users.size())));
            }
            return w.bytes();
        });
    }

    /** The registered user with this id, or null. */
    private static User registered(World world, long uid) {
        User u = world.user(uid);
        return u != null && u.registered() ? u : null;
    }

    /** The square and the user's topics, page 1 (the replies to a post, repost or comment). */
    private static Xml lists(Xml x, Weibo wb, long uid) {
        topics(x, wb, 2, wb.square(), 1);
        topics(x, wb, 3, wb.by(uid), 1);
        return x;
    }

    /** A page of posts as <tl>, for the client's header (1), footer (2) or toolbar (3). */
    private static void topics(Xml x, Weibo wb, int target, List<Post> all, int page) {
        int pages = pages(all.size(), PAGE);
        page = page(page, pages);
        x.open("tl").attrs(target, pages, page);
        for (Post p : slice(all, page, PAGE)) {
            x.open("t").attrs(p.id, p.author, wb.nick(p.author), p.time, wb.shown(p), p.reads, p.comments.size(),
                    p.flowers, p.eggs, p.origin == null ? 1 : 0, wb.level(p.author), wb.circle(p.gid)).close();
        }
        x.close();
    }

    /** 1037: the post (its reads +1 when opened, into=1) and a page of its comments, the newest first. */
    private static Xml detail(Weibo wb, Call call) {
        Post p = wb.post(call.longParam("tid", 0));
        Xml x = new Xml();
        if (p == null) {
            x.open("reply").attrs(call.longParam("tid", 0), 0, 1, 0, "", 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, "", "", 0);
            return x.element("name", "百闻").element("tcont", "该微博不存在或已被删除").element("groupname", " ");
        }
        if ("1".equals(call.param("into"))) {
            p.reads++;
        }
        List<Comment> all = new ArrayList<Comment>(p.comments);
        Collections.reverse(all);
        int pages = pages(all.size(), PAGE);
        int page = page(call.intParam("p", 1), pages);
        List<Comment> shown = slice(all, page, PAGE);
        int level = wb.level(p.author);
        x.open("reply").attrs(p.id, pages, page, shown.size(), p.time, p.comments.size(), p.reads, p.author, level,
                wb.isFollowing(call.uid(), p.author) ? 1 : 0, p.origin == null ? 1 : 0, p.nid, 0, p.flowers, p.eggs,
                level, "", LEVELS[level], 0);
        String circle = wb.circle(p.gid);
        x.element("name", wb.nick(p.author)).element("tcont", wb.shown(p))
                .element("groupname", circle.length() > 0 ? circle : " ");
        for (Comment c : shown) {
            x.open("r").attrs(1, 0, c.time, wb.level(c.author)).element("nickname", wb.nick(c.author))
                    .element("cont", c.text).close();
        }
        return x;
    }

    /** 2104/2105: a page of whom the user (ouid) follows, or of their fans. */
    private static byte[] members(Weibo wb, Call call, boolean follows) throws IOException {
        long uid = call.uid();
        long ouid = call.longParam("ouid", uid);
        List<User> users = follows ? wb.followed(ouid) : wb.fans(ouid);
        int pages = pages(users.size(), USERS);
        int page = page(call.intParam("p", 1), pages);
        String caption = (ouid == uid ? "我的" : "Ta的") + (follows ? "关注" : "粉丝") + "(" + users.size() + ")";
        Wire w = new Wire().i32(1).utf(new Xml().open("g").attrs(follows ? 1 : 2, pages, page, caption).toString());
        return blogList(w, wb, slice(users, page, USERS)).bytes();
    }

    /** 2107/2106: follow or unfollow ouid; haslevel=1 has the client's follows reloaded after it. */
    private static byte[] follow(Weibo wb, Call call, boolean on) throws IOException {
        User u = registered(wb.world, call.uid());
        User o = wb.world.user(call.longParam("ouid", 0));
        String message;
        int reload = 0;
        if (u == null) {
            message = "请先登录";
        } else if (o == null) {
            message = "该用户不存在";
        } else if (o == u) {
            message = "您不可以关注自己的微博.";
        } else if (on ? !wb.following(u.uid).add(o.uid) : !wb.following(u.uid).remove(o.uid)) {
            message = on ? "您已经关注了" + o.nick() : "您没有关注" + o.nick();
        } else {
            message = (on ? "关注成功,您关注了" : "已取消对") + o.nick() + (on ? "" : "的关注");
            reload = call.intParam("haslevel", 0) == 1 ? 1 : 0;
        }
        return Wire.e1(new Xml().open("f").attrs(reload, message));
    }

    /** A BlogList (WeiboScreen.readBlogItems): the users, then their avatars by code. */
    static Wire blogList(Wire w, Weibo wb, List<User> users) throws IOException {
        Map<Integer, User> avatars = new LinkedHashMap<Integer, User>();
        w.i32(users.size());
        for (User u : users) {
            int code = u.avatar == null || u.avatar.length() == 0 ? 0 : Integer.parseInt(u.avatar);
            avatars.putIfAbsent(code, u);
            w.i64(u.uid).utf(u.nick()).utf(u.sex).i32(code).i32(wb.fans(u.uid).size()).i32(wb.by(u.uid).size())
                    .i32(wb.popularity(u.uid)).i32(wb.level(u.uid)).i32(wb.rank(u.uid)).utf(wb.place(u.uid));
        }
        w.i32(avatars.size());
        for (Map.Entry<Integer, User> a : avatars.entrySet()) {
            w.i32(a.getKey()).sized(AccountRoutes.avatar(a.getValue()));
        }
        return w;
    }

    /** E7 (DataLoader.unpackData): the notice, "not compressed", then the XML after 6 skipped characters. */
    private static byte[] e7(String message, Xml xml) throws IOException {
        return new Wire().i32(1).utf(message).i32(0).utf("000000" + xml).bytes();
    }

    static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    static int page(int page, int pages) {
        return Math.max(1, Math.min(page, pages));
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String now() {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
    }

    private static int age(String birth) {
        try {
            return LocalDate.now().getYear() - Integer.parseInt(birth.substring(0, 4));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
