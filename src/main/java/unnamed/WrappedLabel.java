/*
 * Wraps a string into lines in the small font at a set width, and sizes its height to fit them.
 * setText splits the text and sets height to the line count times rowHeight. For example, 3 lines
 * at rowHeight 20 give a height of 60. paint draws each line centered vertically in its row, over
 * a black fill when showBackground is on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WrappedLabel extends UiWidget
{
    private String[] lines = null;
    private int alignment;
    private int textColor = 0xffffff; 
    private int unusedColor = 0;
    private boolean hasBackground = false;

    public WrappedLabel()
    {
        this("", 0);
    }

    public WrappedLabel(String text, int width)
    {
        alignment = Graphics.TOP | Graphics.LEFT;
        setText(text, width);
    }

    public void setText(String text, int width)
    {
        // A null text changes nothing, so the previous lines and width stay in place.
        if(text == null)
        {
            return;
        }
        this.width = width;
        String text2 = text;
        if(text2 != null)
        {
            this.lines = GraphicsUtil.splitLines(text2, this.fontSmall, this.width); 
        }
        height = lines.length * rowHeight;
    }

    public void paint(Graphics graphics)
    {
        if(hasBackground)
        {
            graphics.setColor(0);
            graphics.fillRect(posX, posY, width, height);
        }
        graphics.setFont(fontSmall);
        graphics.setColor(textColor);
        if(lines != null)
        {
            for(int i = 0; i < lines.length; i++)
            {
                // Each line sits (rowHeight - fontHeight) / 2 below its row's top. With rowHeight
                // 20 and fontHeight 16, line i is drawn at posY + 2 + 20i.
                graphics.drawString(lines[i], posX, posY + (rowHeight - fontHeight) / 2 + i * rowHeight, alignment);
            }

        }
    }

    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }

    public void showBackground(boolean hasBackground)
    {
        this.hasBackground = hasBackground;
    }
}
