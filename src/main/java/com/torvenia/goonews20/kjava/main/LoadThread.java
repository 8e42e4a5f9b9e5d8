/*
 * Builds the home screen on a background thread, calls releaseHomeTab on it, then flags the
 * welcome screen's loading as finished.
 */
package com.torvenia.goonews20.kjava.main;

import unnamed.HomeScreen;

final class LoadThread extends Thread
{
  private WelcomeScreen welcome;
  
  LoadThread(WelcomeScreen w)
  {
    welcome = w;
  }
  
  public final void run()
  {
    MainMIDLet.getCanvas().cachedScreen = new HomeScreen();
    MainMIDLet.getCanvas().cachedScreen.releaseHomeTab();
	WelcomeScreen.setLoadDone(welcome, true);
  }
}
