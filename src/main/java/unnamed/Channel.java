package unnamed;

/**
 * 资料数据 nis 段中的一个好友 (DataLoader 创建，无成员被读取)。
 */
public final class Channel {
}
