/*
 * Plain holder of three public strings, all null until assigned.
 */
package unnamed;

// 文本三元组(名称、链接、摘要)
public final class TextTriple {
  public String name;
  public String url;
  public String summary;
}
