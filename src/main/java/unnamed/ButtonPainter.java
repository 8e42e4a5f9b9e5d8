/*
 * Draws framed boxes on a MIDP Graphics by blitting one-pixel-thick solid strips from
 * GraphicsUtil, one image per row or column. The raised and outline styles build their strip sets
 * on their first call and keep them in fields, so the first call's sizes and colours fix what
 * every later call draws. The coloured style builds a one-row fill strip and draws its border with
 * drawRect. The right edge in both cached styles, and the raised frame's bottom edge, are placed
 * from the canvas size in MainMIDLet rather than from width and height.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ButtonPainter
{
    /**
     * Seven strips for drawRaisedFrame (top, bottom, left, right, title divider, title fill row,
     * body fill row), null until that method's first call.
     */
    private Image edgeImages[] = null;
    /**
     * Image tiled along the title's first row, loaded together with edgeImages.
     */
    private Image bgTile = null;
    /**
     * Same seven-strip layout as edgeImages, built on drawOutlineBox's first call with that call's
     * colours.
     */
    private Image frameImages[] = null;
    /**
     * One-row fill strip for drawColoredFrame, two pixels narrower than the frame.
     */
    private Image fillTile = null;

    public ButtonPainter()
    {
    }

    public void drawRaisedFrame(Graphics graphics, int titleHeight, int width, int height, int x, int y)
    {
        // The width, height and image file are read only on this first build; later calls with
        // other sizes reuse these strips.
        if(edgeImages == null)
        {
            edgeImages = new Image[7];
            edgeImages[0] = GraphicsUtil.createSolidImage(0xff000000, width, 1);
            edgeImages[1] = GraphicsUtil.createSolidImage(0xff000000, width, 1);
            edgeImages[2] = GraphicsUtil.createSolidImage(0xff000000, 1, height);
            edgeImages[3] = GraphicsUtil.createSolidImage(0xff000000, 1, height);
            edgeImages[4] = GraphicsUtil.createSolidImage(0xcc000000, width, 1);
            // Fill rows start one pixel in from the left edge, hence width - 1.
            edgeImages[5] = GraphicsUtil.createSolidImage(0x88000000, width - 1, 1);
            edgeImages[6] = GraphicsUtil.createSolidImage(0x88000000, width - 1, 1);
            bgTile = GraphicsUtil.loadImage("/buttonpix.png");
        }
        if(edgeImages[0] != null)
        {
            graphics.drawImage(edgeImages[0], x, y, 0);
        }
        if(edgeImages[1] != null)
        {
            // The bottom edge mirrors y against the canvas height, so on a 320-high canvas with y
            // 10 it lands on row 310, whatever height is.
            graphics.drawImage(edgeImages[1], x, MainMIDLet.getCanvas().getHeight() - y, 0);
        }
        if(edgeImages[2] != null)
        {
            graphics.drawImage(edgeImages[2], x, y, 0);
        }
        if(edgeImages[3] != null)
        {
            // The right edge mirrors x against the canvas width, so x 5 on a 240-wide canvas puts
            // it at column 235.
            graphics.drawImage(edgeImages[3], MainMIDLet.getCanvas().getWidth() - x, y, 0);
        }
        if(edgeImages[4] != null)
        {
            graphics.drawImage(edgeImages[4], x, y + titleHeight, 0);
        }
        // With titleHeight 5 the title fill covers rows y+1 to y+4, the divider sits at y+5 and
        // body rows start at y+6; a titleHeight of 0 skips the title.
        if(titleHeight > 0)
        {
            if(edgeImages[5] != null)
            {
                for(int j = 0; j < titleHeight - 1; j++)
                {
                    graphics.drawImage(edgeImages[5], x + 1, y + 1 + j, 0);
                }
            }
            // Draws bgTile once per column from x+1 to x+width-1 along row y+1.
            for(int k = x + 1; k < width + x; k++)
            {
                if(bgTile != null)
                {
                    graphics.drawImage(bgTile, k, y + 1, 0);
                }
            }

        }
        if(edgeImages[6] != null)
        {
            // height - titleHeight - 1 rows fill the body down to y+height-1; height 20 with
            // titleHeight 5 gives 14 rows.
            for(int l = 0; l < height - titleHeight - 1; l++)
            {
                graphics.drawImage(edgeImages[6], x + 1, y + titleHeight + 1 + l, 0);
            }

        }
    }

    public void drawOutlineBox(Graphics graphics, int titleHeight, int width, int height, int x, int y, int borderColor, int topColor, int bottomColor)
    {
        // Only the first call's colours and size are used; later arguments change only where the
        // strips are placed.
        if(frameImages == null)
        {
            frameImages = new Image[7];
            frameImages[0] = GraphicsUtil.createSolidImage(borderColor, width, 1);
            frameImages[1] = GraphicsUtil.createSolidImage(borderColor, width, 1);
            frameImages[2] = GraphicsUtil.createSolidImage(borderColor, 1, height);
            frameImages[3] = GraphicsUtil.createSolidImage(borderColor, 1, height);
            frameImages[4] = GraphicsUtil.createSolidImage(borderColor, width, 1);
            frameImages[5] = GraphicsUtil.createSolidImage(topColor, width - 1, 1);
            frameImages[6] = GraphicsUtil.createSolidImage(bottomColor, width - 1, 1);
        }
        if(frameImages[0] != null)
        {
            graphics.drawImage(frameImages[0], x, y, 0);
        }
        if(frameImages[1] != null)
        {
            // Here the bottom edge follows y + height rather than the canvas height.
            graphics.drawImage(frameImages[1], x, y + height, 0);
        }
        if(frameImages[2] != null)
        {
            graphics.drawImage(frameImages[2], x, y, 0);
        }
        if(frameImages[3] != null)
        {
            graphics.drawImage(frameImages[3], MainMIDLet.getCanvas().getWidth() - x, y, 0);
        }
        if(frameImages[4] != null)
        {
            graphics.drawImage(frameImages[4], x, y + titleHeight, 0);
        }
        if(titleHeight > 0)
        {
            for(int j = 0; j < titleHeight - 1; j++)
            {
                if(frameImages[5] != null)
                {
                    graphics.drawImage(frameImages[5], x + 1, y + 1 + j, 0);
                }
            }

        }
        for(int k = 0; k < height - titleHeight - 1; k++)
        {
            if(frameImages[6] != null)
            {
                graphics.drawImage(frameImages[6], x + 1, y + titleHeight + 1 + k, 0);
            }
        }

    }

    public void drawColoredFrame(Graphics graphics, int x, int y, int width, int height, int fillColor, int borderColor)
    {
        // The strip is one pixel tall, so it is rebuilt on every call whose height is not 1; new
        // fillColor or width values take effect only through this rebuild.
        if(fillTile == null || fillTile.getHeight() != height)
        {
            fillTile = GraphicsUtil.createSolidImage(fillColor, width - 2, 1);
        }
        if(fillTile != null)
        {
            // Fills rows y+1 to y+height-2, so height 10 gives 8 rows and leaves the outer rows
            // for the border.
            for(int i = 0; i < height - 2; i++)
            {
                graphics.drawImage(fillTile, x + 1, y + 1 + i, 0);
            }

        }
        graphics.setColor(borderColor);
        // drawRect covers width and height pixels including both edges, hence the minus one.
        graphics.drawRect(x, y, width - 1, height - 1);
    }
}
