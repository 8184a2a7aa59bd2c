// Stand-in: the API paths of the app's backend server (erp.webapi.example), answered from content.json
// and from state kept in memory. Not the real service.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Answers the app's API paths from the content JSON, plus accounts, recordings and orders held in
 * memory. The constructor puts each path in one of two tables. Open paths run with no account.
 * Authed paths need a token issued at login; without one, handle answers code -999. Every handler
 * returns the same code, message and data envelope, built by ok, fail and envelope. handle and
 * markPaid are synchronized, so shared state changes for one request at a time. Lesson locks,
 * level promotion, ranking and VIP time are all worked out here from that state.
 */
class Api {
    static final String HOST = "http://erp.webapi.example/";
    private static final long DAY = 86400000L;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject content;
    private final Map<String, BiFunction<Account, Map<String, String>, JsonObject>> open = new HashMap<>();
    private final Map<String, BiFunction<Account, Map<String, String>, JsonObject>> authed = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Account.Recording> recordings = new ArrayList<>();
    private final Map<String, Account.Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Integer> browse = new HashMap<>();
    private final Map<String, List<Integer>> results = new HashMap<>();
    private int seq = 1;

    Api(JsonObject content) {
        this.content = content;
        open.put("/AiLogin/GetCode", this::getCode);
        open.put("/AiLogin/CheckVerifyCode", this::checkVerifyCode);
        open.put("/AiLogin/WechatLogin", this::wechatLogin);
        open.put("/AiLogin/bindPhone", this::bindPhone);
        open.put("/SpeechSynthesizer/GetToken", (a, p) -> ok(obj("token", hex(16), "expireTime", System.currentTimeMillis() / 1000 + 86400)));
        authed.put("/AiMemberUpdate/UpdateMemberInfo", this::updateMemberInfo);
        authed.put("/AiMemberUpdate/GetVersionUpdate", (a, p) -> ok(app()));
        authed.put("/AiMemberUpdate/GetDetail", (a, p) -> ok(user(a)));
        authed.put("/AiMemberUpdate/UpdateMemberDetail", this::updateMemberDetail);
        authed.put("/AiMemberUpdate/UpdateMemberMobile", this::updateMemberMobile);
        authed.put("/AiMemberUpdate/UpdateWeChatting", this::updateWeChatting);
        authed.put("/AiMemberUpdate/RelieveMemberWeChatting", (a, p) -> {
            a.wxopenid = "";
            a.wxunionid = "";
            return ok(new JsonObject());
        });
        authed.put("/AiMemberUpdate/UploadFile", (a, p) -> {
            a.imageurl = HOST + "media/img/avatar" + a.memberid + "_" + (seq++) + ".png";
            return ok(obj("imageurl", a.imageurl));
        });
        authed.put("/AICourse/gethome", (a, p) -> ok(obj("user", user(a), "courses", courseCards(a))));
        authed.put("/AICourse/setIsFirstUse", (a, p) -> {
            a.isfirstuse = false;
            return ok(new JsonObject());
        });
        authed.put("/AICourse/getlesson", this::getLesson);
        authed.put("/AICourse/getClass_v1_1_8", this::getClass);
        authed.put("/AICourse/classdata_v1_1_8", this::classData);
        authed.put("/AICourse/VideoBreakPoint", this::videoBreakPoint);
        authed.put("/AICourse/gettestpage", this::getTestPage);
        authed.put("/AICourse/posttest", this::postTest);
        authed.put("/AICourse/leveldata", this::levelData);
        authed.put("/AiChildrenSong/GetChildrenSongList", (a, p) -> ok(songs(a, p, false)));
        authed.put("/AiChildrenSong/GetLikeChildrenSongList", (a, p) -> ok(songs(a, p, true)));
        authed.put("/AiChildrenSong/UpdateAiMemberLike", (a, p) -> like(find("songs", p.get("id")), a.songLikes, p));
        authed.put("/AiWatchingCartoons/GetWatchingCartoonsList", (a, p) -> ok(cartoons(a, p, false)));
        authed.put("/AiWatchingCartoons/GetLikeWatchingCartoonsList", (a, p) -> ok(cartoons(a, p, true)));
        authed.put("/AiWatchingCartoons/GetWatchingCartoonsDetail", this::cartoonDetail);
        authed.put("/AiWatchingCartoons/UpdateWatchingCartoonsLike", (a, p) -> like(find("cartoons", p.get("id")), a.cartoonLikes, p));
        authed.put("/AiReadPictureBook/GetReadPictureBookList", this::bookList);
        authed.put("/AiReadPictureBook/GetReadPictureBookCover", this::bookCover);
        authed.put("/AiReadPictureBook/GetInnerPictureBookList", this::innerPages);
        authed.put("/AiReadPictureBook/GetInnerPictureBookListBySoundId", this::recordingPages);
        authed.put("/AiReadPictureBook/AddBrowseVolume", this::addBrowse);
        authed.put("/AiReadPictureBook/UpdateReadBookStatus", this::setRead);
        authed.put("/AiReadPictureBook/ReadPictureBookOver", this::readOver);
        authed.put("/AiReadPictureBook/ListenReadPictureBook", this::listen);
        authed.put("/AiReadPictureBook/ManageMySound", this::manageMySound);
        authed.put("/AiReadPictureBook/PublishReadPicture", this::publish);
        authed.put("/AiReadPictureBook/AddMyCollect", this::collect);
        authed.put("/AiReadPictureBook/DeleteMySoundRecord", this::deleteRecording);
        authed.put("/AiReadPictureBook/GetMyCollectionList", this::collectionList);
        authed.put("/AiReadPictureBook/GetMySoundRecordList", this::recordingList);
        authed.put("/AiReadPictureBook/GetShareInfo", this::shareInfo);
        authed.put("/AIMemberCourse/gerank", this::rank);
        authed.put("/AIMemberCourse/GetStudyRecord", this::studyRecord);
        authed.put("/AIMemberOrder/getVipPrice", (a, p) -> ok(vip()));
        authed.put("/AIMemberOrder/wxpay", this::wxPay);
        authed.put("/AIMemberOrder/orderquery", this::orderQuery);
        authed.put("/AIMemberOrder/getorder", this::orderList);
    }

