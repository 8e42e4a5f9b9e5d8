/*
 * Stand-in for the Goonews server: the requests of the program's circle (话题圈) and message (留言) areas.
 * Circles: the hub (2109), a category's circles and my circles (2112/2113), a circle with its topics (2110), join
 * and quit (2115/2116), the members (2117), the categories to create a circle in (2118) and the creation (2111).
 * Messages: a user's message box (type 0, MESSAGE_BOX, FeedParser's E6) and a message left to a user (type 0,
 * LEAVE_MESSAGE, E4). Categories and circles come from stubs/seed/circles.xml; the rest is this server's state:
 * members count as they join and quit, a created circle exists afterwards, a message left to a user stands in
 * their box. A circle's topics are the weibo posts made in it (WeiboRoutes' store: 1033/1035 send the gid), its
 * users are the weibo users.
 *
 * Formats (the client's DataSet reads them; E1 = i32 status + writeUTF(xml)):
 * - a circle <c a=编号 b=名称 c=微博数 d=成员数/> (in 2109's 所有圈子 list a category: a=分类 b=名称 c=0 d=圈子数)
 * - 2109: <r><l a=n><c/>…</l>×4</r>: 热门话题 (most posts), 活跃圈子 (most members), 所有圈子 (categories), 我的圈子
 * - 2112/2113: <r a=标题 b=总页数 c=页 d="分类|-1" e=n><c/>…</r>
 * - 2110: <r a=编号 b=名称 c=圈主 d=创建 e=微博数 f=成员数 g=简介 h=圈主编号 i="1 已加入" j=总页数 k=页 l=n> with
 *   WeiboRoutes' <t a..k/> per post
 * - 2115/2116: <r a="1 成功" b=提示 c="1 已加入"/>; 2111: <r a="新圈子编号|0" b=提示/>
 * - 2117: <g a="3" b=总页数 c=页 d=标题/> then a BlogList (as WeiboRoutes' 2104/2105)
 * - 2118: <r a=n><g a=编号 b=名称/>…</r>
 * - MESSAGE_BOX: E6 (FeedParser) <ms a=总数 b=总页数 c=页 d=n><m a=编号 b=类型 c=发送者 d=发送者 e=话题 f="1 未读"
 *   g=标题><nickname>…</nickname><cont>…</cont></m>…</ms>; LEAVE_MESSAGE: E4 (1 = left, the text shown)
 */
