package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State of the stand-in camera unit, and its answers to the app's messages (form fields Type and Data).
 * Every reply is built from this state; what a write message sets is what the matching read returns.
 * A Data that does not fit its Type throws IllegalArgumentException, whose message has no digit.
 */
public final class DeviceState {

    // What the unit reports; tests may change these.
    public volatile String serialNum = "DVR20200601AB";
    public volatile String updateVersion = System.getProperty("standin.version", "1.1");
    /** Alarm texts listed by 56053. */
    public final List<String> alarms = new CopyOnWriteArrayList<>(Arrays.asList("ADAS: forward collision warning"));
    /** Alarm sounds listed by 52107 as "support". */
    public final List<Integer> alarmSupport = new CopyOnWriteArrayList<>(Arrays.asList(0, 1, 2));

    // What the app set.
    public volatile String testSpeed = "0";        // 56050 TestSpeed
    public volatile int alarmIndex = 0;            // 53107 index (100 = none), read by 52107
    public volatile int alarm485 = 0;              // 56058 485AlarmPlay
    public volatile int ttsPlays = 0;              // 56058 TTSPlay: test plays so far
    public volatile int workMode = 0;              // 56059 WorkMode
    public volatile String icCardText = "";        // 56054 Txt, read by 56055
    public volatile String calib = "0";            // 56051 Calib (calibration mode)
    public volatile String calibChn = "";          // 56051 BsdChn
    public volatile String lastRtspRequest;        // request line of the last RTSP request
    /** Request lines of every RTSP request, oldest first. */
    public final List<String> rtspRequests = new CopyOnWriteArrayList<>();

    // What the unit has: channels 1..cameras carry a camera; DESCRIBE of any other answers 404.
    public volatile int cameras = 8;
    public volatile String refuse = "";            // a 56007 Set* key the unit refuses (answers 1, stores nothing)
    public volatile String fail = "";              // a Type the unit fails (HTTP 400, nothing stored)

    private static final String[] BSD_STATUS = {"SetBsdWarnAreaDouble", "SetBsdInstallType", "SetBsdWarnAreaDirection",
            "SetBsdCalib", "SetBsdAlarmIntervalTime", "SetBsdWarnImgSize", "SetAttachTurnRightLight", "SetBsdAlarmSpeedLimit"};
    private static final List<String> WEB_PAGES = Arrays.asList("deviceCar", "deviceStatus", "sysInfo", "diskInfo",
            "deviceConnect", "saveCar", "saveRec", "savedial", "saveDisk", "saveServices");

    private final Map<String, String> lastData = new HashMap<>();
    /** Module key (as 56009 lists it) to zero-based channel, and which modules are on. */
    private final Map<String, Integer> channels = new LinkedHashMap<>();
    private final Map<String, Boolean> modulesOn = new HashMap<>();
    /** Stored settings: BSD1, BSD2, CMS (56007/56008), ADAS (56001), DSM1, DSM2 (56002), AVM (56010). */
    private final Map<String, JsonObject> settings = new HashMap<>();
    /** Menus of 52019, each with the items of 52020 (page "" = item without url); tests may change them. */
    public final JsonArray menus = new JsonArray();
    /** Extra pages of 52026: title to page. */
    private final Map<String, String> pages = new LinkedHashMap<>();
    /** AVM calibration (56010, then 56012 polls): how many polls report "calibing", and the result then (0 = done). */
    public volatile int avmCalibPolls = 1;
    public volatile int avmResult = 0;
    /** How many more 56012 polls report "calibing" for the last AVM calibration. */
    public volatile int avmCalibing;

