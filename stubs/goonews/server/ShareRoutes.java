/*
 * Stand-in for the Goonews server: the requests of the share area (developer S) — sharing and recommending by
 * SMS (2136, 2138), 百闻搜索 (2133), and the task centre 领工资 with the wage ranking (type-0 TASK_LIST_URL,
 * AWARD_URL, exchangeUrl, RANK_URL). Its content comes from stubs/seed/tasks.xml; search reads the users
 * (World) and the other areas' content.
 */
package goonews.server;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.Config;

final class ShareRoutes {
    /** Results per page of the search and of the wage ranking. */
    static final int PAGE = 5;

    private final World world;
    private final Element tasks;
    /** The shares each user reported (2138), oldest first. */
    private final Map<Long, List<Share>> shares = new HashMap<Long, List<Share>>();
    /** The day each user last claimed the wage. */
    private final Map<Long, LocalDate> paidOn = new HashMap<Long, LocalDate>();
    /** The coins each user has exchanged for cards. */
    private final Map<Long, Integer> exchanged = new HashMap<Long, Integer>();

    private ShareRoutes(World world) {
        this.world = world;
        this.tasks = world.seed("tasks");
        for (Element w : elements(tasks, "wallet")) {
            User u = world.user(Long.parseLong(w.getAttribute("uid")));
            if (u != null) {
                u.coins = Integer.parseInt(w.getAttribute("coins"));
                exchanged.put(u.uid, Integer.parseInt(w.getAttribute("exchanged")));
            }
        }
    }

    static void register(StandInServer server) {
        ShareRoutes r = new ShareRoutes(server.world);
        server.route(Config.SHARE, r::share);
        server.route(Config.shareUrl, r::shared);
        server.route(Config.SEARCH_URL, r::search);
        server.route(Config.TASK_LIST_URL, r::taskList);
        server.route(Config.AWARD_URL, r::award);
        server.route(Config.exchangeUrl, r::exchange);
        server.route(Config.RANK_URL, r::ranking);
    }

    /** One share or recommendation the client sent by SMS. */
    static final class Share {
        final int nid;
        final int type;
        final String phone;
        final LocalDate day = LocalDate.now();

        Share(int nid, int type, String phone) {
            this.nid = nid;
            this.type = type;
            this.phone = phone;
        }
    }

    /** The code the share link carries for this user. */
    static String code(long uid) {
        return "GN" + Long.toString(uid, 36).toUpperCase();
    }

    // ---- 2136: the SMS text to share or recommend: <r a=status b=message c=userCode d=homeText e=newsText/>

    private byte[] share(Call call) throws IOException {
        User user = world.user(call.uid());
        if (user == null) {
            return shareReply(0, "无法识别您的身份，请重新启动百闻", 0, "", "");
        }
        String home = "我正在用百闻手机客户端看新闻、读杂志、玩微博，推荐你也来试试！下载地址：http://"
                + StandInServer.BASE.getHost() + "/d?";
        if (call.intParam("sharetype", 2) != 1) {
            return shareReply(1, "", user.uid, home, "");
        }
        Element article = article(call.intParam("nid", 0));
        if (article == null) {
            return shareReply(0, "该新闻已不存在，无法分享", user.uid, home, "");
        }
        String news = "我在百闻看到一篇好文章《" + article.getAttribute("title") + "》，推荐给你：";
        return shareReply(1, "", user.uid, home, news);
    }

    private static byte[] shareReply(int status, String message, long uid, String home, String news)
            throws IOException {
        return Wire.e1(new Xml().open("r").attrs(status, message, code(uid), home, news));
    }

