/*
 * Mutable holder for one advertisement's id, type, height, image, weight, link, target and label.
 * The accessors are plain getters and setters, except that the image is read only through
 * takeImage, which clears it on the way out.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AdItem {
   private long adId;
   private int type;
   private int height;
   private Image image;
   private int weight;
   private String link;
   private String target;
   /**
    * Starts as a fixed non-empty text, so getLabel returns it until setLabel replaces it,
    * including with null.
    */
   private String label = "广告";

   public final long getAdId() {
      return this.adId;
   }

   public final void setAdId(long adId) {
      this.adId = adId;
   }

   public final int getType() {
      return this.type;
   }

   public final void setType(int type) {
      this.type = type;
   }

   public final int getHeight() {
      return this.height;
   }

   public final void setHeight(int height) {
      this.height = height;
   }

   // hands the image over once and drops the reference
   public final Image takeImage() {
      // A second call returns null until setImage stores a new image, and clearing the field means
      // this item no longer keeps the image reachable.
      Image taken = this.image;
      this.image = null;
      return taken;
   }

   public final void setImage(Image image) {
      this.image = image;
   }

   public final int getWeight() {
      return this.weight;
   }

   public final void setWeight(int weight) {
      this.weight = weight;
   }

   public final String getLink() {
      return this.link;
   }

   public final void setLink(String link) {
      this.link = link;
   }

   public final String getTarget() {
      return this.target;
   }

   public final void setTarget(String target) {
      this.target = target;
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public final String getLabel() {
      return this.label;
   }
}
