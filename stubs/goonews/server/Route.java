/* Stand-in for the Goonews server: one request path's answer. */
package goonews.server;

import java.io.IOException;

interface Route {
    byte[] answer(Call call) throws IOException;
}