    /** The answer for one API path, or null when the path is not one of the app's. */
    synchronized JsonObject handle(String path, Map<String, String> p) {
        BiFunction<Account, Map<String, String>, JsonObject> call = open.get(path);
        if (call != null) return call.apply(null, p);
        call = authed.get(path);
        if (call == null) return null;
        Account a = byToken.get(str(p.get("token")));
        if (a == null) return envelope(-999, "登录已失效，请重新登录", new JsonObject());
        return call.apply(a, p);
    }

    /** Marks an order paid, as the payment provider's notice would; only tests call this. */
    synchronized boolean markPaid(String outTradeNo) {
        Account.Order o = orders.get(outTradeNo);
        if (o == null) return false;
        if (o.paid) return true;
        Account a = o.owner;
        long start = Math.max(System.currentTimeMillis(), a.vipUntil);
        a.vipUntil = start + o.days * DAY;
        o.paid = true;
        o.openTime = date("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        o.expiredTime = date("yyyy-MM-dd", a.vipUntil);
        return true;
    }

    // ---- accounts

    private JsonObject getCode(Account none, Map<String, String> p) {
        String mobile = str(p.get("mobile"));
        if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号码");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        // The code is only printed to standard output, with no message sent. JobTest.smsCode finds
        // the last code for a phone by matching this exact wording, so changing the text breaks
        // signIn.
        System.out.println("[backend] SMS code for " + mobile + ": " + code);
        return envelope(1, "验证码已发送", new JsonObject());
    }

    private boolean takeCode(String mobile, String vcode) {
        String code = codes.get(str(mobile));
        if (code == null || !code.equals(vcode)) return false;
        codes.remove(mobile);
        return true;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts) if (a.phone.equals(phone)) return a;
        Account a = new Account(String.valueOf(10001 + accounts.size()));
        a.phone = phone;
        accounts.add(a);
        return a;
    }

    private JsonObject login(Account a, String message) {
        a.token = hex(16);
        byToken.put(a.token, a);
        return envelope(1, message, user(a));
    }

    private JsonObject checkVerifyCode(Account none, Map<String, String> p) {
        if (!takeCode(p.get("mobile"), p.get("vcode"))) return fail("验证码错误");
        return login(byPhone(p.get("mobile")), "登录成功");
    }

    private JsonObject wechatLogin(Account none, Map<String, String> p) {
        String openid = str(p.get("openid"));
        if (openid.isEmpty()) return fail("微信授权失败");
        for (Account a : accounts) {
            if (a.wxopenid.equals(openid) && !a.phone.isEmpty()) return login(a, "登录成功");
        }
        return envelope(1, "请绑定手机号", obj("token", "", "phone", "", "wxopenid", openid, "wxunionid", str(p.get("unionid"))));
    }

    private JsonObject bindPhone(Account none, Map<String, String> p) {
        String openid = str(p.get("openid"));
        if (openid.isEmpty()) return fail("微信授权失败");
        if (!takeCode(p.get("mobile"), p.get("vcode"))) return fail("验证码错误");
        Account a = byPhone(p.get("mobile"));
        for (Account other : accounts) {
            if (other.wxopenid.equals(openid)) {
                other.wxopenid = "";
                other.wxunionid = "";
            }
        }
        a.wxopenid = openid;
        a.wxunionid = str(p.get("unionid"));
        return login(a, "绑定成功");
    }

    private JsonObject updateMemberInfo(Account a, Map<String, String> p) {
        String name = str(p.get("name")).trim();
        String birth = str(p.get("birth"));
        if (name.isEmpty()) return fail("请输入宝宝的名字");
        if (birthMonth(birth) < 0) return fail("请选择宝宝的生日");
        a.name = name;
        a.birth = birth;
        a.sex = "1".equals(p.get("sex")) ? "男" : "2".equals(p.get("sex")) ? "女" : a.sex;
        return ok(user(a));
    }

    private JsonObject updateMemberDetail(Account a, Map<String, String> p) {
        String value = str(p.get("content"));
        switch (toInt(p.get("typdId"))) {
            case 1:
                if (!value.isEmpty()) a.imageurl = value;
                break;
            case 2:
                if (value.trim().isEmpty()) return fail("请输入昵称");
                a.name = value.trim();
                break;
            case 3:
                if (!value.matches("1\\d{10}")) return fail("请输入正确的手机号码");
                a.phone = value;
                break;
            case 4:
                a.sex = "1".equals(value) ? "男" : "0".equals(value) ? "女" : "保密";
                break;
            case 5:
                if (birthMonth(value) < 0) return fail("请选择宝宝的生日");
                a.birth = value;
                break;
            default:
                return fail("修改类型不正确");
        }
        return ok(new JsonObject());
    }

    private JsonObject updateMemberMobile(Account a, Map<String, String> p) {
        String mobile = str(p.get("mobile"));
        if (!takeCode(mobile, p.get("vcode"))) return fail("验证码错误");
        for (Account other : accounts) {
            if (other != a && other.phone.equals(mobile)) return fail("该手机号已被其他账号使用");
        }
        a.phone = mobile;
        return ok(new JsonObject());
    }

