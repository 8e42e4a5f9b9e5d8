/*
 * Draws either an image or a centred text caption on a filled background, with a double border
 * while the item is enabled. height5 is the shared state: setImage and getHeight2 refresh it from
 * the image, setHeight sets it for text items, and paintContent draws nothing while it is zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem2 extends CanvasItem
{

    public ImageItem2()
    {
        this((Image)null);
    }

    public final void render()
    {
        buffer = null;
    }

    public ImageItem2(Image image2)
    {
        image = null;
        text = null;
        listener12 = null;
        height5 = 0;
        image = image2;
    }

    public ImageItem2(String s)
    {
        image = null;
        text = null;
        listener12 = null;
        height5 = 0;
        text = s;
    }

    public final void setAlignment(int i)
    {
        // alignment becomes 2 whatever the argument; in paintContent, 2 draws the image flush with
        // posX.
        alignment = 2;
    }

    public final int getHeight2()
    {
        if(image != null)
            height5 = image.getHeight();
        // The reported height is two pixels more than the content; e.g. a 40-pixel image gives 42,
        // which leaves room for the one-pixel top offset the image is drawn at.
        return 2 + height5;
    }

    public final void setHeight(int i)
    {
        height5 = i;
    }

	public final void paintContent(Graphics g)
	{
		if (height5 == 0)
			return;
		int textX;
		if (image != null)
		{
			textX = posX;
			switch(alignment)
			{
				case 0:
		            // Case 0 centres the image: a width of 100 and a 60-pixel image put it at posX
		            // + 20.
		            textX = posX + (width - image.getWidth()) / 2;
					break;

				case 1:
		            textX = posX + getWidth2() - image.getWidth();
					break;

				case 2:
		            textX = posX;
					break;
			}
              g.drawImage(image, textX, posY + 1, 0);
       	 }
        else
		{
			g.setColor(15266558);
            g.fillRect(posX, posY, width, getHeight2());
			
			if (text != null)
			{
			    g.setColor(2179414);
			    // Anchor 20 is TOP|LEFT, so the string is centred horizontally by its measured
			    // width and vertically by fontHeight.
			    g.drawString(text, posX + (getWidth2() - fontSmall.stringWidth(text)) / 2, posY + (getHeight2() - fontHeight) / 2, 20);
			}
       	 } 

	   	if (isEnabled())
		{
			g.setColor(16771933);
			g.drawRect(posX, posY, width - 1, getHeight2() - 1);
			g.drawRect(posX + 1, posY + 1, width - 3, getHeight2() - 3);
		 }
		 
	}

    public final boolean handleKey(int i)
    {
        return true;
    }

    public final void setImage(Image image2)
    {
        image = image2;
        // A null image leaves height5 and text unchanged.
        if(image2 != null)
        {
            height5 = image2.getHeight();
            text = null;
        }
    }

    private Image image;
    private String text;
    private SelectionListener listener12;
    private int height5;
    private int alignment;
}
