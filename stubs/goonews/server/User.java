/* Stand-in for the Goonews server: a user (a device's id, and once registered its account). */
package goonews.server;

final class User {
    final long uid;
    /** Login name and password; null until the user registers. */
    String name;
    String password;
    String phone;
    String nickname;
    String sex = "男";
    String birth = "1990-01-01";
    String job = "无";
    int coins;

    User(long uid) {
        this.uid = uid;
    }

    boolean registered() {
        return name != null;
    }

    String nick() {
        return nickname != null ? nickname : name != null ? name : "网友" + uid;
    }
}
