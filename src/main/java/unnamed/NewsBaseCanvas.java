/*
 * Base screen for the app's pages. It owns the shared header banner, a floating progress control,
 * a prompt bubble, an option menu and an optional confirm panel, paints them over each page's
 * toolbar or content, and sends key and pointer input to whichever overlay is active before the
 * page gets it. The selected flag of the progress control, prompt bubble and status panel means
 * idle: setSelected(false) activates one and setSelected(true) closes it, and most handlers test
 * these flags, plus statusPanel and menuPopup, to pick an input target. Network work is queued as
 * UrlRequest objects on DataPool, and lastRequestId keeps the latest timestamp so resetState can
 * cancel it. A section-ad path reads the current category's items from DataPool, shows an item's
 * image in the prompt bubble, opens or dials its target and queues stat requests.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.GameCanvas;
import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * toolbar and content are inherited fields; for keys and presses content is tried before toolbar,
 * but onPointer and onMoved try toolbar first.
 */
public abstract class NewsBaseCanvas extends BaseScreen implements IndexListener {
    /**
     * When false, loadAdForSection and showItemImage return at once.
     */
    private boolean adEnabled = true;
   protected OptionMenu menuBar = null;
   protected Command2 leftCommand = null;
   protected Command2 rightCommand = null;
   protected static Command2 navCommand = new Command2("导航");
   protected ScrollableListMenu menuPopup = null;
   /**
    * Static, so every screen shares one instance; it is created and added as a child only by the
    * first screen constructed.
    */
   public static  ProgressBar floatButton;
   /**
    * Created per screen and never added as a child; paintContent draws it directly.
    */
   public TextBubble promptBar;
   /**
    * Non-null only between showStatus and hideStatus, and the input handlers treat null as "no
    * confirm panel".
    */
   public ConfirmDialog statusPanel = null;
   protected static HeadBanner headBanner;
   /**
    * Menu commands for the status panel's two buttons; hideStatus removes them by clearing the
    * primary submenu.
    */
   protected Command2 statusLabel1 = null;
   protected Command2 statusLabel2 = null;
   
   
   public final  OptionMenu getMenuBar() {
        return menuBar;
    }
   
   /**
    * The flag is ignored; construction is the same as the no-argument form.
    */
   public NewsBaseCanvas(byte flag) {
       this();
   }
   
   public NewsBaseCanvas() {
       // The banner is static, so only the first screen builds it: full canvas width,
       // HeadBanner.getHeadHeight() tall.
       if(headBanner == null) {
           // 初始化头部区域
           headBanner = new HeadBanner(this);
           headBanner.setBounds(0, 0, MainMIDLet.getCanvas().getWidth(), HeadBanner.getHeadHeight());
           this.addChild(headBanner);
           headBanner.setSelected(false);
        }
       // menuBar starts null for each instance, so every screen gets its own menu, with this
       // screen as listener so its commands reach onCommand.
       if(menuBar == null) {
          this.menuBar = new OptionMenu();
          this.menuBar.setListener(this);
       }
       if(floatButton == null) {
           floatButton =  new ProgressBar(this,917);
           // Centred horizontally and vertically inside the bottom strip of height
           // UiConfig.lineHeight, plus one pixel; with canvas height 320, lineHeight 30 and bar
           // height 20 the top is 320-30+5+1 = 296.
           floatButton.setBounds((MainMIDLet.getCanvas().getWidth()-ProgressBar.getBarWidth())/2, 
        		   MainMIDLet.getCanvas().getHeight()-UiConfig.lineHeight+(UiConfig.lineHeight-ProgressBar.getBarHeight())/2+1
        		   ,ProgressBar.getBarWidth(),ProgressBar.getBarWidth());
           this.addChild(floatButton);
           floatButton.setSelected(true);
       }
       if(promptBar == null) {
           promptBar = new TextBubble(this,918);
           // Inset 10 pixels each side, 60 tall, top at half the height above the bottom strip; a
           // 240x320 canvas with lineHeight 30 gives x 10, y 145, width 220.
           promptBar.setBounds(10, (MainMIDLet.getCanvas().getHeight()-UiConfig.lineHeight)/2, MainMIDLet.getCanvas().getWidth()-20, 60);
           promptBar.setSelected(true);
           promptBar.setOwner(this);
       }
   
   }
   
   /**
    * Returns early when the state is unchanged. When content exists only its title is toggled and
    * the toolbar is left alone; the toolbar's full-screen mode is switched only for screens
    * without content.
    */
   protected final void setInTransition(boolean inTransition) {
       if (this.inTransition == inTransition) {
           return;
       }
       this.inTransition = inTransition;
       if (inTransition) {
           if (this.content != null) {
               this.content.setTitleVisible(true);
               return;
           }
           if (this.toolbar != null) {
               this.toolbar.setFullScreen(true);
           }
           return;
       }
       if (this.content != null) {
           this.content.setTitleVisible(false);
           return;
       }
       if (this.toolbar != null) {
           this.toolbar.setFullScreen(false);
       }
   }
   


