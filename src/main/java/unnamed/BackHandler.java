/*
 * Handles a finished profile-edit request by parsing its response, showing the response message
 * with a single return choice, then hiding the owning screen.
 */
package unnamed;

import java.io.IOException;

final class BackHandler implements ItemVisitor {
   private ProfileEditScreen owner;

   BackHandler(ProfileEditScreen owner) {
      this.owner = owner;
   }

   public final boolean accept(UrlRequest request) throws IOException {
      ResponsePacket packet;
      int code = (packet = new ResponsePacket(request.response)).code;
      this.owner.showSimplePrompt(packet.message, "", "返回");
      this.owner.onHide();
      return true;
   }
}
