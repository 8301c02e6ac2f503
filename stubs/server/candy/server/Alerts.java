package candy.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement of the app's server for tests and the start: the alert log upload on the res host,
 * logupload/&lt;uin&gt;/&lt;report&gt; (the report is the app's grouped alert JSON, URL-encoded). Keeps
 * each report as it arrived.
 */
public class Alerts {

    public static class Report {
        public final long uin;
        public final String json;
        public final int stamp = CandyServer.now();

        Report(long uin, String json) {
            this.uin = uin;
            this.json = json;
        }
    }

    public final List<Report> reports = new CopyOnWriteArrayList<>();

    void register(Http http) {
        http.on(CandyServer.RES_PORT, "logupload/", (exchange, decoded) -> {
            // the report was encoded as a form value (spaces as '+'), so it is decoded from the raw path
            String rest = exchange.getRequestURI().getRawPath().substring("/logupload/".length());
            int slash = rest.indexOf('/');
            if (slash < 0 || slash == rest.length() - 1) {
                return Http.Answer.json(Users.result(CandyServer.BAD_REQUEST, "uin and report needed"));
            }
            reports.add(new Report(Users.parseLong(rest.substring(0, slash)),
                    URLDecoder.decode(rest.substring(slash + 1), StandardCharsets.UTF_8)));
            return Http.Answer.json(Users.result(CandyServer.OK, ""));
        });
    }
}