   /**
    * Static and shared by all screens; painted only while the menu is open, the progress control
    * idle and no status panel shown.
    */
   private static KeyValueLabel infoLabel = null;
   public long lastRequestId;
   
  
   /**
    * A null item keeps whatever label was set before.
    */
   public static void initBanner(PictureInfo item) {
      if(item != null) {
         infoLabel = new KeyValueLabel(item.getTitle(), item.getAuthor(), item.getLink(), item.getImage());
      }

   }

   /**
    * Acts as a toggle: the first call builds the popup and the next call closes it. On a 240x320
    * canvas it sits at x 40, y 53, width 240-80 = 160, height 320-640/6 = 214. Adding backCommand
    * lets the menu's back entry close it through onCommand.
    */
   public final void showMenu(String[] names) {//显示导航菜单
      if(menuPopup == null) {
         menuPopup = new ScrollableListMenu(names);
         menuPopup.setBounds(MainMIDLet.getCanvas().getWidth() / 6,
       		  MainMIDLet.getCanvas().getHeight() / 6, 
       		  MainMIDLet.getCanvas().getWidth() - 2 * (MainMIDLet.getCanvas().getWidth() / 6), 
       		  MainMIDLet.getCanvas().getHeight() - 2 * MainMIDLet.getCanvas().getHeight() / 6);
         menuPopup.setListener(this);
         menuPopup.setAlignment(17);
         menuBar.addToSecondarySubMenu(backCommand);
      } else {
         closeMenu();
      }

   }

   /**
    * clearSecondarySubMenu also drops any commands showPrompt or showItemImage put in the same
    * submenu.
    */
   public final void closeMenu() {
      menuBar.clearSecondarySubMenu();
      menuPopup = null;
   }