    private JsonObject updateWeChatting(Account a, Map<String, String> p) {
        String openid = str(p.get("wxopenid"));
        if (openid.isEmpty()) return fail("微信授权失败");
        for (Account other : accounts) {
            if (other != a && other.wxopenid.equals(openid)) return fail("该微信已绑定其他账号");
        }
        a.wxopenid = openid;
        a.wxunionid = str(p.get("wxunionid"));
        return ok(new JsonObject());
    }

    private JsonObject user(Account a) {
        int courseid = num(courses().get(0).getAsJsonObject(), "courseid");
        return obj("memberid", a.memberid, "token", a.token, "coin", a.coin(), "name", a.name, "istest", false,
                "sex", a.sex, "birth", a.birth, "birthmonth", Math.max(0, birthMonth(a.birth)), "imageurl", a.imageurl,
                "aiagentid", "", "phone", a.phone, "channelsourceid", "", "statusid", "1", "isfirstuse", a.isfirstuse,
                "vipStatus", a.isVip() ? 1 : 0, "expireDate", a.vipUntil > 0 ? date("yyyy-MM-dd", a.vipUntil) : "",
                "shareurl", HOST + "share/member.html?id=" + a.memberid, "memberLevelId", currentLevel(a, courseid),
                "picturebooklevelid", 1, "wxopenid", a.wxopenid, "wxunionid", a.wxunionid, "ischange", false,
                "provinceId", 0, "provinceName", "", "isCity", false, "cityId", 0, "cityName", "",
                "districtId", 0, "districtName", "", "address", "");
    }

    private int birthMonth(String birth) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return (int) ((System.currentTimeMillis() - f.parse(birth).getTime()) / (DAY * 30));
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    private JsonObject app() {
        JsonObject app = content.getAsJsonObject("app").deepCopy();
        app.addProperty("apkurl", HOST + str(app, "apkurl"));
        return app;
    }

    // ---- courses and tests

    private JsonArray courses() {
        return content.getAsJsonArray("courses");
    }

    private JsonArray courseCards(Account a) {
        JsonArray cards = new JsonArray();
        for (JsonElement e : courses()) {
            JsonObject c = e.getAsJsonObject();
            cards.add(obj("courseid", num(c, "courseid"), "coursename", str(c, "coursename"), "isrecommend", cards.size() == 0,
                    "isbuy", a.isVip(), "imageurl", HOST + str(c, "imageurl"), "isevaluation", a.courseLevel.containsKey(num(c, "courseid"))));
        }
        return cards;
    }

    private JsonObject course(int courseid) {
        for (JsonElement e : courses()) if (num(e.getAsJsonObject(), "courseid") == courseid) return e.getAsJsonObject();
        return null;
    }

    private int currentLevel(Account a, int courseid) {
        Integer level = a.courseLevel.get(courseid);
        if (level != null) return level;
        JsonObject c = course(courseid);
        return c == null ? 0 : num(c.getAsJsonArray("levels").get(0).getAsJsonObject(), "levelid");
    }

