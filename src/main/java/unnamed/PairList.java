/*
 * Keeps key/value pairs in insertion order in a growable array. put always appends, so one key may
 * be stored more than once, and get returns the most recently added value for it.
 */
package unnamed;

final class PairList
{
  private NameValuePair[] entries = new NameValuePair[5];
  private int size = 0;

  final void put(String key, Object value)
  {
    // Null keys and values are refused, so get can use null to mean absent.
    if ((key == null) || (value == null))
      throw new NullPointerException(new StringBuffer("key,value:").append(key).append(",").append(value).toString());
    if (this.size == this.entries.length)
    {
      // Grows by ten entries at a time.
      NameValuePair[] grown = new NameValuePair[this.size + 10];
      System.arraycopy(this.entries, 0, grown, 0, this.size);
      this.entries = grown;
    }
    NameValuePair pair = new NameValuePair(key, value);
    this.entries[(this.size++)] = pair;
  }

  final Object get(String key)
  {
    if (key == null)
      throw new NullPointerException("key can't be null");
    // Scans from the newest entry, so later puts shadow earlier ones.
    for (int i = this.size; --i >= 0; )
      if (key.equals(this.entries[i].key))
        return this.entries[i].value;
    return null;
  }

  public final String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append('{');
    buffer.append(this.entries[0]);
    for (int i = 1; i < this.size; i++)
    {
      buffer.append(" , ");
      buffer.append(this.entries[i]);
    }
    buffer.append('}');
    return buffer.toString();
  }
}
