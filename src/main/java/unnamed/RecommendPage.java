/*
 * Form that sends a text message to a phone number. The one-argument constructor builds the
 * friend-recommendation form with preset text. The four-argument constructor builds a share form
 * that also records the news id and type and sets shareType to 1. Send checks for an 11-character
 * number, sends the text by SMS and, only when that succeeds, queues a share record through
 * DataPool. The commands are added once in the constructors rather than through onResume.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

public final class RecommendPage extends NewsBaseCanvas
{

      /**
       * Field initializers run right after super returns and before either constructor body, so
       * these items already exist when the bodies use them. newsId, shareType and newsType keep 0,
       * 2 and 0 for the plain recommendation, and those are the values sent.
       */
      private TextLabel phoneLabel = new TextLabel("手机号码:");
      private TextInputItem phoneField = new TextInputItem("请输入要推荐的手机号", "", 11, 3);
      private TextLabel contentLabel = new TextLabel("内  容:");
      private TextInputItem contentField = null;
      private Command2 sendButton = new Command2("发送");
      private Command2 backButton = new Command2("返回");
	  private int newsId = 0;
	  private int shareType = 2;
	  private int newsType = 0;

      public RecommendPage(String s)
      {
          super((byte) 0);
		  content = new ItemListPanel("推荐好友");

          phoneLabel.setVisible(false);
          contentLabel.setVisible(false);
		  phoneField.setEnabled(true);
          content.appendItem(phoneLabel);
          content.appendItem(phoneField);
          content.appendItem(contentLabel);
          
          contentField = new TextInputItem("请输入要推荐的内容", "", 150, 0);
          // The content box spans the canvas width minus 8 pixels and half its height; e.g. a 240
          // by 320 canvas gives 232 by 160.
          contentField.setWidth(MainMIDLet.getCanvas().getWidth() - 8);
          contentField.setHeight(MainMIDLet.getCanvas().getHeight() / 2);
          contentField.setText(s);
          content.appendItem(contentField);

          menuBar.addCommand(sendButton);
          menuBar.addCommand(backButton);
      }

	public RecommendPage(int nid, int categroyId, int newsType, String content2)
 	{
		super((byte) 0);
		this.newsId = nid;
		this.shareType = 1;
		this.newsType = newsType;

		content = new ItemListPanel("分享给好友");

          phoneLabel.setVisible(false);
          contentLabel.setVisible(false);
		  phoneField.setEnabled(true);
          content.appendItem(phoneLabel);
          content.appendItem(phoneField);
          content.appendItem(contentLabel);
          
          contentField = new TextInputItem("请输入要推荐的内容", "", 150, 0);
          contentField.setWidth(MainMIDLet.getCanvas().getWidth() - 8);
          contentField.setHeight(MainMIDLet.getCanvas().getHeight() / 2);
        contentField.setText(content2);
          content.appendItem(contentField);

          menuBar.addCommand(sendButton);
          menuBar.addCommand(backButton);
	}
      public final int adjust(int i)
      {
          boolean flag = false;
          if(flag = super.handleKey(i))
              return 0;
		content.handleKey(i);
          return 0;
      }
	public final void onIndexChanged(int index)		{	}
	
	public final void onIndexSelected(int index)		{	}

      public final void onCommand(Command2 command2, int i)
      {
          super.onCommand(command2, i);
          if(command2.equals(sendButton))
          {
              // Only the trimmed length is checked, so any 11 characters pass; any other length
              // shows a prompt and stops.
              if(phoneField.getText().trim().length() != 11)
              {
                  showSimplePrompt("您输入的手机号有误，请输入11位手机号码", "", "返回");
                  return;
              }
              // showTip is shown before the SMS attempt; on failure, onHide runs before the error
              // prompt appears.
              showTip();
                boolean flag = false;
				// The share request is built only after sendSms returns true. Its parameters nid,
				// mnews, sharetype and sphone carry the news id, news type, share type and trimmed
				// phone as decimal strings.
				if(flag = GraphicsUtil.sendSms(phoneField.getText().trim(), contentField.getText()))
				{
					UrlRequest urlrequest = new UrlRequest(2138, Config.shareUrl);
            	  		// Appending to an empty StringBuffer just converts the value to a string;
            	  		// e.g. newsId 57 becomes "57".
            	  		urlrequest.putParam("nid", (new StringBuffer(String.valueOf(""))).append(newsId).toString());
					urlrequest.putParam("mnews", (new StringBuffer(String.valueOf(""))).append(newsType).toString());
					urlrequest.putParam("sharetype", (new StringBuffer(String.valueOf(""))).append(shareType).toString());
					urlrequest.putParam("sphone", (new StringBuffer(String.valueOf(""))).append(phoneField.getText().trim()).toString());
            	  		lastRequestId = urlrequest.timestamp;
					DataPool.getInstance().addTask(urlrequest);
				}
				else
					{
						onHide();
						showSimplePrompt("发送信息失败", "", "返回");
					}
          } else
          if(command2.equals(backButton))
              MainMIDLet.getCanvas().goBack();
      }
      
      public final void onPressed(int x, int y)
      {
          // The content list gets the press only with the menu closed, floatButton and promptBar
          // selected, and no status panel. Otherwise an open menu takes it, and failing that a
          // status panel that is not selected.
          if (!menuBar.isOpen() && floatButton.selected && promptBar.selected)
            {
                if (statusPanel == null)
                {
                    content.onPointerPressed(x, y);
                    return;
                }
            }
          if (menuBar.isOpen())
              menuBar.handlePointerPress(x, y);
          else if (statusPanel != null)
              if (!statusPanel.selected)
                  statusPanel.onPressed(x, y);
      }
}
