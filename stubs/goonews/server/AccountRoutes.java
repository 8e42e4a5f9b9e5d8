/*
 * Stand-in for the Goonews server: the requests of the program's account area — log in (1027), register (1028),
 * the avatars to choose from (1029), the profile to edit (1030), the avatar chosen (1031), the profile saved
 * (1032), the password reset (2131) and the phone bound (type 0, bindUrl). The avatars come from
 * stubs/seed/account.xml.
 *
 * The bind: the client texts its uid to UiConfig.phoneNumber, then sends the bind request with the same uid; like
 * every request it carries the phone's own number (param phone, which the server gave it at start, 2137). A real
 * server would match the SMS's text and sender to the request; this one can't read the SMS, so it binds the uid
 * of the request to the number the request carries.
 */
package goonews.server;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class AccountRoutes {
    /** The avatars, by name (the client's picName): their colour. */
    private static final Map<String, Integer> AVATARS = new LinkedHashMap<String, Integer>();

    private AccountRoutes() {
    }

    static void register(StandInServer server) {
        final World world = server.world;
        NodeList avatars = world.seed("account").getElementsByTagName("avatar");
        for (int i = 0; i < avatars.getLength(); i++) {
            Element a = (Element) avatars.item(i);
            AVATARS.put(a.getAttribute("name"), Integer.parseInt(a.getAttribute("color").substring(1), 16));
        }
        server.route(unnamed.Config.apiUrl, call -> {
            User u = world.byName(call.param("rname"));
            if (u == null) {
                return account(0, "用户名不存在,请先注册");
            }
            if (!u.password.equals(call.param("pswd"))) {
                return account(0, "密码错误,请重新输入");
            }
            return account(u.uid, "登录成功,");
        });
        server.route(unnamed.Config.registerUrl, call -> {
            String name = call.param("rname");
            String password = call.param("pswd");
            if (name == null || name.length() < 2 || password == null || password.length() != 6) {
                return account(0, "用户名或密码不合要求");
            }
            if (world.byName(name) != null) {
                return account(0, "用户名" + name + "已被注册,请换一个");
            }
            // the device's own id becomes the account, unless it already is one
            User u = world.user(call.uid());
            if (u == null || u.registered()) {
                u = world.newUser();
            }
            u.name = name;
            u.password = password;
            String phone = call.param("cpsphone");
            if (phone != null && phone.length() > 0) {
                u.phone = phone;
            }
            return account(u.uid, "注册成功!");
        });
        server.route(unnamed.Config.profileUrl, call -> {
            Wire w = new Wire().i32(AVATARS.size());
            for (Map.Entry<String, Integer> a : AVATARS.entrySet()) {
                w.i32(Integer.parseInt(a.getKey())).sized(Wire.png(40, 40, a.getValue()));
            }
            return w.bytes();
        });
        server.route(unnamed.Config.MESSAGE_LIST, call -> {
            User u = loggedIn(world, call);
            if (u == null) {
                return Wire.e1(new Xml().open("r").open("nr").attrs(0, 0, 0).close());
            }
            return Wire.e1(new Xml().open("r").open("nr").attrs(u.uid, u.coins, u.bound ? 1 : 0).close()
                    .element("phone", u.phone != null ? u.phone : "0").element("username", u.name)
                    .element("readercount", u.coins).element("nickname", u.nick()).element("pass", u.password)
                    .element("sex", u.sex).element("birth", u.birth).element("proc", u.job));
        });
        server.route(unnamed.Config.avatarUrl, call -> {
            User u = loggedIn(world, call);
            Integer color = AVATARS.get(call.param("picName"));
            if (u == null || color == null) {
                return new Wire().i32(0).bytes();
            }
            u.avatar = call.param("picName");
            return new Wire().sized(avatar(u)).bytes();
        });
        server.route(unnamed.Config.updateProfileUrl, call -> {
            String[] f = call.fields();
            User u = world.user(SettingsRoutes.toLong(f[0]));
            if (u == null || !u.registered() || f.length < 6) {
                return Wire.e4(0, "请先登录");
            }
            u.nickname = f[1];
            u.password = f[2];
            u.sex = f[3];
            u.birth = f[4];
            u.job = f[5];
            if (call.param("myphone") != null && !u.bound) {
                u.phone = call.param("myphone");
            }
            return Wire.e4(1, "资料修改成功,");
        });
        server.route(unnamed.Config.resetPasswordUrl, call -> {
            String[] f = call.fields();
            User u = world.byName(f[0]);
            if (u == null) {
                return result(0, "用户名不存在");
            }
            if (f.length < 3 || u.phone == null || !u.phone.equals(f[2])) {
                return result(0, "手机号与该用户不符,无法重设密码");
            }
            u.password = f[1];
            return result(1, "密码重设成功,请用新密码登录");
        });
        server.route(unnamed.Config.bindUrl, call -> {
            User u = loggedIn(world, call);
            String phone = call.param("phone");
            if (u == null) {
                return Wire.e4(0, "请先登录");
            }
            if (phone == null || phone.length() != 11) {
                return Wire.e4(0, "未能识别您的手机号,绑定失败");
            }
            u.phone = phone;
            u.bound = true;
            return Wire.e4(1, "手机号" + phone + "绑定成功");
        });
    }

    /** The user's avatar as a PNG (the first one until one is chosen). */
    static byte[] avatar(User u) throws IOException {
        Integer color = u.avatar != null ? AVATARS.get(u.avatar) : null;
        return Wire.png(40, 40, color != null ? color : AVATARS.values().iterator().next());
    }

    /** The registered user of the call's uid, or null. */
    private static User loggedIn(World world, Call call) {
        User u = world.user(call.uid());
        return u != null && u.registered() ? u : null;
    }

    /** handleAccount's reply: the account's id (0 = refused) and the message shown. */
    private static byte[] account(long uid, String message) throws IOException {
        return new Wire().i64(uid).utf(message).bytes();
    }

    /** A 2xxx reply that only reports a result: <r a="code" b="message"/>. */
    static byte[] result(int code, String message) throws IOException {
        return Wire.e1(new Xml().open("r").attrs(code, message).close());
    }
}
