/*
 * Mutable holder for one configuration record: twenty private fields, each read and written only
 * through its own final getter and setter, with no validation or derived values. Until a setter
 * runs, numbers read as zero, enabled as false, and strings and the sections array as null.
 */
package unnamed;

// 用于存储配置信息的数据

public final class ConfigData {
  private String name;
  private int typeId;
  private String note;
  private int code;
  private int count;
  private String url;
  private int rank;
  private int total;
  private boolean enabled;
  private String iconUrl;
  private int status;
  private int flags;
  private int extra;
  private int pageSize;
  private int pageCount;
  private int groupId;
  /**
   * Nested section summaries; this stays null until setSections is called, so callers must check
   * before iterating.
   */
  private ChannelSummary[] sections;
  private String tag;
  /**
   * The only long field; setTimestamp keeps the full 64-bit value without narrowing it.
   */
  private long timestamp;
  private int version;

  public final int getCode() {
    return code;
  }

  public final void setCode(int code) {
    this.code = code;
  }

  public final ChannelSummary[] getSections() {
    // Returns the stored array itself, not a copy, so changes to its elements are seen by this
    // object.
    return sections;
  }

  public final void setSections(ChannelSummary[] sections) {
    // Keeps the caller's array reference, so later edits by the caller show up here; null is
    // accepted.
    this.sections = sections;
  }

  public final int getExtra() {
    return extra;
  }

  public final void setExtra(int extra) {
    this.extra = extra;
  }

  public final int getTypeId() {
    return typeId;
  }

  public final void setTypeId(int typeId) {
    this.typeId = typeId;
  }

  public final int getRank() {
    return rank;
  }

  public final void setRank(int rank) {
    this.rank = rank;
  }

  public final String getUrl() {
    return url;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  public final String getIconUrl() {
    return iconUrl;
  }

  public final void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public final int getPageSize() {
    return pageSize;
  }

  public final void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public final int getPageCount() {
    return pageCount;
  }

  public final void setPageCount(int pageCount) {
    this.pageCount = pageCount;
  }

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final int getGroupId() {
    return groupId;
  }

  public final void setGroupId(int groupId) {
    this.groupId = groupId;
  }

  public final int getTotal() {
    return total;
  }

  public final void setTotal(int total) {
    this.total = total;
  }

  /**
   * The boolean field uses the is prefix and stays false unless setEnabled(true) has been called.
   */
  public final boolean isEnabled() {
    return enabled;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public final int getStatus() {
    return status;
  }

  public final void setStatus(int status) {
    this.status = status;
  }

  public final int getFlags() {
    return flags;
  }

  public final void setFlags(int flags) {
    // Stores the whole int as given; no bit masks are checked or applied here.
    this.flags = flags;
  }

  public final int getCount() {
    return count;
  }

  public final void setCount(int count) {
    this.count = count;
  }

  public final String getNote() {
    return note;
  }

  public final void setNote(String note) {
    this.note = note;
  }

  public final long getTimestamp() {
    return timestamp;
  }

  public final void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public final int getVersion() {
    return version;
  }

  public final void setVersion(int version) {
    // Any int is accepted, including zero or negative values; nothing compares versions here.
    this.version = version;
  }

  public final String getTag() {
    return tag;
  }

  public final void setTag(String tag) {
    this.tag = tag;
  }
}