    /** {course, level, entry} of a lesson or test entry, or null. */
    private JsonObject[] locate(int entryId) {
        for (JsonElement c : courses()) {
            for (JsonElement l : c.getAsJsonObject().getAsJsonArray("levels")) {
                for (JsonElement e : l.getAsJsonObject().getAsJsonArray("lessons")) {
                    if (num(e.getAsJsonObject(), "id") == entryId) {
                        return new JsonObject[]{c.getAsJsonObject(), l.getAsJsonObject(), e.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    private boolean lessonDone(Account a, JsonObject e) {
        int id = num(e, "id");
        if (num(e, "testTypeId") != 4) return a.passed.contains(id);
        return e.getAsJsonArray("questions").size() > 0 ? a.practised.containsKey(id) : a.studied.contains(id);
    }

    private JsonObject getLesson(Account a, Map<String, String> p) {
        int courseid = toInt(p.get("courseid"));
        JsonObject c = course(courseid);
        if (c == null) return fail("课程不存在");
        JsonArray levels = c.getAsJsonArray("levels");
        int current = currentLevel(a, courseid);
        int shown = toInt(p.get("levelid"));
        int ci = 0;
        int li = -1;
        JsonArray levellist = new JsonArray();
        for (int i = 0; i < levels.size(); i++) {
            JsonObject l = levels.get(i).getAsJsonObject();
            levellist.add(obj("levelid", num(l, "levelid"), "levelname", str(l, "levelname")));
            if (num(l, "levelid") == current) ci = i;
            if (num(l, "levelid") == shown) li = i;
        }
        if (li < 0) li = ci;
        JsonObject level = levels.get(li).getAsJsonObject();
        JsonArray data = new JsonArray();
        boolean prevDone = true;
        for (JsonElement el : level.getAsJsonArray("lessons")) {
            JsonObject e = el.getAsJsonObject();
            int id = num(e, "id");
            boolean lock = li > ci || (li == ci && !prevDone);
            JsonObject item = obj("id", id, "name", str(e, "name"), "islock", lock, "testTypeId", num(e, "testTypeId"),
                    "isVipCourse", flag(e, "isVipCourse"));
            if (num(e, "testTypeId") == 4) {
                JsonArray parts = new JsonArray();
                parts.add(obj("type", 1, "islock", lock, "remark", a.studied.contains(id) ? String.valueOf(a.lessonCoins.getOrDefault(id, 0)) : "",
                        "canstudy", !lock));
                if (e.getAsJsonArray("questions").size() > 0) {
                    parts.add(obj("type", 2, "islock", lock, "remark", str(a.practised.get(id)), "canstudy", !lock));
                }
                item.add("lessoncontent", parts);
            }
            data.add(item);
            prevDone = lessonDone(a, e);
        }
        JsonObject r = ok(data);
        r.addProperty("vipStatus", a.isVip() ? 1 : 0);
        r.addProperty("currentlevel", String.valueOf(num(level, "levelid")));
        r.add("levellist", levellist);
        return r;
    }

    private JsonObject lessonFor(Account a, String lessonid) {
        JsonObject[] at = locate(toInt(lessonid));
        return at == null || num(at[2], "testTypeId") != 4 ? null : at[2];
    }

    private JsonObject getClass(Account a, Map<String, String> p) {
        JsonObject e = lessonFor(a, p.get("lessonid"));
        if (e == null) return fail("课程不存在");
        if (flag(e, "isVipCourse") && !a.isVip()) return fail("开通会员后才能学习本课");
        int id = num(e, "id");
        return ok(obj("wordscount", num(e, "wordscount"), "teachername", str(e, "teachername"),
                "teacherurl", HOST + "media/video/teacher" + id + ".mp4", "coursewareurl", HOST + "media/video/lesson" + id + ".mp4",
                "audiotext", str(e, "audiotext"), "time", e.get("time"), "teaching", e.get("teaching")));
    }

    private JsonObject classData(Account a, Map<String, String> p) {
        JsonObject e = lessonFor(a, p.get("lessonid"));
        if (e == null) return fail("课程不存在");
        int id = num(e, "id");
        a.studied.add(id);
        a.secondsByDay.merge(date("yyyy-MM-dd", System.currentTimeMillis()), Math.max(0, toInt(p.get("duration"))), Integer::sum);
        String page = HOST + "share/lesson.html?id=" + id + "&member=" + a.memberid;
        return ok(obj("h5url", page, "icon", HOST + "media/img/share.png", "title", "我学完了" + str(e, "name"),
                "description", "一起来学英语吧", "shareurl", page));
    }

    private JsonObject videoBreakPoint(Account a, Map<String, String> p) {
        JsonObject e = lessonFor(a, p.get("lessonid"));
        if (e == null) return fail("课程不存在");
        int id = num(e, "id");
        a.breakPoints.put(id, toInt(p.get("currenttime")));
        if (p.containsKey("coincount")) a.lessonCoins.merge(id, toInt(p.get("coincount")), Math::max);
        if (p.containsKey("opencount")) {
            int more = toInt(p.get("opencount")) - a.lessonOpens.getOrDefault(id, 0);
            if (more > 0) a.opensByDay.merge(date("yyyy-MM-dd", System.currentTimeMillis()), more, Integer::sum);
            a.lessonOpens.merge(id, toInt(p.get("opencount")), Math::max);
        }
        return ok(new JsonObject());
    }

    private JsonObject getTestPage(Account a, Map<String, String> p) {
        JsonArray ids;
        if (toInt(p.get("testTypeId")) == 1) {
            ids = content.getAsJsonArray("pretest");
        } else {
            JsonObject[] at = locate(toInt(p.get("id")));
            if (at == null) return fail("测试不存在");
            if (flag(at[2], "isVipCourse") && !a.isVip()) return fail("开通会员后才能测试");
            ids = at[2].getAsJsonArray("questions");
        }
        JsonArray data = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject q = find("questions", id.getAsString());
            JsonObject o = obj("questiontypeid", num(q, "questiontypeid"), "questiontype", str(q, "questiontype"),
                    "text1", str(q, "word1"), "text2", str(q, "word2"), "questionid1", str(q, "questionid"),
                    "questionid2", str(q, "questionid"), "rightanswer", num(q, "rightanswer"));
            for (int i = 1; i <= 3; i++) {
                String w = str(q, "word" + i);
                if (w.isEmpty()) continue;
                o.addProperty("imgurl" + i, HOST + "media/img/" + w + ".png");
                o.addProperty("imgname" + i, w + ".png");
                if (i < 3) {
                    o.addProperty("soundurl" + i, HOST + "media/audio/" + w + ".mp3");
                    o.addProperty("soundname" + i, w + ".mp3");
                }
            }
            data.add(o);
        }
        return ok(data);
    }

    /** Share of earlier results under the same key that this accuracy beats, in percent. */
    private int beaten(String key, int accuracy) {
        List<Integer> earlier = results.computeIfAbsent(key, k -> new ArrayList<>());
        int lower = 0;
        for (int v : earlier) if (v < accuracy) lower++;
        int percent = earlier.isEmpty() ? 100 : lower * 100 / earlier.size();
        earlier.add(accuracy);
        return percent;
    }

    private static String comment(int score) {
        return score >= 90 ? "太棒了，继续保持！" : score >= 60 ? "很不错，还可以更好哦！" : "再接再厉，多练习几次吧！";
    }

    private JsonObject parseData(Map<String, String> p) {
        try {
            JsonObject d = p.containsKey("data") ? JsonParser.parseString(p.get("data")).getAsJsonObject() : new JsonObject();
            if (!p.containsKey("data")) {
                d.addProperty("accuracy", toInt(p.get("accuracy")));
                d.addProperty("coincount", toInt(p.get("coincount")));
            }
            return d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject postTest(Account a, Map<String, String> p) {
        JsonObject d = parseData(p);
        if (d == null) return fail("测试数据格式不正确");
        int accuracy = Math.max(0, Math.min(100, num(d, "accuracy")));
        int type = num(d, "testTypeId");
        int id = num(d, "id");
        boolean pass = accuracy >= 60;
        a.testCoins += Math.max(0, num(d, "coincount"));
        a.testcount++;
        JsonObject[] at = type == 1 ? null : locate(id);
        if (at != null && type == 4) {
            if (toInt(a.practised.get(id)) <= accuracy) a.practised.put(id, String.valueOf(accuracy));
        } else if (at != null && pass && (type == 2 || type == 3)) {
            a.passed.add(id);
            JsonArray levels = at[0].getAsJsonArray("levels");
            int li = 0;
            while (!levels.get(li).equals(at[1])) li++;
            int current = currentLevel(a, num(at[0], "courseid"));
            if (type == 2 && li + 1 < levels.size() && num(at[1], "levelid") == current) {
                a.courseLevel.put(num(at[0], "courseid"), num(levels.get(li + 1).getAsJsonObject(), "levelid"));
            }
        }
        String page = HOST + "share/test.html?id=" + id + "&member=" + a.memberid + "&score=" + accuracy;
        JsonObject r = obj("ispass", pass, "percent", beaten(type + ":" + id, accuracy), "comment", comment(accuracy),
                "shareinfo", obj("h5url", page, "icon", HOST + "media/img/share.png", "title", "我在AI英语测试中得了" + accuracy + "分",
                        "description", "一起来学英语吧", "shareurl", page));
        JsonArray recommend = new JsonArray();
        if (at != null) {
            JsonObject first = at[1].getAsJsonArray("lessons").get(0).getAsJsonObject();
            JsonObject target = obj("id", num(first, "id"), "testTypeId", num(first, "testTypeId"), "courseid", num(at[0], "courseid"),
                    "levelid", num(at[1], "levelid"), "canstudy", true);
            JsonObject study = target.deepCopy();
            study.addProperty("studyname", "复习课程");
            study.addProperty("coursename", str(at[0], "coursename"));
            study.addProperty("isVipCourse", flag(first, "isVipCourse"));
            r.add("studycontent", study);
            target.addProperty("recommendid", 1);
            target.addProperty("recommendname", str(at[0], "coursename"));
            target.addProperty("expandid", 0);
            recommend.add(target);
        }
        JsonObject song = firstNotIn("songs", a.songLikes);
        recommend.add(obj("recommendid", 2, "recommendname", str(song, "name"), "id", num(song, "id"), "testTypeId", 0,
                "courseid", 0, "levelid", 0, "expandid", num(song, "fitAge"), "canstudy", true));
        JsonObject cartoon = firstNotIn("cartoons", a.cartoonLikes);
        recommend.add(obj("recommendid", 3, "recommendname", str(cartoon, "name"), "id", num(cartoon, "id"), "testTypeId", 0,
                "courseid", 0, "levelid", 0, "expandid", num(cartoon, "fitAge"), "canstudy", true));
        JsonObject book = content.getAsJsonArray("books").get(0).getAsJsonObject();
        for (JsonElement b : content.getAsJsonArray("books")) {
            if (!a.readBooks.contains(num(b.getAsJsonObject(), "id"))) {
                book = b.getAsJsonObject();
                break;
            }
        }
        recommend.add(obj("recommendid", 4, "recommendname", str(book, "name"), "id", num(book, "id"), "testTypeId", 0,
                "courseid", 0, "levelid", 0, "expandid", num(book, "level"), "canstudy", true));
        r.add("recommendinfo", recommend);
        return ok(r);
    }

    private JsonObject levelData(Account a, Map<String, String> p) {
        JsonObject d = parseData(p);
        if (d == null) return fail("测试数据格式不正确");
        int accuracy = Math.max(0, Math.min(100, num(d, "accuracy")));
        JsonObject c = courses().get(0).getAsJsonObject();
        JsonArray levels = c.getAsJsonArray("levels");
        JsonObject level = levels.get(Math.min(levels.size() - 1, accuracy * levels.size() / 100)).getAsJsonObject();
        a.courseLevel.put(num(c, "courseid"), num(level, "levelid"));
        a.testCoins += Math.max(0, num(d, "coincount"));
        a.testcount++;
        // The level's first lesson, the one open at that level, when it is a class this member may study; else none.
        JsonObject first = level.getAsJsonArray("lessons").get(0).getAsJsonObject();
        boolean mayStudy = num(first, "testTypeId") == 4 && (!flag(first, "isVipCourse") || a.isVip());
        return ok(obj("levelid", num(level, "levelid"), "leveldes", level.get("leveldes"), "percent", beaten("level", accuracy),
                "comment", comment(accuracy), "courseid", num(c, "courseid"), "coursename", str(c, "coursename"),
                "lessonid", mayStudy ? num(first, "id") : 0));
    }

    // ---- songs and cartoons

    private JsonObject find(String list, String id) {
        for (JsonElement e : content.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, list.equals("questions") ? "questionid" : "id").equals(str(id))) return o;
        }
        return null;
    }

    private JsonObject firstNotIn(String list, java.util.Set<String> ids) {
        for (JsonElement e : content.getAsJsonArray(list)) {
            if (!ids.contains(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return content.getAsJsonArray(list).get(0).getAsJsonObject();
    }

    /** By name when the app sends one, else by fitAge; or the account's likes. */
    private boolean wanted(JsonObject o, Map<String, String> p, java.util.Set<String> likes, boolean liked) {
        if (liked) return likes.contains(str(o, "id"));
        if (p.containsKey("name")) return str(o, "name").toLowerCase().contains(str(p.get("name")).trim().toLowerCase());
        return num(o, "fitAge") == toInt(p.get("fitAge"));
    }

    private JsonArray songs(Account a, Map<String, String> p, boolean liked) {
        JsonArray data = new JsonArray();
        for (JsonElement e : content.getAsJsonArray("songs")) {
            JsonObject s = e.getAsJsonObject();
            if (!wanted(s, p, a.songLikes, liked)) continue;
            String id = str(s, "id");
            data.add(obj("id", id, "name", str(s, "name"), "imgUrl", HOST + "media/img/song" + id + ".png",
                    "videoUrl", HOST + "media/video/song" + id + ".mp4", "isFree", flag(s, "isFree"), "isLike", a.songLikes.contains(id)));
        }
        return data;
    }

    private JsonArray cartoons(Account a, Map<String, String> p, boolean liked) {
        JsonArray data = new JsonArray();
        for (JsonElement e : content.getAsJsonArray("cartoons")) {
            JsonObject c = e.getAsJsonObject();
            if (!wanted(c, p, a.cartoonLikes, liked)) continue;
            String id = str(c, "id");
            data.add(obj("id", id, "name", str(c, "name"), "imgUrl", HOST + "media/img/cartoon" + id + ".png",
                    "isFree", flag(c, "isFree"), "count", c.getAsJsonArray("episodes").size(), "isLike", a.cartoonLikes.contains(id)));
        }
        return data;
    }

    private JsonObject cartoonDetail(Account a, Map<String, String> p) {
        JsonObject c = find("cartoons", p.get("id"));
        if (c == null) return fail("动画不存在");
        String id = str(c, "id");
        JsonArray data = new JsonArray();
        JsonArray episodes = c.getAsJsonArray("episodes");
        for (int i = 1; i <= episodes.size(); i++) {
            data.add(obj("id", id, "innerId", String.valueOf(i), "name", episodes.get(i - 1).getAsString(),
                    "imgUrl", HOST + "media/img/cartoon" + id + "_" + i + ".png", "videoUrl", HOST + "media/video/cartoon" + id + "_" + i + ".mp4",
                    "isFree", flag(c, "isFree") || i == 1, "isLike", a.cartoonLikes.contains(id)));
        }
        return ok(data);
    }

    private JsonObject like(JsonObject item, java.util.Set<String> likes, Map<String, String> p) {
        if (item == null) return fail("内容不存在");
        if (toInt(p.get("typeId")) == 1) likes.add(str(item, "id"));
        else likes.remove(str(item, "id"));
        return ok(new JsonObject());
    }

    // ---- picture books

    private JsonObject book(String id) {
        for (JsonElement e : content.getAsJsonArray("books")) {
            if (String.valueOf(num(e.getAsJsonObject(), "id")).equals(str(id))) return e.getAsJsonObject();
        }
        return null;
    }

    private Account.Recording draft(Account a, int bookId) {
        for (Account.Recording r : recordings) if (r.owner == a && r.bookId == bookId && !r.finished) return r;
        return null;
    }

    private Account.Recording recording(String id, Account owner) {
        for (Account.Recording r : recordings) {
            if (String.valueOf(r.id).equals(id) && (owner == null || r.owner == owner)) return r;
        }
        return null;
    }

    private int stars(Account a, int bookId) {
        int best = 0;
        for (Account.Recording r : recordings) if (r.owner == a && r.bookId == bookId && r.finished) best = Math.max(best, r.avg("startLevel"));
        return best;
    }

    private String readStatus(Account a, int bookId) {
        for (Account.Recording r : recordings) if (r.owner == a && r.bookId == bookId && r.finished) return "已录";
        return a.readBooks.contains(bookId) ? "已读" : "";
    }

    private JsonObject bookInfo(Account a, JsonObject b) {
        int id = num(b, "id");
        return obj("id", id, "name", str(b, "name"), "imgUrl", HOST + "media/img/book" + id + ".png", "readStatusStr", readStatus(a, id),
                "isHoriScreen", flag(b, "isHoriScreen"), "browseVolume", browse.getOrDefault(id, 0), "levelStr", str(b, "levelStr"),
                "innerCount", b.getAsJsonArray("pages").size(), "isLike", a.collects.contains(id), "startLevel", stars(a, id));
    }

    private static JsonArray page(List<JsonObject> all, Map<String, String> p) {
        int size = toInt(p.get("pageSize")) > 0 ? toInt(p.get("pageSize")) : 10;
        int from = (Math.max(1, toInt(p.get("pageNum"))) - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) data.add(all.get(i));
        return data;
    }

    private JsonObject bookList(Account a, Map<String, String> p) {
        String name = str(p.get("name")).trim().toLowerCase();
        String level = str(p.get("level"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : content.getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            if (!level.isEmpty() && !level.equals(str(b, "level"))) continue;
            if (!str(b, "name").toLowerCase().contains(name)) continue;
            JsonObject info = bookInfo(a, b);
            all.add(obj("id", num(b, "id"), "name", str(b, "name"), "imgUrl", str(info, "imgUrl"),
                    "readStatusStr", str(info, "readStatusStr"), "isHoriScreen", flag(b, "isHoriScreen")));
        }
        return ok(page(all, p));
    }

    private JsonObject bookCover(Account a, Map<String, String> p) {
        JsonObject b = book(p.get("id"));
        if (b == null) return fail("绘本不存在");
        JsonObject info = bookInfo(a, b);
        JsonArray shows = new JsonArray();
        for (int i = recordings.size() - 1; i >= 0; i--) {
            Account.Recording r = recordings.get(i);
            if (r.bookId == num(b, "id") && r.finished) shows.add(recordingInfo(a, r));
        }
        info.add("dubbingshow", shows);
        return ok(info);
    }

    private JsonObject pageInfo(JsonObject b, int n, Account.Recording r) {
        int id = num(b, "id");
        int innerId = id * 100 + n;
        java.util.Map<String, String> rec = r == null ? null : r.pages.get(innerId);
        rec = rec == null ? Collections.<String, String>emptyMap() : rec;
        return obj("id", id, "innerId", innerId, "name", str(b, "name"), "imgUrl", HOST + "media/img/book" + id + "_" + n + ".png",
                "sentence", b.getAsJsonArray("pages").get(n - 1).getAsString(), "originalSound", HOST + "media/audio/book" + id + "_" + n + ".mp3",
                "canRecord", true, "mySoundUrl", str(rec.get("tencentSoundUrl")), "tencentSoundUrl", str(rec.get("tencentSoundUrl")),
                "score", toInt(rec.get("score")), "startLevel", toInt(rec.get("startLevel")), "fluency", toInt(rec.get("fluency")),
                "accuracy", toInt(rec.get("accuracy")), "integrity", toInt(rec.get("integrity")), "comment", str(rec.get("comment")),
                "soundRecordingId", r == null ? 0 : r.id);
    }

    private JsonObject innerPages(Account a, Map<String, String> p) {
        JsonObject b = book(p.get("id"));
        if (b == null) return fail("绘本不存在");
        Account.Recording r = draft(a, num(b, "id"));
        JsonArray data = new JsonArray();
        for (int n = 1; n <= b.getAsJsonArray("pages").size(); n++) data.add(pageInfo(b, n, r));
        return ok(data);
    }

    private JsonObject recordingPages(Account a, Map<String, String> p) {
        Account.Recording r = recording(p.get("soundRecordingId"), null);
        if (r == null) return fail("录音不存在");
        JsonObject b = book(String.valueOf(r.bookId));
        JsonArray data = new JsonArray();
        for (int n = 1; n <= b.getAsJsonArray("pages").size(); n++) data.add(pageInfo(b, n, r));
        return ok(data);
    }

    private JsonObject addBrowse(Account a, Map<String, String> p) {
        JsonObject b = book(p.get("id"));
        if (b == null) return fail("绘本不存在");
        browse.merge(num(b, "id"), 1, Integer::sum);
        return ok(new JsonObject());
    }

    private JsonObject setRead(Account a, Map<String, String> p) {
        JsonObject b = book(p.get("id"));
        if (b == null) return fail("绘本不存在");
        a.readBooks.add(num(b, "id"));
        return ok(new JsonObject());
    }

    private JsonObject readOver(Account a, Map<String, String> p) {
        JsonObject b = book(p.get("id"));
        if (b == null) return fail("绘本不存在");
        a.readBooks.add(num(b, "id")); // sent only when a book's reading is over, maybe before UpdateReadBookStatus
        List<JsonObject> next = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            for (JsonElement e : content.getAsJsonArray("books")) {
                JsonObject o = e.getAsJsonObject();
                int id = num(o, "id");
                boolean sameLevel = str(o, "level").equals(str(b, "level")) && !a.readBooks.contains(id);
                if (id == num(b, "id") || next.size() >= 4 || (pass == 0) != sameLevel) continue;
                next.add(obj("id", id, "name", str(o, "name"), "imgUrl", HOST + "media/img/book" + id + ".png",
                        "originalSound", HOST + "media/audio/book" + id + "_1.mp3"));
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject o : next) data.add(o);
        JsonObject r = ok(data);
        r.addProperty("count", a.readBooks.size());
        return r;
    }

    private JsonObject recordingInfo(Account viewer, Account.Recording r) {
        JsonObject b = book(String.valueOf(r.bookId));
        int score = r.avg("score");
        Account o = r.owner;
        return obj("id", r.bookId, "soundRecordingId", r.id, "pictureBookId", r.bookId, "memberName", o.name.isEmpty() ? o.phone : o.name,
                "memberImgUrl", o.imageurl, "name", str(b, "name"), "imgUrl", HOST + "media/img/book" + r.bookId + ".png",
                "status", r.finished ? "1" : "2", "score", String.valueOf(score), "comment", comment(score), "startLevel", r.avg("startLevel"),
                "soundRecordTime", date("yyyy-MM-dd HH:mm", r.time), "fluency", r.avg("fluency"), "accuracy", r.avg("accuracy"),
                "integrity", r.avg("integrity"), "readStatus", r.finished ? 1 : 2, "readStatusStr", r.finished ? "已完成" : "未完成",
                "ispraise", false, "praisecount", 0, "volumecount", r.browse, "ismine", o == viewer);
    }

    private JsonObject listen(Account a, Map<String, String> p) {
        Account.Recording r = recording(p.get("soundRecordingId"), null);
        if (r == null) return fail("录音不存在");
        r.browse++;
        return ok(recordingInfo(a, r));
    }

    private JsonObject manageMySound(Account a, Map<String, String> p) {
        JsonObject b = book(p.get("id"));
        if (b == null) return fail("绘本不存在");
        int bookId = num(b, "id");
        int innerId = toInt(p.get("innerId"));
        if (innerId <= bookId * 100 || innerId > bookId * 100 + b.getAsJsonArray("pages").size()) return fail("绘本页不存在");
        Account.Recording r = null;
        if (toInt(p.get("soundRecordingId")) > 0) {
            r = recording(p.get("soundRecordingId"), a);
            if (r == null) return fail("录音不存在");
        }
        if (r == null || r.finished || r.bookId != bookId) r = draft(a, bookId);
        if (r == null) {
            r = new Account.Recording(seq++, a, bookId);
            recordings.add(r);
        }
        Map<String, String> rec = new HashMap<>();
        for (String k : new String[]{"score", "tencentSoundUrl", "comment", "startLevel", "fluency", "accuracy", "integrity"}) {
            rec.put(k, str(p.get(k)));
        }
        r.pages.put(innerId, rec);
        r.time = System.currentTimeMillis();
        return ok(obj("soundRecordingId", r.id));
    }

    private JsonObject publish(Account a, Map<String, String> p) {
        Account.Recording r = recording(p.get("soundRecordingId"), a);
        if (r == null) return fail("录音不存在");
        if (r.pages.isEmpty()) return fail("请先完成录音");
        r.finished = true;
        r.time = System.currentTimeMillis();
        a.readBooks.add(r.bookId);
        return ok(recordingInfo(a, r));
    }

    private JsonObject collect(Account a, Map<String, String> p) {
        JsonObject b = book(p.get("id"));
        if (b == null) return fail("绘本不存在");
        if (toInt(p.get("typeId")) == 1) a.collects.add(num(b, "id"));
        else a.collects.remove(num(b, "id"));
        return ok(new JsonObject());
    }

    private JsonObject deleteRecording(Account a, Map<String, String> p) {
        Account.Recording r = recording(p.get("soundRecordingId"), a);
        if (r == null) return fail("录音不存在");
        recordings.remove(r);
        return ok(new JsonObject());
    }

    private JsonObject collectionList(Account a, Map<String, String> p) {
        List<JsonObject> all = new ArrayList<>();
        for (int id : a.collects) all.add(bookInfo(a, book(String.valueOf(id))));
        Collections.reverse(all);
        return ok(page(all, p));
    }

    private JsonObject recordingList(Account a, Map<String, String> p) {
        List<JsonObject> all = new ArrayList<>();
        for (int i = recordings.size() - 1; i >= 0; i--) {
            if (recordings.get(i).owner == a) all.add(recordingInfo(a, recordings.get(i)));
        }
        return ok(page(all, p));
    }

    private JsonObject shareInfo(Account a, Map<String, String> p) {
        String id = str(p.get("id"));
        if (toInt(p.get("typeId")) == 1 && book(id) != null) {
            String url = HOST + "share/book.html?id=" + id;
            return ok(obj("title", str(book(id), "name"), "description", "一起来读英语绘本吧", "icon", HOST + "media/img/book" + id + ".png",
                    "webpageUrl", url, "appUrl", url));
        }
        Account.Recording r = toInt(p.get("typeId")) == 2 ? recording(id, null) : null;
        if (r == null) return fail("分享内容不存在");
        String url = HOST + "share/recording.html?id=" + id;
        JsonObject info = recordingInfo(a, r);
        return ok(obj("title", str(info, "memberName") + "读了《" + str(info, "name") + "》", "description", "快来听听我的英语朗读吧",
                "icon", str(info, "imgUrl"), "webpageUrl", url, "appUrl", url));
    }

    // ---- study record and rank

    private JsonObject rank(Account a, Map<String, String> p) {
        String today = date("yyyy-MM-dd", System.currentTimeMillis());
        List<Account> sorted = new ArrayList<>(accounts);
        sorted.sort((x, y) -> x.opencount() != y.opencount() ? y.opencount() - x.opencount()
                : y.opensByDay.getOrDefault(today, 0) - x.opensByDay.getOrDefault(today, 0));
        JsonArray data = new JsonArray();
        for (int i = 0; i < Math.min(10, sorted.size()); i++) data.add(rankInfo(sorted.get(i), i + 1, a, today));
        data.add(rankInfo(a, sorted.indexOf(a) + 1, a, today));
        JsonObject r = ok(data);
        r.addProperty("nowTime", date("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
        return r;
    }

    private JsonObject rankInfo(Account x, int rank, Account me, String today) {
        return obj("rank", rank, "name", x.name.isEmpty() ? x.phone : x.name, "imgurl", x.imageurl,
                "todayuse", x.opensByDay.getOrDefault(today, 0), "totaluse", x.opencount(), "ismyself", x == me);
    }

    private JsonObject studyRecord(Account a, Map<String, String> p) {
        int words = 0;
        for (int id : a.studied) words += num(locate(id)[2], "wordscount");
        return ok(obj("name", a.name, "imgurl", a.imageurl, "joindays", (System.currentTimeMillis() - a.created) / DAY + 1,
                "lessoncount", a.studied.size(), "duration", a.totalSeconds() / 60, "wordscount", words, "coincount", a.coin(),
                "opencount", a.opencount(), "testcount", a.testcount));
    }

    // ---- billing

    private JsonObject vip() {
        JsonObject v = content.getAsJsonObject("vip");
        return obj("productId", str(v, "productId"), "productName", str(v, "productName"), "price", str(v, "price"),
                "priceDiscount", str(v, "priceDiscount"));
    }

    private JsonObject wxPay(Account a, Map<String, String> p) {
        JsonObject v = content.getAsJsonObject("vip");
        if (!str(v, "productId").equals(p.get("productId"))) return fail("商品不存在");
        if (!str(v, "priceDiscount").equals(p.get("payAmount"))) return fail("支付金额不正确");
        String no = "AI" + date("yyyyMMddHHmmss", System.currentTimeMillis()) + (1000 + seq++);
        orders.put(no, new Account.Order(no, a, str(v, "productName"), str(v, "priceDiscount"), num(v, "days")));
        // The appid and partnerid are fixed text, the nonce is random and the sign is empty. The
        // stored order stays unpaid until markPaid is called, so orderQuery fails until then.
        return ok(obj("outTradeNo", no, "appid", "backend-stand-in", "partnerid", "backend-stand-in", "prepayid", "prepay" + no,
                "package", "Sign=WXPay", "noncestr", hex(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", ""));
    }

    private JsonObject orderQuery(Account a, Map<String, String> p) {
        Account.Order o = orders.get(str(p.get("outTradeNo")));
        if (o == null || o.owner != a) return fail("订单不存在");
        if (!o.paid) return fail("订单未支付");
        return envelope(1, "支付成功", obj("outTradeNo", o.outTradeNo));
    }

    private JsonObject orderList(Account a, Map<String, String> p) {
        JsonArray paid = new JsonArray();
        for (Account.Order o : orders.values()) {
            if (o.owner == a && o.paid) {
                paid.add(obj("productName", o.productName, "payAmount", o.payAmount, "openTime", o.openTime,
                        "expiredTime", o.expiredTime, "outTradeNo", o.outTradeNo));
            }
        }
        return ok(paid);
    }

    // ---- helpers

    private JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.add("data", data);
        return r;
    }

    private JsonObject ok(JsonElement data) {
        return envelope(1, "成功", data);
    }

    private JsonObject fail(String message) {
        return envelope(0, message, new JsonObject());
    }

    private JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static String date(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(time);
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return toInt(str(o, key));
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }
}
