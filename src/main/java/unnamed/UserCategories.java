/*
 * Holds four fixed user categories as parallel arrays of names, members and enabled flags, all
 * sharing one index.
 */
package unnamed;

public final class UserCategories {
    public String[] categoryNames;
    public MemberInfo[][] categoryUsers;
    public boolean[] categoryEnabled;

    public UserCategories() {
        categoryNames = new String[]{"微博明星", "媒体人", "活跃用户", "新人"};
        categoryUsers = new MemberInfo[4][0];
        boolean[] enabled = new boolean[4];
        enabled[0] = true;
        enabled[1] = true;
        enabled[2] = true;
        // Only the fourth category, 新人, starts disabled.
        categoryEnabled = enabled;
    }
}
