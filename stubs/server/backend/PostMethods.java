// Stand-in for the app's backend server (test-side code): posts (voice shows: the lists, topics,
// detail, comments, likes, publishing with pictures and a voice clip, shares, deleting) and offers
// (悬赏, and voice offers 赏声: the lists, detail, comments, sign-ups, giving the reward, and the
// notices of sign-ups and rewards); experts' articles (a writer's list and each article's page).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static backend.Backend.obj;

public class PostMethods {
    /** Where the offer notice list puts the nickname into ContentMsg. */
    private static final String NAME_MARK = "\u3395\u0e53\u20af";
    private static final int PAGE_SIZE = 10, MAX_CONTENT = 1000;
    private static final long HOUR = 3600_000L;

    private final Backend b;
    private final State s;

    PostMethods(Backend b) {
        this.b = b;
        this.s = b.state;
        if (s.seed.has("posts")) {
            for (JsonElement e : s.seed.getAsJsonArray("posts")) s.posts.add(Backend.GSON.fromJson(e, State.Post.class));
        }
        if (s.seed.has("rewards")) {
            for (JsonElement e : s.seed.getAsJsonArray("rewards")) {
                State.Reward w = Backend.GSON.fromJson(e, State.Reward.class);
                w.end = System.currentTimeMillis() + e.getAsJsonObject().get("hoursLeft").getAsLong() * HOUR;
                s.rewards.add(w);
            }
        }
        b.register("GetDynamicList", this::dynamicList);
        b.register("GetDynamicListByTopic", r -> {
            State.Account me = viewer(r);
            int topic = r.num("topicid", 0);
            return obj("OnlyOneData", posts(me, page(newest(p -> p.topicId == topic), r, p -> p.autoId)));
        });
        b.register("GetDynamicDetail", r -> {
            State.Account me = viewer(r);
            State.Post p = post(r);
            Map<String, Object> row = post(me, p);
            State.Account owner = s.accounts.get(p.userId);
            row.put("DataUrl", b.url(owner.dataUrl));
            List<Object> praises = new ArrayList<>();
            for (Integer id : p.praises.keySet()) praises.add(obj("UserId", String.valueOf(id), "SmallDataUrl", b.url(s.accounts.get(id).dataUrl)));
            row.put("PraiseList", praises);
            return obj("OnlyOneData", row);
        });
        b.register("GetDynamicComment", r -> obj("OnlyOneData", comments(viewer(r), post(r).comments, r)));
        b.register("CommentDynamic", r -> {
            State.Account me = r.user();
            State.Post p = post(r);
            State.Comment c = comment(r, p.comments, "commentid");
            p.comments.add(c);
            if (p.userId != me.userId) unread(s.accounts.get(p.userId), "AboutMeComment");
            r.message = "评论成功";
            return null;
        });
        b.register("DynamicPraiseOperate", r -> {
            State.Account me = r.user();
            State.Post p = post(r);
            if (r.num("type", 1) == 2) {
                return praise(r, findComment(p.comments, r.num("commentid", 0)).praises, me);
            }
            if (p.praises.remove(me.userId) != null) {
                r.message = "已取消点赞";
            } else {
                p.praises.put(me.userId, System.currentTimeMillis());
                if (p.userId != me.userId) unread(s.accounts.get(p.userId), "AboutMePraise");
                r.message = "点赞成功";
            }
            return null;
        });
        b.register("DelDynamicComment", r -> {
            State.Account me = r.user();
            State.Post p = post(r);
            State.Comment c = findComment(p.comments, r.num("commentid", 0));
            if (c.userId != me.userId && p.userId != me.userId) throw new Backend.Fail("只能删除自己的评论");
            p.comments.remove(c);
            r.message = "删除成功";
            return null;
        });
        b.register("GetPraiseList", r -> {
            viewer(r);
            List<Object> rows = new ArrayList<>();
            List<Integer> ids = new ArrayList<>(post(r).praises.keySet());
            java.util.Collections.reverse(ids);
            for (Integer id : page(ids, r, null)) {
                State.Account a = s.accounts.get(id);
                rows.add(obj("UserID", String.valueOf(a.userId), "NickName", a.nickName, "SmallDataUrl", b.url(a.dataUrl),
                        "Age", a.age(), "Sex", a.sex, "MyTips", a.myTips));
            }
            return obj("OnlyOneData", rows);
        });
        b.register("GetDynamicPraiseToMeList", r -> {
            State.Account me = r.user();
            List<Object[]> likes = new ArrayList<>();
            for (State.Post p : s.posts) {
                if (p.userId != me.userId) continue;
                for (Map.Entry<Integer, Long> e : p.praises.entrySet()) {
                    if (e.getKey() != me.userId) likes.add(new Object[]{p, e.getKey(), e.getValue()});
                }
            }
            likes.sort(Comparator.comparingLong(l -> -(Long) l[2]));
            me.unread.remove("AboutMePraise");
            List<Object> rows = new ArrayList<>();
            for (Object[] l : page(likes, r, null)) {
                State.Post p = (State.Post) l[0];
                State.Account a = s.accounts.get((Integer) l[1]);
                rows.add(obj("UserID", String.valueOf(a.userId), "DynamicID", p.autoId, "NickName", a.nickName,
                        "SmallDataUrl", b.url(a.dataUrl), "AddTime", time((Long) l[2]), "Content", p.content));
            }
            return obj("OnlyOneData", rows);
        });
        b.register("PublishDynamic", this::publish);
        b.register("DelDynamic", r -> {
            State.Account me = r.user();
            State.Post p = post(r);
            if (p.userId != me.userId) throw new Backend.Fail("只能删除自己的动态");
            s.posts.remove(p);
            r.message = "删除成功";
            return null;
        });
        b.register("GetTopicList", r -> {
            viewer(r);
            return obj("OnlyOneData", topicRows(page(topics(), r, null)));
        });
        b.register("ShareCallBack", r -> {
            r.user();
            if (r.num("type", 0) == 1) s.posts.stream().filter(p -> p.autoId == r.num("id", 0)).forEach(p -> p.shares++);
            r.message = "分享成功";
            return null;
        });

        b.register("GetRewardData", this::rewardList);
        b.register("GetRewardDetail", r -> obj("OnlyOneData", offer(viewer(r), reward(r.str("ID"), false))));
        b.register("SignReward", r -> {
            State.Account me = r.user();
            State.Reward w = reward(r.str("RewardID"), false);
            sign(me, w, r.str("Content"), null, 0);
            r.message = "报名成功";
            return null;
        });
        b.register("GetRewardSignList", r -> {
            viewer(r);
            State.Reward w = reward(r.str("RewardID"), false);
            List<Object> rows = new ArrayList<>();
            for (State.Sign g : page(w.signs, r, null)) rows.add(signRow(w, g));
            return obj("OnlyOneData", rows);
        });
        b.register("AssignReward", r -> {
            State.Account me = r.user();
            State.Reward w = reward(r.str("RewardID"), false);
            State.Sign g = ownSign(me, w, r.num("signid", 0));
            if (w.winner != 0) throw new Backend.Fail("该悬赏已赏给别人了");
            give(w, g, 1, w.fee);
            r.message = "已通过" + s.accounts.get(g.userId).nickName + "的报名";
            return null;
        });
        b.register("GetRewardVoiceList", r -> {
            State.Account me = viewer(r);
            List<Object> rows = new ArrayList<>();
            for (State.Reward w : page(rewards(true, r), r, null)) rows.add(voiceRow(me, w));
            return obj("OnlyOneData", rows);
        });
        b.register("GetRewardVoiceDetail", r -> {
            State.Account me = viewer(r);
            State.Reward w = reward(r.str("voiceid"), true);
            Map<String, Object> row = rewardRow(me, w);
            row.put("Content", w.content);
            return obj("OnlyOneData", row);
        });
        b.register("GetRewardVoiceComment", r -> obj("OnlyOneData", comments(viewer(r), reward(r.str("voiceid"), true).comments, r)));
        b.register("CommentRewardVoice", r -> {
            r.user();
            State.Reward w = reward(r.str("voiceid"), true);
            w.comments.add(comment(r, w.comments, "CommentID"));
            r.message = "评论成功";
            return null;
        });
        b.register("VoiceCommentPraiseOperate", r -> {
            State.Account me = r.user();
            for (State.Reward w : s.rewards) {
                for (State.Comment c : w.comments) {
                    if (c.autoId == r.num("ID", 0)) return praise(r, c.praises, me);
                }
            }
            throw new Backend.Fail("评论不存在");
        });
        b.register("DelRewardVoiceComment", r -> {
            State.Account me = r.user();
            for (State.Reward w : s.rewards) {
                for (State.Comment c : w.comments) {
                    if (c.autoId != r.num("CommentID", 0)) continue;
                    if (c.userId != me.userId && w.userId != me.userId) throw new Backend.Fail("只能删除自己的评论");
                    w.comments.remove(c);
                    r.message = "删除成功";
                    return null;
                }
            }
            throw new Backend.Fail("评论不存在");
        });
        b.register("SignRewardVoice", r -> {
            State.Account me = r.user();
            State.Reward w = reward(r.str("voiceid"), true);
            File voice = r.files.get("voice");
            if (voice == null || voice.length() == 0) throw new Backend.Fail("请录制你的声音");
            sign(me, w, null, upload(voice), r.num("voicelength", 0));
            r.message = "报名成功";
            return null;
        });
        b.register("GetRewardVoiceSignList", r -> {
            viewer(r);
            State.Reward w = reward(r.str("voiceid"), true);
            List<Object> rows = new ArrayList<>();
            for (State.Sign g : page(w.signs, r, null)) {
                Map<String, Object> row = signRow(w, g);
                row.put("DataUrl", row.get("SmallDataUrl"));
                row.put("MediaUrl", b.url(g.voice));
                row.put("Isshow", open(w) ? 0 : 1);
                row.put("ReturnType", g.moneyType);
                rows.add(row);
            }
            return obj("OnlyOneData", rows);
        });
        b.register("AssignRewardVoice", r -> {
            State.Account me = r.user();
            State.Reward w = reward(r.str("voiceid"), true);
            State.Sign g = ownSign(me, w, r.num("signid", 0));
            if (g.moneyType != 0) throw new Backend.Fail("已经赏过TA了");
            if (r.num("moneytype", 1) == 2) {
                if (open(w)) throw new Backend.Fail("只有赏声报名截止后才能打赏安慰奖哦~");
                give(w, g, 2, Math.max(1, Math.floor(w.fee / 10)));
                r.message = "安慰奖已赏给" + s.accounts.get(g.userId).nickName;
            } else {
                if (w.winner != 0) throw new Backend.Fail("全部赏金已赏给别人了");
                give(w, g, 1, w.fee);
                r.message = "全部赏金已赏给" + s.accounts.get(g.userId).nickName;
            }
            return null;
        });
        b.register("GetRewardToMeList", this::notices);
        b.registerPath("voice/", r -> new Backend.Raw("audio/wav", silence()));
        b.register("GetExpertArticleList", r -> {
            viewer(r);
            State.Account writer = s.account(r.need("TargetID", "用户"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("articles")) {
                if (e.getAsJsonObject().get("UserID").getAsInt() == writer.userId) mine.add(0, e.getAsJsonObject());
            }
            List<Object> rows = new ArrayList<>();
            for (JsonObject a : page(mine, r, null)) {
                rows.add(obj("NickName", writer.nickName, "SmallDataUrl", b.url(writer.dataUrl), "Age", writer.age(), "Sex", writer.sex,
                        "AddTime", a.get("AddTime").getAsString(), "Title", a.get("Title").getAsString(),
                        "ContentText", a.get("ContentText").getAsString(), "ViewCount", a.get("ViewCount").getAsInt(),
                        "Url", b.url("article/" + a.get("AutoID").getAsInt())));
            }
            return obj("OnlyOneData", rows);
        });
        b.registerPath("article/", r -> {
            for (JsonElement e : s.seed.getAsJsonArray("articles")) {
                JsonObject a = e.getAsJsonObject();
                if (!a.get("AutoID").getAsString().equals(r.rest)) continue;
                a.addProperty("ViewCount", a.get("ViewCount").getAsInt() + 1);
                String html = "<html><head><meta charset=\"utf-8\"><title>" + a.get("Title").getAsString() + "</title></head><body><h1>"
                        + a.get("Title").getAsString() + "</h1><p>" + a.get("ContentText").getAsString() + "</p></body></html>";
                return new Backend.Raw("text/html;charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            return null;
        });
    }

    // ---- posts ----

    /** The caller, or a guest (no account, UserID 0) browsing without a session. */
    private static State.Account viewer(Req r) {
        return r.str("Token") == null ? new State.Account() : r.user();
    }

    private Object dynamicList(Req r) {
        State.Account me = viewer(r);
        int type = r.num("type", 1);
        List<State.Post> list;
        if (type == 2) {
            list = newest(p -> true);
            list.sort(Comparator.comparing((State.Post p) -> !p.top).thenComparing(p -> -(p.praises.size() + p.comments.size())));
        } else if (type == 3) {
            list = newest(p -> me.follows.containsKey(p.userId));
        } else if (type == 4) {
            State.Account owner = s.account(r.need("TargetID", "用户"));
            list = newest(p -> p.userId == owner.userId);
        } else {
            list = newest(p -> true);
        }
        return obj("OnlyOneData", posts(me, page(list, r, p -> p.autoId)));
    }

    private Object publish(Req r) {
        State.Account me = r.user();
        String content = r.str("content");
        List<File> images = new ArrayList<>();
        for (int i = 0; r.files.containsKey("image" + i); i++) images.add(r.files.get("image" + i));
        File voice = r.files.get("voice");
        if (voice != null && voice.length() == 0) voice = null;
        if (content == null && images.isEmpty() && voice == null) throw new Backend.Fail("文字、图片、声音至少填写一项");
        if (content != null && content.length() > MAX_CONTENT) throw new Backend.Fail("动态内容不得多于1000个字~");
        JsonObject topic = null;
        for (JsonElement e : topics()) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("AutoID").getAsInt() == r.num("topicid", 0) || t.get("TopicTitle").getAsString().equals(r.str("topictitle"))) topic = t;
        }
        if (topic != null && topic.get("HaveImg").getAsBoolean() && images.isEmpty()) throw new Backend.Fail("该话题需要上传图片");
        if (topic != null && topic.get("HaveVoice").getAsBoolean() && voice == null) throw new Backend.Fail("该话题需要录制声音");
        State.Post p = new State.Post();
        for (State.Post o : s.posts) p.autoId = Math.max(p.autoId, o.autoId);
        p.autoId++;
        p.userId = me.userId;
        p.content = content;
        p.topicId = topic == null ? 0 : topic.get("AutoID").getAsInt();
        for (File f : images) p.pics.add(upload(f));
        if (voice != null) {
            p.voice = upload(voice);
            p.voiceLength = r.num("voicelength", 0);
        }
        p.time = State.now();
        s.posts.add(p);
        r.message = "发布成功";
        return null;
    }

    private State.Post post(Req r) {
        int id = r.num("dynamicid", 0);
        for (State.Post p : s.posts) {
            if (p.autoId == id) return p;
        }
        throw new Backend.Fail("该动态已被删除");
    }

    /** The posts that match, newest first. */
    private List<State.Post> newest(Predicate<State.Post> filter) {
        List<State.Post> list = new ArrayList<>();
        for (State.Post p : s.posts) {
            if (filter.test(p)) list.add(0, p);
        }
        return list;
    }

    private List<Object> posts(State.Account me, List<State.Post> list) {
        List<Object> rows = new ArrayList<>();
        for (State.Post p : list) rows.add(post(me, p));
        return rows;
    }

    private Map<String, Object> post(State.Account me, State.Post p) {
        State.Account a = s.accounts.get(p.userId);
        JsonObject topic = topic(p.topicId);
        List<String> pics = new ArrayList<>();
        for (String pic : p.pics) pics.add(b.url(pic));
        return obj("AutoID", p.autoId, "UserID", String.valueOf(a.userId), "NickName", a.nickName, "SmallDataUrl", b.url(a.dataUrl),
                "Sex", a.sex, "IsVIP", a.vip ? 1 : 0, "AddTime", p.time, "DynamicContent", p.content, "PicList", pics,
                "MediaUrl", p.voice == null ? "" : b.url(p.voice), "MediaLength", p.voiceLength, "TopicID", p.topicId,
                "TopicTitle", topic == null ? "" : topic.get("TopicTitle").getAsString(), "SayGoodCount", p.praises.size(),
                "IsPraise", p.praises.containsKey(me.userId) ? 1 : 0, "EvaluateCount", p.comments.size(), "ShareCount", p.shares,
                "IsTop", p.top, "IsShowSoundTab", topic != null && topic.get("ShowSoundTab").getAsBoolean());
    }

    /** The topics as the lists show them, each with its count of posts (also the search's and the recommended topics). */
    List<Object> topicRows(List<JsonElement> topics) {
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : topics) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            int id = t.get("AutoID").getAsInt();
            t.addProperty("TopicImage", b.url(t.get("TopicImage").getAsString()));
            t.addProperty("RealDynamicCount", newest(p -> p.topicId == id).size());
            rows.add(t);
        }
        return rows;
    }

    List<JsonElement> topics() {
        List<JsonElement> list = new ArrayList<>();
        if (s.seed.has("topics")) s.seed.getAsJsonArray("topics").forEach(list::add);
        return list;
    }

    private JsonObject topic(int id) {
        for (JsonElement e : topics()) {
            if (e.getAsJsonObject().get("AutoID").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    // ---- comments and likes (posts and voice offers) ----

    /** A new comment from the request: text, or a voice clip with its length; a reply names the comment under replyKey. */
    private State.Comment comment(Req r, List<State.Comment> siblings, String replyKey) {
        State.Comment c = new State.Comment();
        c.userId = r.user().userId;
        c.content = r.str("content");
        File voice = r.files.get("voice");
        if (voice != null && voice.length() > 0) {
            c.voice = upload(voice);
            c.voiceLength = r.num("voicelength", 0);
        } else if (c.content == null) {
            throw new Backend.Fail("请输入评论内容");
        }
        if (r.num("commenttype", 1) == 2) c.replyTo = findComment(siblings, r.num(replyKey, 0)).autoId;
        for (State.Post p : s.posts) for (State.Comment o : p.comments) c.autoId = Math.max(c.autoId, o.autoId);
        for (State.Reward w : s.rewards) for (State.Comment o : w.comments) c.autoId = Math.max(c.autoId, o.autoId);
        c.autoId++;
        c.time = State.now();
        return c;
    }

    private static State.Comment findComment(List<State.Comment> list, int id) {
        for (State.Comment c : list) {
            if (c.autoId == id) return c;
        }
        throw new Backend.Fail("评论不存在");
    }

    /** A page of the comments, newest first, as the comment beans hold them. */
    private List<Object> comments(State.Account me, List<State.Comment> all, Req r) {
        List<State.Comment> list = new ArrayList<>(all);
        java.util.Collections.reverse(list);
        List<Object> rows = new ArrayList<>();
        for (State.Comment c : page(list, r, null)) {
            State.Account a = s.accounts.get(c.userId);
            String replyTo = "";
            for (State.Comment o : all) {
                if (o.autoId == c.replyTo) replyTo = s.accounts.get(o.userId).nickName;
            }
            rows.add(obj("AutoID", c.autoId, "UserID", String.valueOf(a.userId), "NickName", a.nickName, "SmallDataUrl", b.url(a.dataUrl),
                    "Sex", a.sex, "AddTime", c.time, "UserContent", c.content == null ? "" : c.content, "IsVoice", c.voice == null ? 0 : 1,
                    "MediaUrl", c.voice == null ? "" : b.url(c.voice), "MediaLength", c.voiceLength, "ReplyNickName", replyTo,
                    "SayGoodCount", c.praises.size(), "IsSayGood", c.praises.contains(me.userId) ? 1 : 0));
        }
        return rows;
    }

    /** Likes or, when liked already, unlikes. */
    private Object praise(Req r, List<Integer> praises, State.Account me) {
        if (praises.remove(Integer.valueOf(me.userId))) {
            r.message = "已取消点赞";
        } else {
            praises.add(me.userId);
            r.message = "点赞成功";
        }
        return null;
    }

    private static void unread(State.Account a, String dot) {
        a.unread.merge(dot, 1, Integer::sum);
    }

    // ---- offers ----

    private Object rewardList(Req r) {
        State.Account me = viewer(r);
        List<Object> rows = new ArrayList<>(), top = new ArrayList<>();
        for (State.Reward w : page(rewards(false, r), r, w -> w.autoId)) rows.add(offer(me, w));
        if (r.str("TargetID") == null && r.num("PageIndex", 1) == 1) {
            for (State.Reward w : s.rewards) {
                if (!w.voice && w.winner != 0) {
                    State.Account a = s.accounts.get(w.userId), to = s.accounts.get(w.winner);
                    top.add(0, obj("AutoID", w.autoId, "UserID", w.userId, "NickName", a.nickName, "DataUrl", b.url(a.dataUrl),
                            "Content", w.content, "FeeAmount", amount(w.fee), "GoodsID", w.goodsId, "GoodsName", w.goodsName,
                            "GoodsPath", b.url(w.goodsPath), "SurplusTime", String.valueOf(hoursLeft(w)), "ToUserID", to.userId,
                            "ToNickName", to.nickName, "ToDataUrl", b.url(to.dataUrl)));
                }
            }
        }
        return obj("OnlyOneData", obj("RewardList", rows, "TopReward", top.isEmpty() ? top : top.subList(0, 1)));
    }

    /** Offers or voice offers, newest first: a user's (TargetID), or all filtered by status (1 open, 2 ended). */
    private List<State.Reward> rewards(boolean voice, Req r) {
        State.Account owner = r.str("TargetID") == null ? null : s.account(r.str("TargetID"));
        int status = r.num("status", 0);
        List<State.Reward> list = new ArrayList<>();
        for (State.Reward w : s.rewards) {
            if (w.voice != voice || owner != null && w.userId != owner.userId) continue;
            if (status == 1 && !open(w) || status == 2 && open(w)) continue;
            list.add(0, w);
        }
        return list;
    }

    private State.Reward reward(String id, boolean voice) {
        for (State.Reward w : s.rewards) {
            if (w.voice == voice && String.valueOf(w.autoId).equals(id)) return w;
        }
        throw new Backend.Fail(voice ? "该赏声不存在" : "该悬赏不存在");
    }

    /** Signing up is open until the deadline, while there is room and no one has the whole reward. */
    private static boolean open(State.Reward w) {
        return w.winner == 0 && System.currentTimeMillis() < w.end && w.signs.size() < w.maxJoin;
    }

    private static long hoursLeft(State.Reward w) {
        long left = w.end - System.currentTimeMillis();
        return left <= 0 ? 0 : (left + HOUR - 1) / HOUR;
    }

    /** The state the viewer sees: 0 can sign up, 1 ended, 2 full, 3 signed up, 4 past the deadline, 5 men only, 6 women only. */
    private static int status(State.Account me, State.Reward w) {
        if (w.winner != 0) return 1;
        for (State.Sign g : w.signs) {
            if (g.userId == me.userId) return 3;
        }
        if (System.currentTimeMillis() >= w.end) return 4;
        if (w.signs.size() >= w.maxJoin) return 2;
        if (w.joinType == 1 && me.sex != 1) return 5;
        if (w.joinType == 2 && me.sex != 2) return 6;
        return 0;
    }

    /** The fields the offer and voice offer beans share. */
    private Map<String, Object> rewardRow(State.Account me, State.Reward w) {
        State.Account a = s.accounts.get(w.userId);
        List<String> heads = new ArrayList<>();
        for (State.Sign g : w.signs) heads.add(b.url(s.accounts.get(g.userId).dataUrl));
        return obj("AutoID", w.autoId, "UserID", String.valueOf(a.userId), "NickName", a.nickName, "SmallDataUrl", b.url(a.dataUrl),
                "Sex", a.sex, "IsVIP", a.vip ? 1 : 0, "AddTime", w.time, "TopicTitle", w.topicTitle, "FeeAmount", amount(w.fee),
                "Status", status(me, w), "SurplusTime", hoursLeft(w), "JoinUserCount", w.signs.size(), "MaxJoinUser", w.maxJoin,
                "EvaluateCount", w.voice ? w.comments.size() : w.signs.size(), "SignHeadList", heads);
    }

    private Map<String, Object> voiceRow(State.Account me, State.Reward w) {
        Map<String, Object> row = rewardRow(me, w);
        row.put("Img", b.url(s.accounts.get(w.userId).dataUrl));
        return row;
    }

    /** SearchByTxt's posts (type 2), offers (4) and voice offers (5) whose text holds txt, newest first. */
    List<Object> search(State.Account me, int type, String txt, Req r) {
        if (type == 2) return posts(me, page(newest(p -> p.content != null && p.content.contains(txt)), r, p -> p.autoId));
        List<State.Reward> found = new ArrayList<>();
        for (State.Reward w : s.rewards) {
            boolean holds = w.content != null && w.content.contains(txt) || w.topicTitle != null && w.topicTitle.contains(txt);
            if (w.voice == (type == 5) && holds) found.add(0, w);
        }
        List<Object> rows = new ArrayList<>();
        for (State.Reward w : page(found, r, null)) rows.add(type == 5 ? voiceRow(me, w) : offer(me, w));
        return rows;
    }

    private Map<String, Object> offer(State.Account me, State.Reward w) {
        Map<String, Object> row = rewardRow(me, w);
        State.Account a = s.accounts.get(w.userId), to = s.accounts.get(w.winner);
        row.put("UserID", a.userId);
        row.put("DataUrl", b.url(a.dataUrl));
        row.put("SurplusTime", String.valueOf(hoursLeft(w)));
        row.putAll(obj("Content", w.content, "Pics", w.pic == null ? "" : b.url(w.pic), "MediaUrl", w.media == null ? "" : b.url(w.media),
                "MediaLength", w.mediaLength, "GoodsID", w.goodsId, "GoodsName", w.goodsName, "GoodsPath", b.url(w.goodsPath),
                "JoinType", w.joinType, "AtUsers", new ArrayList<>(), "ToUserID", w.winner,
                "ToNickName", to == null ? "" : to.nickName, "ToDataUrl", to == null ? "" : b.url(to.dataUrl),
                "BlackRelation", a.blocks.containsKey(me.userId) ? 1 : me.blocks.containsKey(a.userId) ? 2 : 0));
        return row;
    }

    private void sign(State.Account me, State.Reward w, String content, String voice, int voiceLength) {
        if (w.userId == me.userId) throw new Backend.Fail("不能报名自己发布的悬赏");
        if (me.blockedWith(s.accounts.get(w.userId))) throw new Backend.Fail("由于该用户设置，您不能报名");
        switch (status(me, w)) {
            case 1: throw new Backend.Fail("悬赏已结束");
            case 2: throw new Backend.Fail("报名人数已满");
            case 3: throw new Backend.Fail("你已经报过名了");
            case 4: throw new Backend.Fail("报名已截止");
            case 5: throw new Backend.Fail("该悬赏仅限男神报名");
            case 6: throw new Backend.Fail("该悬赏仅限女神报名");
            default:
        }
        State.Sign g = new State.Sign();
        for (State.Reward o : s.rewards) for (State.Sign other : o.signs) g.signId = Math.max(g.signId, other.signId);
        g.signId++;
        g.userId = me.userId;
        g.content = content;
        g.voice = voice;
        g.voiceLength = voiceLength;
        g.time = State.now();
        w.signs.add(g);
    }

    private Map<String, Object> signRow(State.Reward w, State.Sign g) {
        State.Account a = s.accounts.get(g.userId);
        return obj("SignID", g.signId, "RewardID", w.autoId, "UserID", String.valueOf(a.userId), "MetroNo", a.meterNo,
                "NickName", a.nickName, "Icon", b.url(a.dataUrl), "SmallDataUrl", b.url(a.dataUrl), "Age", a.age(), "Sex", a.sex,
                "AddTime", g.time, "IsReward", g.moneyType == 0 ? 0 : 1, "IsEnd", w.winner == 0 ? 0 : 1, "IsVoice", g.voice == null ? 0 : 1,
                "UserContent", g.content == null ? "" : g.content, "MediaLength", g.voiceLength);
    }

    /** A sign-up of the caller's own offer. */
    private static State.Sign ownSign(State.Account me, State.Reward w, int signId) {
        if (w.userId != me.userId) throw new Backend.Fail("只有发布者才能打赏");
        for (State.Sign g : w.signs) {
            if (g.signId == signId) return g;
        }
        throw new Backend.Fail("报名不存在");
    }

    /** Gives the signer the whole reward (moneyType 1, which ends the offer) or a comfort reward (2), as income. */
    private void give(State.Reward w, State.Sign g, int moneyType, double amount) {
        g.moneyType = moneyType;
        if (moneyType == 1) w.winner = g.userId;
        s.addIncome(s.accounts.get(g.userId), amount, w.voice ? "赏声收入" : "悬赏收入");
    }

    /** Sign-ups of my offers (to see the sign-up list) and rewards given to me, newest first. */
    private Object notices(Req r) {
        State.Account me = r.user();
        List<Object[]> list = new ArrayList<>();
        for (State.Reward w : s.rewards) {
            for (State.Sign g : w.signs) {
                if (w.userId == me.userId || g.userId == me.userId && g.moneyType != 0) list.add(new Object[]{w, g});
            }
        }
        list.sort(Comparator.comparing(n -> ((State.Sign) n[1]).time));
        java.util.Collections.reverse(list);
        List<Object> rows = new ArrayList<>();
        for (Object[] n : page(list, r, null)) {
            State.Reward w = (State.Reward) n[0];
            State.Sign g = (State.Sign) n[1];
            boolean toOwner = w.userId == me.userId;
            State.Account signer = s.accounts.get(g.userId), owner = s.accounts.get(w.userId);
            String what = w.voice ? "赏声" : "悬赏", content;
            if (!toOwner) {
                content = "恭喜你获得" + owner.nickName + "的" + what + (g.moneyType == 1 ? "全部赏金" : "安慰奖赏金");
            } else if (g.voice != null) {
                content = signer.nickName + "报名了你的" + what;
            } else {
                content = NAME_MARK + "报名了你的" + what + (g.content == null ? "" : "：" + g.content);
            }
            rows.add(obj("AutoID", g.signId, "UserID", String.valueOf(w.userId), "NickName", toOwner ? signer.nickName : owner.nickName,
                    "SmallDataUrl", b.url((toOwner ? signer : owner).dataUrl), "AddTime", g.time, "Type", w.voice ? 2 : 1,
                    "FromType", w.voice ? 2 : 1, "SourceID", w.autoId, "SourceMsg", w.voice ? "#" + w.topicTitle + "# " + w.content : w.content,
                    "ContentMsg", content, "FeeAmount", amount(w.fee), "GoodsName", w.goodsName, "GiftUrl", b.url(w.goodsPath),
                    "GoSignList", toOwner ? 1 : 0, "VoiceUrl", toOwner && g.voice != null ? b.url(g.voice) : "",
                    "VoiceLength", g.voiceLength));
        }
        return obj("OnlyOneData", rows);
    }

    // ---- shared ----

    /**
     * One page of the list: after the item whose id (by idOf) is the request's ID when it names one,
     * else page PageIndex of ten.
     */
    private static <T> List<T> page(List<T> list, Req r, java.util.function.ToIntFunction<T> idOf) {
        int from = (Math.max(1, r.num("PageIndex", 1)) - 1) * PAGE_SIZE, after = r.num("ID", 0);
        if (idOf != null && after > 0) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (idOf.applyAsInt(list.get(i)) == after) from = i + 1;
            }
        }
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())));
    }

    /** An uploaded file's path on this server. */
    private static String upload(File file) {
        return "upload/" + file.getName();
    }

    private static String amount(double fee) {
        return fee == Math.floor(fee) ? String.valueOf((long) fee) : String.valueOf(fee);
    }

    private static String time(long ms) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(ms == 0 ? System.currentTimeMillis() : ms));
    }

    /** A second of silence (8 kHz, 8-bit mono WAV): the seeded voice clips. */
    private static byte[] silence() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = 8000;
        byte[] head = new byte[44];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(head).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        out.write(head, 0, head.length);
        for (int i = 0; i < n; i++) out.write(128);
        return out.toByteArray();
    }
}
