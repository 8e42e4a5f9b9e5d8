package unnamed;

import com.torvenia.goonews20.kjava.main.GameCanvas;
import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/*
 * 新闻控制器类。
 */
public final class NewsController extends BaseScreen implements IndexListener
{
    private static NewsController instance = new NewsController();

    public MenuOverlay view;
    public MenuPanel menuList;
    public ShareScreen titleBar2;
    public PagedListPanel historyButton;
    public ProgressBar bottomBar = null;
    public PagedListPanel readButton = null;
    public SubscribePanel menuBar = null;
    public ConfirmDialog articleList = null;
    public long requestTime = 0;
    public int returnState = -1;
    public static int refreshCount = 0;
    private InputPanel newsSearchForm = null;
    private PagedListPanel searchButton = null;
    private InputPanel shareForm = null;
    private int shareMode = 0;
    private FriendRecommendPanel friendList = null;
    private InputPanel jumpPageForm = null;
    private ConfirmDialog newsList = null;
    private UrlRequest currentRequest = null;
    private int backLabelWidth;
    private int backLabelHeight;
    private int savedPage = 0;

    /*
     * 新闻控制器类的构造方法。
     */
    private NewsController()
    {
        SessionState.gridCells[0][0] = UiConfig.themeColors[0][0];
        SessionState.gridCells[0][1] = UiConfig.themeColors[0][1];
        SessionState.gridCells[0][2] = UiConfig.themeColors[0][2];
        SessionState.gridCells[0][3] = UiConfig.themeColors[0][3];
        SessionState.gridCells[0][4] = UiConfig.themeColors[0][4];
        SessionState.gridCells[0][5] = UiConfig.themeColors[0][5];
        SessionState.gridCells[0][6] = UiConfig.themeColors[0][6];

        if(!AppState.exiting)
        {
            getWaitView().selected = true;
            getWaitView().setListener(this);
        }

        backLabelWidth = AppFonts.smallFont.stringWidth("返回") + 6;
        backLabelHeight = AppFonts.smallFont.getHeight() + 4;
        MainMIDLet.getCanvas().getWidth();
        MainMIDLet.getCanvas().getHeight();
    }

    public static NewsController getInstance()
    {
        if (instance == null)
            instance = new NewsController();

        return instance;
    }

    /*
     * 初始化方法。
     */
    public final void onLoad()
    {
        this.view = new MenuOverlay(this);
        this.view.setBounds(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());
        this.addChild(this.view);
        this.view.init();

        int[] keys;

        if(ImageCache2.count >= 2)  // 总页数
        {
            if(ImageCache2.count == ImageCache2.scale)
                keys = new int[] { 68, 1, 37, 77, 38 };
            else if(ImageCache2.scale == 1)
                keys = new int[] { 68, 0, 37, 77, 38 };
            else
                keys = new int[] { 68, 1, 0, 37, 77, 38 };
        }
        else
        {
            keys = new int[] { 68, 1, 0, 37, 77, 38 };
        }

        if (this.menuList == null)
            this.menuList = new MenuPanel(this);

        menuList.timeEnabled = false;
        menuList.setItems(keys);
        menuList.posY = MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight;
        menuList.setListener(this);

        this.currentItem = this.view;

        if (this.titleBar2 == null)
        {
            this.titleBar2 = ShareScreen.getInstance();
            this.titleBar2.setParent(this);
            this.titleBar2.setSelected(true);
            this.addChild(this.titleBar2);
        }

        if (this.historyButton == null)
        {
            this.historyButton = new PagedListPanel(0, 1);
            this.historyButton.setSelected(true);
            this.historyButton.setListener(this);
            this.historyButton.setTitle("浏览往期");
            this.addChild(this.historyButton);
        }

        if (this.readButton == null)
        {
            this.readButton = new PagedListPanel(0, 2);
            this.readButton.setSelected(true);
            this.readButton.setListener(this);
            this.readButton.setTitle("导读");
            this.addChild(this.readButton);
        }

        if (this.articleList == null)
        {
            this.articleList = new ConfirmDialog(0);
            this.articleList.setBounds(20, 80, MainMIDLet.getCanvas().getWidth() - 40, 0);
            this.articleList.setSelected(true);
            this.articleList.setListener(this);
            this.addChild(this.articleList);
        }

        if (this.newsList == null)
        {
            this.newsList = new ConfirmDialog(0);
            this.newsList.setBounds(5, 80, MainMIDLet.getCanvas().getWidth() - 10, 0);
            this.newsList.setSelected(true);
            this.newsList.setListener(this);
            this.addChild(this.newsList);
        }

        if (this.menuBar == null)
        {
            this.menuBar = new SubscribePanel(0);
            this.menuBar.setSelected(true);
            this.menuBar.setListener(this);
            this.addChild(this.menuBar);
        }

        if (this.searchButton == null)
        {
            this.searchButton = new PagedListPanel(0, 3);
            this.searchButton.setTitle("搜索");
            this.searchButton.setSelected(true);
            this.searchButton.setListener(this);
            this.addChild(this.searchButton);
        }

        if (this.shareForm == null)
        {
            this.shareForm = new InputPanel(0);
            this.shareForm.setBounds(10, (MainMIDLet.getCanvas().getHeight() - 7 * UiWidget.rowHeight) / 2, MainMIDLet.getCanvas().getWidth() - 20, 7 * UiWidget.rowHeight);
            this.shareMode = 0;
            this.shareForm.setSelected(true);
            this.shareForm.setListener(this);
            this.shareForm.setTitle("好友推荐");
            this.shareForm.setMessage("请输入好友的手机号码");
            this.shareForm.setLabel("确定");
            this.shareForm.setMaxLength(15);
            this.shareForm.setFooter(DataPool.groups.updateInfo.getRecommendText());
            this.shareForm.setLinkText("通过电话本推荐好友");
            this.shareForm.enableScroll(true);
            this.shareForm.setInputType(3);
        }

        if (this.friendList == null)
        {
            this.friendList = new FriendRecommendPanel(45);
            this.friendList.setBounds(10, 40, MainMIDLet.getCanvas().getWidth() - 20, MainMIDLet.getCanvas().getHeight() - 80);
            this.friendList.setSelected(true);
            this.friendList.setBackgroundVisible(true);
            this.friendList.setIconVisible(true);
            this.friendList.setSendIcon(true);
            this.addChild(this.friendList);
        }

        if (this.jumpPageForm == null)
        {
            this.jumpPageForm = new InputPanel(0);
            this.jumpPageForm.setBounds(10, (MainMIDLet.getCanvas().getHeight() - 6 * UiWidget.rowHeight) / 2, MainMIDLet.getCanvas().getWidth() - 20, 6 * UiWidget.rowHeight);
            this.jumpPageForm.setSelected(true);
            this.jumpPageForm.setListener(this);
            this.jumpPageForm.setTitle("跳转至");
            this.jumpPageForm.setLabel("确定");
            this.jumpPageForm.setInputType(2);
        }

        if (this.bottomBar == null)
        {
            this.bottomBar = new ProgressBar(this, 0);
            this.bottomBar.setBounds((MainMIDLet.getCanvas().getWidth() - ProgressBar.getBarWidth()) / 2, MainMIDLet.getCanvas().getHeight() - ProgressBar.getBarHeight(), ProgressBar.getBarWidth(), ProgressBar.getBarHeight());
            this.bottomBar.setSelected(true);
            this.addChild(this.bottomBar);
        }

        if (this.newsSearchForm == null)
        {
            this.newsSearchForm = new InputPanel(0);
            this.newsSearchForm.setBounds(10, (MainMIDLet.getCanvas().getHeight() - 6 * UiWidget.rowHeight) / 2, MainMIDLet.getCanvas().getWidth() - 20, 6 * UiWidget.rowHeight);
            this.newsSearchForm.setSelected(true);
            this.newsSearchForm.setListener(this);
            this.addChild(this.newsSearchForm);
            this.newsSearchForm.setTitle("新闻搜索");
            this.newsSearchForm.setMessage("请输入新闻名称:");
            this.newsSearchForm.setLabel("搜索");
            this.newsSearchForm.setMaxLength(20);
        }

        getWaitView().selected = true;
        getWaitView().setListener(this);
    }