    DeviceState() {
        String[] keys = {"ADAS", "DSM", "DSM1", "BSD1", "BSD2", "CMS"};
        for (int i = 0; i < keys.length; i++) {
            channels.put(keys[i], i);
            modulesOn.put(keys[i], true);
        }
        // BSD1: normal camera at the right rear (zones shaped like Const.jsonRight).
        settings.put("BSD1", bsd("3", 0, 1, "[288,572, 248,195, 498,208, 547,573]",
                "[547,573, 498,208, 743,210, 852,578]", "[852,578, 743,210, 1000,214, 1084,581]"));
        // BSD2: wide-angle camera at the front (zones shaped like Const.jsonFront).
        settings.put("BSD2", bsd("2", 1, 0, "[870,629, 443,622, 480,471, 810,471]",
                "[810,471, 480,471, 503,312, 790,320]", "[790,320, 503,312, 493,146, 781,158]"));
        JsonObject cms = new JsonObject();
        cms.addProperty("JsonVersion", "1.0");
        cms.addProperty("szAlgVersion", "CMS_V102_20200601");
        cms.add("nCmsRcPts", points("[320,180, 960,180, 960,540, 320,540]"));
        settings.put("CMS", cms);
        settings.put("ADAS", new JsonObject());
        settings.put("DSM1", parse("{\"RectCalib\":0,\"AngleCalib\":0}"));
        settings.put("DSM2", parse("{\"RectCalib\":0,\"AngleCalib\":0}"));

        menus.add(parse("{\"id\":\"1\",\"title\":\"Device\",\"icon\":\"device.png\",\"items\":["
                + "{\"subtitle\":\"Status\",\"subicon\":\"status.png\",\"page\":\"deviceStatus.html\"},"
                + "{\"subtitle\":\"Storage\",\"subicon\":\"disk.png\",\"page\":\"diskInfo.html\"}]}"));
        menus.add(parse("{\"id\":\"2\",\"title\":\"Service\",\"icon\":\"service.png\",\"items\":["
                + "{\"subtitle\":\"Platform\",\"subicon\":\"server.png\",\"page\":\"saveServices.html\"},"
                + "{\"subtitle\":\"Help\",\"subicon\":\"help.png\",\"page\":\"\"}]}"));
        pages.put("sensor", "sensor.html");
        pages.put("tempera", "tempera.html");
        pages.put("oillevel", "oillevel.html");
        pages.put("19056param", "param19056.html");
        pages.put("tpms", "tpms.html");
    }

    /** The last Data the app sent with this Type ("" when it sent none), or null if it never sent the Type. */
    public synchronized String lastData(String type) {
        return lastData.get(type);
    }

    /** A copy of the stored settings: BSD1, BSD2, CMS, ADAS, DSM1, DSM2 or AVM (null before the first 56010). */
    public synchronized JsonObject settings(String name) {
        JsonObject o = settings.get(name);
        return o == null ? null : o.deepCopy();
    }

    /** Sets what 56008 reports for BSD1, BSD2 or CMS: the fields of json replace the stored ones. */
    public synchronized void report(String key, String json) {
        merge(object(json), bsdOrCms(key));
    }

    /** Turns a module (ADAS, DSM, DSM1, BSD1, BSD2, CMS) on or off in the 56009 list. */
    public synchronized void setModule(String key, boolean on) {
        if (!channels.containsKey(key)) {
            throw new IllegalArgumentException("unknown module " + key);
        }
        modulesOn.put(key, on);
    }

    /** True for the pages the unit serves as name.html. */
    synchronized boolean hasPage(String name) {
        return WEB_PAGES.contains(name) || pages.containsValue(name + ".html");
    }

