/*
 * Builds and drives a topic screen: a hidden title, either cover image placeholders or visible
 * description rows, one collapsible section per publication with news link rows, and an optional
 * vote block of questions and lettered options. The constructor calls onLoad, which lays out and
 * fills the first section and queues a sections request. setTopicData then swaps in new data,
 * rebuilds the sections after the first, and adds the vote block. Selecting a link row or a vote
 * option queues a network task through DataPool and records its timestamp in lastRequestId. Key
 * and pointer input goes to overlays first, and a shortcut key toggles the section that holds the
 * current selection.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TopicPage extends NewsBaseCanvas
implements SelectionListener, ResultListener
{
    /**
     * Current topic; the back command sets it to null, which is why refresh checks it before use.
     */
    private IssueInfo      topicData;
    /**
     * onResume adds refreshButton, recommendButton and backButton to the menu bar, while
     * shortcutButton is never added there and is fired only from adjust on key 0x800.
     */
    private Command2        recommendButton = new Command2("推荐好友");
    private Command2        refreshButton = new Command2("刷新");
    private Command2        backButton = new Command2("返回");
    private Command2        shortcutButton = new Command2("快捷键");
    private TextLabel          titleLabel = null;
    /**
     * Section headers, one per entry of topicData.counts, index-aligned with the rows of
     * optionItems so the shortcut can map a link row back to its header.
     */
    private ExpandableList  itemArray[];
    /**
     * Vote block header; stays null unless getTotalIssues() is positive, and the shortcut then
     * skips the vote branch.
     */
    private ExpandableList  voteItem;
    /**
     * One placeholder per cover image; null when images are off or the topic has no quantity, in
     * which case setImages only stores the array.
     */
    private ImageItem2      imageItems[] = null;
    /**
     * Description split into screen-width rows; made visible explicitly only when no image
     * placeholders are built.
     */
    private TextLabel          rowLabels[] = null;
    private TextLabel          questionLabels[];
    /**
     * Option labels by question, then by option; each row starts with 7 slots and is replaced by a
     * larger array when a question has more options.
     */
    private TextLabel          optionLabelGrid[][];
    /**
     * Link rows by section, then by link; created only when the first section has a links entry,
     * each row at least 10 long and grown in setTopicData when needed, so unused slots stay null.
     */
    private LabeledItem     optionItems[][];
    /**
     * Letters for option captions by position, so a question may have at most 26 options before
     * the lookup runs past the table.
     */
    private String          optionLetters[] = new String[]{ "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    /**
     * Option last chosen in onSelect; firstAvailableIndex finds it in optionLabelGrid to rewrite
     * its caption.
     */
    private TextLabel          selectedOption;

    public TopicPage(IssueInfo ztData)
    {
        super((byte) 0);
        this.topicData = ztData;
        this.content = new ItemListPanel("专题");
        // onLoad runs last because it reads topicData and fills content, both assigned just above.
        this.onLoad();
    }

    public void onResume()
    {
        // The bar is cleared first, so repeated calls from onLoad and setTopicData never stack
        // duplicate commands.
        this.menuBar.clearItems();
        this.menuBar.addCommand(this.refreshButton);
        this.refreshButton.setNavCode(8);
        this.menuBar.addCommand(this.recommendButton);
        this.menuBar.addCommand(this.backButton);
    }

    public void onLoad()
    {
        int k;
        int j = 0;
        int i;
        this.content.clearItems();
        IssueInfo  data = this.topicData;
        Font  f = null;
        // Font choice by the stored size setting: 1 is small styled, 2 medium, 3 large; any other
        // value leaves f null, and that null reaches setFont2 and splitTextForScreen.
        switch(DataPool.groups.updateInfo.fontSize)
        {
        case 1:
            f = UiWidget.fontSmallStyled;
            break;

        case 2:
            f = UiWidget.fontMedium;
            break;

        case 3:
            f = UiWidget.fontLarge;
            break;

        default:
            break;
        }
        this.titleLabel = new TextLabel("专题>>" + data.getName(), 0, 0x64785, 0x64785, true);
        this.titleLabel.setVisible(false);
        this.titleLabel.setFont2(f);
        // splitTextForScreen yields one String array per displayed row, and each becomes its own
        // TextLabel.
        String  lines[][] = this.splitTextForScreen(data.getDescription(), f);
        this.rowLabels = new TextLabel[lines.length];
        for(i = 0; i < lines.length; i ++)
        {
            this.rowLabels[i] = new TextLabel(lines[i], 0x214156, 0x214156);
            this.rowLabels[i].setFont2(f);
        }
        this.content.appendItem(this.titleLabel);
        // j stays 0 only when image placeholders are built; every other path sets it to 1, so the
        // description rows are switched visible instead.
        if(data.getQuantity() > 0)
        {
            if(data.getQuantity() > 0 && DataPool.groups.updateInfo.imageSwitch == 2)
            {
                // The message queue is reset and pointed at index 5 before use; the issue number
                // is queued only when no covers are cached, so a topic that already has covers
                // queues no message.
                MessageQueue.getInstance().clearMessages();
                MessageQueue.getInstance().setIndex(5);
                if(this.topicData.covers == null)
                {
                    MessageQueue.getInstance().addMessage("" + this.topicData.getIssueNumber());
                }
                MessageQueue.getInstance().enabled = true;
                // With quantity 3 this builds three placeholders with heights from images[0..2],
                // so images must hold at least quantity entries; only the first placeholder is
                // enabled.
                this.imageItems = new ImageItem2[data.getQuantity()];
                for(int j2 = 0; j2 < this.imageItems.length; j2 ++)
                {
                    this.imageItems[j2] = new ImageItem2("图片下载中...");
                    this.imageItems[j2].setHeight(data.images[j2]);
                    if(j2 == 0)
                    {
                        this.imageItems[j2].setEnabled(true);
                    }
                    this.content.appendItem(this.imageItems[j2]);
                }
                // Cached covers, if any, go straight into the new placeholders; a null array
                // leaves the placeholder text.
                this.setImages(data.covers);

            } else
            {
                j = 1;
            }
        } else
        {
            j = 1;
        }
        if(j != 0)
        {
            for(int i1 = 0; i1 < this.rowLabels.length; i1 ++)
            {
                this.rowLabels[i1].setVisible(true);
            }

        }
        // Description rows come after the title and any image placeholders.
        this.content.addItems(this.rowLabels);
        int i2 = topicData.counts.length;
        itemArray = new ExpandableList[i2];
        k = 0;
        // Link rows are sized from the first section only: with 4 sections and 12 links the grid
        // is 4 by 12, and with 3 links it is 4 by 10.
        if(i2 > 0 && topicData.links[0] != null)
        {
            k = topicData.links[0].ids.length;
            optionItems = new LabeledItem[i2][Math.max(10, k)];
        }
        // Every section header is created, but only the first is expanded and filled here;
        // setTopicData fills the rest.
        for(int j1 = 0; j1 < i2; j1 ++)
        {
            itemArray[j1] = new ExpandableList(topicData.publications[j1]);
            itemArray[j1].setListener((ResultListener) this);
            if(j1 == 0)
            {
                itemArray[j1].setExpanded(true);
            }
            content.appendItem(itemArray[j1]);
            if(j1 == 0)
            {
                for(int k1 = 0; k1 < k; k1 ++)
                {
                    optionItems[j1][k1] = new LabeledItem("[" + topicData.links[j1].ids[k1].getCategory() + "]", topicData.links[j1].ids[k1].getTitle(), topicData.links[j1].ids[k1].getLink(), 2);
                    // The id is converted to a string and parsed back, so its string form must
                    // parse as an int or parseInt throws.
                    optionItems[j1][k1].setItemId(Integer.parseInt(new StringBuffer(String.valueOf(topicData.links[j1].ids[k1].getId())).toString()));
                    optionItems[j1][k1].setListener(this);
                    // Flags hold the section index: 0 here, k1 in setTopicData.
                    optionItems[j1][k1].setFlags(0);
                    itemArray[j1].addItem(optionItems[j1][k1]);
                    content.appendItem(optionItems[j1][k1]);
                }

            }
        }

        onResume();
        UrlRequest request;
        (request = new UrlRequest(2126, Config.TOPIC_SECTIONS)).putParam("nztid", this.topicData.counts.length > 0 ? "" + this.topicData.counts[0] : "0");
        request.putParam("nid", "" + this.topicData.getIssueNumber());
        this.lastRequestId = request.timestamp;
        DataPool.getInstance().addTask(request);
    }

    public void setTopicData(IssueInfo ztData)
    {
        int j;
        this.topicData = ztData;
        // With one section nothing is rebuilt, and the first section stays as onLoad left it.
        if(itemArray.length > 1)
        {
            int i1;
            // Headers from index 1 onward are taken out of content before being added back with
            // their new links.
            for(i1 = 1; i1 < itemArray.length; i1 ++)
            {
                content.removeItem(itemArray[i1]);
            }

            int j1;
            i1 = topicData.counts.length;
            j1 = 0;
            // The loop is bounded by both the new section count and the existing header array, so
            // extra sections get no headers: with 5 new sections and 3 headers, only sections 1
            // and 2 are filled.
            for(int k1 = 1; k1 < i1 && k1 < itemArray.length; k1 ++)
            {
                itemArray[k1].setListener((ResultListener) this);
                content.addItem(itemArray[k1]);
                j1 = 0;
                if(i1 > 0 && topicData.links[k1] != null)
                {
                    j1 = topicData.links[k1].ids.length;
                    // A section with more links than its row holds gets a new row of exactly that
                    // length, which replaces the earlier items in that row.
                    if(j1 > optionItems[k1].length)
                        optionItems[k1] = new LabeledItem[j1];
                }
                for(int l1 = 0; l1 < j1; l1 ++)
                {
                    optionItems[k1][l1] = new LabeledItem("[" + topicData.links[k1].ids[l1].getCategory() + "]", topicData.links[k1].ids[l1].getTitle(), topicData.links[k1].ids[l1].getLink(), 2);
                    optionItems[k1][l1].setItemId(Integer.parseInt(new StringBuffer(String.valueOf(topicData.links[k1].ids[l1].getId())).toString()));
                    optionItems[k1][l1].setListener(this);
                    optionItems[k1][l1].setFlags(k1);
                    itemArray[k1].addItem(optionItems[k1][l1]);
                    content.addItem(optionItems[k1][l1]);
                }

                if(k1 == 0)
                {
                    itemArray[k1].setExpanded(true);
                } else
                {
                    itemArray[k1].setExpanded(false);
                }
            }

        }
        // The vote header is created whenever getTotalIssues() is positive, even when badges is
        // null, in which case it stays empty.
        if(topicData.getTotalIssues() > 0)
        {
            voteItem = new ExpandableList("百闻投票");
            voteItem.setListener((ResultListener) this);
            content.addItem(voteItem);
        }
        if(topicData.getTotalIssues() > 0 && topicData.badges != null)
        {
            voteItem.setListener((ResultListener) this);
            int j1 = topicData.badges.length;
            questionLabels = new TextLabel[j1];
            optionLabelGrid = new TextLabel[j1][7];
            for(int k1 = 0; k1 < j1; k1 ++)
            {
                // With several questions, the second reads "2 " plus its trimmed title and its
                // options get a two-space indent; a lone question gets a single space and no
                // number.
                if(j1 > 1)
                {
                    questionLabels[k1] = new TextLabel((k1 + 1) + " " + topicData.badges[k1].getTitle().trim());
                } else
                {
                    questionLabels[k1] = new TextLabel(" " + topicData.badges[k1].getTitle().trim());
                }
                voteItem.addItem(questionLabels[k1]);
                content.addItem(questionLabels[k1]);
                // Question labels are added hidden.
                questionLabels[k1].setVisible(false);
                // j is reused here as a scratch copy of the option count.
                int x = (j = topicData.badges[k1].ids.length);
                if(x > optionLabelGrid[k1].length)
                    optionLabelGrid[k1] = new TextLabel[x];
                for(int l1 = 0; l1 < x; l1 ++)
                {
                    if(j1 > 1)
                    {
                        optionLabelGrid[k1][l1] = new TextLabel("  " + optionLetters[l1] + " " + topicData.badges[k1].counts[l1].trim() + "(" + topicData.badges[k1].texts[l1] + ")", 0x34785, 0xcbe6f8, true);
                    } else
                    {
                        optionLabelGrid[k1][l1] = new TextLabel(" " + optionLetters[l1] + " " + topicData.badges[k1].counts[l1].trim() + "(" + topicData.badges[k1].texts[l1] + ")", 0x34785, 0xcbe6f8, true);
                    }
                    // Each option label carries its option id as value and the question's
                    // getCount() as extra; onSelect sends the extra as voteid.
                    optionLabelGrid[k1][l1].setValue(topicData.badges[k1].ids[l1]);
                    optionLabelGrid[k1][l1].setExtra(topicData.badges[k1].getCount());
                    optionLabelGrid[k1][l1].setListener(this);
                    voteItem.addItem(optionLabelGrid[k1][l1]);
                    content.addItem(optionLabelGrid[k1][l1]);
                }

                // A divider closes each question, in both the vote header and the content list.
                DividerItem spacer = new DividerItem(1);
                voteItem.addItem(spacer);
                content.addItem(spacer);
            }

            voteItem.setExpanded(false);
            // relayout runs only when the vote block was built.
            content.relayout();
        }
        onResume();
    }

    public void setImages(Image images[])
    {
        // Covers are stored on the topic before the null checks, so they are kept even when no
        // placeholders exist.
        topicData.covers = images;
        if(imageItems == null || images == null)
        {
            return;
        }
        // images is indexed by placeholder position, so it must be at least as long as imageItems.
        for(int i = 0; i < imageItems.length; i ++)
        {
            if(imageItems[i] != null)
            {
                imageItems[i].setImage(images[i]);
            }
        }

    }

    /**
     * Linear search over every question and option for the label chosen in onSelect; the break in
     * both loops stops at the first match.
     */
    public void firstAvailableIndex()
    {
        boolean flag = false;
        int i = 0;
        int j1 = topicData.badges.length;
        for(i = 0; i < j1; i ++)
        {
            for(int k = 0; k < topicData.badges[i].counts.length; k ++)
            {
                if(selectedOption != optionLabelGrid[i][k])
                {
                    continue;
                }
                if(j1 > 1)
                {
                    // The caption is rebuilt in the format setTopicData uses, but its
                    // parenthesised part is computed as texts[k] + 1; the stored texts array is
                    // not changed.
                    selectedOption.setCaption("  " + optionLetters[k] + " " + topicData.badges[i].counts[k].trim() + "(" + (topicData.badges[i].texts[k] + 1) + ")");
                } else
                {
                    selectedOption.setCaption(" " + optionLetters[k] + " " + topicData.badges[i].counts[k].trim() + "(" + (topicData.badges[i].texts[k] + 1) + ")");
                }
                flag = true;
                break;
            }

            if(flag)
            {
                break;
            }
        }

        // render runs even when no grid entry matched.
        selectedOption.render();
    }

    public void onCommand(Command2 command, int value)
    {
        // The base class handles the command first, then this page acts on the matching button.
        super.onCommand(command, value);
        if(command.equals(backButton))
        {
            // Clearing topicData and the shared topic reference before going back makes any later
            // refresh on this page return early.
            topicData = null;
            DataPool.groups.topic = null;
            MainMIDLet.getCanvas().goBack();
        } else
        if(command.equals(recommendButton))
        {
            showTip();
            UrlRequest request;
            (request = new UrlRequest(2136, Config.SHARE)).putParam("nid", "0");
            request.putParam("mnews", "0");
            request.putParam("sharetype", "2");
            DataPool.getInstance().addTask(request);
            lastRequestId = request.timestamp;
        } else
        if(command.equals(refreshButton))
        {
            if(topicData == null)
            {
                return;
            }
            showTip();
            // Covers are dropped before the content request, so cached images are not reused.
            topicData.covers = null;
            UrlRequest request2;
            (request2 = new UrlRequest(2125, Config.TOPIC_CONTENT)).putParam("nid", "" + topicData.getIssueNumber());
            lastRequestId = request2.timestamp;
            DataPool.getInstance().addTask(request2);
        } else
        if(command.equals(shortcutButton))
        {
            // Acts on the selected content row: a section header toggles itself, a link row
            // toggles its own section header and moves selection there, and a row at or after the
            // vote header toggles the vote block.
            int i = content.getSelectedIndex();
            CanvasItem selected = (CanvasItem)content.getItems().elementAt(i);
            if(itemArray != null)
            {
                for(int j = 0; j < itemArray.length; j ++)
                {
                    if(selected == itemArray[j])
                    {
                        selected.handleKey(0x10000);
                        content.relayout();
                        return;
                    }
                }

            }
            if(optionItems != null)
            {
                for(int x = 0; x < optionItems.length; x ++)
                {
                    for(int y = 0; y < optionItems[x].length; y ++)
                    {
                        // Identity comparison, so empty null slots never match the selected item.
                        if(selected != optionItems[x][y])
                        {
                            continue;
                        }
                        // Row x of optionItems belongs to header x, so the header is found by row
                        // index rather than by the item's flags.
                        itemArray[x].handleKey(0x10000);
                        content.selectItem(itemArray[x]);
                        content.relayout();
                        return;
                    }

                }

            }
            if(voteItem != null)
            {
                if(content.indexOfItem(selected) >= content.indexOfItem(voteItem))
                {
                    voteItem.handleKey(0x10000);
                    content.selectItem(voteItem);
                    content.scrollToItem(voteItem);
                }
            }
        }
    }

    public int adjust(int i)
    {
        // navigate runs before dispatch on every key; if the base class consumes the key, content
        // never sees it.
        navigate(i);
        if(super.handleKey(i))
        {
            return 0;
        }
        content.handleKey(i);
        // The shortcut fires only with no status panel or popup and with both promptBar and
        // floatButton selected, and only for key 0x800; the method returns 0 in every case.
        if(statusPanel == null && menuPopup == null && promptBar.selected && floatButton.selected)
        {
            if(i != 2 && i != 16 && i != 4 && i != 8)
            {
                if(i == 0x800)
                {
                    onCommand(shortcutButton, 0);
                }
            }
        }
        return 0;
    }

    public void onSelect(UiWidget item, int data)
    {
        // Link rows request the news item, using data as its nid.
        if(item instanceof LabeledItem)
        {
            showTip();
            UrlRequest request;
            (request = new UrlRequest(2006, Config.NEWS_DETAIL)).putParam("nid", "" + data);
            request.putParam("bps", "106");
            lastRequestId = request.timestamp;
            DataPool.getInstance().addTask(request);
        } else
        if(item instanceof TextLabel)
        {
            showTip();
            // The label is remembered so firstAvailableIndex can update its caption; getExtra
            // returns the question's getCount() value set in setTopicData.
            selectedOption = (TextLabel)item;
            int i = ((TextLabel)item).getExtra();
            UrlRequest request2;
            (request2 = new UrlRequest(2127, Config.VOTE)).putParam("voteid", "" + i);
            request2.putParam("optionid", "" + data);
            lastRequestId = request2.timestamp;
            DataPool.getInstance().addTask(request2);
        }
    }

    public void paintContent(Graphics graphics)
    {
        // Painted back to front: the status panel and then the popup go last, so they cover the
        // page.
        headBanner.paintContent(graphics);
        content.paint(graphics);
        menuBar.paint(graphics);
        floatButton.paintContent(graphics);
        promptBar.paintContent(graphics);
        if(statusPanel != null)
        {
            statusPanel.paintContent(graphics);
        }
        if(menuPopup != null)
        {
            menuPopup.paintContent(graphics);
        }
    }

    public void onPressed(int x, int y)
    {
        // Pointer presses reach content only when no overlay is active; otherwise an open menu
        // takes them, then a status panel that is not selected, and any other press is ignored.
        if(!menuBar.isOpen() && floatButton.selected && promptBar.selected && statusPanel == null)
        {
            content.onPointerPressed(x, y);
        } else
        if(menuBar.isOpen())
        {
            menuBar.handlePointerPress(x, y);
        } else
        if(statusPanel != null && !statusPanel.selected)
        {
            statusPanel.onPressed(x, y);
        }
    }

    /**
     * This page is registered as listener on every header, but it ignores these results.
     */
    public void onResult(ExpandableList e)
    {
    }
}