    public final int adjust(int keyCode)
    {
        if (keyCode == 1)
        {
            navigate(keyCode);

            // 显示帮助信息
            if (this.bottomBar.selected && this.titleBar == null && getWaitView().selected && this.currentItem.order == 13)
            {
                if (this.titleBar == null)
                {
                    this.titleBar = new TextPageView(this, 48);
                    this.titleBar.setBounds(9, 40, 222, 252);
                    this.titleBar.order = 48;
                    this.titleBar.setSubtitle("帮助信息");
                    this.titleBar.setText(AppState.helpText);
                    this.titleBar.setBackButton(true);
                    this.titleBar.setAnchor(17);
                    this.titleBar.setAccentColor(16776960);
                    this.titleBar.setTextColor(16777215);
                    this.titleBar.useAltTheme(1);
                    this.titleBar.loadTheme();
                    this.titleBar.setSelected(false);
                    this.titleBar.setParent(this.currentItem);
                    this.setCurrent(this.titleBar);
                    this.titleBar.scrollY = 0;
                }

                this.view.inactive = true;
                this.titleBar.setBackButton(true);
                this.currentItem.order = 48;
            }
        }

        if (!getWaitView().selected && getWaitView().mode == 1)
        {
            navigate(keyCode);
            getWaitView().adjust(keyCode);
            return 0;
        }
        else
        {
            if (this.titleBar2.selected && this.historyButton.selected && this.bottomBar.selected && this.newsSearchForm.selected && this.searchButton.selected && this.shareForm.selected && this.jumpPageForm.selected && this.readButton.selected && this.menuBar.selected && this.articleList.selected && this.newsList.selected && this.friendList.selected && !this.view.inactive)
            {
                keyCode = this.menuList.adjust(keyCode);
            }

            MainMIDLet.getCanvas().resetKeys();

            switch (this.currentItem.order)
            {
                case 13:
                    this.handleSoftKey(keyCode);
                    break;

                case 27:
                    this.titleBar2.adjust(keyCode);
                    switch (keyCode)
                    {
                        case 262144:
                            this.titleBar2.setSelected(true);
                            this.titleBar2.release2();

                            if (this.returnState == -1)
                            {
                                this.view.inactive = false;
                                this.currentItem.order = 13;
                                break;
                            }
                            switch (this.returnState)
                            {
                                case 30:
                                    this.view.inactive = true;
                                    this.searchButton.setSelected(false);
                                    this.currentItem.order = this.returnState;
                                    this.returnState = -1;
                                    break;

                                case 34:
                                    this.readButton.setSelected(false);
                                    this.currentItem.order = this.returnState;
                                    this.returnState = -1;
                                    break;

                                default:
                                    break;
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;

                case 28:
                    this.historyButton.adjust(keyCode);
                    switch (keyCode)
                    {
                        case 262144:
                            this.view.inactive = false;
                            this.historyButton.setSelected(true);
                            this.historyButton.resetPage(1);
                            this.currentItem.order = 13;
                            break;

                        default:
                            break;
                    }
                    break;

                case 29:
                    switch (keyCode)
                    {
                        case 262144:
                            if (this.returnState != -1)
                            {
                                switch (this.returnState)
                                {
                                    case 13:
                                        this.view.inactive = false;
                                        this.currentItem.setSelected(true);
                                        break;

                                    case 28:
                                    case 30:
                                    case 31:
                                    case 34:
                                        break;

                                    default:
                                        return 0;
                                }

                                GameCanvas.engine.cancelTask(this.requestTime);
                                this.bottomBar.setSelected(true);
                                this.bottomBar.setMenuButtonShown(false);

                                if (this.returnState != -1)
                                    this.currentItem.order = this.returnState;

                                this.returnState = -1;
                                break;
                            }
                            else
                            {
                                break;
                            }

                        default:
                            break;
                    }
                    break;

                case 30:
                    this.searchButton.adjust(keyCode);
                    switch (keyCode)
                    {
                        case 262144:
                            this.view.inactive = false;
                            this.searchButton.setSelected(true);
                            this.currentItem.order = 13;
                            break;

                        default:
                            break;
                    }
                    break;

                case 31:
                    switch (keyCode)
                    {
                        case 262144:
                            this.view.inactive = false;
                            this.newsSearchForm.setSelected(true);
                            this.currentItem.order = 13;
                            break;

                        default:
                            navigate(keyCode);
                            this.newsSearchForm.handleKey(keyCode);
                            break;
                    }
                    break;

                case 32:
                    switch (keyCode)
                    {
                        case 262144:
                            if (this.shareMode == 0)
                            {
                                this.view.inactive = false;
                                this.shareForm.setSelected(true);
                                this.currentItem.order = 13;
                            }
                            else if (this.shareMode == 1)
                            {
                                this.shareForm.setSelected(true);
                                this.titleBar2.setSelected(false);
                                this.currentItem.order = 27;
                            }
                            break;

                        default:
                            navigate(keyCode);
                            this.shareForm.handleKey(keyCode);
                            break;
                    }
                    break;

                case 33:
                    switch (keyCode)
                    {
                        case 262144:
                            this.view.inactive = false;
                            this.jumpPageForm.setSelected(true);
                            this.currentItem.order = 13;
                            break;

                        default:
                            navigate(keyCode);
                            this.jumpPageForm.handleKey(keyCode);
                            break;
                    }
                    break;

                case 34:
                    this.readButton.adjust(keyCode);
                    switch (keyCode)
                    {
                        case 262144:
                            this.view.inactive = false;
                            this.readButton.setSelected(true);
                            this.currentItem.order = 13;
                            break;

                        default:
                            break;
                    }
                    break;

                case 35:
                    this.menuBar.adjust(keyCode);
                    switch (keyCode)
                    {
                        case 262144:
                            this.view.inactive = false;
                            this.menuBar.setSelected(true);
                            this.currentItem.order = 13;
                            break;

                        default:
                            break;
                    }
                    break;

                case 36:
                    if (keyCode != 131072)
                    {
                        if (keyCode == 262144)
                        {
                            this.articleList.setSelected(true);
                            this.view.inactive = false;
                            this.currentItem.order = 13;
                            break;
                        }
                        else
                        {
                            this.articleList.adjust(keyCode);
                            break;
                        }
                    }
                    else if (this.articleList.leftButton != null && this.articleList.leftButton.getText() != null)
                    {
                        this.view.inactive = true;
                        getWaitView().setSelected(false);
                        this.articleList.setSelected(true);
                        this.startPolling();
                        getWaitView().mode = 0;
                    }
                    break;

                case 45:
                    navigate(keyCode);
                    this.friendList.adjust(keyCode);
                    switch (keyCode)
                    {
                        case 131072:
                            Hashtable hashtable = PhoneBook.getContacts();
                            int i = 0;

                            if (this.shareMode == 0)
                            {
                                if (hashtable != null && hashtable.size() != 0)
                                {
                                    this.friendList.setSelected(true);
                                    this.view.inactive = false;
                                    this.currentItem.order = 13;

                                    for (i = 0; i < this.friendList.getItems().size(); ++i)
                                    {
                                        this.sendSmsNow((String)PhoneBook.getContacts().get(this.friendList.getItems().elementAt(i)), DataPool.groups.updateInfo.getRecommendText());
                                    }
                                }
                            }
                            else if (this.shareMode == 1 && hashtable != null && hashtable.size() != 0)
                            {
                                this.friendList.setSelected(true);
                                this.titleBar2.setSelected(false);
                                this.currentItem.order = 27;

                                for(i = 0; i < this.friendList.getItems().size(); ++i)
                                {
                                    this.sendSmsNow((String) PhoneBook.getContacts().get(this.friendList.getItems().elementAt(i)), String.valueOf(DataPool.groups.updateInfo.getShareText()) + "http://wap.newsportal.example/wap/wapNewsEdit.html?n=" + this.titleBar2.article.timestamp);
                                }
                            }
                            break;

                        case 262144:
                            Hashtable hashtable2;
                            if ((hashtable2 = PhoneBook.getContacts()) != null && hashtable2.size() != 0)
                            {
                                if (this.shareMode == 0)
                                {
                                    this.view.inactive = false;
                                    this.friendList.setSelected(true);
                                    this.currentItem.order = 13;
                                }
                                else
                                {
                                    if (this.shareMode == 1)
                                    {
                                        this.friendList.setSelected(true);
                                        this.shareForm.setSelected(true);
                                        this.titleBar2.setSelected(false);
                                        this.currentItem.order = 27;
                                    }
                                }
                            }
                            else
                            {
                                this.friendList.setSelected(true);
                                this.shareForm.setSelected(false);
                                this.currentItem.order = 32;
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                case 48:
                    if (keyCode == 262144)
                    {
                        this.titleBar.setBackButton(true);
                    }

                    switch (keyCode)
                    {
                        case 262144:
                            ViewContainer.navigate(262144);
                            this.titleBar.setSelected(true);
                            ViewItem popup = this.titleBar;

                            if (!popup.getChildList().isEmpty())
                            {
                                for (int i = 0; i < popup.getChildList().size(); i++)
                                {
                                    ((ViewItem) popup.getChildList().elementAt(i)).setSelected(false);
                                }
                            }

                            if (popup.getParent() != null)
                            {
                                this.setCurrent(popup.getParent());
                            }

                            this.setCurrent(this.currentItem);
                            this.currentItem.setSelected(false);
                            this.titleBar.clear();
                            this.titleBar = null;
                            break;

                        case 4096:
                        case 32768:
                            ViewContainer.navigate(4096);
                            ViewContainer.navigate(32768);
                            this.currentItem.adjust(keyCode);
                            break;

                        default:
                            break;
                    }

                    if (keyCode == 262144)
                    {
                        this.view.inactive = false;
                        this.currentItem.order = 13;
                        this.currentItem = this.view;
                    }
                    break;

                case 50:
                    if (keyCode == 131072)
                    {
                        if (this.newsList.leftButton != null)
                        {
                            this.bottomBar.setSelected(false);
                            this.currentItem.order = 29;
                            UrlRequest urlRequest = new UrlRequest(1021, Config.PATH_FRIEND);
                            urlRequest.putParam("mid", AppConfig.selectedId);
                            urlRequest.putParam("uid", SessionState.userId);
                            this.requestTime = urlRequest.timestamp;
                            DataPool.getInstance().addTask(urlRequest);
                        }
                    }
                    else if (keyCode == 262144)
                    {
                        this.newsList.setSelected(true);
                        this.view.inactive = false;
                        this.currentItem.order = 13;
                        this.exitScreen();
                    }
                    else
                    {
                        this.newsList.adjust(keyCode);
                    }
                    break;
            }

            return 0;
        }
    }

    private int handleSoftKey(int keyCode)
    {
        if (!getWaitView().selected)
        {
            return 0;
        }
        else
        {
            if (this.titleBar2.selected && this.historyButton.selected && this.bottomBar.selected && this.newsSearchForm.selected && this.searchButton.selected && this.shareForm.selected && this.jumpPageForm.selected && this.readButton.selected && this.menuBar.selected && this.articleList.selected && this.newsList.selected && this.friendList.selected)
            {
                keyCode = this.menuList.handleKeyPress(keyCode);  // 按动菜单后执行的方法
            }

            if ((keyCode & 4096) != 0)
            {
                switch (this.currentItem.order)
                {
                    case 5:
                        if (this.view != null)
                        {
                            if (ImageCache2.entries != null)
                                this.view.selectedIndex = ImageCache2.entries.length - 1;
                            else
                                this.view.selectedIndex = 0;

                            this.view.extent = 0;
                            this.currentItem = this.view;
                        }
                        break;

                    case 13:
                        if (ImageCache2.entries != null)
                        {
                            this.view.extent = -1;

                            if (ImageCache2.entries != null)
                            {
                                if (this.view.extent == 0 || this.view.extent == -1)
                                {
                                     this.currentItem.adjust(keyCode);
                                }
                                if (this.view.selectedIndex == -1)
                                {
                                    this.view.inactive = true;
                                }
                                else
                                {
                                    this.view.inactive = false;
                                }
                            }
                        }
                        break;
                }

            }
            else if ((keyCode & 8192) != 0)
            {
                if (ImageCache2.scale != 1)
                {
                    this.prevPage();
                }
            }
            else if ((keyCode & 262144) != 0)
            {
                if (SessionState.secondaryIndex != 0)
                {
                    this.view.inactive = true;
                    this.newsList.setSelected(false);
                    this.newsList.show(DataPool.sessionState.value, "确定", "退出");
                    this.currentItem.order = 50;
                }
                else
                {
                    this.exitScreen();
                }
            }
            else if ((keyCode & 32768) != 0)
            {
                switch (this.currentItem.order)
                {
                    case 5:
                        if (this.view != null)
                        {
                            this.view.selectedIndex = 0;
                            this.view.extent = 0;
                            this.currentItem = this.view;
                        }
                        break;

                    case 13:
                        if (ImageCache2.entries != null && ImageCache2.entries != null)
                        {
                            this.view.extent = -1;

                            this.currentItem.adjust(keyCode);
                            if (this.view.selectedIndex == -1)
                            {
                                this.view.inactive = true;
                            }
                            else
                            {
                                this.view.inactive = false;
                            }
                        }
                        break;
                }
            }
            else if ((keyCode & 16384) != 0)
            {
                if (ImageCache2.count != ImageCache2.scale)
                {
                    this.nextPage();
                }
            }
            else if ((keyCode & 1024) != 0)
            {
                if (this.currentItem == this.view && this.currentItem != null && (this.view.extent == 0 || this.view.extent == -1))
                {
                    if (ImageCache2.scale != 1)
                    {
                        this.prevPage();
                    }
                }
            }
            else if ((keyCode & 2048) != 0)
            {
                if (this.currentItem == this.view && this.currentItem != null && (this.view.extent == 0 || this.view.extent == -1))
                {
                    if (ImageCache2.count != ImageCache2.scale)
                    {
                        this.nextPage();
                    }
                }
            }
            else if ((keyCode & 65536) != 0)
            {
                if (SessionState.primaryIndex != 2 && SessionState.pageCounter == 0)
                {
                    showErrorScreen();
                }
                else
                {
                    try
                    {
                        ImageCache2.entryCount = ImageCache2.entries == null
                                ? -1
                                : this.view.selectedIndex != -1 && this.view.selectedIndex <= ImageCache2.entries.length
                                    ? this.view.selectedIndex
                                    : -1;

                        if (ImageCache2.entryCount != -1)
                        {
                            this.titleBar2.init();
                            this.titleBar2.setSelected(false);
                            this.view.inactive = true;
                            this.currentItem.order = 27;
                        }
                    }
                    catch (Exception exception)
                    {
                        ErrorLog.logError(exception);
                    }
                }
            }

            return 0;
        }
    }

    private void exitScreen()
    {
        this.menuList.selected = true;
        AppState.exiting = true;
        MainMIDLet.getCanvas().goBack();
        getWaitView().setSelected(true);
        DataPool.responseData = null;
        this.menuList.timeEnabled = true;
        MainMIDLet.ready = true;
        DataPool.pageData.clear();
        this.view.background = null;
        MainMIDLet.paused = false;
    }

    private void nextPage()
    {
        if (SessionState.primaryIndex != 2 && SessionState.pageCounter == 0)
        {
            this.showErrorScreen();
        }
        else
        {
            if (ImageCache2.scale < ImageCache2.count)    // 总页数超过了当前页码
            {
                this.savedPage = ImageCache2.scale++;
                this.currentRequest = new UrlRequest(22, Config.PATH_NEWS);
                this.currentRequest.putParam("p", String.valueOf(ImageCache2.scale));
                this.currentRequest.putParam("niid", AppConfig.issueId);
                this.currentRequest.putParam("ncp", "1");
                this.currentRequest.putParam("iap", String.valueOf(DataPool.pageData.flags));

                try
                {
                    GameCanvas.engine.addTask(this.currentRequest);
                }
                catch (Exception exception)
                {
                    ;
                }

                getWaitView().setSelected(false);
                getWaitView().mode = 1;
                this.switchTo(null, this.currentItem);
                this.requestTime = this.currentRequest.timestamp;
            }
        }
    }

    private void prevPage()
    {
        if (SessionState.primaryIndex != 2 && SessionState.pageCounter == 0)
            this.showErrorScreen();
        else
        {
            if (ImageCache2.scale > 1)    // 当前页码大于“1”
                this.savedPage = ImageCache2.scale--;

            this.currentRequest = new UrlRequest(21, Config.PATH_NEWS);
            this.currentRequest.putParam("p", String.valueOf(ImageCache2.scale));
            this.currentRequest.putParam("niid", AppConfig.issueId);
            this.currentRequest.putParam("ncp", "1");
            this.currentRequest.putParam("iap", "1");
            GameCanvas.engine.addTask(this.currentRequest);
            getWaitView().setSelected(false);
            this.requestTime = this.currentRequest.timestamp;
            getWaitView().mode = 1;
            this.switchTo(null, this.currentItem);
        }
    }

    public final void releaseResources()
    {
        if (view != null)
        {
            view.setSelected(true);
            view.releaseImages();
        }

        this.currentRequest = null;
        System.gc();
    }

    public final void onActivate()
    {
        if (getWaitView().selected)
        {
            getWaitView().mode = -1;

            if (view != null)
                view.update();
        }
        else
        {
            getWaitView().onActivate();
        }

        if (this.shareForm != null && !this.shareForm.selected)
        {
            this.shareForm.onActivate();
        }

        if (this.jumpPageForm != null && !this.jumpPageForm.selected)
        {
            this.jumpPageForm.onActivate();
        }

        if (this.newsSearchForm != null && !this.newsSearchForm.selected)
        {
            this.newsSearchForm.onActivate();
        }

        if (this.bottomBar != null && !this.bottomBar.selected)
        {
            this.bottomBar.onActivate();
        }

        if (this.titleBar != null && !this.titleBar.selected)
            this.titleBar.onActivate();

        MainMIDLet.getCanvas().refresh();
    }

    public final void paintContent(Graphics graphics)
    {
        try
        {
            if (getWaitView().selected)
            {
                if (view != null && !view.selected)
                {
                    view.paintContent(graphics);
                }

                if (menuList != null)
                {
                    this.menuList.paintContent(graphics);
                    if (!this.menuList.selected)
                    {
                        graphics.drawImage(MenuOverlay.sharedImage, MainMIDLet.getCanvas().getWidth() - 1, MainMIDLet.getCanvas().getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
                        graphics.setColor(0);
                        graphics.drawString("返回", MainMIDLet.getCanvas().getWidth() - 1 - MenuOverlay.sharedImage.getWidth() / 2, MainMIDLet.getCanvas().getHeight() - 1 - (MenuOverlay.sharedImage.getHeight() - AppFonts.smallFont.getHeight()) / 2, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                }

                if (this.articleList != null && !this.articleList.selected)
                {
                    this.articleList.paintContent(graphics);
                }

                if (this.newsList != null && !this.newsList.selected)
                {
                    this.newsList.paintContent(graphics);
                }

                if (this.menuBar != null && !this.menuBar.selected)
                {
                    this.menuBar.paintContent(graphics);
                }

                if (this.titleBar2 != null && !this.titleBar2.selected)
                {
                    this.titleBar2.paintContent(graphics);
                }

                if (this.historyButton != null && !this.historyButton.selected)
                {
                    this.historyButton.paintContent(graphics);
                }

                if (this.readButton != null && !this.readButton.selected)
                {
                    this.readButton.paintContent(graphics);
                }

                if (this.searchButton != null && !this.searchButton.selected)
                {
                    this.searchButton.paintContent(graphics);
                }

                if (this.shareForm != null && !this.shareForm.selected)
                {
                    this.shareForm.paintContent(graphics);
                }

                if (this.friendList != null && !this.friendList.selected)
                {
                    this.friendList.paintContent(graphics);
                }

                if (this.jumpPageForm != null && !this.jumpPageForm.selected)
                {
                    this.jumpPageForm.paintContent(graphics);
                }

                if (this.newsSearchForm != null && !this.newsSearchForm.selected)
                {
                    this.newsSearchForm.paintContent(graphics);
                }

                if (this.bottomBar != null && !this.bottomBar.selected)
                {
                    this.bottomBar.paintContent(graphics);
                }

                if (this.titleBar != null && !this.titleBar.selected)
                    this.titleBar.paintContent(graphics);
            }
            else
            {
                getWaitView().paintContent(graphics);
            }
        }
        catch (Exception localException)
        {
            ErrorLog.logError(localException);
        }
    }

    public final void onMenuCommand(int code)
    {
        switch (code)
        {
            case 0:
                nextPage();
                break;

            case 1:
                prevPage();
                break;

            case 37:
                if (SessionState.primaryIndex != 2 && SessionState.pageCounter == 0)
                {
                    this.showErrorScreen();
                }
                else
                {
                    this.view.inactive = true;
                    this.jumpPageForm.setBounds(10, (MainMIDLet.getCanvas().getHeight() - 6 * UiWidget.rowHeight) / 2, MainMIDLet.getCanvas().getWidth() - 20, 6 * UiWidget.rowHeight);
                    this.jumpPageForm.setMessage("请输入您要跳转的页码："
                            + "\n当前第" + ImageCache2.scale + "页"
                            + ",共" + ImageCache2.count + "页");
                    this.jumpPageForm.setValue("");
                    this.jumpPageForm.layoutLink();
                    this.jumpPageForm.setMaxLength(String.valueOf(ImageCache2.count).length());
                    this.jumpPageForm.setSelected(false);
                    this.currentItem.order = 33;
                }
                break;

            case 38:
                if (SessionState.primaryIndex != 2 && SessionState.pageCounter == 0)
                {
                    this.showErrorScreen();
                }
                else
                {
                    this.view.inactive = true;
                    this.bottomBar.setSelected(false);
                    this.bottomBar.setMenuButtonShown(true);
                    this.returnState = 13;
                    
                    this.historyButton.resetPage(1);
                    sendPageRequest(this.historyButton.getPageIndex());
                    this.currentItem.order = 29;
                }
                break;

            case 68:
                if (SessionState.primaryIndex != 2 && SessionState.pageCounter == 0)
                {
                    this.showErrorScreen();
                }
                else
                {
                    this.returnState = 13;
                    this.view.inactive = true;
                    this.bottomBar.setSelected(false);
                    this.bottomBar.setMenuButtonShown(true);
                    this.currentItem.order = 29;
                    this.sendCategoryRequest(this.readButton.getPageIndex());
                }
                break;

            case 77:
                if (SessionState.primaryIndex != 2 && SessionState.pageCounter == 0)
                {
                    this.showErrorScreen();
                }
                else
                {
                    this.view.inactive = true;
                    this.newsSearchForm.setBounds(10, (MainMIDLet.getCanvas().getHeight() - 6 * UiWidget.rowHeight) / 2, MainMIDLet.getCanvas().getWidth() - 20, 6 * UiWidget.rowHeight);
                    this.newsSearchForm.setValue("");
                    this.newsSearchForm.layoutLink();
                    this.newsSearchForm.setSelected(false);
                    this.currentItem.order = 31;
                }
                break;

            default:
                break;
        }
    }

    private void showErrorScreen()
    {
        this.view.inactive = true;
        this.menuBar.layout();
        this.menuBar.setSelected(false);
        this.currentItem.order = 35;
    }

    public final void showShareForm()
    {
        if (!this.bottomBar.selected)
        {
        }
        else
        {
            this.view.inactive = true;
            this.shareForm.setBounds(10, (MainMIDLet.getCanvas().getHeight() - 7 * UiWidget.rowHeight) / 2, MainMIDLet.getCanvas().getWidth() - 20, 7 * UiWidget.rowHeight);
            this.shareMode = 1;
            this.shareForm.setTitle("分享文章");
            this.shareForm.setFooter("分享是一种博爱的心境，学会分享，就学会了生活。");
            this.shareForm.setValue("");
            this.shareForm.layoutLink();
            this.shareForm.setSelected(false);
            this.titleBar2.setSelected(true);
            this.currentItem.order = 32;
        }
    }

    public final void onIndexChanged(int button)
    {
        if (this.currentItem.order == 28)
        {
            AppConfig.issueId = DataPool.listData.ids[this.historyButton.getSelectedIndex()];
            this.savedPage = ImageCache2.scale;
            String issueId = DataPool.listData.ids[this.historyButton.getSelectedIndex()];
            UrlRequest request = new UrlRequest(2, Config.PATH_NEWS);
            request.putParam("p", "1");
            request.putParam("ncp", "1");
            request.putParam("iap", "1");
            request.putParam("niid", issueId);
            GameCanvas.engine.addTask(request);
            this.requestTime = request.timestamp;
            this.historyButton.setSelected(true);
            this.view.inactive = true;
            getWaitView().setSelected(false);
            this.switchTo(null, this.currentItem);
            getWaitView().mode = 1;
            return;
        }

        if (this.currentItem.order == 31)
        {
            if (this.newsSearchForm.getValue().trim().equals(""))
            {
                return;
            }

            this.returnState = 31;
            this.view.inactive = true;
            this.bottomBar.setSelected(false);
            this.currentItem.order = 29;
            this.sendSearchRequest(1);
            return;
        }

        if (this.currentItem.order == 32)
        {
            if (button == 0)
            {
                if (this.shareMode == 0)
                {
                    if (!this.shareForm.getValue().trim().equals("") && this.shareForm.getValue().trim().length() > 4)
                    {
                        GraphicsUtil.sendSms(this.shareForm.getValue(), this.shareForm.getFooter());
                        this.shareForm.setSelected(true);
                        this.view.inactive = false;
                        this.currentItem.order = 13;
                        this.shareForm.setValue("");
                        this.shareForm.reset();
                    }
                    return;
                }

                if (this.shareMode == 1)
                {
                    if (!this.shareForm.getValue().trim().equals("") && this.shareForm.getValue().trim().length() > 4)
                    {
                        GraphicsUtil.sendSms(this.shareForm.getValue(), String.valueOf(DataPool.groups.updateInfo.getShareText()) + "http://wap.newsportal.example/wap/wapNewsEdit.html?n=" + this.titleBar2.article.timestamp);
                        this.shareForm.setSelected(true);
                        this.view.inactive = false;
                        this.titleBar2.setSelected(false);
                        this.currentItem.order = 27;
                        this.shareForm.setValue("");
                        this.shareForm.reset();
                    }
                    return;
                }
            }
            else if (button == 1)
            {
                Hashtable hashtable;
                if ((hashtable = PhoneBook.getContacts()) != null && hashtable.size() != 0)
                {
                    this.friendList.setSendIcon(true);
                    this.friendList.setItems(PhoneBook.getContacts());
                }
                else
                {
                    this.friendList.setSendIcon(false);
                    this.friendList.setText("温馨提示:您的手机不支持电话薄读取或您的电话薄为空,请返回输入手机号码进行推荐.");
                }

                this.friendList.setSelected(false);
                this.shareForm.setSelected(true);
                this.view.inactive = true;
                this.currentItem.order = 45;
                return;
            }
        }
        else if (this.currentItem.order == 33)
        {
            if (!this.jumpPageForm.getValue().equals("") && Integer.parseInt(this.jumpPageForm.getValue()) > 0 && Integer.parseInt(this.jumpPageForm.getValue()) <= ImageCache2.count)
            {
                this.currentRequest = new UrlRequest(23, Config.PATH_NEWS);
                this.savedPage = ImageCache2.scale;
                this.currentRequest.putParam("p", String.valueOf(Integer.parseInt(this.jumpPageForm.getValue())));
                this.currentRequest.putParam("niid", AppConfig.issueId);
                this.currentRequest.putParam("ncp", "1");
                this.currentRequest.putParam("iap", "1");
                DataPool.getInstance().addTask(this.currentRequest);
                this.jumpPageForm.setSelected(true);
                getWaitView().setSelected(false);
                this.switchTo(null, this.currentItem);
                getWaitView().mode = 1;
                this.requestTime = this.currentRequest.timestamp;
                this.jumpPageForm.reset();
                return;
            }
        }
        else
        {
            if (this.currentItem.order == 34)
            {
                this.returnState = 34;
                UrlRequest request = new UrlRequest(9012, Config.PATH_GUIDE);
                request.putParam("nid", String.valueOf(PageState.ids[this.readButton.getSelectedIndex()]));
                GameCanvas.engine.addTask(request);
                this.titleBar2.init();
                this.requestTime = request.timestamp;
                this.titleBar2.requestId = request.timestamp;
                this.titleBar2.modified = true;
                this.bottomBar.setSelected(false);
                this.currentItem.order = 29;
                return;
            }

            if (this.currentItem.order == 35)
            {
                this.shareForm.setSelected(true);
                ViewContainer.getWaitView().setSelected(false);
                this.currentRequest = new UrlRequest(102, Config.PATH_SUBSCRIBE);
                this.currentRequest.putParam("mpid", String.valueOf(AppConfig.rtIds[AppConfig.mediaIndex]));
                DataPool.getInstance().addTask(this.currentRequest);
                this.currentItem.order = 36;
                getWaitView().mode = 0;
                return;
            }

            if (this.currentItem.order == 36)
            {
                if (this.articleList.leftButton != null && this.articleList.leftButton.isFocused())
                {
                    this.view.inactive = true;
                    getWaitView().setSelected(false);
                    this.articleList.setSelected(true);
                    this.startPolling();
                    getWaitView().mode = 0;
                    return;
                }

                if (this.articleList.rightButton.isFocused())
                {
                    this.articleList.setSelected(true);
                    this.view.inactive = false;
                    this.currentItem.order = 13;
                    return;
                }
            }
            else if (this.currentItem.order == 50)
            {
                if (this.newsList.leftButton != null && this.newsList.leftButton.isFocused())
                {
                    this.bottomBar.setSelected(false);
                    this.currentItem.order = 29;
                    UrlRequest request = new UrlRequest(1021, Config.PATH_FRIEND);
                    request.putParam("mid", AppConfig.selectedId);
                    request.putParam("uid", SessionState.userId);
                    this.requestTime = request.timestamp;
                    DataPool.getInstance().addTask(request);
                    return;
                }

                if (this.newsList.rightButton.isFocused())
                {
                    this.newsList.setSelected(true);
                    this.view.inactive = false;
                    this.currentItem.order = 13;
                    this.exitScreen();
                    return;
                }
            }
            else if (this.currentItem.order == 30)
            {
                this.returnState = 30;
                this.titleBar2.init();
                DataPool.responseData = DataPool.searchResult.entries[this.searchButton.getSelectedIndex()];
                this.searchButton.setSelected(true);
                this.titleBar2.setSelected(false);
                this.currentItem.order = 27;
            }
        }
    }

    public final void onIndexSelected(int code)
    {
        if (this.currentItem.order == 28)
        {
            this.sendPageRequest(this.historyButton.getPageIndex());
            this.bottomBar.setSelected(false);
            this.currentItem.order = 29;
        }
        else if (this.currentItem.order == 30)
        {
            this.sendSearchRequest(this.searchButton.getPageIndex());
            this.bottomBar.setSelected(false);
            this.currentItem.order = 29;
        }
        else if (this.currentItem.order == 34)
        {
            this.bottomBar.setSelected(false);
            this.sendCategoryRequest(this.readButton.getPageIndex());
            this.currentItem.order = 29;
        }
    }

    public final void onSearchResult()
    {
        this.bottomBar.setSelected(true);

        if (DataPool.searchResult.entries != null)
        {
            this.newsSearchForm.setFooter("");
            String[] items = new String[DataPool.searchResult.entries.length];

            for (int i = 0; i < items.length; ++i)
            {
                items[i] = DataPool.searchResult.entries[i].caption;
            }

            this.newsSearchForm.setSelected(true);
            this.searchButton.setBounds(10, UiConfig.lineHeight, MainMIDLet.getCanvas().getWidth() - 20, MainMIDLet.getCanvas().getHeight() - 2 * UiConfig.lineHeight - 10);
            this.searchButton.resetPagedItems(DataPool.searchResult.total, DataPool.searchResult.page, items);
            this.searchButton.setSelected(false);
            this.currentItem.order = 30;
        }
        else
        {
            this.newsSearchForm.setFooter("对不起！没搜索到您想要的新闻");
            this.currentItem.order = 31;
        }

        this.newsSearchForm.reset();
    }

    private void sendSearchRequest(int page)
    {
        UrlRequest request = new UrlRequest(915, Config.PATH_SEND);
        StringBuffer sb = new StringBuffer(newsSearchForm.getValue().length() + 20);
        sb.append(UrlRequest.XML_PREFIX);
        sb.append(this.newsSearchForm.getValue());
        sb.append(UrlRequest.XML_SUFFIX);
        request.putParam("p", (new StringBuffer()).append(page).toString());
        request.body = GraphicsUtil.urlEncode(sb.toString()).getBytes();
        GameCanvas.engine.addTask(request);
        this.requestTime = request.timestamp;
    }

    private void sendCategoryRequest(int page)
    {
        UrlRequest request = new UrlRequest(66, Config.PATH_DETAIL);
        request.putParam("mid", String.valueOf(AppConfig.selectedId));
        request.putParam("niid", (new StringBuffer(String.valueOf(AppConfig.issueId))).toString());
        request.putParam("npid", (new StringBuffer(String.valueOf(PageState.currentPage))).toString());
        request.putParam("p", (new StringBuffer(String.valueOf(page))).toString());
        request.putParam("npcount", (new StringBuffer(String.valueOf(PageState.pageCount))).toString());
        this.requestTime = request.timestamp;
        GameCanvas.engine.addTask(request);
    }

    private void sendPageRequest(int page)
    {
        UrlRequest request = new UrlRequest(25, Config.PATH_STAT);
        request.putParam("mid", AppConfig.selectedId);
        request.putParam("p", (new StringBuffer()).append(page).toString());
        GameCanvas.engine.addTask(request);
        this.requestTime = request.timestamp;
    }

    public final void startPolling()
    {
        refreshCount = 0;
        if ((this.requestTime == 0 || GameCanvas.engine.getCancelTime() != this.requestTime) && AppConfig.smsList != null)
        {
            String connString = (new StringBuffer("sms://")).append(AppConfig.smsNumber).toString();

            for (int i = 0; i < AppConfig.smsList.size(); ++i)
            {
                try
                {
                    MessageConnection conn = (MessageConnection)Connector.open(connString);
                    TextMessage message = (TextMessage)conn.newMessage("text", connString);
                    message.setPayloadText((String)AppConfig.smsList.elementAt(i));
                    conn.send(message);
                    conn.close();
                }
                catch (Exception exception) { }
            }
        }

        (new RefreshThread(this)).start();
    }

    public final void pollStatus()
    {
        if (this.requestTime == 0 || GameCanvas.engine.getCancelTime() != this.requestTime)
        {
            try
            {
                Thread.sleep(5000L);
            }
            catch (InterruptedException localInterruptedException)
            {
                localInterruptedException.printStackTrace();
            }

            this.currentRequest = new UrlRequest(103, Config.PATH_ACCOUNT);

            if (AppState.exiting)
                this.currentRequest.putParam("mpid", null);
            else
                this.currentRequest.putParam("mpid", String.valueOf(AppConfig.rtIds[AppConfig.mediaIndex]));

            DataPool.getInstance().addTask(this.currentRequest);
            this.requestTime = this.currentRequest.timestamp;
            ++refreshCount;
        }
    }

    public final void restoreView()
    {
        GameCanvas.engine.cancelTask(this.requestTime);
        
        if (pendingItem != null)
            this.view = (MenuOverlay) pendingItem;

        this.pendingItem = null;
        this.view.setSelected(false);
        getWaitView().mode = 0;
        getWaitView().setSelected(true);
        this.view.inactive = false;
        this.currentItem.order = 13;
        ImageCache2.scale = this.savedPage;
        
        this.setCurrent(view);
        Runtime.getRuntime().gc();        
    }

    public final void onPressed(int x, int y)
    {
        if (getWaitView().selected)
        {
            if (x != -1 && y != -1)
            {
                if (!this.titleBar2.selected)
                {
                    this.titleBar2.onPressed(x, y);
                    return;
                }

                int i;
                int itemCount;
                int iconY;
                int selection;

                switch (this.currentItem.order)
                {
                    case 13:
                        if (!this.menuList.selected)
                        {
                            if (x <= 0 || x >= MenuPanel.getUnselectedWidth())
                            {
                                return;
                            }

                            itemCount = this.menuList.itemGroups[this.menuList.activeGroup].length;
                            iconY = this.menuList.posY - this.menuList.scrollOffset[this.menuList.activeGroup];
                            i = -1;

                            if (iconY <= y && x <= this.menuList.highlightWidth && this.menuList.posY >= y)
                            {
                                for (selection = 0; selection < itemCount; ++selection)
                                {
                                    if (iconY + (selection + 1) * this.menuList.itemHeight > y)
                                    {
                                        i = selection;
                                        break;
                                    }
                                }
                            }

                            if (i == -1)
                            {
                                return;
                            }

                            selection = this.menuList.selectedIndex[this.menuList.activeGroup];

                            if (selection != i)
                            {
                                if (selection > i)
                                {
                                    int steps = selection - i;

                                    for (iconY = 0; iconY < steps; ++iconY)
                                    {
                                        this.adjust(4096);
                                    }
                                }
                                else
                                {
                                    int steps = i - selection;

                                    for (iconY = 0; iconY < steps; ++iconY)
                                    {
                                        this.adjust(32768);
                                    }
                                }

                                return;
                            }

                            if (selection == i)
                            {
                                this.adjust(65536);
                            }
                        }
                        else if (this.menuList.selected && ImageCache2.entries != null && ImageCache2.entries.length != 0)
                        {
                            for (i = 0; i < ImageCache2.entries.length; ++i)
                            {
                                if (x > ImageCache2.entries[i].pageSize + this.view.posX
                                        && x < ImageCache2.entries[i].pageSize + this.view.posX + ImageCache2.entries[i].pageIndex
                                        && y > ImageCache2.entries[i].totalCount + this.view.posY
                                        && y < ImageCache2.entries[i].totalCount + this.view.posY + ImageCache2.entries[i].columnCount)
                                {
                                    if (this.view.selectedIndex == i)
                                    {
                                        this.adjust(65536);
                                    }
                                    else
                                    {
                                        this.view.selectedIndex = i;
                                    }
                                }
                            }
                        }
                        break;

                    case 28:
                        this.historyButton.onPressed(x, y);
                        break;

                    case 30:
                        this.searchButton.onPressed(x, y);
                        break;

                    case 31:
                        this.newsSearchForm.onPressed(x, y);
                        break;

                    case 32:
                        this.shareForm.onPressed(x, y);
                        break;

                    case 33:
                        this.jumpPageForm.onPressed(x, y);
                        break;

                    case 34:
                        this.readButton.onPressed(x, y);
                        break;

                    case 35:
                        this.menuBar.onPressed(x, y);
                        break;

                    case 36:
                        if (this.articleList.leftButton != null && x >= this.articleList.leftButton.getPosX()
                                && x <= this.articleList.leftButton.getPosX() + this.articleList.leftButton.getWidth2()
                                && y >= this.articleList.leftButton.getPosY()
                                && y <= this.articleList.leftButton.getPosY() + this.articleList.leftButton.getHeight2())
                        {
                            this.view.inactive = true;
                            getWaitView().setSelected(false);
                            this.articleList.setSelected(true);
                            this.startPolling();
                            getWaitView().mode = 0;
                        }
                        else if (this.articleList.rightButton != null && x >= this.articleList.rightButton.getPosX()
                                && x <= this.articleList.rightButton.getPosX() + this.articleList.rightButton.getWidth2()
                                && y >= this.articleList.rightButton.getPosY()
                                && y <= this.articleList.rightButton.getPosY() + this.articleList.rightButton.getHeight2())
                        {
                            this.articleList.setSelected(true);
                            this.view.inactive = false;
                            this.currentItem.order = 13;
                        }
                        break;

                    case 45:
                        this.friendList.onPressed(x, y);
                        break;

                    case 48:
                        this.titleBar.onPressed(x, y);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    // 根据拖动距离转换为翻页或上下移动的按键
    public final void onMoved(int x, int y)
    {
        if (GameCanvas.dragX - GameCanvas.pointerDownX > 50 && GameCanvas.pointerDown)
        {
            GameCanvas.pointerDown = false;
            this.adjust(8192);
        }
        else if (GameCanvas.dragX - GameCanvas.pointerDownX < -50 && GameCanvas.pointerDown)
        {
            GameCanvas.pointerDown = false;
            this.adjust(16384);
        }
        else if (GameCanvas.dragY - GameCanvas.pointerDownY > 50 && GameCanvas.pointerDown)
        {
            if (this.currentItem.order == 27)
            {
                this.adjust(4096);
                this.adjust(4096);
                this.adjust(4096);
            }

            GameCanvas.pointerDown = false;
            this.adjust(4096);
        }
        else if (GameCanvas.dragY - GameCanvas.pointerDownY < -50 && GameCanvas.pointerDown)
        {
            if (this.currentItem.order == 27)
            {
                this.adjust(32768);
                this.adjust(32768);
                this.adjust(32768);
            }

            GameCanvas.pointerDown = false;
            this.adjust(32768);
        }
        else
        {
            GameCanvas.pointerDownX = x;
            GameCanvas.pointerDownY = y;
        }
    }
}
