/*
 * Draws the startup splash: a logo, tiled backgrounds above, behind and below it, a status label
 * and an animated progress bar. The constructor fits these pieces to the canvas size once, and
 * paintAll draws whichever images and positions it set. onActivate drives a step counter through
 * the bootstrap: it queues a refresh request carrying session and usage counters and waits for it,
 * offers an update alert if configured, and may queue a second request. It then starts LoadThread
 * to build the home screen and switches to it once setLoadDone has run. The alert's commands and
 * the exit menu item end the application.
 */
package com.torvenia.goonews20.kjava.main;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppConfig;
import unnamed.Config;
import unnamed.ConfigStore;
import unnamed.DataPool;
import unnamed.GraphicsUtil;
import unnamed.NewsBaseCanvas;
import unnamed.Command2;
import unnamed.ProgressBar;
import unnamed.SessionState;
import unnamed.UiWidget;
import unnamed.UrlRequest;

/**
 * Welcome screen shown at startup.
 * Runs the bootstrap steps with the server and loads the home screen.
 */
public final class WelcomeScreen extends NewsBaseCanvas implements CommandListener{
   
    private Image welcomeImage = GraphicsUtil.loadImage("/welcome.png");

    private UrlRequest request=null;//latest request from server
    
    private int step;//bootstrap step
	
	private Command okCommand = new Command("确定", Command.OK, 1);
	private Command cancelCommand = new Command("取消", Command.BACK, 1);

    private Image topBg; // 上半部背景色
	private Image midBg;
    private Image bottomBg; // 下半部背景色
    private Image progressBg = GraphicsUtil.loadImage("/probg2.png");
	private Image progressLeft = GraphicsUtil.loadImage("/probgl2.png");
	private Image progressRight = GraphicsUtil.loadImage("/probgr2.png");
	private Image progressBlock = ProgressBar.scrollBar;
    private Font font = UiWidget.fontSmall;
       
    private int textY = -1; // y of text
	private int logoY;
    /**
     * The bar spans the middle half of the canvas; for a 240-pixel width, barWidth is 120 and barX
     * is 60.
     */
    private int barWidth = MainMIDLet.getCanvas().getWidth() / 2 ;
    private int barX = (MainMIDLet.getCanvas().getWidth() - barWidth) / 2;
	/**
	 * Blocks are a tenth of the bar and advance 0.8 of a block per paint; for width 240,
	 * blockWidth 12, blockX starts at 24 (three blocks left of the bar) and blockStep is 96/10 =
	 * 9.
	 */
	private int blockWidth = barWidth/10;
	private int blockX = barX-3*blockWidth;
	private int blockStep = (blockWidth<<3)/10;
    
    /**
     * Set once the refresh request finishes; from then on the label reads "进入" instead of the
     * pool's status text.
     */
    private boolean enterMode=false;
 
	private boolean showBottomBar=true;
	
    private String label="";
    
    /**
     * Polled at step 8; the screen switches to the cached home screen only after this becomes
     * true.
     */
    private boolean loadDone = false;
    