    /** Answers one message; host (host:port the app used) makes the absolute urls of 52020. */
    synchronized String answer(String type, String data, String host) {
        lastData.put(type, data == null ? "" : data);
        if (type.equals(fail)) {
            throw new IllegalArgumentException("the unit fails this message");
        }
        switch (type) {
            case "52007": {
                JsonObject info = new JsonObject();
                info.addProperty("serialNum", serialNum);
                JsonObject entry = new JsonObject();
                entry.addProperty("title", "equipmentInfo");
                entry.add("data", info);
                return withData(null, list(entry)).toString();
            }
            case "52019": {
                JsonArray out = new JsonArray();
                for (JsonElement m : menus) {
                    JsonObject menu = m.getAsJsonObject().deepCopy();
                    menu.remove("items");
                    out.add(menu);
                }
                return withData(type, out).toString();
            }
            case "52020": {
                String id = need(object(data), "id").getAsString();
                JsonArray out = new JsonArray();
                for (JsonElement m : menus) {
                    if (!m.getAsJsonObject().get("id").getAsString().equals(id)) {
                        continue;
                    }
                    for (JsonElement i : m.getAsJsonObject().getAsJsonArray("items")) {
                        JsonObject item = i.getAsJsonObject().deepCopy();
                        String page = item.remove("page").getAsString();
                        item.addProperty("url", page.isEmpty() ? "" : "http://" + host + "/" + page);
                        out.add(item);
                    }
                }
                return withData(type, out).toString();
            }
            case "52026": {
                JsonArray out = new JsonArray();
                for (Map.Entry<String, String> p : pages.entrySet()) {
                    JsonObject page = new JsonObject();
                    page.addProperty("title", p.getKey());
                    page.addProperty("page", p.getValue());
                    out.add(page);
                }
                return withData(null, out).toString();
            }
            case "52107": {
                JsonObject reply = new JsonObject();
                JsonArray support = new JsonArray();
                for (Integer i : alarmSupport) {
                    support.add(i);
                }
                reply.add("support", support);
                reply.addProperty("index", alarmIndex);
                return reply.toString();
            }
            case "53107": {
                int index = need(object(data), "index").getAsInt();
                if (index != 100 && !alarmSupport.contains(index)) {
                    throw new IllegalArgumentException("this alarm sound is not supported");
                }
                alarmIndex = index;
                return withData(type, new JsonArray()).toString();
            }
            case "56001": {
                JsonObject adas = new JsonObject();
                for (JsonElement e : need(object(data), "data").getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    String key = need(item, "key").getAsString();
                    item.remove("key");
                    adas.add(key, item.has("value") ? item.get("value") : item);
                }
                merge(adas, settings.get("ADAS"));
                JsonObject reply = new JsonObject();
                reply.addProperty("result", 1);
                return reply.toString();
            }
            case "56002": {
                JsonObject o = object(data);
                JsonObject dsm = settings.get(need(o, "key").getAsString());
                if (dsm == null || !dsm.has("RectCalib")) {
                    throw new IllegalArgumentException("key is not a DSM key");
                }
                dsm.add("RectCalib", need(o, "RectCalib"));
                dsm.add("AngleCalib", need(o, "AngleCalib"));
                JsonObject reply = dsm.deepCopy();
                reply.addProperty("result", 1);
                return reply.toString();
            }
            case "56007": {
                JsonObject o = object(data);
                String key = need(o, "key").getAsString();
                JsonObject target = bsdOrCms(key);
                JsonObject inner = inner(o);
                JsonObject reply = new JsonObject();
                reply.add("JsonVersion", target.get("JsonVersion"));
                if (!key.equals("CMS")) {
                    for (String s : BSD_STATUS) {
                        reply.addProperty(s, 0);
                    }
                }
                JsonObject values = new JsonObject();
                boolean refused = false;
                for (Map.Entry<String, JsonElement> e : inner.entrySet()) {
                    if (e.getKey().startsWith("Set")) {
                        refused |= e.getKey().equals(refuse);
                        reply.addProperty(e.getKey(), e.getKey().equals(refuse) ? 1 : 0);
                    } else if (e.getKey().startsWith("n") || e.getKey().startsWith("f")) {
                        values.add(e.getKey(), e.getValue());
                    }
                }
                if (!refused) {
                    merge(values, target);
                }
                return reply.toString();
            }
            case "56008": {
                JsonObject o = object(data);
                String key = need(o, "key").getAsString();
                JsonObject target = bsdOrCms(key);
                inner(o);
                JsonObject reply = new JsonObject();
                reply.addProperty("Type", type);
                reply.addProperty("key", key);
                reply.addProperty("value", target.toString());
                return reply.toString();
            }
            case "56009": {
                JsonArray out = new JsonArray();
                for (Map.Entry<String, Integer> c : channels.entrySet()) {
                    JsonObject module = new JsonObject();
                    module.addProperty("key", c.getKey());
                    module.addProperty("use", modulesOn.get(c.getKey()) ? 1 : 0);
                    module.addProperty("chn", c.getValue());
                    out.add(module);
                }
                return withData(null, out).toString();
            }
            case "56010": {
                settings.put("AVM", object(data));
                avmCalibing = avmCalibPolls;
                return "{\"SetAvmCalib\":" + avmResult + ",\"result\":1}";
            }
            case "56012": {
                if (avmCalibing > 0) {
                    avmCalibing--;
                    return "{\"status\":\"calibing\"}";
                }
                // avmResult for the last calibration; 1: the unit has no calibration.
                return "{\"SetAvmCalib\":" + (settings.containsKey("AVM") ? avmResult : 1) + "}";
            }
            case "56050":
                testSpeed = need(object(data), "TestSpeed").getAsString();
                return withData(type, new JsonArray()).toString();
            case "56051": {
                JsonObject o = object(data);
                calib = need(o, "Calib").getAsString();
                calibChn = o.has("BsdChn") ? o.get("BsdChn").getAsString() : "";
                return withData(type, new JsonArray()).toString();
            }
            case "56053": {
                JsonArray out = new JsonArray();
                for (String a : alarms) {
                    JsonObject alarm = new JsonObject();
                    alarm.addProperty("describe", a);
                    out.add(alarm);
                }
                return withData(type, out).toString();
            }
            case "56054":
                icCardText = need(object(data), "Txt").getAsString();
                return "{\"result\":\"1\"}";
            case "56055": {
                object(data);
                JsonObject reply = new JsonObject();
                reply.addProperty("Txt", icCardText);
                return reply.toString();
            }
            case "56058": {
                JsonObject o = object(data);
                if (o.has("TTSPlay")) {
                    ttsPlays++;
                } else {
                    alarm485 = need(o, "485AlarmPlay").getAsInt();
                }
                return withData(type, new JsonArray()).toString();
            }
            case "56059":
                workMode = need(object(data), "WorkMode").getAsInt();
                return withData(type, new JsonArray()).toString();
            default:
                throw new IllegalArgumentException("unknown Type");
        }
    }

