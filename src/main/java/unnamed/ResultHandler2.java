/*
 * A callback for a finished UrlRequest: it hands the response to RankingScreen.loadItems, then
 * calls onHide, and always returns true.
 */
package unnamed;

final class ResultHandler2 implements ItemVisitor {
   private RankingScreen target = null;

   ResultHandler2(RankingScreen screenManager) {
      this.target = screenManager;
   }

   public final boolean accept(UrlRequest source) {
      this.target.loadItems(source.response);
      this.target.onHide();
      return true;
   }
}
