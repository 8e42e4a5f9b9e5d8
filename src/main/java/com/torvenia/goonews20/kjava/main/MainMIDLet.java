/*
 * A MIDlet that, on its first start, reads application properties and the device platform string
 * into static configuration and seeds the shared update info from the persisted ConfigStore. It
 * then starts the canvas loop and shows the canvas. The static `instance` is set only during that
 * first start, so showScreen, showCanvas, getCanvas and showFullScreen rely on startApp having
 * run; only openUrl checks for null. Shutdown goes through exitApp, which runs destroyApp to stop
 * the canvas loop and the data pool, delete the image store and save the config before notifying
 * the platform.
 */
package com.torvenia.goonews20.kjava.main;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppConfig;
import unnamed.ConfigStore;
import unnamed.DataPool;
import unnamed.ImageCache;
import unnamed.SessionState;
import unnamed.UiConfig;
import unnamed.UpdateInfo;

/**
 * Entry point of the midlet
 * responsible for initializing application
 * Run canvas
 */

public class MainMIDLet extends MIDlet implements CommandListener{
	private Display display;
	
	public GameCanvas canvas = new GameCanvas();		
	public static MainMIDLet instance;
	public static boolean ready = true;
	public static boolean paused=false;
	private boolean firstStart=true;

	//Constructor
	public MainMIDLet() {
		display = Display.getDisplay(this);
	}
	
	public final Display getDisplay()
	{
		return display;
	}
	

	/**
	 * Called when the midlet is terminated.
	 */
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {		
		canvas.stopLoop();			
		DataPool.getInstance().stopRunning();		
		ImageCache.deleteStore();
		ConfigStore.getInstance().save();
	}

	/**
	 * Called when the midlet is paused.
	 */
	protected void pauseApp() {
	}

	/**
	 * Called when the midlet is started.
	 */
	protected void startApp() {
		initApp();
	}

	/*
	 * On first start loads the configuration and shows the canvas
	 */
	private final void initApp() {
		// startApp runs again on every resume, and commandAction with a null command also calls
		// here, so this flag keeps the setup to a single run.
		if(firstStart){
				firstStart=false;
		    
				instance=this;
		    
				if(DataPool.groups.updateInfo == null) DataPool.groups.updateInfo = new UpdateInfo();
				
			    // Missing or blank descriptor properties fall back to fixed defaults, so later
			    // code never sees null for the build id, version or obj code.
			    AppConfig.buildId = getAppProperty("sv");
			    
				if(AppConfig.buildId == null || AppConfig.buildId.trim().equals("")) AppConfig.buildId = "Goonews_240x320n_4_0_2";
				
			    AppConfig.appVersion = getAppProperty("version");
			    
				if(AppConfig.appVersion == null || AppConfig.appVersion.trim().equals("")) AppConfig.appVersion = "2.0.8";				
			    
			    String connType = getAppProperty("conntype");
			    
			    AppConfig.objCode = getAppProperty("obj");
			    
			    if(AppConfig.objCode == null || AppConfig.objCode.trim().equals("")) AppConfig.objCode = "0";
			    
			    //处理上网ID			    
			    String ua = System.getProperty("microedition.platform");			    
			    // Drops every character listed in the switch and lowercases the rest, e.g.
			    // "Nokia6600/2.0" becomes "nokia66002.0"; a null property or a result with nothing
			    // left becomes "0".
			    if(ua!=null)
			    {
			    	StringBuffer sb=new StringBuffer(ua.length());
			    	for(int i=0;i<ua.length();i++)
			    	{
			    		char ch=ua.charAt(i);
			    		switch(ch)
			    		{
			    		case '/':
			    		case '*':
			    		case ' ':
			    		case '\'':
			    		case '#':
			    		case '=':
			    		case '&':
			    		case '`':
			    		case '~':
			    		case '!':
			    		case '@':
			    		case '^':
			    		case '%':
			    		case '$':
			    			break;
			    		default:
			    			sb.append(ch);
			    		}
			    	}
			    	if(sb.length()==0) ua="0";else ua=sb.toString().toLowerCase();			    	
			    }else{
			    	ua="0";
			    }			    
			    SessionState.defaultValue = ua;
			    // isNokiaModel reads SessionState.defaultValue, so it must run after that value is
			    // assigned above.
			    if(isNokiaModel())
			    {
			    	ConfigStore.getInstance().setProxy(2);
			    }
			    String log="UA：" + "：：：" + SessionState.defaultValue;			    
			    //初始化屏幕
			    SessionState.screenFont=UiConfig.fonts[0];
			    SessionState.listStyle=UiConfig.fontSizes[2];
			    SessionState.historyStack=false;
			    //加载配置数据
			    ConfigStore store = ConfigStore.getInstance();			    
			    // Copies persisted values from ConfigStore into the shared update info;
			    // imageSwitch is 2 when isHighRes is true, otherwise 1.
			    DataPool.groups.updateInfo.setCityId(store.getTimeStamp());    
			    DataPool.groups.updateInfo.setTimestamp(store.getLastSync());
			    long uid = store.getUserId();
			    SessionState.userId = String.valueOf(uid);
			    DataPool.groups.updateInfo.setUserId(uid);
			    DataPool.groups.updateInfo.showDialog = store.isEnabled();
			    DataPool.groups.updateInfo.screenSize = store.getLayout();
			    DataPool.groups.updateInfo.imageSwitch = (store.isHighRes() ? 2 : 1);
			    DataPool.groups.updateInfo.fontSize = store.getQuality();
			    canvas.start2();
			    
				// The loop is started only if the canvas is not already running.
				if(!instance.canvas.running){
					instance.canvas.startLoop();
				}
				
			    showScreen(canvas);        
		}
	}