    /** The article with this id in news.xml, or null. */
    private Element article(int nid) {
        NodeList list = world.seed("news").getElementsByTagName("article");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            if (e.getAttribute("id").equals(String.valueOf(nid))) {
                return e;
            }
        }
        return null;
    }

    // ---- 2138: the SMS went out; record it: <r a=status b=message/>

    private byte[] shared(Call call) throws IOException {
        User user = world.user(call.uid());
        String phone = call.param("sphone");
        if (user == null || phone == null || !phone.matches("\\d{11}")) {
            return Wire.e1(new Xml().open("r").attrs(0, "分享记录失败"));
        }
        Share s = new Share(call.intParam("nid", 0), call.intParam("sharetype", 2), phone);
        shares.computeIfAbsent(user.uid, k -> new ArrayList<Share>()).add(s);
        return Wire.e1(new Xml().open("r").attrs(1, s.type == 1 ? "分享成功" : "推荐成功"));
    }

    /** The shares this user reported, oldest first. */
    List<Share> shares(long uid) {
        List<Share> list = shares.get(uid);
        return list != null ? list : new ArrayList<Share>();
    }

    // ---- 2133 百闻搜索 (keyword in the body; p, stype 0 博友 1 报刊 2 圈子 3 小说):
    //      <s a=stype b=total c=page d=pageCount><i a=id b=… …/>…</s>

    private byte[] search(Call call) throws IOException {
        String keyword = call.text().trim();
        int stype = call.intParam("stype", 0);
        List<Object[]> hits = new ArrayList<Object[]>();
        if (keyword.length() > 0) {
            switch (stype) {
                case 0: searchUsers(keyword, hits); break;
                case 1: searchMagazines(keyword, hits); break;
                case 2: searchCircles(keyword, hits); break;
                default: searchNovels(keyword, hits);
            }
        }
        int pages = Math.max(1, (hits.size() + PAGE - 1) / PAGE);
        int page = Math.min(Math.max(1, call.intParam("p", 1)), pages);
        Xml xml = new Xml().open("s").attrs(stype, hits.size(), page, pages);
        for (Object[] hit : hits.subList((page - 1) * PAGE, Math.min(hits.size(), page * PAGE))) {
            xml.open("i").attrs(hit).close();
        }
        return Wire.e1(xml);
    }

    /** 博友 (the microblog's users, by nickname or login name): id, nickname, sex and place, fans, posts. */
    private void searchUsers(String keyword, List<Object[]> hits) {
        WeiboRoutes.Weibo wb = WeiboRoutes.of(world);
        for (User u : wb.members()) {
            if (u.nick().contains(keyword) || u.name != null && u.name.contains(keyword)) {
                hits.add(new Object[] {u.uid, u.nick(), (u.sex + " " + wb.place(u.uid)).trim(), wb.fans(u.uid).size(),
                        wb.by(u.uid).size()});
            }
        }
    }

    /** 报刊 (magazines.xml, by name or intro): id, name, intro. */
    private void searchMagazines(String keyword, List<Object[]> hits) {
        for (Element m : elements(world.seed("magazines"), "magazine")) {
            String intro = text(m, "intro");
            if (m.getAttribute("name").contains(keyword) || intro.contains(keyword)) {
                hits.add(new Object[] {m.getAttribute("id"), m.getAttribute("name"), intro});
            }
        }
    }

    /** 圈子 (the circles now, by name or intro): id, name, members. */
    private void searchCircles(String keyword, List<Object[]> hits) {
        for (CircleRoutes.Circle c : CircleRoutes.of(world).circles.values()) {
            if (c.name.contains(keyword) || c.intro != null && c.intro.contains(keyword)) {
                hits.add(new Object[] {c.id, c.name, c.members.size()});
            }
        }
    }

    /** 小说 (novels.xml, by title, author or introduction): id, title, author, the start of the introduction. */
    private void searchNovels(String keyword, List<Object[]> hits) {
        for (Element n : elements(world.seed("novels"), "novel")) {
            String intro = text(n, "introduction");
            if (n.getAttribute("title").contains(keyword) || n.getAttribute("author").contains(keyword)
                    || intro.contains(keyword)) {
                hits.add(new Object[] {n.getAttribute("id"), n.getAttribute("title"), n.getAttribute("author"),
                        intro.length() > 30 ? intro.substring(0, 30) + "…" : intro});
            }
        }
    }

    private static List<Element> elements(Element root, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = root.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    /** The text of the element's first child element of this name, or "". */
    private static String text(Element e, String name) {
        NodeList nodes = e.getElementsByTagName(name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }

    // ---- the task centre 领工资 (uid): TASK_LIST_URL → E3 (compressed form) <lgz n="1"><reader …/><task …/>…</lgz>

    private byte[] taskList(Call call) throws IOException {
        User user = world.user(call.uid());
        if (user == null || !user.registered()) {
            return Wire.e3Error("请先登录后再领工资");
        }
        boolean claimed = LocalDate.now().equals(paidOn.get(user.uid));
        Xml xml = new Xml().open("lgz").named("n", 1);
        xml.open("reader").named("intro", tasks.getAttribute("intro"))
                .named("user_level", levelIndex(user))
                .named("user_position", level(user).getAttribute("name"))
                .named("bind", user.bound ? 1 : 0)
                .named("money", user.coins)
                .named("costmoney", exchanged(user))
                .named("taskmoney", wage(user))
                .named("taskstatus", claimed ? 1 : 0)
                .named("intro2", tasks.getAttribute(claimed ? "claimed" : "open"))
                .named("intro3", tasks.getAttribute("detail")).close();
        for (Element task : elements(tasks, "task")) {
            // the item shows content1 (content2 only when it is the selected one as the list is laid out)
            boolean done = done(user, Integer.parseInt(task.getAttribute("type")));
            xml.open("task").named("type", task.getAttribute("type"))
                    .named("title", task.getAttribute("title") + "（" + task.getAttribute("coins") + "金币）")
                    .named("content1", task.getAttribute("content") + (done ? "（已完成）" : "（未完成）"))
                    .named("content2", done ? "" : "，选中即可去完成")
                    .close();
        }
        return Wire.e3(xml, true);
    }

    /** AWARD_URL: pays the day's wage once a day → E4: 1 paid (a card's worth), 2 paid, 0 bind first, -1 refused. */
    private byte[] award(Call call) throws IOException {
        User user = world.user(call.uid());
        if (user == null || !user.registered()) {
            return Wire.e4(-1, "请先登录后再领工资");
        }
        if (!user.bound) {
            return Wire.e4(0, "您还没有绑定手机号，绑定后才能领取工资。");
        }
        LocalDate today = LocalDate.now();
        if (today.equals(paidOn.get(user.uid))) {
            return Wire.e4(-1, "您今天已经领取过工资了，明天再来吧！");
        }
        int wage = wage(user);
        paidOn.put(user.uid, today);
        user.coins += wage;
        String text = "恭喜您领取了今天的工资" + wage + "金币，您现在有" + user.coins + "金币。";
        int card = card();
        if (user.coins >= card) {
            return Wire.e4(1, text + "可兑换" + user.coins / card + "张" + tasks.getAttribute("cardName") + "。");
        }
        return Wire.e4(2, text + "满" + card + "金币即可兑换一张" + tasks.getAttribute("cardName") + "。");
    }

    /** exchangeUrl: whole cards only (不满一张的金币不予兑换) → E4: 1 exchanged, 0 not enough, -1 refused. */
    private byte[] exchange(Call call) throws IOException {
        User user = world.user(call.uid());
        if (user == null || !user.registered()) {
            return Wire.e4(-1, "请先登录");
        }
        int card = card();
        String cardName = tasks.getAttribute("cardName");
        int n = user.coins / card;
        if (n == 0) {
            return Wire.e4(0, "您有" + user.coins + "金币，不满一张" + cardName + "（" + card
                    + "金币），不满一张的金币不予兑换。");
        }
        user.coins -= n * card;
        exchanged.put(user.uid, exchanged(user) + n * card);
        return Wire.e4(1, "兑换成功！您用" + n * card + "金币兑换了" + n + "张" + cardName + "，剩余" + user.coins + "金币。");
    }

    /** RANK_URL (p): 百闻工资榜, the users by coins → i32 pages, i32 page, i32 n, n × (i64 uid, utf nickname,
     *  utf level name, i32 level, utf rank, utf coins, i32 len + PNG). */
    private byte[] ranking(Call call) throws IOException {
        List<User> list = WeiboRoutes.of(world).members();
        list.sort((a, b) -> a.coins != b.coins ? b.coins - a.coins : Long.compare(a.uid, b.uid));
        int pages = Math.max(1, (list.size() + PAGE - 1) / PAGE);
        int page = Math.min(Math.max(1, call.intParam("p", 1)), pages);
        int from = (page - 1) * PAGE;
        int to = Math.min(list.size(), page * PAGE);
        Wire w = new Wire().i32(pages).i32(page).i32(to - from);
        for (int i = from; i < to; i++) {
            User u = list.get(i);
            w.i64(u.uid).utf(u.nick()).utf(level(u).getAttribute("name")).i32(levelIndex(u))
                    .utf("第" + (i + 1) + "名").utf("金币余额:" + u.coins + "金币  已兑换:" + exchanged(u) + "金币")
                    .sized(Wire.png(20, 20, "女".equals(u.sex) ? 0xE07090 : 0x4070C0));
        }
        return w.bytes();
    }

    // ---- the rules

    /** Whether the user did the task of this type today. */
    private boolean done(User user, int type) {
        WeiboRoutes.Weibo wb = WeiboRoutes.of(world);
        String day = String.format("%02d-%02d", LocalDate.now().getMonthValue(), LocalDate.now().getDayOfMonth());
        switch (type) {
            case 1: // 发表微博
                for (WeiboRoutes.Post p : wb.by(user.uid)) {
                    if (p.time.startsWith(day)) {
                        return true;
                    }
                }
                return false;
            case 2: // 评论微博
                for (WeiboRoutes.Post p : wb.posts) {
                    for (WeiboRoutes.Comment c : p.comments) {
                        if (c.author == user.uid && c.time.startsWith(day)) {
                            return true;
                        }
                    }
                }
                return false;
            case 3: // 阅读新闻
                return NewsRoutes.readToday(world, user.uid);
            case 4: // 评论新闻
                return NewsRoutes.commentedToday(world, user.uid);
            case 5: // 推荐好友
                return sharedToday(user, 2);
            case 6: // 分享新闻
                return sharedToday(user, 1);
            case 7: // 每日打卡
                return LocalDate.now().toString().equals(user.checkinDay);
            default:
                return false;
        }
    }

    private boolean sharedToday(User user, int type) {
        for (Share s : shares(user.uid)) {
            if (s.type == type && s.day.equals(LocalDate.now())) {
                return true;
            }
        }
        return false;
    }

    /** Today's wage: the base wage and the coins of the tasks done today. */
    private int wage(User user) {
        int wage = Integer.parseInt(tasks.getAttribute("wage"));
        for (Element task : elements(tasks, "task")) {
            if (done(user, Integer.parseInt(task.getAttribute("type")))) {
                wage += Integer.parseInt(task.getAttribute("coins"));
            }
        }
        return wage;
    }

    private int card() {
        return Integer.parseInt(tasks.getAttribute("card"));
    }

    private int exchanged(User user) {
        Integer n = exchanged.get(user.uid);
        return n != null ? n : 0;
    }

    /** The user's level (the microblog's, 0..8) and its name in tasks.xml. */
    private int levelIndex(User user) {
        return WeiboRoutes.of(world).level(user.uid);
    }

    private Element level(User user) {
        return (Element) tasks.getElementsByTagName("level").item(levelIndex(user));
    }
}
