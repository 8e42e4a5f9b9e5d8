package unnamed;

/**
 * 数据中心：解析 2001-2199 各类回复，保存各界面随后读取的数据。
 */
public final class DataSet {
    /** 当前用户与阅读偏好 */
    public UpdateInfo updateInfo = new UpdateInfo();

    /** 解析类型为 type 的回复 */
    public void handle(byte[] data, int type) {
    }

    /** 发表微博的回复 (1033) */
    public void handleMessage(byte[] data) {
    }
}