	public final void exitApp()
	{
		// If destroyApp throws, notifyDestroyed is skipped and only the stack trace is printed.
		try {
			Thread.yield();
			destroyApp(false);
			instance.notifyDestroyed();
		} catch (MIDletStateChangeException ex) {
			ex.printStackTrace();
		}
	}
 
	
	public static final void showScreen(Displayable d) {
        instance.display.setCurrent(d);
    }
	
	public static final void showCanvas(){
		// Switches to the canvas in full-screen mode only when another displayable is current; if
		// the canvas is already showing, it just repaints.
		if(instance.display.getCurrent()!=instance.canvas){
		    instance.display.setCurrent(instance.canvas);
		    instance.canvas.setFullScreenMode(true);				
		}else{
			instance.canvas.repaint();
		}
	}
	
	public static final GameCanvas getCanvas(){
		return instance.canvas;
	}

	public void commandAction(Command c, Displayable d) {
		// A null command re-enters initApp, which does nothing once the first start is done.
		if(c==null) {
			initApp();
			return;
		} 			
		// Matches on the label prefix and casts d to Form, so a command with this label on a
		// non-Form screen throws ClassCastException.
		if(c.getLabel().startsWith("清空")){
			((Form)d).deleteAll();
		    return;	
		}		
		if(c.getLabel().startsWith("返回"))
		{			
		    return;
		}		
	}

    public final Displayable getCurrentScreen() {
        if (display != null) {
            return display.getCurrent();
        } else {
            return null;
        }
    }
    
    public static void showFullScreen(){
	    instance.display.setCurrent(instance.canvas);
   	    instance.canvas.setFullScreenMode(true);				    	
    }
    
   
	private static boolean isNokiaModel() {
        String ua = SessionState.defaultValue;
		String[] models = new String[] {
				"nokia7610","nokia6600","nokia6260","nokia6670","nokia6630","nokia3230",
				};
	    boolean isNokia=false;
	    String log="ua:"+ua;
	    // Matches by prefix and stops at the first hit; the scan order does not change the result.
	    for(int i=models.length-1;i>=0;i--){
	    	if(ua.startsWith(models[i])){
	    		isNokia=true;
	    		break;
	    	}
	    }
	    return isNokia;
	}

    public static void openUrl(String URL){
		// A ConnectionNotFoundException from platformRequest is swallowed, so a URL the device
		// cannot handle does nothing.
		if(instance==null) return;
		try {
		    instance.platformRequest(URL);
		} catch (ConnectionNotFoundException ex) {
		    // ignored
		}
	}
}
