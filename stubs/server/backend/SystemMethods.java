// Stand-in for the app's backend server (test-side code): system methods (level tables, banners,
// update check, online heartbeat, page-view statistics, rule pages, area codes) and the pages and
// images it serves.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static backend.Backend.obj;

/**
 * Registers the system handlers with Backend when built, by method name and by path prefix, and
 * answers from the seed tables held in the shared State. SetAppLog with a Token marks the user
 * seen now and records InLiveRoom. UploadPageViews appends each object of the Data array to
 * State.pageViews. Versions compare part by part as integers, each non-digit read as 0 and a
 * missing part as 0, so 1.2 is older than 1.10.
 */
public class SystemMethods {
    private final Backend b;
    private final JsonObject seed;

    SystemMethods(Backend b) {
        this.b = b;
        this.seed = b.state.seed;
        b.register("GetLevelList", r -> obj("OnlyOneData", seed.get("levels")));
        b.register("GetBannerInfo", this::banners);
        b.register("CheckAppVersion", this::checkVersion);
        b.register("SetAppLog", r -> {
            if (r.str("Token") == null) return null; // a guest's device: no account to keep online
            State.Account a = r.user();
            a.lastSeen = System.currentTimeMillis();
            a.inLiveRoom = "1".equals(r.str("InLiveRoom"));
            r.message = "";
            return null;
        });
        b.register("UploadPageViews", r -> {
            // a guest's records come too (their account is empty)
            for (JsonElement e : new JsonParser().parse(r.need("Data", "Data")).getAsJsonArray()) {
                b.state.pageViews.add(e.getAsJsonObject());
            }
            return null;
        });
        b.register("GetGoPageRule", r -> {
            String key = r.need("RuleKey", "RuleKey");
            if (!seed.getAsJsonObject("rules").has(key)) throw new Backend.Fail("规则不存在");
            return obj("Url", b.url("h5/" + key));
        });
        b.registerPath("api/AreaCodeList/GetAreaCodeList", r -> obj("codelist", seed.get("areaCodes")));
        b.registerPath("h5/", this::rulePage);
        b.registerPath("img/", r -> new Backend.Raw("image/png", image(r.rest)));
        b.registerPath("upload/", r -> {
            java.io.File file = new java.io.File(b.uploads, r.rest);
            return file.isFile() && !r.rest.contains("..") ? new Backend.Raw("application/octet-stream", Files.readAllBytes(file.toPath())) : null;
        });
    }

    /** The banners of one slot (AutoID), image and link paths made absolute on this server. */
    private Object banners(Req r) {
        JsonElement slot = seed.getAsJsonObject("banners").get(r.need("AutoID", "AutoID"));
        List<JsonObject> list = new ArrayList<>();
        if (slot != null) {
            for (JsonElement e : slot.getAsJsonArray()) {
                JsonObject banner = e.getAsJsonObject().deepCopy();
                for (String key : new String[]{"Img", "ImgX", "AudioImg", "AndroidUrl"}) {
                    if (banner.has(key)) banner.addProperty(key, b.url(banner.get(key).getAsString()));
                }
                list.add(banner);
            }
        }
        return obj("OnlyOneData", list);
    }

    /** Offers the latest version when the client's Version is older; forced below MinVersion. */
    private Object checkVersion(Req r) {
        JsonObject app = seed.getAsJsonObject("app");
        String mine = r.str("Version") == null ? "0" : r.str("Version");
        boolean newer = compare(app.get("Version").getAsString(), mine) > 0;
        return obj("Version", app.get("Version").getAsString(),
                "UpdateUrl", newer ? b.url(app.get("UpdateUrl").getAsString()) : "",
                "UpdateContent", app.get("UpdateContent").getAsString(),
                "VerType", compare(app.get("MinVersion").getAsString(), mine) > 0 ? "1" : "0");
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0,
                    i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private Object rulePage(Req r) {
        JsonObject rule = seed.getAsJsonObject("rules").getAsJsonObject(r.rest);
        String title = rule == null ? "页面不存在" : rule.get("Title").getAsString();
        String text = rule == null ? "您要访问的页面不存在或已下线。" : rule.get("Text").getAsString();
        // A page to share hands its share card to the app's page bridge (Utility.share).
        String script = rule != null && rule.has("Share") ? "<script>Utility.share('" + Backend.GSON.toJson(Backend.obj("Title", title,
                "Content", text, "FriendShareContent", rule.get("Share").getAsString(), "DetailURL", b.url("h5/" + r.rest))) + "')</script>" : "";
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title>" + script + "</head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
        return new Backend.Raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain PNG in a colour taken from its name: 64x64, or 192x64 for a list banner. */
    private static byte[] image(String name) throws java.io.IOException {
        int width = name.matches("(home|live|vip|recharge|share)_.*") ? 192 : 64;
        BufferedImage img = new BufferedImage(width, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < width; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
