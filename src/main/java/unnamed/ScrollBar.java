/*
 * Draws a narrow vertical scroll indicator whose thumb size follows the ratio of view height to
 * content height. scrollTo maps a scroll position to a target thumb offset, and paintContent moves
 * the thumb a step closer on each repaint. Call updateThumbHeight after setting heights, before
 * scrollTo.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollBar extends Widget {

  private int offset = 0;
  private int thumbColor = 16777215;
  private int trackColor = 0;
  private boolean filled = true;
  private int speed = 3;
  private int thumbHeight = 0;
  private int thumbOffset = 0;
  private int pendingDelta = 0;
  private int velocity = 0;
  private int viewHeight;
  private int contentHeight;

  public final void setBounds(int posX, int posY, int width, int height) {
    this.posX = posX;
    this.posY = posY;
    // The width argument is ignored and the bar is always 3 pixels wide.
    this.width = 3;
    this.height = height;
  }

  public final void setViewHeight(int viewHeight) {
    this.viewHeight = viewHeight;
  }

  public final int getContentHeight() {
    return this.contentHeight;
  }

  public final void setContentHeight(int contentHeight) {
    this.contentHeight = contentHeight;
  }

  public final void paintContent(Graphics graphics) {
    graphics.setColor(0);
    graphics.drawRect(this.posX, this.posY, this.width, this.height);
    if(this.filled) {
      graphics.setColor(this.thumbColor);
      graphics.fillRect(this.posX + 1, this.posY + 1, this.width - 1, this.height - 1);
    }

    // animate the thumb towards its target: large steps first, then single pixels
    if(this.pendingDelta != 0) {
      int delta;
      if(this.pendingDelta > 0) {
        if(this.pendingDelta >= this.speed) {
          this.pendingDelta -= this.speed;
          this.thumbOffset += this.speed;
        } else {
          this.thumbOffset += this.pendingDelta;
          this.pendingDelta = 0;
        }
      } else if(this.pendingDelta <= 0 - this.speed) {
        this.pendingDelta += this.speed;
        this.thumbOffset -= this.speed;
      } else {
        delta = this.pendingDelta;
        this.thumbOffset += delta;
        this.pendingDelta = 0;
      }
    } else if(this.velocity < 0) {
      ++this.velocity;
      --this.thumbOffset;
    } else if(this.velocity > 0) {
      --this.velocity;
      ++this.thumbOffset;
    }

    graphics.setColor(0);
    graphics.fillRect(this.posX + 1, this.posY + 1 + this.thumbOffset, this.width - 1, this.thumbHeight);
  }

  /**
   * A position of 0 or less scrolls down; range uses the same units, so reaching -range puts the
   * thumb at the bottom.
   */
  public final void scrollTo(int position) {
    if(this.thumbHeight <= 0 || this.contentHeight == this.viewHeight) {
      this.thumbOffset = 0;
    } else {
      int range = this.contentHeight - this.viewHeight;
      // Fixed-point by 1000: height 102, thumb 20, content 400, view 100, position -150 gives
      // 80*500/1000 = 40.
      int target = (this.height - 2 - this.thumbHeight) * ((0 - position) * 1000 / range) / 1000;
      if(target < 0) {
        target = 0;
      } else if(target + this.thumbHeight > this.height - 1) {
        target = this.height - this.thumbHeight - 1;
      }

      // Jumps over 3 pixels animate. From 0 to 40: pendingDelta 37, speed 12, frames reach 12, 24,
      // 36, 37, then velocity adds 38, 39, 40.
      if(target - this.thumbOffset > 3 || target - this.thumbOffset < -3) {
        if(target > this.thumbOffset) {
          this.pendingDelta = target - this.thumbOffset - 3;
          this.velocity = 3;
        } else {
          this.pendingDelta = target - this.thumbOffset + 3;
          this.velocity = -3;
        }

        // Speed is a third of the remaining distance, at least 3 and always positive.
        this.speed = this.pendingDelta / 3;
        if(this.speed < 3 && this.speed >= -3) {
          this.speed = 3;
        }

        if(this.speed < 0) {
          this.speed = 0 - this.speed;
        }
      } else {
        this.velocity = target - this.thumbOffset;
      }
    }
  }

  public final void updateThumbHeight() {
    try {
      // Content 400, view 100 and height 102 give 100*10000/40000 = 25; a zero divisor leaves the
      // old height through the empty catch.
      this.thumbHeight = (this.height - 2) * 10000 / (this.contentHeight * 10000 / this.viewHeight);
      if(this.thumbHeight <= this.height - 1) {
        return;
      }

      this.thumbHeight = this.height - 1;
    } catch (Exception e) {
    }

  }
}
