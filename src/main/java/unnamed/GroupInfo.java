/*
 * Mutable holder for one group's name, id, count and member array; setters store their arguments
 * unchecked, and items is a public field that callers fill directly.
 */
package unnamed;

/**
 * 圈子基本信息
 */
public final class GroupInfo {

    private int groupId;
    private int count;
    public MemberInfo[] items;
    private String groupName;

    public final String getGroupName() {
        return groupName;
    }

    public final void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public final int getPageCount() {
        return groupId;
    }

    public final void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public final int getCurrentPage() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }


}
