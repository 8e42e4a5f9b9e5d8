package unnamed;

/**
 * 资料数据 topic 段中的一条话题 (DataLoader 创建，无成员被读取)。
 */
public final class ItemGroup2 {
}
