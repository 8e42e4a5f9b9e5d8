/*
 * Builds a three-tab settings canvas for system preferences, the weather city and a daily
 * check-in. The constructor registers the tab lists with the toolbar and fills the weather and
 * preference tabs. It then picks the starting tab and calls onResume to build the soft-key menu.
 * Server data arrives later: loadCityData fills the province and city selectors from a ChoiceData,
 * and loadCheckinData rebuilds the check-in tab from a binary payload. The save command stores the
 * weather city or the preferences, depending on which tab is selected; preferences go to DataPool,
 * to ConfigStore and to a server request.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

// 偏好设置菜单
public final class PreferenceScreen extends NewsBaseCanvas implements SelectionListener, Refreshable {
  /**
   * The three tab lists are compared by identity with toolbar.getSelectedItem() in onResume and
   * onCommand to decide which tab is active.
   */
  private ItemListPanel weatherMenu = new ItemListPanel("天气设置");
  private ItemListPanel prefsMenu = new ItemListPanel("系统偏好");
  private ItemListPanel checkinMenu = new ItemListPanel("打卡");

  /**
   * Not shown in the menu bar; adjust fires it on key code 2048, and onCommand then activates the
   * weather tab's selected item.
   */
  private Command2 shortcutKey = new Command2("快捷键");
  private ChoiceGroup fontSizeChoice;
  private ChoiceGroup tipChoice;
  private ChoiceGroup imageSwitchChoice;
  private ChoiceGroup fontChoice;
  private ChoiceGroup screenSizeChoice;
  private WrapLabel checkinButton;

  // 省市选择列表
  private ArrowSelector provinceList = new ArrowSelector();
  private ArrowSelector cityList = new ArrowSelector();
  /**
   * Stays null until loadCityData runs; while it is null the weather tab offers no save command,
   * since saving reads cityData.idGroups.
   */
  private ExpandableList weatherSettingsItem = null;
  private ChoiceData cityData = null;

  private Command2 saveCommand = new Command2("保存");
  private Command2 backCommand13 = new Command2("返回");

  private boolean checkedIn = false;
  /**
   * Set from the first int of the check-in payload; only the value 1 makes the claim button
   * appear.
   */
  private int checkinType;
  private WrapLabel fontPreview;

  /**
   * Both arrays are indexed by the stored 1-based font size minus one, so a fontSize of 3 selects
   * "大号" and UiWidget.fontLarge.
   */
  private String[] fontSizeNames = new String[] { "小号", "中号", "大号" };

  private Font[] fonts = new Font[] {
      UiWidget.fontSmallStyled,
      UiWidget.fontMedium,
      UiWidget.fontLarge
  };

  /**
   * These indices default to 0 and keep their last values when the current weather city is not
   * found in new city data.
   */
  private int provinceIndex = 0;
  private int cityIndex = 0;

  /**
   * @param selectedTab 初始选中的标签索引
   */
  public PreferenceScreen(Vector fontSizes, int selectedTab) {
    super((byte) 0);

    // 初始化工具栏
    toolbar = new ItemStrip();
    toolbar.setListener(this);
    toolbar.addTextItem(prefsMenu);
    toolbar.addTextItem(weatherMenu);
    toolbar.addTextItem(checkinMenu);

    setupWeatherMenu();
    setupPrefsMenu(fontSizes);

    // The tab must be selected before onResume runs, because onResume decides from the selected
    // tab whether to offer the save command.
    toolbar.setSelectedIndex(selectedTab);
    onResume();
  }

  /**
   * 设置天气菜单
   */
  private void setupWeatherMenu() {
    weatherMenu.clearItems();
    // Each child is added to this group and also appended to the tab's own list, so the same
    // widget object sits in both.
    weatherSettingsItem = new ExpandableList();
    weatherSettingsItem.setCaption("天气设置");
    weatherSettingsItem.setExpanded(true);

    TextLabel provinceLabel = new TextLabel("省/直辖市(左右键切换)");
    provinceLabel.setEnabled(false);
    provinceList.setListener(this);
    weatherSettingsItem.addItem(provinceLabel);
    weatherSettingsItem.addItem(provinceList);

    weatherMenu.appendItem(new SpacerItem());
    weatherMenu.appendItem(weatherSettingsItem);
    weatherMenu.appendItem(provinceLabel);
    weatherMenu.appendItem(provinceList);

    TextLabel cityLabel = new TextLabel("市(左右键切换)");
    cityLabel.setEnabled(false);

    weatherSettingsItem.addItem(cityLabel);
    weatherMenu.appendItem(cityLabel);

    cityList.setListener(this);
    weatherSettingsItem.addItem(cityList);
    weatherMenu.appendItem(cityList);

    weatherMenu.selectItem(weatherSettingsItem);
  }

  /**
   * 设置偏好菜单
   */
  private void setupPrefsMenu(Vector fontSizes) {
    prefsMenu.clearItems();

    // 阅读偏好
    ExpandableList readPrefs = new ExpandableList("阅读偏好");

    // The entries come from the caller's vector, and on save the selected index picks the
    // homeData.regionIds entry sent as "mcid".
    fontSizeChoice = new ChoiceGroup(0, fontSizes, 3);

    Vector nightModeOptions = new Vector();
    nightModeOptions.addElement("进入时提示进行设置");
    DividerItem nightModeSep = new DividerItem(1);

    // A single-option choice group; cell (0,0) is checked when ConfigStore is enabled, and
    // onCommand reads it back with isInside(0, 0).
    tipChoice = new ChoiceGroup(1, nightModeOptions, 3);
    ConfigStore config = ConfigStore.getInstance();
    if (config.isEnabled()) {
      tipChoice.setSelectedCell(0, 0, true);
    }

    readPrefs.addItem(fontSizeChoice);
    readPrefs.addItem(nightModeSep);
    readPrefs.addItem(tipChoice);
    prefsMenu.appendItem(readPrefs);
    prefsMenu.appendItem(fontSizeChoice);
    prefsMenu.appendItem(nightModeSep);
    prefsMenu.appendItem(tipChoice);

    TextLabel headerLabel = new TextLabel("阅读偏好：首页焦点新闻设置");
    headerLabel.setEnabled(false);
    readPrefs.addItem(headerLabel);
    prefsMenu.appendItem(headerLabel);

    readPrefs.setExpanded(true);
    prefsMenu.selectItem(readPrefs);

    // 新闻阅读
    ExpandableList newsRead = new ExpandableList();
    newsRead.setCaption("新闻阅读");
    newsRead.setEnabled(false);
    newsRead.setExpanded(true);

    WrapLabel imageLabel = new WrapLabel("图片开关：", 0);
    newsRead.addItem(imageLabel);
    prefsMenu.appendItem(newsRead);
    prefsMenu.appendItem(imageLabel);

    String[] imageOptions = { "关闭", "开启" };

    imageSwitchChoice = new ChoiceGroup(0, imageOptions, 2);
    // Stored settings are 1-based while choice indices are 0-based: an imageSwitch of 1 selects
    // "关闭" and 2 selects "开启".
    imageSwitchChoice.setSelectedItem(DataPool.groups.updateInfo.imageSwitch - 1);
    newsRead.addItem(imageSwitchChoice);
    prefsMenu.appendItem(imageSwitchChoice);

    DividerItem spacer = new DividerItem();
    newsRead.addItem(spacer);
    prefsMenu.appendItem(spacer);

    fontPreview = new WrapLabel("", 0);
    // With a stored fontSize of 2, the caption reads "当前字体:中号" and the preview uses fonts[1].
    fontPreview.setCaption(new StringBuffer("当前字体:").append(fontSizeNames[DataPool.groups.updateInfo.fontSize - 1]).toString());
    fontPreview.setFont3(fonts[DataPool.groups.updateInfo.fontSize - 1]);

    fontChoice = new ChoiceGroup(0, fontSizeNames, 3);
    fontChoice.setSelectedItem(DataPool.groups.updateInfo.fontSize - 1);
    // This listener makes onSelect update the preview label as soon as a different size is picked,
    // before anything is saved.
    fontChoice.setListener(this);

    newsRead.addItem(fontPreview);
    newsRead.addItem(fontChoice);
    prefsMenu.appendItem(fontPreview);
    prefsMenu.appendItem(fontChoice);

    // 屏幕设置
    ExpandableList screenSettings = new ExpandableList("屏幕设置");
    screenSettings.setEnabled(false);
    screenSettings.setExpanded(true);

    String[] screenSizeOptions = { "小屏", "大屏" };

    screenSizeChoice = new ChoiceGroup(0, screenSizeOptions, 2);
    screenSizeChoice.setSelectedItem(DataPool.groups.updateInfo.screenSize - 1);
    screenSizeChoice.invalidate();

    TextLabel screenInfo1 = new TextLabel(" 注释:");
    TextLabel screenInfo2 = new TextLabel(" 大屏默认显示标题+概要");
    TextLabel screenInfo3 = new TextLabel(" 小屏默认显示标题");

    screenInfo1.setEnabled(false);
    screenInfo2.setEnabled(false);
    screenInfo3.setEnabled(false);

    screenSettings.addItem(screenInfo1);
    screenSettings.addItem(screenInfo2);
    screenSettings.addItem(screenInfo3);
    screenSettings.addItem(screenSizeChoice);

    prefsMenu.appendItem(screenSettings);
    prefsMenu.appendItem(screenSizeChoice);
    prefsMenu.appendItem(screenInfo1);
    prefsMenu.appendItem(screenInfo2);
    prefsMenu.appendItem(screenInfo3);
  }

  public final void onResume() {
    menuBar.clearItems();

    // 天气页在城市数据加载前、打卡页不显示保存
    if ((cityData != null || toolbar.getSelectedItem() != weatherMenu) && toolbar.getSelectedItem() != checkinMenu) {
      menuBar.addCommand(saveCommand);
    }

    menuBar.addCommand(backCommand13);
  }

  public final void applyFlags(boolean[] flags) {
    fontSizeChoice.setSelectedFlags2(flags);
  }

  public final int adjust(int action) {
    // Keys go first to navigate and then to the base canvas; only a key the base class does not
    // handle reaches the toolbar and the shortcut check.
    navigate(action);
    boolean handled = super.handleKey(action);
    if (handled) {
      return 0;
    }

    toolbar.handleKey(action);

    if (statusPanel == null && menuPopup == null) {
      // The shortcut fires only with no status panel or popup open and both promptBar and
      // floatButton selected; codes 2, 16, 4 and 8 do nothing here, and the method returns 0 in
      // every case.
      if (promptBar.selected && floatButton.selected) {
        switch (action) {
          case 2:
          case 16:
          case 4:
          case 8:
            break;
          case 2048:
            onCommand(shortcutKey, 0);
            break;
        }
      }
    }

    return 0;
  }

  public final void onPressed(int x, int y) {
    // The menu bar gets the press when it is open; otherwise the toolbar gets it if no status
    // panel is shown, else an unselected status panel receives it.
    if (!menuBar.isOpen() && floatButton.selected && promptBar.selected && statusPanel == null) {
      toolbar.onPointerPressed(x, y);
    } else if (menuBar.isOpen()) {
      menuBar.handlePointerPress(x, y);
    } else {
      if (statusPanel != null && !statusPanel.selected) {
        statusPanel.onPressed(x, y);
      }
    }
  }

  /** 刷新请求 action: 1=城市列表, 2=打卡信息 */
  public final void refresh(int action) {
    // The city list is requested only while cityData is null, so a repeat refresh(1) after loading
    // just rebuilds the menu bar.
    if (action == 1 && cityData == null) {
      closeMenu();
      UrlRequest request = new UrlRequest(2012, Config.CMD_CITY_LIST);
      lastRequestId = request.timestamp;
      DataPool.getInstance().addTask(request);
    } else if (action == 2) {
      closeMenu();
      // Unlike the city-list request, this one carries a DataLoadHandler bound to this screen.
      UrlRequest request = new UrlRequest(0, Config.CMD_CHECKIN_INFO, new DataLoadHandler(this));
      lastRequestId = request.timestamp;
      DataPool.getInstance().addTask(request);
    }

    onResume();
  }

  public final void loadCityData(ChoiceData data) {
    cityData = data;
    provinceList.clearItems();
    cityList.clearItems();

    String currentCity = DataPool.groups.weather.getTitle();
    // Finds the current weather city by name; if the name occurs more than once, the last match
    // decides both indices.
    for (int i = 0; i < data.nameGroups.length; i++) {
      for (int j = 0; j < data.nameGroups[i].length; j++) {
        if (data.nameGroups[i][j].equals(currentCity)) {
          provinceIndex = i;
          cityIndex = j;
        }
      }
    }

    for (int i = 0; i < data.names.length; i++) {
      String provinceName = data.names[i];
      provinceList.addItem(provinceName);
    }

    provinceList.setSelectedIndex(provinceIndex);

    // Only the matched province's cities are listed; later province changes refill this list
    // through onProvinceSelected.
    for (int i = 0; i < data.nameGroups[provinceIndex].length; i++) {
      String cityName = data.nameGroups[provinceIndex][i];
      cityList.addItem(cityName);
    }

    cityList.setSelectedIndex(cityIndex);
    // Rebuilds the menu bar, which now offers save on the weather tab because cityData is no
    // longer null.
    onResume();
  }

  public final void onProvinceSelected(CanvasItem item, int index) {
    if (item.equals(provinceList)) {
      cityList.reset();
      // Requires cityData to be loaded and index to fall inside nameGroups; the province selector
      // only holds entries after loadCityData.
      for (int i = 0; i < cityData.nameGroups[index].length; i++) {
        String name = cityData.nameGroups[index][i];
        cityList.addItem(name);
      }
    }
  }

  public final void onCommand(Command2 cmd, int param) {
    if (cmd == saveCommand) {
      if (toolbar.getSelectedItem() == weatherMenu) {
        // 保存天气设置
        showTip();
        UrlRequest request = new UrlRequest(2013, Config.CMD_CITY_SAVE);
        // idGroups is indexed in parallel with nameGroups, so the two selector indices pick the id
        // of the city shown in cityList.
        request.putParam("ctid", String.valueOf(cityData.idGroups[provinceList.getSelectedIndex()][cityList.getSelectedIndex()]));
        lastRequestId = request.timestamp;
        DataPool.getInstance().addTask(request);
        closeMenu();
      } else if (toolbar.getSelectedItem() == prefsMenu) {
        // 保存系统偏好
        boolean isEnabled = false;
        if (tipChoice.isInside(0, 0)) {
          isEnabled = true;
        }

        // Each choice index is converted back to the 1-based value kept in updateInfo; for
        // example, the second screen option becomes screenSize 2.
        int imageSwitch = imageSwitchChoice.getSelectedIndex() + 1;
        DataPool.groups.updateInfo.imageSwitch = imageSwitch;

        int fontSize = fontChoice.getSelectedIndex() + 1;
        DataPool.groups.updateInfo.fontSize = fontSize;

        int screenSize = screenSizeChoice.getSelectedIndex() + 1;
        DataPool.groups.updateInfo.screenSize = screenSize;

        ConfigStore config = ConfigStore.getInstance();
        // High-resolution images are turned on only when the image switch is set to "开启", which is
        // stored value 2.
        config.setHighRes(imageSwitch == 2);
        config.setQuality(fontSize);
        config.setLayout(screenSize);
        config.setEnabled(isEnabled);
        config.save();
        closeMenu();

        UrlRequest request = new UrlRequest(2135, Config.CMD_SETTINGS_SAVE);
        request.putParam("ct", AppConfig.channel);
        request.putParam("sv", AppConfig.buildId);
        request.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
        request.putParam("mcid", new StringBuffer(String.valueOf(DataPool.groups.homeData.regionIds[fontSizeChoice.getSelectedIndex()])).toString());
        lastRequestId = request.timestamp;

        DataPool.getInstance().addTask(request);
      }
    } else if (cmd == backCommand13) {
      MainMIDLet.getCanvas().goBack();
    } else if (cmd == shortcutKey) {
      weatherMenu.activateSelected();
    }
  }

  public final void onSelect(UiWidget widget, int index) {
    if (widget == fontChoice) {
      // The index comes from fontChoice and is 0 to 2, matching fontSizeNames and fonts directly.
      fontPreview.setCaption(new StringBuffer("当前字体:").append(fontSizeNames[index]).toString());
      fontPreview.setFont3(fonts[index]);
      fontPreview.render();
    } else if (widget == checkinButton) {
      // The claim request uses ResponseHandler5 for its reply and closes the menu before the task
      // is queued.
      UrlRequest request = new UrlRequest(0, Config.CMD_CHECKIN_CLAIM, new ResponseHandler5(this));
      lastRequestId = request.timestamp;
      closeMenu();
      DataPool.getInstance().addTask(request);
    }
  }

  /** 加载打卡数据 */
  static void loadCheckinData(PreferenceScreen screen, byte[] data) throws IOException {
    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    DataInputStream dis = new DataInputStream(bais);

    screen.checkinMenu.clearItems();
    screen.checkinType = dis.readInt();
    String message = dis.readUTF();
    TextLabel messageLabel = new TextLabel(message);
    messageLabel.setEnabled(false);
    screen.checkinMenu.appendItem(messageLabel);

    // Any other type leaves only the message label; type 1 adds the claim button and a note, and
    // gives focus to the button.
    if (screen.checkinType == 1) {
      screen.checkinButton = new WrapLabel("立即打卡");
      screen.checkinButton.setHighlighted(true);
      screen.checkinButton.setListener(screen);
      screen.checkinMenu.appendItem(screen.checkinButton);

      TextLabel noteLabel = new TextLabel("说明：每天只能打卡一次，多打不累计");
      noteLabel.setEnabled(false);
      screen.checkinMenu.appendItem(noteLabel);
      screen.checkinMenu.selectItem(screen.checkinButton);
    }
  }

  /**
   * Returns null until a payload with type 1 has been loaded.
   */
  static WrapLabel getCheckinButton(PreferenceScreen screen) {
    return screen.checkinButton;
  }
}
