/*
 * A data holder for one item's metadata. Most fields are read and written directly, while url,
 * path and flagged go through accessors. id starts at -1 and name at an empty string; every other
 * reference starts null until filled in, so readers need to check for null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GameInfo {
   public long id = -1L;
   public String name = "";
   public String title = null;
   public String author = null;
   public String date = null;
   public String category = null;
   public String source = null;
   public String link = null;
   private String url = null;
   private String path;
   private boolean flagged;
   public String[] tags = null;
   public Image[] images = null;

   public final String getUrl() {
      return this.url;
   }

   public final void setUrl(String value) {
      this.url = value;
   }

   public final String getPath() {
      return this.path;
   }

   public final void setPath(String value) {
      this.path = value;
   }

   public final boolean isFlagged() {
      return this.flagged;
   }

   public final void setFlagged(boolean value) {
      this.flagged = value;
   }
}