package goonews.server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class CircleRoutes {
    /** Items on one page of every paged list here. */
    static final int PAGE = 5;

    private static final Map<World, CircleRoutes> STATES = Collections.synchronizedMap(new WeakHashMap<World, CircleRoutes>());

    /** A circle. Its owner is its first member. */
    static final class Circle {
        long id;
        String name;
        int category;
        long owner;
        String created;
        String intro;
        final List<Long> members = new ArrayList<Long>();
    }

    /** A message in a user's box: type 1 = about a topic (ref = its id), 2 = left to the user (reply possible),
     *  3 = from a user (no reply), 4 = a notice. */
    static final class Message {
        long id;
        int type;
        long from;
        long ref;
        String title;
        String text;
        boolean unread = true;
    }

    private final World world;
    private final WeiboRoutes.Weibo wb;
    final Map<Integer, String> categories = new LinkedHashMap<Integer, String>();
    final Map<Long, Circle> circles = new LinkedHashMap<Long, Circle>();
    final Map<Long, List<Message>> boxes = new HashMap<Long, List<Message>>();
    private long nextCircle = 1001;
    private long nextMessage = 1;

    private CircleRoutes(World world) {
        this.world = world;
        this.wb = WeiboRoutes.of(world);
    }

    /** This area's state in the given world. */
    static CircleRoutes of(World world) {
        return STATES.get(world);
    }

    /** For the weibo area: the number of messages in the user's box (留言:N on 2101). */
    static int messages(World world, long uid) {
        List<Message> box = of(world).boxes.get(uid);
        return box == null ? 0 : box.size();
    }

    /** For the weibo area: a user acted on another's post (type 1, 查看话题 opens it); nothing for one's own. */
    static void notice(World world, long to, long from, long tid, String title, String text) {
        if (to != from) {
            of(world).message(to, 1, from, tid, title, text);
        }
    }

    static void register(StandInServer server) {
        final CircleRoutes c = new CircleRoutes(server.world);
        STATES.put(server.world, c);
        c.load(server.world.seed("circles"));

        server.route(unnamed.Config.CIRCLE_LIST, call -> c.hub(call.uid()));
        server.route(unnamed.Config.FORUM_LIST_URL, call -> {
            int gsid = call.intParam("gsid", 0);
            List<Circle> list = new ArrayList<Circle>();
            for (Circle x : c.circles.values()) {
                if (x.category == gsid) {
                    list.add(x);
                }
            }
            String title = c.categories.containsKey(gsid) ? c.categories.get(gsid) : "";
            return c.circlePage(title, gsid, list, call.intParam("p", 1));
        });
        server.route(unnamed.Config.FORUM_LIST_URL_NO_GROUP, call ->
                c.circlePage("", -1, c.circlesOf(call.uid()), call.intParam("p", 1)));
        server.route(unnamed.Config.CIRCLE_TOPICS, call -> c.circle(call.uid(), call.longParam("gid", 0),
                call.intParam("p", 1)));
        server.route(unnamed.Config.JOIN_CIRCLE, call -> c.join(call.uid(), call.longParam("gid", 0), true));
        server.route(unnamed.Config.QUIT_CIRCLE, call -> c.join(call.uid(), call.longParam("gid", 0), false));
        server.route(unnamed.Config.memberListUrl, call -> c.members(call.longParam("gid", 0), call.intParam("p", 1)));
        server.route(unnamed.Config.CREATE_CIRCLE, call -> {
            Xml x = new Xml().open("r").attr(c.categories.size());
            for (Map.Entry<Integer, String> e : c.categories.entrySet()) {
                x.open("g").attrs(e.getKey(), e.getValue()).close();
            }
            return Wire.e1(x);
        });
        server.route(unnamed.Config.createCircleUrl, call -> c.create(call.fields()));
        server.route(unnamed.Config.MESSAGE_BOX, call -> c.box(call.longParam("ouid", call.uid()), call.intParam("p", 1)));
        server.route(unnamed.Config.LEAVE_MESSAGE, call -> c.leave(call.uid(), call.longParam("ouid", 0), call.text()));
    }

    private void load(Element seed) {
        NodeList cats = seed.getElementsByTagName("category");
        for (int i = 0; i < cats.getLength(); i++) {
            Element e = (Element) cats.item(i);
            categories.put(Integer.parseInt(e.getAttribute("id")), e.getAttribute("name"));
        }
        NodeList list = seed.getElementsByTagName("circle");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            Circle x = add(Long.parseLong(e.getAttribute("id")), e.getAttribute("name"),
                    Integer.parseInt(e.getAttribute("category")), Long.parseLong(e.getAttribute("owner")),
                    e.getAttribute("created"), e.getAttribute("intro"));
            NodeList members = e.getElementsByTagName("member");
            for (int j = 0; j < members.getLength(); j++) {
                x.members.add(Long.parseLong(((Element) members.item(j)).getAttribute("uid")));
            }
            NodeList posts = e.getElementsByTagName("topic");
            for (int j = 0; j < posts.getLength(); j++) {
                Element t = (Element) posts.item(j);
                wb.put(Long.parseLong(t.getAttribute("id")), Long.parseLong(t.getAttribute("uid")), x.id, 0,
                        t.getAttribute("time"), t.getTextContent());
            }
        }
    }

    private Circle add(long id, String name, int category, long owner, String created, String intro) {
        Circle x = new Circle();
        x.id = id;
        x.name = name;
        x.category = category;
        x.owner = owner;
        x.created = created;
        x.intro = intro;
        x.members.add(owner);
        circles.put(id, x);
        wb.circles.put(id, name);
        return x;
    }

    /** The circles the user owns or has joined. */
    List<Circle> circlesOf(long uid) {
        List<Circle> list = new ArrayList<Circle>();
        for (Circle x : circles.values()) {
            if (x.members.contains(uid)) {
                list.add(x);
            }
        }
        return list;
    }

    private void circleItem(Xml x, Circle c) {
        x.open("c").attrs(c.id, c.name, wb.inCircle(c.id).size(), c.members.size()).close();
    }

    /** 2109: the hub's four lists. */
    private byte[] hub(long uid) throws IOException {
        List<Circle> hot = new ArrayList<Circle>(circles.values());
        Collections.sort(hot, (a, b) -> wb.inCircle(b.id).size() - wb.inCircle(a.id).size());
        List<Circle> active = new ArrayList<Circle>(circles.values());
        Collections.sort(active, (a, b) -> b.members.size() - a.members.size());
        Xml x = new Xml().open("r");
        for (List<Circle> list : new List[] {hot.subList(0, Math.min(PAGE, hot.size())),
                active.subList(0, Math.min(PAGE, active.size()))}) {
            x.open("l").attr(list.size());
            for (Circle c : list) {
                circleItem(x, c);
            }
            x.close();
        }
        x.open("l").attr(categories.size());
        for (Map.Entry<Integer, String> e : categories.entrySet()) {
            int n = 0;
            for (Circle c : circles.values()) {
                n += c.category == e.getKey() ? 1 : 0;
            }
            x.open("c").attrs(e.getKey(), e.getValue(), 0, n).close();
        }
        x.close();
        List<Circle> mine = circlesOf(uid);
        x.open("l").attr(mine.size());
        for (Circle c : mine) {
            circleItem(x, c);
        }
        return Wire.e1(x);
    }

    /** 2112/2113: one page of a list of circles. */
    private byte[] circlePage(String title, int gsid, List<Circle> list, int p) throws IOException {
        int pages = WeiboRoutes.pages(list.size(), PAGE);
        p = WeiboRoutes.page(p, pages);
        List<Circle> page = WeiboRoutes.slice(list, p, PAGE);
        Xml x = new Xml().open("r").attrs(title, pages, p, gsid, page.size());
        for (Circle c : page) {
            circleItem(x, c);
        }
        return Wire.e1(x);
    }

    /** 2110: a circle and one page of its topics. */
    private byte[] circle(long uid, long gid, int p) throws IOException {
        Circle c = circles.get(gid);
        if (c == null) {
            return Wire.e1(new Xml().open("r").attrs(0, "该圈子不存在"));
        }
        List<WeiboRoutes.Post> list = wb.inCircle(gid);
        int pages = WeiboRoutes.pages(list.size(), PAGE);
        p = WeiboRoutes.page(p, pages);
        List<WeiboRoutes.Post> page = WeiboRoutes.slice(list, p, PAGE);
        Xml x = new Xml().open("r").attrs(c.id, c.name, wb.nick(c.owner), c.created, list.size(), c.members.size(),
                c.intro, c.owner, c.members.contains(uid) ? 1 : 0, pages, p, page.size());
        for (WeiboRoutes.Post t : page) {
            x.open("t").attrs(t.id, t.author, wb.nick(t.author), t.time, wb.shown(t), t.reads, t.comments.size(),
                    t.flowers, t.eggs, t.origin == null ? 1 : 0, wb.level(t.author)).close();
        }
        return Wire.e1(x);
    }

    /** 2115/2116: the user joins or quits the circle. */
    private byte[] join(long uid, long gid, boolean join) throws IOException {
        Circle c = circles.get(gid);
        User u = world.user(uid);
        String msg;
        int ok = 0;
        if (c == null) {
            msg = "该圈子不存在";
        } else if (u == null || !u.registered()) {
            msg = "请先登录";
        } else if (join && c.members.contains(uid)) {
            msg = "你已经是该圈成员";
        } else if (!join && c.owner == uid) {
            msg = "圈主不能退出自己的圈子";
        } else if (!join && !c.members.contains(uid)) {
            msg = "你不是该圈成员";
        } else if (join) {
            c.members.add(uid);
            ok = 1;
            msg = "成功加入" + c.name;
        } else {
            c.members.remove(uid);
            ok = 1;
            msg = "已退出" + c.name;
        }
        boolean in = c != null && c.members.contains(uid);
        return Wire.e1(new Xml().open("r").attrs(ok, msg, in ? 1 : 0));
    }

    /** 2117: one page of the circle's members (WeiboRoutes.USERS a page, as the follow lists). */
    private byte[] members(long gid, int p) throws IOException {
        Circle c = circles.get(gid);
        List<User> list = new ArrayList<User>();
        for (long uid : c != null ? c.members : new ArrayList<Long>()) {
            list.add(world.user(uid));
        }
        int pages = WeiboRoutes.pages(list.size(), WeiboRoutes.USERS);
        p = WeiboRoutes.page(p, pages);
        Wire w = new Wire().i32(1).utf(new Xml().open("g").attrs(3, pages, p, "成员列表").toString());
        return WeiboRoutes.blogList(w, wb, WeiboRoutes.slice(list, p, WeiboRoutes.USERS)).bytes();
    }

    /** 2111: body uid#!#!!#name#!#!!#intro#!#!!#category; the answer's code is the new circle's id. */
    private byte[] create(String[] f) throws IOException {
        User u = f.length == 4 ? world.user(Long.parseLong(f[0].trim())) : null;
        String name = f.length == 4 ? f[1].trim() : "";
        String msg = null;
        if (u == null || !u.registered()) {
            msg = "请先登录";
        } else if (name.length() == 0 || !categories.containsKey(Integer.parseInt(f[3].trim()))) {
            msg = "圈名称不能为空!";
        } else {
            for (Circle x : circles.values()) {
                if (x.name.equals(name)) {
                    msg = "圈子" + name + "已存在,请换一个名称";
                }
            }
        }
        if (msg != null) {
            return Wire.e1(new Xml().open("r").attrs(0, msg));
        }
        Circle x = add(nextCircle++, name, Integer.parseInt(f[3].trim()), u.uid,
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()), f[2].trim());
        return Wire.e1(new Xml().open("r").attrs(x.id, "创建成功"));
    }

    /** Puts a message in the user's box. */
    Message message(long to, int type, long from, long ref, String title, String text) {
        Message m = new Message();
        m.id = nextMessage++;
        m.type = type;
        m.from = from;
        m.ref = ref;
        m.title = title;
        m.text = text;
        List<Message> box = boxes.get(to);
        if (box == null) {
            boxes.put(to, box = new ArrayList<Message>());
        }
        box.add(0, m);
        return m;
    }

    /** Type 0, LEAVE_MESSAGE: uid leaves the text in ouid's box (E4). */
    private byte[] leave(long uid, long ouid, String text) throws IOException {
        User from = world.user(uid);
        if (from == null || !from.registered()) {
            return Wire.e4(0, "请先登录");
        }
        if (world.user(ouid) == null) {
            return Wire.e4(0, "该用户不存在");
        }
        if (text.trim().length() == 0) {
            return Wire.e4(0, "内容不能为空");
        }
        message(ouid, 2, uid, 0, new SimpleDateFormat("MM-dd HH:mm").format(new Date()), text);
        return Wire.e4(1, "留言成功");
    }

    /** Type 0, MESSAGE_BOX: one page of the user's box (E6, uncompressed); what it shows is read afterwards. */
    private byte[] box(long uid, int p) throws IOException {
        List<Message> box = boxes.containsKey(uid) ? boxes.get(uid) : new ArrayList<Message>();
        int pages = WeiboRoutes.pages(box.size(), PAGE);
        p = WeiboRoutes.page(p, pages);
        List<Message> page = WeiboRoutes.slice(box, p, PAGE);
        Xml x = new Xml().open("ms").attrs(box.size(), pages, p, page.size());
        for (Message m : page) {
            // the id the client acts on: a topic (type 1) at a4, the sender at a2 (type 2) and a3 (type 3)
            x.open("m").attrs(m.id, m.type, m.from, m.from, m.ref, m.unread ? 1 : 0, m.title)
                    .element("nickname", wb.nick(m.from)).element("cont", m.text).close();
            m.unread = false;
        }
        byte[] xml = x.toString().getBytes("UTF-8");
        byte[] rest = new Wire().i32(0).raw(xml).bytes();
        return new Wire().i32(0).raw(new byte[] {(byte) (rest.length >> 8), (byte) rest.length}).raw(rest).bytes();
    }
}
