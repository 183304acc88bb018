// Stands in for the app's H5 site (courses.example/pj/...): serves the pages in data/h5, which call the app's
// JavaScript bridge (`android.*`) as the real pages do.
package server;

import java.io.File;
import java.nio.file.Files;

class H5Handler implements Backend.Handler {
    private final Backend b;

    H5Handler(Backend b) { this.b = b; }

    @Override
    public Object handle(Backend.Req r) throws Exception {
        if (!"courses.example".equals(r.host) || !r.key.startsWith("pj/")) return null;
        File f = new File(new File(b.dataDir, "h5"), r.key.substring(3).replace("..", "") + ".html");
        return f.isFile() ? new Backend.Raw(200, "text/html; charset=utf-8", Files.readAllBytes(f.toPath())) : null;
    }
}