    private JsonObject bsdOrCms(String key) {
        if (!key.equals("BSD1") && !key.equals("BSD2") && !key.equals("CMS")) {
            throw new IllegalArgumentException("key is not BSD or CMS");
        }
        return settings.get(key);
    }

    /** The inner settings of a BsdSetContent: "value" as JSON text (or as an object). */
    private static JsonObject inner(JsonObject o) {
        JsonElement value = need(o, "value");
        return value.isJsonObject() ? value.getAsJsonObject() : object(value.getAsString());
    }

    private static void merge(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            to.add(e.getKey(), e.getValue());
        }
    }

    /** Parses Data leniently (single quotes are fine); anything but a JSON object is an error. */
    static JsonObject object(String data) {
        try {
            JsonElement e = new JsonParser().parse(data == null ? "" : data);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // reported below
        }
        throw new IllegalArgumentException("Data is not a JSON object");
    }

    private static JsonObject parse(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    private static JsonElement need(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            throw new IllegalArgumentException("Data has no " + name);
        }
        return e;
    }

    /** {"Type":type,"data":[...]} (the shape of com.valviria.Result), or {"data":[...]} when type is null. */
    private static JsonObject withData(String type, JsonArray data) {
        JsonObject o = new JsonObject();
        if (type != null) {
            o.addProperty("Type", type);
        }
        o.add("data", data);
        return o;
    }

    private static JsonArray list(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** "[x,y, x,y, ...]" to [{"x":..,"y":..},...]. */
    private static JsonArray points(String xy) {
        JsonArray flat = new JsonParser().parse(xy).getAsJsonArray();
        JsonArray out = new JsonArray();
        for (int i = 0; i + 1 < flat.size(); i += 2) {
            JsonObject p = new JsonObject();
            p.addProperty("x", flat.get(i).getAsInt());
            p.addProperty("y", flat.get(i + 1).getAsInt());
            out.add(p);
        }
        return out;
    }

    /** Start settings of one BSD camera, in the shape BsdContent reads. */
    private static JsonObject bsd(String direction, int cameraType, int installDirection,
                                  String first, String second, String third) {
        JsonObject o = new JsonObject();
        o.addProperty("JsonVersion", "1.0");
        o.addProperty("szAlgVersion", "BSD_V125_20200601");
        o.addProperty("nCarDirectionInImage", direction);
        o.addProperty("nBsdCameraType", cameraType);
        o.addProperty("nBsdInstallDirection", installDirection);
        o.addProperty("nBsdInstallOffset", 0);
        o.addProperty("nAttachTurnRightLight", 0);
        o.addProperty("fFrontWarnDistance", 20);
        o.addProperty("fCameraHeight", 1500);
        o.addProperty("fCameraDx", "0");
        o.addProperty("fCameraFocus", "700");
        o.addProperty("fFirstWarnDistance", 30);
        o.addProperty("fSecondWarnDistance", 50);
        o.addProperty("fThirdWarnDistance", 70);
        o.addProperty("nHorizontalLine", 150);
        o.addProperty("nVerticalLine", 200);
        o.add("nFirstRcPts", points(first));
        o.add("nSecondRcPts", points(second));
        o.add("nThirdRcPts", points(third));
        for (String side : new String[]{"Front", "Left", "Right", "Back"}) {
            o.add("n" + side + "AlarmSpeedLimit", new JsonParser().parse("[0,30]"));
        }
        return o;
    }
}
