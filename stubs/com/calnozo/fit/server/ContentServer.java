// Stand-in for the app's content servers (not to be had): the workout and recipe API (api/v1, api/v2),
// the questionnaire and feedback addresses, the A/B test center (/abtestcenter/cfg) and base config
// (/config) that the config SDK stand-ins call, and the CDN of resource zips, videos and images.
// One loopback port serves them all; the app reaches it through the server setting (app.server).
// The catalogue is catalogue.json beside this class on the class path; answers are computed from it
// and the request, posted bodies are kept in memory, and @Decrypt answers are encrypted with the
// app's own CipherUtils.
package com.calnozo.fit.server;

import com.calnozo.fit.utils.CipherUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ContentServer {

    /**
     * The CDN of the resource zips and action videos, which the app downloads through the server setting.
     * Images come from this server's own address, since the app hands image addresses to Glide as they are.
     */
    public static final String CDN = "https://cdn.app.example/";
    /** The key the app decrypts answers with (ApiService's @Decrypt). */
    private static final String ANSWER_KEY = "DECRYPT_KEY_PLACEHOLDER";
    /** The key of the phead and the request bodies. */
    private static final String PARAMS_KEY = "YOUR_KEY";
    /** The key of the feedback text. */
    private static final String TEXT_KEY = "YOURKEY2";

    private final HttpServer server;
    private final JsonObject catalogue;
    private final Map<String, List<String>> posted = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> plans = new ConcurrentHashMap<>();
    private final Map<String, byte[]> zips = new ConcurrentHashMap<>();
    private volatile JsonObject lastQuestionnaire;

    private ContentServer(int port) throws IOException {
        InputStream in = ContentServer.class.getResourceAsStream("catalogue.json");
        try {
            catalogue = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free loopback port. */
    public static ContentServer start() throws IOException {
        return start(0);
    }

    public static ContentServer start(int port) throws IOException {
        return new ContentServer(port);
    }

    /** The base URL to give the server setting, e.g. http://127.0.0.1:43210/. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** What was posted to a path, oldest first, as plain JSON (decrypted phead, body and feedback text). */
    public List<String> posted(String path) {
        List<String> list = posted.get(path);
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath();
            String request = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            Object answer = answer(path, query, request);
            if (answer == null) {
                status = 404;
                body = ("no " + path).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : "application/zip";
                body = (byte[]) answer;
            } else {
                type = answer.toString().startsWith("{") ? type : "text/plain; charset=UTF-8";
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The answer to one request: a String (JSON or encrypted JSON), bytes, or null for "not found". */
    private Object answer(String path, Map<String, String> query, String request) throws Exception {
        switch (path) {
            case "/api/v1/workout/getHomePageConfig": {
                store(path, phead(form(request)));
                JsonArray modules = new JsonArray();
                for (JsonElement m : catalogue.getAsJsonArray("modules")) {
                    JsonObject module = new JsonObject();
                    module.add("classifyName", m.getAsJsonObject().get("classifyName"));
                    module.add("trainingCamps", expand(m.getAsJsonObject().getAsJsonArray("trainingCamps"), true));
                    module.add("classes", expand(m.getAsJsonObject().getAsJsonArray("classes"), false));
                    modules.add(module);
                }
                return encrypted(modules);
            }
            case "/api/v1/workout/getClassInfo": {
                Map<String, String> form = form(request);
                store(path, phead(form));
                JsonObject course = course(form.get("classCode"));
                return course == null ? null : encrypted(course);
            }
            case "/api/v1/workout/getTramCampInfo": {
                Map<String, String> form = form(request);
                store(path, phead(form));
                JsonObject camp = camp(form.get("traincampCode"));
                return camp == null ? null : encrypted(camp);
            }
            case "/api/v1/workout/genExclusivePlan": {
                JsonObject params = params(path, request);
                // The answer wraps the camp: its days and hash beside it, the rest under "trainCamp".
                JsonObject plan = plan(params.getAsJsonObject("questionnaireData"));
                JsonObject camp = plan.deepCopy();
                camp.remove("days");
                JsonObject data = new JsonObject();
                data.add("versionCode", plan.get("versionCode"));
                data.add("days", plan.get("days"));
                data.add("trainCamp", camp);
                return encrypted(data);
            }
            case "/api/v2/workout/recommend":
                return encrypted(recommend(params(path, request).getAsJsonObject("subscribeData")));
            case "/api/v1/recipe/getRecipePlan":
                return encrypted(recipePlan(params(path, request).getAsJsonObject("questionnaireRecipeData")));
            case "/abtestcenter/cfg":
                return abTest(query.get("sid"));
            case "/config":
                return config(query.get("keys"));
            case "/userfeedback/interface/clientfeedbackdes.jsp": {
                JsonObject feedback = new JsonObject();
                for (Map.Entry<String, String> e : query.entrySet()) {
                    feedback.addProperty(e.getKey(), e.getValue());
                }
                for (Map.Entry<String, String> e : form(request).entrySet()) {
                    feedback.addProperty(e.getKey(), decryptOrKeep(e.getValue(), TEXT_KEY));
                }
                store(path, feedback);
                return "{\"result\":1}";
            }
            default:
                break;
        }
        if (path.endsWith("/questionnaire/commitQuestionnaire")) {
            lastQuestionnaire = params(path, request).getAsJsonObject("questionnaireData");
            return CipherUtils.encryptText("{\"result\":1}", ANSWER_KEY);
        }
        if (path.endsWith("/questionnaire/commitQuestionnaireRecipe")) {
            params(path, request);
            return CipherUtils.encryptText("{\"result\":1}", ANSWER_KEY);
        }
        if (path.startsWith("/res/") && path.endsWith(".zip")) {
            return zip(path.substring(5, path.length() - 4));
        }
        if (path.startsWith("/video/") && path.endsWith(".mp4")) {
            // The body is the short UTF-8 text "placeholder video " plus the path, sent as
            // video/mp4, so a player given this address gets bytes that are not a playable video,
            // unlike the real action videos the app downloads from its CDN.
            return ("placeholder video " + path).getBytes(StandardCharsets.UTF_8);
        }
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            return image(path);
        }
        return null;
    }

    // ---- catalogue ----

    private JsonObject action(String code) {
        JsonObject action = catalogue.getAsJsonObject("actions").getAsJsonObject(code).deepCopy();
        action.addProperty("code", code);
        action.addProperty("videoUrl", CDN + "video/" + code + ".mp4");
        action.addProperty("previewUrl", url() + "img/" + code + ".png");
        return action;
    }

    /** A course with its actions, times and calories summed, banner and resource zip. */
    private JsonObject course(String code) throws IOException {
        JsonObject source = code == null ? null : catalogue.getAsJsonObject("courses").getAsJsonObject(code);
        if (source == null) {
            return null;
        }
        JsonObject course = source.deepCopy();
        JsonArray actions = new JsonArray();
        for (JsonElement a : source.getAsJsonArray("actions")) {
            actions.add(action(a.getAsString()));
        }
        course.add("actions", actions);
        course.addProperty("classBg", url() + "img/" + code + ".png");
        return finish(course, code, actions);
    }

    /** A catalogue camp: each day its courses, numbered from 1. */
    private JsonObject camp(String code) throws IOException {
        JsonObject source = code == null ? null : catalogue.getAsJsonObject("camps").getAsJsonObject(code);
        if (source == null) {
            return plans.get(code);
        }
        List<List<String>> days = new ArrayList<>();
        for (JsonElement day : source.getAsJsonArray("days")) {
            List<String> courses = new ArrayList<>();
            for (JsonElement c : day.getAsJsonArray()) {
                courses.add(c.getAsString());
            }
            days.add(courses);
        }
        JsonObject camp = source.deepCopy();
        return withDays(camp, code, days);
    }

    private JsonObject withDays(JsonObject camp, String code, List<List<String>> days) throws IOException {
        JsonArray dayList = new JsonArray();
        for (int i = 0; i < days.size(); i++) {
            JsonObject day = new JsonObject();
            day.addProperty("code", code + "_day" + (i + 1));
            day.addProperty("dayNum", i + 1);
            day.addProperty("name", "Day " + (i + 1));
            JsonArray courses = new JsonArray();
            for (String c : days.get(i)) {
                courses.add(course(c));
            }
            day.add("classes", courses);
            dayList.add(sum(day, courses));
        }
        camp.add("days", dayList);
        camp.addProperty("daysNum", days.size());
        camp.addProperty("traincampBg", url() + "img/" + code + ".png");
        camp.addProperty("traincampBgCard", url() + "img/" + code + "_card.png");
        JsonArray actions = new JsonArray();
        for (JsonElement day : dayList) {
            for (JsonElement c : day.getAsJsonObject().getAsJsonArray("classes")) {
                actions.addAll(c.getAsJsonObject().getAsJsonArray("actions"));
            }
        }
        return finish(sum(camp, dayList), code, actions);
    }

    /** Adds the code, hash, resource zip address and size; a course also sums its actions. */
    private JsonObject finish(JsonObject item, String code, JsonArray actions) throws IOException {
        item.addProperty("code", code);
        if (!item.has("versionCode")) {
            item.addProperty("versionCode", "1");
        }
        if (item.has("actions")) {
            sum(item, actions);
        }
        Set<String> codes = new LinkedHashSet<>();
        for (JsonElement a : actions) {
            codes.add(a.getAsJsonObject().get("code").getAsString());
        }
        byte[] zip = zips.get(code);
        if (zip == null) {
            zip = buildZip(codes);
            zips.put(code, zip);
        }
        item.addProperty("resourceUrl", CDN + "res/" + code + ".zip");
        item.addProperty("resourceSize", zip.length);
        return item;
    }

    /** totalTime (seconds) and kcal of an item as the sums of its parts'. */
    private static JsonObject sum(JsonObject item, JsonArray parts) {
        float time = 0;
        int kcal = 0;
        for (JsonElement p : parts) {
            time += p.getAsJsonObject().get("totalTime").getAsFloat();
            kcal += p.getAsJsonObject().get("kcal").getAsInt();
        }
        item.addProperty("totalTime", time);
        item.addProperty("kcal", kcal);
        return item;
    }

    private JsonArray expand(JsonArray codes, boolean camps) throws IOException {
        JsonArray items = new JsonArray();
        if (codes != null) {
            for (JsonElement c : codes) {
                items.add(camps ? camp(c.getAsString()) : course(c.getAsString()));
            }
        }
        return items;
    }

    /**
     * The personal plan for the questionnaire answers (target, intensity, period in weeks, bodyPart
     * "2,5"): three days a week of the courses for the chosen parts (all courses for part 1 or
     * none), two courses a day at intensity 2 and up.
     */
    private JsonObject plan(JsonObject answers) throws IOException {
        int target = intOf(answers, "target", 1);
        int intensity = intOf(answers, "intensity", 1);
        int weeks = Math.max(1, intOf(answers, "period", 1));
        String partsText = answers != null && answers.has("bodyPart") ? answers.get("bodyPart").getAsString() : "";
        Set<String> parts = new HashSet<>();
        for (String p : partsText.split(",")) {
            if (!p.trim().isEmpty()) {
                parts.add(p.trim());
            }
        }
        List<String> courses = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : catalogue.getAsJsonObject("courses").entrySet()) {
            String part = e.getValue().getAsJsonObject().get("part").getAsString();
            if (parts.isEmpty() || parts.contains("1") || parts.contains(part)) {
                courses.add(e.getKey());
            }
        }
        List<List<String>> days = new ArrayList<>();
        for (int i = 0; i < weeks * 3; i++) {
            List<String> day = new ArrayList<>();
            day.add(courses.get(i % courses.size()));
            if (intensity >= 2 && courses.size() > 1) {
                day.add(courses.get((i + 1) % courses.size()));
            }
            days.add(day);
        }
        String code = "plan_t" + target + "_i" + intensity + "_w" + weeks + "_p" + String.join("", new TreeSet<>(parts));
        JsonObject camp = new JsonObject();
        camp.addProperty("name", "My " + weeks + "-Week Plan");
        camp.addProperty("level", intensity >= 2 ? "Intermediate" : "Beginner");
        camp.addProperty("isPay", 0);
        camp.addProperty("fitnessEquipment", "Mat");
        camp.addProperty("introduction", days.size() + " workouts over " + weeks + " week(s), made for your answers.");
        camp.addProperty("trainCampIntr", "<title>Your plan</title><dot/>" + days.size() + " workouts</dot>"
                + "<title>For</title><dot/>" + weeks + " week(s)</dot><dot/>Your answers</dot>");
        JsonObject plan = withDays(camp, code, days);
        plans.put(code, plan);
        return plan;
    }

    /** Catalogue camps and courses less the user's own and deleted ones, and the plan of the last questionnaire. */
    private JsonObject recommend(JsonObject subscribe) throws IOException {
        Set<String> skip = new HashSet<>();
        for (String key : new String[] {"classCodes", "trainCampCodes", "delClassCodes", "delTrainCampCodes"}) {
            if (subscribe != null && subscribe.has(key)) {
                Collections.addAll(skip, subscribe.get(key).getAsString().split(","));
            }
        }
        JsonArray camps = new JsonArray();
        for (String code : catalogue.getAsJsonObject("camps").keySet()) {
            if (!skip.contains(code)) {
                camps.add(camp(code));
            }
        }
        JsonArray courses = new JsonArray();
        for (String code : catalogue.getAsJsonObject("courses").keySet()) {
            if (!skip.contains(code)) {
                courses.add(course(code));
            }
        }
        JsonObject data = new JsonObject();
        data.add("trainingCamps", camps);
        data.add("classes", courses);
        JsonObject answers = lastQuestionnaire;
        data.add("exclusivePlan", answers == null ? JsonNull.INSTANCE : plan(answers));
        return data;
    }

    /**
     * A week of meals near the day's calorie target, worked out as the app's MealPlanUserData does
     * (height in cm, weight in kg): breakfast and snack in turn, lunch and dinner the pair closest
     * to what is left (the second or third closest on some days, for variety).
     */
    private JsonObject recipePlan(JsonObject user) {
        int age = intOf(user, "age", 24);
        float height = user != null && user.has("height") ? user.get("height").getAsFloat() : 162;
        float weight = user != null && user.has("weight") ? user.get("weight").getAsFloat() : 76;
        int intensity = intOf(user, "intensity", 1);
        int goal = intOf(user, "target", 1);
        float activity = intensity == 2 ? 1.4f : intensity == 3 ? 1.6f : 1.2f;
        float aim = goal == 3 ? 1.15f : goal == 2 ? 1f : 0.78f;
        int kcal = Math.round((655f + 9.58995f * weight + 1.8504f * height - 4.7f * age) * activity * aim);

        Map<Integer, List<JsonObject>> byType = new LinkedHashMap<>();
        for (JsonElement r : catalogue.getAsJsonArray("recipes")) {
            int type = r.getAsJsonObject().get("type").getAsInt();
            if (!byType.containsKey(type)) {
                byType.put(type, new ArrayList<JsonObject>());
            }
            byType.get(type).add(r.getAsJsonObject());
        }
        Set<JsonObject> used = new LinkedHashSet<>();
        JsonArray plans = new JsonArray();
        for (int day = 0; day < 7; day++) {
            JsonObject breakfast = byType.get(1).get(day % byType.get(1).size());
            JsonObject snack = byType.get(3).get(day % byType.get(3).size());
            final int left = kcal - calories(breakfast) - calories(snack);
            List<JsonObject[]> pairs = new ArrayList<>();
            for (JsonObject lunch : byType.get(2)) {
                for (JsonObject dinner : byType.get(4)) {
                    pairs.add(new JsonObject[] {lunch, dinner});
                }
            }
            Collections.sort(pairs, (a, b) -> Math.abs(calories(a[0]) + calories(a[1]) - left)
                    - Math.abs(calories(b[0]) + calories(b[1]) - left));
            JsonObject[] pair = pairs.get(day % Math.min(3, pairs.size()));
            JsonObject plan = new JsonObject();
            plan.addProperty("sequenceNum", day + 1);
            plan.add("breakfast", breakfast.get("code"));
            plan.add("lunch", pair[0].get("code"));
            plan.add("snack", snack.get("code"));
            plan.add("dinner", pair[1].get("code"));
            plans.add(plan);
            Collections.addAll(used, breakfast, pair[0], snack, pair[1]);
        }
        JsonArray recipes = new JsonArray();
        for (JsonObject r : used) {
            JsonObject recipe = r.deepCopy();
            recipe.addProperty("previewUrl", url() + "img/" + r.get("code").getAsString() + ".png");
            recipes.add(recipe);
        }
        JsonObject data = new JsonObject();
        data.addProperty("recipePlanCode", "rp_t" + goal + "_" + kcal);
        data.add("recipes", recipes);
        data.add("recipePlans", plans);
        return data;
    }

    private static int calories(JsonObject recipe) {
        return recipe.get("calories").getAsInt();
    }

    /** The A/B test answer: {"success":true,"datas":{"infos_<id>":{...}}} for the asked business ids (all when none). */
    private String abTest(String sid) {
        JsonObject all = catalogue.getAsJsonObject("abtest");
        JsonObject datas = new JsonObject();
        for (String id : all.keySet()) {
            if (sid == null || sid.isEmpty() || ("," + sid + ",").contains("," + id + ",")) {
                datas.add("infos_" + id, all.get(id));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("datas", datas);
        return answer.toString();
    }

    /** The base config: a flat object of strings, the asked keys only (all when none). */
    private String config(String keys) {
        JsonObject all = catalogue.getAsJsonObject("config");
        if (keys == null || keys.isEmpty()) {
            return all.toString();
        }
        JsonObject answer = new JsonObject();
        for (String key : keys.split(",")) {
            if (all.has(key.trim())) {
                answer.add(key.trim(), all.get(key.trim()));
            }
        }
        return answer.toString();
    }

    // ---- resources ----

    /** A course's, camp's or plan's zip: per action a placeholder <code>.mp4 and a <code>.png image. */
    private byte[] zip(String code) throws IOException {
        if (!zips.containsKey(code) && course(code) == null) {
            camp(code);
        }
        return zips.get(code);
    }

    private byte[] buildZip(Set<String> actions) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String action : actions) {
            zip.putNextEntry(new ZipEntry(action + ".mp4"));
            // Each action's .mp4 entry in the zip holds only the text "placeholder video " plus
            // the action code, not a real video; only the .png entry is a real image, a flat
            // 160x90 fill whose hue comes from the low 8 bits of the code's hashCode.
            zip.write(("placeholder video " + action).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry(action + ".png"));
            zip.write(image(action));
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** A plain 160x90 PNG in a colour of its own name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
        graphics.fillRect(0, 0, 160, 90);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- requests ----

    private String encrypted(JsonElement data) throws Exception {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return CipherUtils.encryptText(answer.toString(), ANSWER_KEY);
    }

    /** A JSON body: the app sends its encrypted text as a JSON string literal (Gson's form of a String). */
    private JsonObject params(String path, String request) throws Exception {
        String text = request.trim();
        if (text.startsWith("\"")) {
            text = new Gson().fromJson(text, String.class);
        }
        JsonObject params = new JsonParser().parse(CipherUtils.decrypt(text, PARAMS_KEY)).getAsJsonObject();
        store(path, params);
        return params;
    }

    /** A form as JSON, its phead decrypted. */
    private static JsonObject phead(Map<String, String> form) throws Exception {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getKey().equals("phead")) {
                json.add("phead", new JsonParser().parse(CipherUtils.decrypt(e.getValue(), PARAMS_KEY)));
            } else {
                json.addProperty(e.getKey(), e.getValue());
            }
        }
        return json;
    }

    private void store(String path, JsonObject json) {
        if (!posted.containsKey(path)) {
            posted.putIfAbsent(path, new CopyOnWriteArrayList<String>());
        }
        posted.get(path).add(json.toString());
    }

    private static String decryptOrKeep(String text, String key) {
        try {
            return CipherUtils.decrypt(text, key);
        } catch (Exception e) {
            return text;
        }
    }

    private static int intOf(JsonObject json, String key, int fallback) {
        return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsInt() : fallback;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
