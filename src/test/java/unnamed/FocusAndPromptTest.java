package unnamed;

import static org.junit.Assert.*;
import static unnamed.NewsJobsTest.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Where the cursor stands when a list opens, how the focused row is drawn, and the prompt (TextBubble) that reports
 *  a job's result. */
@RunWith(MidletRunner.class)
public class FocusAndPromptTest {

    /** The rows of the list drawn as focused. */
    static int lit(ItemListPanel list) {
        int lit = 0;
        for (int i = 0; i < list.getItems().size(); i++) {
            lit += ((CanvasItem) list.getItems().elementAt(i)).isEnabled() ? 1 : 0;
        }
        return lit;
    }

    /** An article opens with no row lit (its ads and 相关报道 are made selectable, its title and text not), so the
     *  cursor does not start on the bottom ad: DOWN goes to the top row. */
    @Test
    public void articleOpensWithTheCursorAtTheTop() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            CommentJobsTest.article(g);
            ItemListPanel list = list(g);
            assertEquals(0, lit(list));
            g.press(DOWN);
            assertEquals(0, list.getSelectedIndex());
            assertEquals(1, lit(list));
        } finally {
            g.stop();
        }
    }

    /** A topic without pictures (6002) opens with none of its description's lines lit: DOWN goes to the first. */
    @Test
    public void topicWithoutPicturesOpensWithNoLineLit() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            g.press(RIGHT);
            focus(g, ((Object[]) field(g.screen(), "detailLabels"))[1]);
            send(g, Config.TOPIC_CONTENT, FIRE);
            ItemListPanel list = list(g);
            assertEquals(0, lit(list));
            g.press(DOWN);
            assertEquals(1, list.getSelectedIndex()); // under the title, which is not selectable
        } finally {
            g.stop();
        }
    }

    /** The prompt paints its text on every frame until it has slid away behind the soft-key bar: MicroEmulator's
     *  drawRGB neither clips nor translates, and threw ("Coordinate out of bounds!") once the wave ran past the
     *  screen's bottom. */
    @Test
    public void promptPaintsUntilItHasSlidAway() throws Exception {
        Goonews g = new Goonews();
        try {
            g.boot();
            TextBubble p = ((NewsBaseCanvas) g.screen()).promptBar;
            assertEquals("是否设置阅读偏好?", prompt(g));
            Image frame = Image.createImage(g.canvas().getWidth(), g.canvas().getHeight());
            int deepest = 0;
            for (int i = 0; i < 400 && !p.selected; i++) {
                deepest = Math.max(deepest, ((Integer) field(p, "scrollOffset")).intValue());
                p.paintContent(frame.getGraphics());
                Thread.sleep(20);
            }
            assertTrue("closed", p.selected);
            assertTrue(deepest > UiConfig.lineHeight);
        } finally {
            g.stop();
        }
    }

    /** A refusal's prompt that slides away by itself gives the screen its own soft keys back: after "圈名称不能为空!"
     *  closes, 创建圈子's left soft key (确定) submits the form again. */
    @Test
    public void promptClosingByItselfGivesTheSoftKeysBack() throws Exception {
        Goonews g = new Goonews();
        try {
            CircleJobsTest.hub(g, "huanqiu");
            assertTrue(g.choose("创建圈子"));
            final CreateCircleScreen s = (CreateCircleScreen) g.screen();
            g.press(SOFT_LEFT);
            assertEquals("圈名称不能为空!", prompt(g));
            assertTrue(MidletHarness.waitFor(() -> s.promptBar.selected, 10000));
            g.type("徒步旅行");
            send(g, Config.createCircleUrl, SOFT_LEFT);
        } finally {
            g.stop();
        }
    }

    /** How many of the item's fills are in the colour of the filled bar (GraphicsUtil.paintTitleBar). */
    static int bars(CanvasItem item) {
        final int[] bars = new int[1];
        item.paintContent(new EpaperJobsTest.Painted() {
            public void fillRect(int x, int y, int w, int h) {
                bars[0] += getColor() == 0x0c5f95 ? 1 : 0;
            }
            public javax.microedition.lcdui.Font getFont() {
                return UiWidget.fontSmallStyled;
            }
        });
        return bars[0];
    }

    /** The focused row of the 收藏夹 (TextLabel) and of the 微博广场 (EmojiTextItem) stands on the filled bar, so its
     *  light text reads; a row without focus does not. */
    @Test
    public void focusedRowsStandOnTheBar() throws Exception {
        Goonews g = new Goonews();
        try {
            WeiboJobsTest.weibo(g, "tiyumi");
            WeiboJobsTest.tab(g, 1); // 广场
            g.press(DOWN);
            ItemListPanel square = ((NewsBaseCanvas) g.screen()).toolbar.getSelectedItem();
            int lit = square.getSelectedIndex();
            assertTrue(square.getItems().elementAt(lit) instanceof EmojiTextItem);
            assertEquals(1, bars((CanvasItem) square.getItems().elementAt(lit)));
            assertEquals(0, bars((CanvasItem) square.getItems().elementAt(lit + 1)));
            SearchJobsTest.home(g);
            FavoritesJobsTest.add(g, "mid=3");
            FavoritesJobsTest.add(g, "mid=4");
            java.util.Vector rows = FavoritesJobsTest.favorites(g).toolbar.getSelectedItem().getItems();
            assertTrue(((CanvasItem) rows.elementAt(0)).isEnabled());
            assertEquals(1, bars((CanvasItem) rows.elementAt(0)));
            assertEquals(0, bars((CanvasItem) rows.elementAt(1)));
        } finally {
            g.stop();
        }
    }
}