    public WelcomeScreen() {
        super((byte) 0); 
        
        // Reserved height below the logo: the bar image, two text lines and 15 pixels of padding.
        int barHeight = progressBg.getHeight() + (font.getHeight() << 1) + 15;

        //中间LOGO背景
        if (MainMIDLet.getCanvas().getHeight() - barHeight > welcomeImage.getHeight()){
        	// Centres the logo in the space left above the reserved area; for height 320,
        	// barHeight 60 and a 100-pixel logo, logoY = (320-60-100)/2 = 80. Without that room
        	// logoY stays 0.
        	logoY = (MainMIDLet.getCanvas().getHeight() - barHeight - welcomeImage.getHeight()) / 2;
        }
        
        int bottomY = logoY + welcomeImage.getHeight(); 

        int h= logoY;
        if(h>0){//画上半部背景
	        Image bg=GraphicsUtil.loadScaledWidth("/welbgt.png",h);
			topBg=Image.createImage(MainMIDLet.getCanvas().getWidth(),h);
			GraphicsUtil.drawTiledImage(topBg.getGraphics(),bg,
			        0,0,MainMIDLet.getCanvas().getWidth());			
        }
        
        h = MainMIDLet.getCanvas().getHeight()-bottomY;
        if(h>0){//画下半部背景
	        Image bg=GraphicsUtil.loadScaledWidth("/welbgb.png",h);			
			bottomBg=Image.createImage(MainMIDLet.getCanvas().getWidth(),h);
			GraphicsUtil.drawTiledImage(bottomBg.getGraphics(),bg,
			        0,0,MainMIDLet.getCanvas().getWidth());			
        }     
        
        //logo后面填上背景色
		if (MainMIDLet.getCanvas().getWidth() > 226){
			// The mid band behind the logo is filled only on canvases wider than 226 pixels;
			// otherwise midBg stays null and is skipped when painting.
			Image bg=GraphicsUtil.loadImage("/welbg.png");			
			midBg=Image.createImage(MainMIDLet.getCanvas().getWidth(),welcomeImage.getHeight());
			GraphicsUtil.drawTiledImage(midBg.getGraphics(),bg,
	        		0,0,MainMIDLet.getCanvas().getWidth());

		}
        
        int tipY = -1;
        
        h = MainMIDLet.getCanvas().getHeight() - bottomY;
        // The tip line is placed only when the area below the logo is taller than barHeight;
        // continuing the example, h = 140, so tipY = 320-12-15 = 293 for a 12-pixel font, and h
        // shrinks to 113.
        if (h > barHeight){
        	tipY = MainMIDLet.getCanvas().getHeight() - font.getHeight() - 15;
        	h -= font.getHeight() + 15;
        }
        
        // Centres label plus bar in what remains; with a 9-pixel bar image, textY = 180 +
        // (113-9-12)/2 = 226. If too little room, textY stays -1 and no progress bar is drawn.
        if (h > progressBg.getHeight() +font.getHeight()){
     	   textY = bottomY + (h - progressBg.getHeight()-font.getHeight()) / 2;
        }
		
        if (tipY != -1){
        	showTipAt(tipY);     	
        }
        
    }
    
    public final void paintAll(Graphics g)
    {
        Font f=g.getFont();    	
    	g.setFont(font);
    	Image tb=topBg;
    	Image mb=midBg;
    	Image bb=bottomBg;
    	Image wi=welcomeImage;
	    	if(tb != null) g.drawImage(tb, 0, 0, Graphics.TOP | Graphics.LEFT);
	    	if(mb != null) g.drawImage(mb, 0, logoY, Graphics.TOP | Graphics.LEFT);
	    	// The bottom band starts right under the logo, matching bottomY from the constructor.
	    	if(bb != null) g.drawImage(bb, 0, logoY + wi.getHeight(), Graphics.TOP | Graphics.LEFT);
	    	if(wi != null) g.drawImage(wi, MainMIDLet.getCanvas().getWidth() / 2, logoY, Graphics.TOP | Graphics.HCENTER);
			paintLGTBar(g);    
			// The tip is drawn only while the bottom background exists, so it disappears once step
			// 6 drops the images.
			if(bb != null) drawTip(g);
			if (showBottomBar){
		    	// Until the prompt bar is selected the menu and prompt content are drawn;
		    	// afterwards only the "退出" label is shown at the bottom right.
		    	if(!promptBar.selected)
		    	{
		       		menuBar.paintWithoutFocus(g);
		       		promptBar.paintContent(g);
		    	}
		    	else
		    	{
			       	g.setColor(0x95D5FE); 
			    	g.setFont(UiWidget.fontSmall);
			    	g.drawString("退出", MainMIDLet.getCanvas().getWidth() - 5, MainMIDLet.getCanvas().getHeight() - 5, Graphics.BOTTOM | Graphics.RIGHT);	    		
		    	}		    
			}
		    g.setFont(f);        
    }

