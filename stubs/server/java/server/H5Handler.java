// Stands in for the app's H5 site (courses.example/pj/...): serves the pages in data/h5, which call the app's
// JavaScript bridge (`android.*`) as the real pages do, and the mall and product pages made from goods.json.
package server;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

class H5Handler implements Backend.Handler {
    private final Backend b;

    H5Handler(Backend b) { this.b = b; }

    @Override
    public Object handle(Backend.Req r) throws Exception {
        if (!"courses.example".equals(r.host) || !r.key.startsWith("pj/")) return null;
        // the mall lists the goods, each linking to its product page: its intro (summary_url), made from its data
        StringBuilder mall = new StringBuilder("<h3>商城</h3>");
        for (Object o : Backend.list(b.data("goods.json").get("goods"))) {
            Map<String, Object> g = Backend.map(o);
            if (r.key.equals("pj/goods/" + g.get("id"))) return ShopHandler.html("<h3>" + g.get("title") + "</h3><p>" + g.get("summary") + "</p><p>"
                    + g.get("subhead") + "</p><p>主讲：" + g.get("teacher_name") + "，共" + g.get("course_times") + "课时</p>");
            mall.append("<p><a href=\"").append(g.get("summary_url")).append("\">").append(g.get("title")).append("</a> ").append(g.get("summary")).append("</p>");
        }
        if (r.key.equals("pj/mall")) return ShopHandler.html(mall.toString());
        File f = new File(new File(b.dataDir, "h5"), r.key.substring(3).replace("..", "") + ".html");
        return f.isFile() ? new Backend.Raw(200, "text/html; charset=utf-8", Files.readAllBytes(f.toPath())) : null;
    }
}
