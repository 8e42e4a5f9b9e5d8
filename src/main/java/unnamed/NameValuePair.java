/*
 * Pairs a key with any value and prints as "key = value". A null value prints as "null", per
 * StringBuffer.append(Object).
 */
package unnamed;

final class NameValuePair {
   String key;
   Object value;

   NameValuePair(String key2, Object value2) {
      this.key = key2;
      this.value = value2;
   }

   public final String toString() {
      StringBuffer strbuf;
      (strbuf = new StringBuffer()).append(this.key);
      strbuf.append(" = ");
      strbuf.append(this.value);
      return strbuf.toString();
   }
}