    private void paintLGTBar(Graphics g)
    {
        // Label and bar are skipped when the constructor found no room for them.
        if (textY != -1) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            int y = textY;
            g.setColor(0x316FAF);
            g.drawString(label, posX + MainMIDLet.getCanvas().getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += UiWidget.fontHeight;
            if (progressLeft != null && progressBg != null && progressRight != null) {
                GraphicsUtil.drawBar(g, progressLeft, progressBg, progressRight,
                        barX - progressLeft.getWidth(), y, barWidth + progressLeft.getWidth() + progressRight.getWidth());
                // Moves y down so the block image sits centred within the bar image, plus one
                // pixel.
                y += (progressBg.getHeight() - progressBlock.getHeight()) / 2 + 1;
            }
            // The clip confines the moving blocks to the bar; the saved clip is restored
            // afterwards so later drawing is unaffected.
            g.setClip(barX, y, barWidth, progressBg.getHeight());
            // three moving blocks of the progress animation
            for (int i = 0; i < 3; i++) {
                GraphicsUtil.drawTiledImage(g, progressBlock, blockX + i * blockWidth, y, blockWidth - 1);
            }
            // Each paint advances the animation; in the 240-pixel example blocks move 9 pixels and
            // wrap back to 24 once blockX reaches 180.
            blockX += blockStep;
            if (blockX >= barX + barWidth) {
                blockX = barX - 3 * blockWidth;
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }
    
	public final void onActivate() {
		// The whole step sequence advances only while the prompt bar is selected; each call
		// performs at most one step.
		if(promptBar.selected){
		if(enterMode) label="进入"; else 
		    label=DataPool.getInstance().getStatusText();
		if(step==0){
			step=1;
		}else if(step == 1){
			// The request is built and queued on the first call at step 1; later calls only poll
			// its status.
			if(request==null){
	            request=new UrlRequest(2001, Config.urlRefresh);
	            request.putParam("ct", AppConfig.channel);
	            request.putParam("sv", AppConfig.buildId);
	            if(SessionState.userId==null){
	            	// Setting the id to "0" means the seed parameters are added only while no user
	            	// id exists yet.
	            	SessionState.userId="0";
	            	long t = System.currentTimeMillis();
	            	java.util.Random r=new java.util.Random();            	
	            	t = t/1000;
	            	// Keeps whole seconds and replaces the milliseconds with three random digits
	            	// 0-9; for 1700000000123 ms this gives 1700000000000 plus, say, 472.
	            	t = (t*1000+(long)((Math.abs(r.nextInt()%10)*100+Math.abs(r.nextInt()%10)*10+Math.abs(r.nextInt()%10))));
	            	request.putParam("timeseed", String.valueOf(t));
	            	// Sum of two single digits, so 0 to 18; for t = 1700000000472, 17000000/179 =
	            	// 94972 gives 2 and 472/179 = 2 gives 2, so "4".
	            	String sign = String.valueOf(t/100000/179%10+t%100000/179%10);
	            	request.putParam("seed", sign);
	            	
	            	int objcode = Integer.parseInt(AppConfig.objCode);

	            	switch (objcode){
	            	case 297546:
	            	case 297547:
	            	case 297548:
	            	case 297549:
	            	case 297550:
	            	case 297551:
	            	case 297566:
	            	case 297567:
	            	case 297568:
	            	case 297569:	            		
	            		request.putParam("mcid", "205");
	            		break;
	            	case 297570:
	            	case 297571:
	            	case 297572:
	            	case 297573:
	            	case 297574:
	            	case 297575:
	            	case 297576:
	            	case 297577:
	            	case 297578:
	            	case 297579:
	            		request.putParam("mcid", "208");
	            		break;	            		
            		default:
            			// Any other code sends the update info's timestamp as mcid, and nothing
            			// when the groups or their update info are null.
            			if(DataPool.groups != null && DataPool.groups.updateInfo != null)
            				request.putParam("mcid", "" + DataPool.groups.updateInfo.getTimestamp());	            			
	            	}
	            }
	            request.putParam("uid", SessionState.userId);
	            //计数
	            ConfigStore store=ConfigStore.getInstance();
	            request.putParam("onlinetime", String.valueOf(GameCanvas.sessionId));
	            request.putParam("liuliang", String.valueOf(store.getItemCount()));
	            request.putParam("daohang", String.valueOf(store.getCounter()));
	            if(store.getSavedLayout()!=-1)request.putParam("screenset", String.valueOf(store.getSavedLayout()));
	            if(store.getSavedQuality()!=-1)request.putParam("zitiset", String.valueOf(store.getSavedQuality()));
	            if(store.getSavedHighRes()!=-1)request.putParam("picset", String.valueOf(store.getSavedHighRes()));
	            // Counters are reset and persisted right after being copied into the request, so
	            // each value is reported once.
	            store.reset();
	            store.save();
	            //将当前URL压入请求队列
	            DataPool.getInstance().addTask(request);
	            //载入公共资源
	            GraphicsUtil.initWidths();
	            UiWidget.loadImages();
	        }else{//等待
	        	// Status 0 is treated as finished; the sequence then jumps to the update check at
	        	// step 7.
	        	if(request.status==0){//已完成
					step=7;
					enterMode=true;
				}
	        }
		}else if(step == 2){
			step++;
		}else if(step == 3){
			step++;
		}else if(step == 4){
			step++;
		}else if(step == 5){
			// A second request is queued only when the pending path is null or shorter than 11
			// characters.
			if(SessionState.pendingPath == null || SessionState.pendingPath.length() < 11){
				UrlRequest r=new UrlRequest(2137, Config.serverUrlAlt);
				lastRequestId=r.timestamp;
				DataPool.getInstance().addTask(r);            	
			}
			step++;
		}else if(step == 6){
			// Hides the bottom bar and nulls the images before starting the loader; paintAll's
			// null checks then skip them.
			showBottomBar = false;
			MainMIDLet.getCanvas().refresh();
			topBg=null;
			midBg=null;
			bottomBg=null;
			welcomeImage=null;
			LoadThread mt=new LoadThread(WelcomeScreen.this);
			mt.start();
			step=8;
		}else if(step == 7){
			// With an update URL the alert is shown and the sequence parks at step 8. With an
			// empty URL the flag is cleared, so the next call at step 7 goes on to step 2.
			if(AppConfig.updateCheck==1){
				if(AppConfig.updateUrl != null && AppConfig.updateUrl.length() > 0){
					Alert alert = new Alert("版本通知");
					if(AppConfig.updateMessage==null)
						alert.setString("发现有新版本，是否要更新");
					else
						alert.setString(AppConfig.updateMessage);
					alert.setType(AlertType.INFO);
					alert.setTimeout(Alert.FOREVER);
					alert.setCommandListener(this);						
					// The commands are recreated and stored in the fields because commandAction
					// matches by reference against these fields.
					okCommand = new Command("确定", Command.OK, 1);
					cancelCommand = new Command("取消", Command.BACK, 1);
					alert.addCommand(okCommand);
					alert.addCommand(cancelCommand);
					MainMIDLet.showScreen(alert);	
					step=8;//只显示一次，等用户选择
				}else{
					AppConfig.updateCheck=0;
				}
			}else{
				step=2;				
			}
			
		}else if(step == 8){
			// Stays at step 8 until the loader has finished, then hands over to the prebuilt home
			// screen.
			if(loadDone){	                
				MainMIDLet.getCanvas().setScreen(MainMIDLet.getCanvas().cachedScreen, true);
            }			
		}
		}
		// The base class is notified on every call, whether or not a step ran.
		super.onActivate();
	}
	
	public final void commandAction(Command c, Displayable d) {
		if(c==okCommand){
			try{
				// OK opens the update URL through the platform and then exits; a failure is only
				// printed.
				MainMIDLet.instance.platformRequest(AppConfig.updateUrl);
				MainMIDLet.instance.exitApp();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else if(c == cancelCommand){
			try{
				MainMIDLet.instance.exitApp();
	        }catch(Exception ex){}
		}
	}
	
	public final void onCommand(Command2 item,int mode)
	{
		String s=item.getTitle();
		// Only the "退出" menu item is acted on; other titles are ignored.
		if(s.equals("退出")){
			MainMIDLet.instance.exitApp();
		}
	}

	public final int adjust(int k){
		// Keys the base handler consumes stop here; before the prompt bar is selected keys go to
		// the menu bar. Every path returns 0.
		if(handleKey(k)) return 0;
		if(!promptBar.selected){
			menuBar.handleKey(k);
			return 0;
		}
		if (showBottomBar){
			switch(k){
			// This key code asks for exit confirmation while the bottom bar is shown.
			case 262144:
				showSimplePrompt("是否确认退出？", "退出", "继续");
			break;
			}
			return 0;
		}
		return 0;
	}

	public final void onIndexChanged(int index) {
	}
	public final void onIndexSelected(int index) {
	}

	static void setLoadDone(WelcomeScreen screen, boolean done) {
		screen.loadDone = true;
	}
	
}
