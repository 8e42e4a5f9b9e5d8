package unnamed;

import java.io.IOException;

public interface ItemVisitor {

    boolean accept(UrlRequest request) throws IOException, NestedException;

}
