// Stand-in for the vendor's report server (https://info.vendor.example, which can't be had): serves its two report paths on 127.0.0.1.
package example.vendor.info;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportServer {
    /** The system property NoHttp reads to point the vendor host at this server. */
    public static final String HOST_MAP = "nohttp.host.map";
    public static final String VENDOR_HOST = "https://info.vendor.example";
    public static final String STATUS = "/api/report/mifi/status";
    public static final String REPORT = "/api/report/mifi/report";
    /** The fields HomepageActivity.startUpload sends. */
    static final String[] FIELDS = {"phone_vendor", "phone_model", "phone_platform", "phone_version",
            "phone_id", "app_name", "app_pkg", "app_version"};

    private final HttpServer server;
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> errorCodes = new ConcurrentHashMap<>();
    private volatile boolean reportEnable = true;

    private ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 at port (0: a free one). */
    public static ReportServer start(int port) throws IOException {
        return new ReportServer(port);
    }

    /** The value of HOST_MAP that points the vendor host here. */
    public String hostMap() {
        return VENDOR_HOST + "=http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setReportEnable(boolean enable) {
        reportEnable = enable;
    }

    /** Answers path with this HTTP code from now on; 0 serves it normally again. */
    public void setErrorCode(String path, int code) {
        if (code == 0) errorCodes.remove(path); else errorCodes.put(path, code);
    }

    /** Every JSON object posted to REPORT, oldest first. */
    public List<JSONObject> getReceived() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject report = REPORT.equals(path) && "POST".equals(method) ? keep(body) : null;
        Integer error = errorCodes.get(path);
        int code = 200;
        String reply;
        if (error != null) {
            code = error;
            reply = "{\"msg\":\"error\"}";
        } else if (STATUS.equals(path) && "GET".equals(method)) {
            reply = "{\"data\":{\"report_enable\":" + reportEnable + "}}";
        } else if (report != null && complete(report)) {
            reply = "{\"msg\":\"success\"}";
        } else {
            code = REPORT.equals(path) ? 400 : 404;
            reply = "{\"msg\":\"" + (code == 400 ? "bad report" : "not found") + "\"}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Keeps a posted JSON object; null when the body is not one. */
    private JSONObject keep(String body) {
        try {
            JSONObject report = new JSONObject(body);
            received.add(report);
            return report;
        } catch (JSONException e) {
            return null;
        }
    }

    private static boolean complete(JSONObject report) {
        for (String field : FIELDS) {
            if (!report.has(field)) return false;
        }
        return true;
    }

    /** Runs the stand-in until killed: java ... example.vendor.info.ReportServer [port]. */
    public static void main(String[] args) throws IOException {
        ReportServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-D" + HOST_MAP + "=" + s.hostMap());
    }
}
