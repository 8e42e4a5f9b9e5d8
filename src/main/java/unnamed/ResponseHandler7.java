/*
 * When a request is accepted, feeds its response to the ranking screen, hands that screen to the
 * main canvas, then hides the earlier screen and returns true.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

// 响应处理器 7：请求成功后加载排行列表并切换画面
final class ResponseHandler7 implements ItemVisitor {
  private RankingScreen owner;
  private final NewsBaseCanvas screen;

  ResponseHandler7(RankingScreen owner, NewsBaseCanvas screen) {
    this.owner = owner;
    this.screen = screen;
  }

  public final boolean accept(UrlRequest request) {
    owner.loadItems(request.response);
    MainMIDLet.instance.canvas.setScreen(owner, true);
    screen.onHide();
    return true;
  }
}