   /**
    * Only selections from the navigation popup are handled; indices follow tabNames, so 0 to 4
    * switch a tab and 5 opens SearchForm.
    */
   public void onMenuSelected(UiWidget widget, int index) {//处理导航菜单的选择
      if(widget.equals(menuPopup)) {
         switch(index) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
        	 // On the cached screen the tab is switched in place; elsewhere the canvas first pops
        	 // back to the cached screen and switches its tab. setSelectedIndex is called only
        	 // when the index differs.
        	 if(MainMIDLet.getCanvas().currentScreen.equals(MainMIDLet.getCanvas().cachedScreen)) {
        		 if(toolbar.getSelectedIndex() != index) {
                     toolbar.setSelectedIndex(index);
                  }
         		 break;
               } else {
                  MainMIDLet.getCanvas().popTo(MainMIDLet.getCanvas().cachedScreen);
                  if(MainMIDLet.getCanvas().cachedScreen.toolbar.getSelectedIndex() != index) {
                     MainMIDLet.getCanvas().cachedScreen.toolbar.setSelectedIndex(index);
                  }
               }
               break;
         case 5:
           MainMIDLet.getCanvas().setScreen(new SearchForm(0, 0), true);
           break;
         default:
            break;
         }
         // Runs for every index, including ones no case matches, so any selection closes the
         // popup.
         closeMenu();
      }
   }

   /**
    * Acts only when at least one of the progress control and prompt bubble is idle. The panel and
    * its two commands are built once; later calls reuse them and pass the new text and labels only
    * to show.
    */
   public final void showStatus(String message, String leftLabel, String rightLabel) {
      if(floatButton.selected || promptBar.selected) {
         if(statusPanel == null) {
            statusPanel = new ConfirmDialog(0);
            statusPanel.setBounds(0, 80, MainMIDLet.getCanvas().getWidth(), 0);
            statusPanel.setSelected(true);
            statusPanel.setListener(this);
            this.addChild(statusPanel);
            statusLabel1 = new Command2(leftLabel);
            statusLabel2 = new Command2(rightLabel);
            menuBar.addToPrimarySubMenu(statusLabel1);
            menuBar.addToPrimarySubMenu(statusLabel2);
         }

         if(statusPanel != null) {
            // Marking the panel active makes handleKey and onPressed route input to it.
            statusPanel.setSelected(false);
            statusPanel.show(message, leftLabel, rightLabel);
         }

      }
   }

   /**
    * Clears every primary submenu entry, not only the two status commands.
    */
   public final void hideStatus() {
      if(statusPanel != null) {
         menuBar.clearPrimarySubMenu();
         statusPanel.setSelected(true);
         statusPanel = null;
      }

   }

   /**
    * Paints the page and its overlays first, then a centred title, the info label, the rotating
    * tip and the bottom status text on top.
    */
   public void paintAll(Graphics graphics) {
   
      this.paintContent(graphics);
      //当前页面如果有标题栏
      if(this.content != null && toolbar==null&& !inTransition&&content.getTitle()!=null) {
    	 String caption = content.getTitle();
    	 int textWidth = graphics.getFont().stringWidth(caption);
         int oldColor = graphics.getColor();
         
         int itemWidth = MainMIDLet.getCanvas().getWidth();
         // For width 240 and a 60-pixel title the text starts at x 90 and the highlight spans x 82
         // with width 76.
         int textStartX = (itemWidth - textWidth) / 2;
         // Centres the font height inside the header height less two pixels.
         int textStartY = (HeadBanner.headHeight - 2 - UiWidget.fontHeight) / 2;
         ItemStrip.drawSelectionHighlight(graphics, textStartX - 8, textStartY, textWidth + 16);
         graphics.setColor(16711613);
         graphics.drawString(content.getTitle(), textStartX, textStartY, 0);

         // Restores the colour saved earlier so later painting is not tinted.
         graphics.setColor(oldColor);
      }

      if(menuBar.isOpen() && infoLabel != null && floatButton.selected && statusPanel == null) {
         infoLabel.paintContent(graphics);
      }

      if(statusPanel == null && promptBar.selected) {
         drawTip(graphics);
      }

      // GameCanvas.statusText is drawn centred in the bottom strip only while loading is idle, the
      // menu is closed and no status panel shows.
      if(floatButton.selected && !menuBar.isOpen() && statusPanel == null) {
         int textY = MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight + (UiConfig.lineHeight - UiWidget.fontHeight) / 2 + 2;
         graphics.setColor(16777215);
         graphics.drawString(GameCanvas.statusText, MainMIDLet.getCanvas().getWidth()/2,  textY, Graphics.HCENTER | Graphics.TOP);
   		
      }

   }

   /**
    * tipY of -1 means no tip. Each call counts down tipFrames; at zero it resets to 20 and moves
    * to the next help line, wrapping at the end, so the first line lasts 25 paints and later ones
    * 20.
    */
   protected final void drawTip(Graphics graphics) {
      if(tipY != -1) {
         int gap = UiWidget.gap;
         String tip = UiConfig.helpLines[tipIndex];
         int tipWidth = GraphicsUtil.stringWidth(graphics.getFont(), tip);
         int tipX = (MainMIDLet.getCanvas().getWidth() - tipWidth) / 2;
         if(tipHighlighted) {
            graphics.setColor(UiConfig.colorBackground);
            // The box is padded by gap on the left and right and gap/2 above; with gap 4 and a
            // 100-pixel tip it is 108 wide.
            graphics.fillRoundRect(tipX - gap, tipY - gap / 2, tipWidth + (gap << 1), graphics.getFont().getHeight() + gap, 8, 8);
            graphics.setColor(UiConfig.colorAccent);
            graphics.drawRoundRect(tipX - gap, tipY - gap / 2, tipWidth + (gap << 1), graphics.getFont().getHeight() + gap, 8, 8);
            graphics.setColor(UiConfig.colorAccent);
         } else {
            graphics.setColor(3239855);
         }

         GraphicsUtil.drawText(graphics, tip, tipX, tipY);
         --tipFrames;
         if(tipFrames <= 0) {
            tipFrames = 20;
            tipIndex = (tipIndex + 1) % UiConfig.helpLines.length;
         }

      }
   }

   /**
    * Layer order sets what covers what: header, toolbar, content, menu bar, progress control,
    * prompt bubble, status panel, then the navigation popup on top.
    */
   public void paintContent(Graphics graphics) {
   
   // 如果屏幕不是在切换的状态，就把标题头的图片画出来
      if(!inTransition) {
         headBanner.paintContent(graphics);
      }

      if(this.toolbar != null) {
         this.toolbar.paint(graphics);
      }

      if(this.content != null) {
         this.content.paint(graphics);
      }

      // The menu bar gets its focused paint only during a transition while closed; in every other
      // case paintWithoutFocus is used.
      if(inTransition && !menuBar.isOpen()) {
         menuBar.paint(graphics);
      } else {
         menuBar.paintWithoutFocus(graphics);
      }

      floatButton.paintContent(graphics);
      promptBar.paintContent(graphics);
      if(statusPanel != null) {
         statusPanel.paintContent(graphics);
      }

      if(menuPopup != null) {
         menuPopup.paintContent(graphics);
      }

   }

   /**
    * The screen's own handleKey runs first; an unhandled key goes to content, or to the toolbar
    * when there is no content. The return is always 0.
    */
   public int adjust(int keyCode) {
      boolean handled = false;
      handled = this.handleKey(keyCode);
      if(handled) {
         return 0;
      } else {
         if(this.content != null) {
            this.content.handleKey(keyCode);
         } else if(this.toolbar != null) {
            this.toolbar.handleKey(keyCode);
         }

         return 0;
      }
   }

   /**
    * Enters the loading state: adds Cancel to the menu, activates the progress control, zeroes
    * DataPool progress and shows a highlighted tip just above the bottom strip.
    */
   public final void showTip() {
	   
      if(promptBar.selected || statusPanel == null || statusPanel.selected) {
         menuBar.ensureCancelSubMenu();
         floatButton.setSelected(false);
         DataPool.getInstance().progress = 0;
         // Height 320, lineHeight 30 and rowHeight 20 put the tip at y 270.
         tipY = MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight - UiWidget.rowHeight;
         tipHighlighted = true;
      }
   }

   /**
    * Undo for the loading state, used by the Cancel command: zeroing reloadCountdown stops a
    * pending tickReload, the last queued request is cancelled by its timestamp, and the tip is
    * hidden.
    */
   public final void resetState() {
      reloadCountdown = 0;
      DataPool.getInstance().progress = 0;
      GameCanvas.engine.cancelTask(lastRequestId);
      menuBar.clearCancelSubMenu();
      resetTipPosition();
      floatButton.setSelected(true);
   }

   /**
    * Sets progress to 100 and starts a two-tick countdown, so the progress control closes on the
    * second tickReload call, not at once.
    */
   public final void onHide() {
      DataPool.getInstance().progress = 100;
      reloadCountdown = 2;
      menuBar.clearCancelSubMenu();
      resetTipPosition();
   }

   /**
    * Static, so the countdown is shared by all screens; it is decremented only while positive,
    * never going below zero, and the progress control closes when it reaches zero.
    */
   public static void tickReload() {
      if(reloadCountdown > 0 && --reloadCountdown <= 0) {
         floatButton.setSelected(true);
      }

   }

   /**
    * navigate runs for every key before any overlay check. The menu shortcut below is tried only
    * when everything is idle and no popup is open.
    */
   public final boolean handleKey(int keyCode) {
      boolean handled = false;
      navigate(keyCode);
      if(keyCode == 1024 && !menuBar.isOpen() && statusPanel == null && promptBar.selected && floatButton.selected) {
    	  
         this.showMenu(this.tabNames);
      }

      if(statusPanel == null && menuPopup == null && promptBar.selected && floatButton.selected && !menuBar.isOpen()) {
         // Each menu item's nav code is compared to the key; the first match is activated and the
         // key is consumed.
         for(int i = 0; i < menuBar.getItems().size(); ++i) {
            Command2 command;
            if((command = (Command2)menuBar.getItems().elementAt(i)).getNavCode() == keyCode) {
               this.menuBar.activateItemAt(i);
               return true;
            }
         }
      }

      // Priority chain: menu bar, active status panel, popup, active prompt bubble, active
      // progress control. An active prompt bubble swallows every key and maps 65536 to 131072 on
      // the menu; an active progress control swallows every key. false comes back only when none
      // of these took it.
      if(this.menuBar.handleKey(keyCode)) {
         handled = true;
      } else if(statusPanel != null && !statusPanel.selected) {
         statusPanel.adjust(keyCode);
         handled = true;
      } else if(menuPopup != null) {
         menuPopup.handleKey(keyCode);
         handled = true;
      } else if(!promptBar.selected) {
         if(keyCode == 65536) {
            this.menuBar.handleKey(131072);
         }

         handled = true;
      } else if(!floatButton.selected) {
         handled = true;
      }

      return handled;
   }

   /**
    * A null or blank left label (whitespace counts as blank) leaves leftCommand null, so
    * onCommand's left branch cannot fire and only the right button appears.
    */
   public final void showPrompt(String message, String leftLabel, String rightLabel, boolean flag) {
      if(floatButton.selected || statusPanel == null || statusPanel.selected) {
         if(leftLabel != null && !leftLabel.trim().equals("")) {
            leftCommand = new Command2(leftLabel);
            rightCommand = new Command2(rightLabel);
            menuBar.addToSecondarySubMenu(leftCommand);
            menuBar.addToSecondarySubMenu(rightCommand);
         } else {
            leftCommand = null;
            rightCommand = new Command2(rightLabel);
            menuBar.addToSecondarySubMenu(rightCommand);
         }

        promptBar.showText(2, message, flag);
        promptBar.setSelected(false);
      }
   }

   /**
    * Same as showPrompt with its flag set to false.
    */
   public final void showSimplePrompt(String message, String leftLabel, String rightLabel) {
      this.showPrompt(message, leftLabel, rightLabel, false);
   }

   /**
    * Forwards the activation to the progress control if active, otherwise to an active prompt
    * bubble, then refreshes the toolbar, ticks content and repaints the canvas.
    */
   public void onActivate() {
      if(!floatButton.selected) {
         floatButton.onActivate();
      } else if(!promptBar.selected) {
         promptBar.onActivate();
      }

      if(this.toolbar != null) {
         this.toolbar.refreshSelected();
      }

      if(this.content != null) {
         this.content.onTick();
      }
      // 刷新屏幕
      MainMIDLet.getCanvas().refresh();
   }

   /**
    * Closes the prompt bubble and its image and clears the secondary submenu, which also removes
    * backCommand if the navigation popup added it.
    */
   public final void hideBanner() {
      promptBar.setSelected(true);
      if(promptBar.getImage() != null) {
         promptBar.clearImage((Image)null);
      }

      menuBar.clearSecondarySubMenu();
   }
   
   /**
    * 响应返回、取消以及提示框左右按钮的命令。
    */
   public final boolean onCommand(Command2 command) {
      // Returns true when the command was handled here. Checks run in order back, cancel, right
      // button, left button; a left button is recognised by its trimmed title, and any other title
      // is left unhandled.
      boolean handle = true;
      // 点击返回关闭菜单
      if(command.equals(backCommand)) {
         closeMenu();
      } else if(command.equals(OptionMenu.CANCEL_ITEM)) {
         //点击取消重置状态
         resetState();
      } else if(command.equals(rightCommand)) {
         hideBanner();
      } else if(command.equals(leftCommand)) {
         // 判断是否是查看
         if(leftCommand.getTitle().trim().equals("查看")) {
            openCurrentItem();
            hideBanner();
         } else if(leftCommand.getTitle().trim().equals("阅读")) {
            showTip();
            UrlRequest request;
            (request = new UrlRequest(2004, Config.magazineUrl)).putParam("pageNum", "1");
            // The mid parameter is the subscription group's page number.
            request.putParam("mid", new StringBuffer(String.valueOf(DataPool.groups.subscription.getPageNum())).toString());
            // Keeping the timestamp lets Cancel abort this request through resetState.
            lastRequestId = request.timestamp;
            DataPool.getInstance().addTask(request);
         } else {
            handle = false;
         }
      } else {
         handle = false;
      }
      return handle;
   }

   public void onCommand(Command2 command, int index) {
   }

   public void onIndexChanged(int index) {
   }

   public void onIndexSelected(int index) {
   }

   public void onVisibility(boolean visible) {
      super.onVisibility(visible);
   }

   /**
    * A tap inside an active prompt bubble, edges included, is sent to the menu as key 131072; with
    * a bubble at x 10 and width 220 that is x 10 to 230. Otherwise an open popup takes the tap and
    * true is returned.
    */
   public final boolean handlePointerDown(int x, int y) {//处理点击事件
      boolean handled = false;
      if(!promptBar.selected && x >= promptBar.posX && x <= promptBar.posX + promptBar.width && y >= promptBar.posY && y <= promptBar.posY + promptBar.height) {
         handled = this.menuBar.handleKey(131072);
      } else if(menuPopup != null) {
         menuPopup.onPressed(x, y);
         return true;
      }

      return handled;
   }

   /**
    * With every overlay idle the press goes to content, or to the toolbar; otherwise to the open
    * menu, then an active status panel, then the popup.
    */
   public void onPressed(int x, int y) {
      if(!menuBar.isOpen() && floatButton.selected && promptBar.selected && statusPanel == null) {
         if(this.content != null) {
            this.content.onPointerPressed(x, y);
         } else if(this.toolbar != null) {
            this.toolbar.onPointerPressed(x, y);
         }
         return;
      }

      if(menuBar.isOpen()) {
         menuBar.handlePointerPress(x, y);
      } else if(statusPanel != null && !statusPanel.selected) {
         statusPanel.onPressed(x, y);
      } else if(menuPopup != null) {
         menuPopup.onPressed(x, y);
      }

   }

   /**
    * Acts only while GameCanvas.pointerDown is still set and clears it; a swipe in onMoved has
    * already cleared it, so its release is not delivered.
    */
   public final void onReleased(int x, int y) {
     if(GameCanvas.pointerDown) {
         if(this.toolbar != null) {
             this.toolbar.onPointerReleased(x, y);
         }
         if(this.content != null) {
             this.content.onPointerReleased();
         }

         GameCanvas.pointerDown = false;
      }

   }

   /**
    * Drags are processed only when no status panel, popup or active prompt or progress control
    * exists; an open menu takes only the y value.
    */
   public final void onMoved(int x, int y) {//处理拖动事件
      if(floatButton.selected && promptBar.selected && statusPanel == null && menuPopup == null) {
    	  
         if(menuBar.isOpen()) {
            menuBar.handleDrag(y);
         } else {
            // While the pointer is down each move clears swipeHandled and stores the current y in
            // touchStartY.
            if(GameCanvas.pointerDown) {
               swipeHandled = false;
               touchStartY = y;
            }
            //touchStartY: 开始触摸的地方
            if(GameCanvas.dragX - GameCanvas.pointerDownX > swipeThreshold && (GameCanvas.pointerDown || swipeHandled == false)) {
               GameCanvas.pointerDown = false;
               swipeHandled = true;
               adjust(8192);
            } else if(GameCanvas.dragX - GameCanvas.pointerDownX < -swipeThreshold && (GameCanvas.pointerDown || swipeHandled == false)) {
               GameCanvas.pointerDown = false;
               swipeHandled = true;
               adjust(16384);
            } else {
            	if(toolbar != null) {
                     this.toolbar.onPointerDragged(x, y);
                     if(swipeHandled == false && Math.abs(touchStartY - y) > swipeThreshold) {
                        swipeHandled = true;
                     }
                  } else if(this.content != null) {
                     this.content.onPointerDragged(x, y);
                     if(swipeHandled == false && Math.abs(touchStartY - y) > swipeThreshold) {
                        swipeHandled = true;
                     }
                  }  else if(GameCanvas.dragY - GameCanvas.pointerDownY > swipeThreshold && GameCanvas.pointerDown) {
                     GameCanvas.pointerDown = false;
                     this.adjust(4096);
                  } else if(GameCanvas.dragY - GameCanvas.pointerDownY < -50 && GameCanvas.pointerDown) {
                     GameCanvas.pointerDown = false;
                     this.adjust(32768);
                  }else{
                    // With no swipe, the start point moves to the current position, so later
                    // distances are measured from here.
                    GameCanvas.pointerDownX = x;
                    GameCanvas.pointerDownY = y;
                }
            }
             
         }
      }
  }

   /**
    * An open menu records the y value; otherwise the toolbar gets the click, or content stops any
    * fling in progress.
    */
   public final void onPointer(int x, int y) {
      if(menuBar.isOpen()) {
         menuBar.setLastPointerY(y);
      } else if(this.toolbar != null) {
         this.toolbar.onPointerClick(x, y);
      } else if(this.content != null) {
         this.content.stopFling();
      }

   }
   
  
   /**
    * One-based index into DataPool.groups.sectionData.items; 0 means no category and makes
    * openCurrentItem and showItemImage return early.
    */
   private int currentCategory = 0;
   
   /**
    * Walks the category's items and stops at the first one with positive weight: type 2 does
    * nothing, another type without an image has its image requested in the background, and one
    * with an image is shown through showItemImage. Items with no weight are skipped.
    */
   public final void loadAdForSection(int category) {
    if(!adEnabled) {
    	return;
    }
      currentCategory = category;//查看第几组新闻类型
      // Category 3 reads items[2]; category 0 or missing data does nothing.
      if(category != 0 && DataPool.groups.sectionData.items != null) {//分组序号从1开始
         if(DataPool.groups.sectionData.items[currentCategory - 1].getCount() > 0) {
            for(int i = 0; i < DataPool.groups.sectionData.items[currentCategory - 1].items.length; ++i) {
               if(DataPool.groups.sectionData.items[currentCategory - 1].items[i].getType() == 2 && DataPool.groups.sectionData.items[currentCategory - 1].items[i].getWeight() > 0) {
                  return;
               }

               if(DataPool.groups.sectionData.items[currentCategory - 1].items[i].getType() != 2 && DataPool.groups.sectionData.items[currentCategory - 1].items[i].getWeight() > 0) {
                  if(DataPool.groups.sectionData.items[currentCategory - 1].items[i].takeImage() == null) {
                     String adId = Long.toString(DataPool.groups.sectionData.items[currentCategory - 1].items[i].getAdId());
                     UrlRequest request;
                     (request = new UrlRequest(2017, Config.adAction)).putParam("adid", adId);
                     request.putParam("location", (new StringBuffer(String.valueOf(currentCategory))).toString());
                     // isad=1 is added only while NewsDetailScreen.adsDisabled is set.
                     if(NewsDetailScreen.adsDisabled) {
                        request.putParam("isad", "1");
                     }
                     BackgroundLoader.getInstance().loadInBackground(request, null);
                     return;
                  }
            	  
                  this.showItemImage();
                  return;
               }
            }
         }
      }

   }

   /**
    * Works on the first item with positive weight: it queues a stat with flag "1", trims the
    * item's link and target and hands them with the type to onItemAction.
    */
   public final void openCurrentItem() {
      if(currentCategory == 0) {
         return;
      }

      String link = null;
      String phone = null;
	  int type;
	  if((type = DataPool.groups.sectionData.items[currentCategory - 1].items[this.firstAvailableIndex()].getType()) != 1 || type != 0) {
	         this.sendAdStat("1");
	  }
      link = DataPool.groups.sectionData.items[currentCategory - 1].items[this.firstAvailableIndex()].getLink().trim();
      phone = DataPool.groups.sectionData.items[currentCategory - 1].items[this.firstAvailableIndex()].getTarget().trim();

      String url = link;
      String number = phone;

      this.onItemAction(type, url, number);
   }

   public final void onItemAction(int type, String link, String phone) {
      switch(type) {
      case 1:
      case 2:
    	  hideBanner();
 	      showTip();
			UrlRequest request;
			request = new UrlRequest(2006, Config.NEWS_DETAIL);
			long adId=0;
			adId=DataPool.groups.sectionData.items[currentCategory - 1].items[this.firstAvailableIndex()].getAdId();
			request.putParam("nid", new StringBuffer(String.valueOf(adId)).toString());
			request.putParam("mid", "1");
			request.putParam("isOne", "y");
			request.putParam("p", "1");
			request.putParam("mnews", "0");
			request.putParam("isad", "1");
			request.putParam("location", (new StringBuffer(String.valueOf(currentCategory))).toString());
			// Stored so Cancel can abort the detail request.
			lastRequestId = request.timestamp;
			
			DataPool.getInstance().addTask(request);
         break;
      case 3:
      case 6:
         if(link != null && !link.trim().equals("") && link.startsWith("http://")) {
            try {
               // If the platform cannot handle the request the exception is printed and nothing
               // else happens.
               MainMIDLet.instance.platformRequest(link);
               return;
            } catch (ConnectionNotFoundException e) {
               e.printStackTrace();
               return;
            }
         }
         break;
      case 4:
         if(link != null && !link.trim().equals("") && phone != null && !phone.trim().equals("")) {
            (new SmsSender(this, phone, link)).start();
            return;
         }

         return;
      case 5:
         if(phone != null && !phone.trim().equals("")) {
            try {
               MainMIDLet.instance.platformRequest((new StringBuffer("tel:")).append(phone).toString());
            } catch (ConnectionNotFoundException e) {
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * With no count left, the first available item's image is cleared and nothing is shown.
    * Otherwise an item with height 0 only gets a stat with flag "0", while any other height also
    * queues a detail request and a stat with flag "1", before the image is shown.
    */
   public final void showItemImage() {
	  if( !adEnabled) {
	      return;
	    }
      if(currentCategory == 0) {
         return;
      }
      if(DataPool.groups.sectionData.items == null) {//判断是否为空
         return;
      }

      if(DataPool.groups.sectionData.items[currentCategory - 1].getCount() <= 0) {
         DataPool.groups.sectionData.items[currentCategory - 1].items[this.firstAvailableIndex()].setImage((Image)null);
         return;
      }

      int index;
      if(DataPool.groups.sectionData.items != null) {
         if(DataPool.groups.sectionData.items[currentCategory - 1].items[index = this.firstAvailableIndex()].getHeight() == 0) {
            this.sendAdStat("0");
         } else {
            UrlRequest request;
            (request = new UrlRequest(2140, Config.NEWS_DETAIL)).putParam("nid", (new StringBuffer(String.valueOf(DataPool.groups.sectionData.items[currentCategory - 1].items[index].getAdId()))).toString());
            request.putParam("mid", "1");
            request.putParam("isOne", "y");
            request.putParam("p", "1");
            request.putParam("mnews", "0");
            request.putParam("isad", "1");
            request.putParam("location", (new StringBuffer(String.valueOf(currentCategory))).toString());
            lastRequestId = request.timestamp;
            DataPool.getInstance().addTask(request);
            this.sendAdStat("1");
         }
      }

      Image image = DataPool.groups.sectionData.items[currentCategory - 1].items[this.firstAvailableIndex()].takeImage();
      String backLabel = "返回";
      String viewLabel = "查看";
      Image shownImage = image;
      if(floatButton.selected || this.statusPanel == null || this.statusPanel.selected) {
         if(!viewLabel.trim().equals("")) {
            // onCommand matches this command's trimmed title to call openCurrentItem.
            this.leftCommand = new Command2(viewLabel);
            this.rightCommand = new Command2(backLabel);
            this.menuBar.addToSecondarySubMenu(this.leftCommand);
            this.menuBar.addToSecondarySubMenu(this.rightCommand);
         } else {
            this.leftCommand = null;
            this.rightCommand = new Command2(backLabel);
            this.menuBar.addToSecondarySubMenu(this.rightCommand);
         }

         this.promptBar.showImage(10, shownImage);
         this.promptBar.setSelected(false);
      }

      // Each showing uses up one of the category's count and one of the item's weight; count 3 and
      // weight 1 become 2 and 0, so firstAvailableIndex moves to the next weighted item.
      DataPool.groups.sectionData.items[currentCategory - 1].setCount(DataPool.groups.sectionData.items[currentCategory - 1].getCount() - 1);
      DataPool.groups.sectionData.items[currentCategory - 1].items[this.firstAvailableIndex()].setWeight(DataPool.groups.sectionData.items[currentCategory - 1].items[this.firstAvailableIndex()].getWeight() - 1);
   }

   /**
    * Returns the first item with positive weight, or 0 when none has weight or the section data is
    * null; weights [0, 0, 3] give 2, and [0, 0] give 0.
    */
   private int firstAvailableIndex() {
      int index = 0;
      if(DataPool.groups.sectionData.items == null) {
         return 0;
      } else {
         for(int i = 0; i < DataPool.groups.sectionData.items[currentCategory - 1].items.length; ++i) {
            if(DataPool.groups.sectionData.items[currentCategory - 1].items[i].getWeight() > 0) {
               index = i;
               break;
            }
         }

         return index;
      }
   }

   /**
    * Reports the current category and the first available item's ad id with the given flag;
    * nothing is queued when section data is null.
    */
   private void sendAdStat(String isAd) {
      if(DataPool.groups.sectionData.items == null) {
         return;
      }

      UrlRequest request;
      (request = new UrlRequest(2020, Config.adStatAction)).putParam("location", (new StringBuffer(String.valueOf(currentCategory))).toString());
      request.putParam("adid", (new StringBuffer(String.valueOf(DataPool.groups.sectionData.items[currentCategory - 1].items[this.firstAvailableIndex()].getAdId()))).toString());
      request.putParam("isad", isAd);
      DataPool.getInstance().addTask(request);
   }

   /**
    * Same stat request with an explicit location and ad id, always flagged "1".
    */
   public static void reportAdStat(long location, long adId) {
      UrlRequest request;
      (request = new UrlRequest(2020, Config.adStatAction)).putParam("location", (new StringBuffer(String.valueOf(location))).toString());
      request.putParam("adid", (new StringBuffer(String.valueOf(adId))).toString());
      request.putParam("isad", "1");
      DataPool.getInstance().addTask(request);
   }

   /**
    * Shows the loading tip, then queues the play request with mid and bps and records its id for
    * Cancel.
    */
   public final void sendPlayStat(int mid, int bps) {
      this.showTip();
      UrlRequest request;
      (request = new UrlRequest(2119, Config.playAction)).putParam("mid", (new StringBuffer(String.valueOf(mid))).toString());
      request.putParam("bps", (new StringBuffer(String.valueOf(bps))).toString());
      lastRequestId = request.timestamp;
      DataPool.getInstance().addTask(request);
   }

   public void showTipAtPlaceholder(int value) {
   }

   public void adjustPlaceholder(int value) {
   }

   public void onResume() {
   }

   //把文本按每页三行拆分
   public static String[][] splitIntoPages(String text, Font font, int width) {
      String[][] result = null;
     String[] lines = GraphicsUtil.splitLines(text, font, width);
      int pageCount = lines.length / 3;
      if(lines.length % 3 > 0) {
         ++pageCount;
      }

     String[][] pages = new String[pageCount][];

      for(int page = 0; page < pages.length; ++page) {
         int count = 3;
         if(lines.length - page * 3 < 3) {
            count = lines.length - page * 3;
         }

         pages[page] = new String[count];

         for(int line = 0; line < count; ++line) {
            pages[page][line] = lines[page * 3 + line];
         }
      }

      result = pages;
      return result;
   }

   /**
    * Wraps to the canvas width less 10 pixels.
    */
   public final String[][] splitTextForScreen(String text, Font font) {
      return splitIntoPages(text, font, MainMIDLet.getCanvas().getWidth() - 10);
   }

   /**
    * Negative y is rejected; the tip is then drawn unboxed in a fixed colour at y.
    */
   protected final void showTipAt(int y) {
      if(y < 0) {
         throw new IllegalArgumentException();
      } else {
         tipHighlighted = false;
         tipY = y;
      }
   }

   /**
    * Hides the tip and advances to the next help line, so the next showing starts with a different
    * one.
    */
   private void resetTipPosition() {
      tipY = -1;
      tipIndex = (tipIndex + 1) % UiConfig.helpLines.length;
   }

   /**
    * Three row heights; static, so computed once when the class loads.
    */
   private static final int swipeThreshold = UiWidget.rowHeight * 3;
   private boolean swipeHandled = false;
   private int touchStartY = 0;
   protected boolean inTransition = false;

   private int tipY = -1;
   private int tipFrames = 25;
   /**
    * The first tip shown is picked at random.
    */
   private int tipIndex = GraphicsUtil.random.nextInt(UiConfig.helpLines.length);
   private boolean tipHighlighted = false;
   private boolean navOpen = false;
   private static int reloadCountdown = 0;
   
   public final boolean isNavOpen() {
       return navOpen;
   }

   /**
    * Each change is passed on to onVisibilityChanged so subclasses can react.
    */
   public final void setNavOpen(boolean navOpen) {
       this.navOpen = navOpen;
       onVisibilityChanged(navOpen);
   }

   /** 菜单展开或收起时调用 (各屏据此重建菜单) */
   public void onVisibilityChanged(boolean visible) {
   }
   /**
    * Order matters: onMenuSelected treats indices 0 to 4 as tabs and 5 as search.
    */
   public String[] tabNames = new String[]{"首页", "新闻", "报刊", "小说", "微博", "搜索"};

  /**
   * Per screen; onCommand compares against this instance to close the popup.
   */
  private Command2 backCommand =new Command2("返回");
   
   

  
  
  /**
   * Queues an article request by mid and records its id so Cancel can abort it.
   */
  public final void requestArticle(long mid) {
	    UrlRequest request;
	    (request = new UrlRequest(2128, Config.articleAction)).putParam("mid", (new StringBuffer(String.valueOf(mid))).toString());
	    lastRequestId = request.timestamp;
	    DataPool.getInstance().addTask(request);
  } 
  

/**
 * Uses the same request code as requestArticle but sends page, chapter and novel ids.
 */
public final void requestNovelChapter(int p, int cid, int nid) {
    UrlRequest request;
    (request = new UrlRequest(2128, Config.articleAction)).putParam("p", (new StringBuffer(String.valueOf(p))).toString());
    request.putParam("cptid", (new StringBuffer(String.valueOf(cid))).toString());
    request.putParam("novelid", (new StringBuffer()).append(nid).toString());
    this.lastRequestId = request.timestamp;
    DataPool.getInstance().addTask(request);
}

/**
 * code is sent as the "p" parameter together with the collection type.
 */
public final void requestCollection(int code, int coltype) {
    UrlRequest request;
    (request = new UrlRequest(2130, Config.collectionAction)).putParam("p", (new StringBuffer(String.valueOf(code))).toString());
    request.putParam("coltype", (new StringBuffer(String.valueOf(coltype))).toString());
    lastRequestId = request.timestamp;
    DataPool.getInstance().addTask(request);
}

    /**
     * Affects only later calls; an image already shown stays until its prompt is closed.
     */
    public final void setAdEnabled(boolean adEnabled) {
       this.adEnabled = adEnabled;
    }

    public final boolean isAdEnabled() {
       return adEnabled;
    }
}
