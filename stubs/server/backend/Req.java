// Stand-in for the app's backend server (test-side code): one request, its params read from
// every format the app's clients send.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds one request from an HttpExchange. The query string is read first, then the body is parsed
 * as multipart, XML, JSON or a form, chosen by the Content-Type header or by the body's first
 * character. The values go into a case-insensitive param map, and uploaded files are saved under
 * the backend's uploads folder. The accessors trim each value, treat a blank one as absent and
 * fall back on the given default for a bad number. user() resolves the Token to a session account
 * or fails.
 */
public class Req {
    public final Backend backend;
    /** The params, keys without case. */
    public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Uploaded files by form field; each saved file's name ends with the name it was sent with. */
    public final Map<String, File> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** The path below the endpoint's prefix (pages). */
    public String rest = "";
    /** MessageCN of a successful answer (default "操作成功"). */
    public String message;

    private Req(Backend backend) {
        this.backend = backend;
    }

    static Req parse(Backend backend, HttpExchange ex) throws Exception {
        Req r = new Req(backend);
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        r.rest = path.contains("/") ? path.substring(path.indexOf('/') + 1) : "";
        r.form(ex.getRequestURI().getRawQuery(), true);
        byte[] body = ex.getRequestBody().readAllBytes();
        String header = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), type = header.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (body.length == 0) return r;
        if (type.startsWith("multipart/")) {
            r.multipart(body, header.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.contains("xml") || text.startsWith("<")) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)).getDocumentElement();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) r.params.put(n.getNodeName(), n.getTextContent());
            }
        } else if (type.contains("json") || text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                r.params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            r.form(text, type.contains("urlencoded"));
        }
        return r;
    }

    private void form(String text, boolean encoded) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(encoded ? URLDecoder.decode(k, "UTF-8").trim() : k.trim(), encoded ? URLDecoder.decode(v, "UTF-8") : v);
        }
    }

    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?");

    /** Parts are split on the bytes (read as ISO-8859-1, which keeps every byte). */
    private void multipart(byte[] body, String boundary) throws IOException {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher m = DISPOSITION.matcher(part.substring(0, head));
            if (!m.find()) continue;
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String name = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
            if (m.group(2) == null) {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                String fileName = new File(new String(m.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).getName();
                File file = new File(backend.uploads, System.nanoTime() + "_" + fileName.replaceAll("[^\\w.-]", "_"));
                Files.write(file.toPath(), bytes);
                files.put(name, file);
            }
        }
    }

    /** The param, or null when absent or blank. */
    public String str(String key) {
        String v = params.get(key);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    /** The param; fails with "请输入{label}" when absent. */
    public String need(String key, String label) {
        String v = str(key);
        if (v == null) throw new Backend.Fail("请输入" + label);
        return v;
    }

    public int num(String key, int otherwise) {
        try {
            return Integer.parseInt(str(key));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    public long num(String key, long otherwise) {
        try {
            return Long.parseLong(str(key));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The account of the session token; an unknown or expired token ends the session (a guest has none to end). */
    public State.Account user() {
        String token = str("Token");
        if (token == null) throw new Backend.Fail("请先登录");
        State.Account a = backend.state.session(token);
        if (a == null) throw new Backend.Fail(Backend.SESSION_ENDED, "登录已过期，请重新登录");
        return a;
    }

    /** A JSON object param (e.g. an IM message). */
    public JsonObject json(String key) {
        try {
            return new JsonParser().parse(need(key, key)).getAsJsonObject();
        } catch (IllegalStateException | com.google.gson.JsonParseException e) {
            throw new Backend.Fail(key + "格式错误");
        }
    }
}
