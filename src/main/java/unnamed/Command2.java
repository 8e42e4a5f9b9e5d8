/*
 * Models a titled command with an integer navigation code, a flag and a position, plus factories
 * for previous-page and next-page commands and a static count of every instance constructed.
 */
package unnamed;

public final class Command2
{
  private String title;

  public static Command2 createPrevious() {
	Command2 command = new Command2("上一页");
    // Sets the nav code to 2 inside the return expression; both branches of the conditional return
    // the same command.
    return (command.navCode = 2) == 1 ? command : command;
  }
  public static Command2 createNext() {
	Command2 command = new Command2("下一页");
    return (command.navCode = 16) == 1 ? command : command;
  }

  public final void setNavCode(int navCode) {
    this.navCode = navCode;
  }

  public final int getNavCode() {
	return this.navCode;
  }
  private boolean flagged = false;
  private int navCode;
  private static int instanceCount = 0;

  private int position = -1; 

  public Command2(String s)
  {
    this.title = s;
    // Each constructor call, including those from both factories, increments the shared count.
    instanceCount += 1;
  }

  public static int getInstanceCount()
  {
    return instanceCount;
  }

  public final String getTitle() {
	return this.title;
  }

  public final void setTitle(String title) {
	this.title = title;
  }

  public final boolean isFlagged() {
	return this.flagged;
  }

  /**
   * Writes the same flag that isFlagged reads.
   */
  public final void setDisabled(boolean flag) {
	this.flagged = flag;
  }

  public final int getPosition() {
	return this.position;
  }
  
}
