/* Stand-in for the Goonews server: a user (a device's id, and once registered its account). */
package goonews.server;

import java.util.ArrayList;
import java.util.List;

final class User {
    final long uid;
    /** Login name and password; null until the user registers. */
    String name;
    String password;
    /** The user's number: the device's as the operator's gateway gives it (2137), or the one the user gave at
     *  register or in the profile; bound once the bind SMS and request came (AccountRoutes). */
    String phone;
    String nickname;
    String sex = "男";
    String birth = "1990-01-01";
    String job = "无";
    int coins;
    /** The weather city (StartupRoutes' cities); 0 = the seed's default. */
    int city;
    /** The phone is bound (the bind SMS and request, AccountRoutes). */
    boolean bound;
    /** The chosen avatar's name (stubs/seed/account.xml); AccountRoutes.avatar(user) gives its picture. */
    String avatar;
    /** The day of the last check-in (yyyy-mm-dd), or null. */
    String checkinDay;
    /** The home's reading region (mcid of 2135). */
    int region;
    /** The feedback this user sent (914), oldest first. */
    final List<String> feedback = new ArrayList<String>();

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
