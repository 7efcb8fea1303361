/*
 * BackendStub: a stand-in for the LandeTix backend (the etching server behind ApiService and the
 * update server behind UpdateApi). It is not the real server: it was written only from the app's
 * callers (the Retrofit interfaces, the DTOs in data/remote/dto and how EtchRepository reads the
 * replies). It keeps everything in memory, seeded at start from a JSON file (stubs/seed.json):
 * organizations, branches, brands, branch-brand links, settings, users with passwords, registered
 * devices, etchings and the update info.
 *
 * Start:  java -cp <gson.jar> stubs/BackendStub.java <port> [seed.json]   (binds to 127.0.0.1)
 * Tests:  stubs.BackendStub.start(port, seedPath) returns the running HttpServer (port 0 = any).
 * The app's base URL (settings screen) is then http://127.0.0.1:<port>/
 *
 * The app sends no Authorization header on logout and password change; without one, those two
 * calls act on the most recently issued session.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BackendStub {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Set<String> STATUSES = Set.of("Nuevo", "En Proceso", "Terminado");
    static final SecureRandom RANDOM = new SecureRandom();

    record Session(int userId, String access, String refresh, long expiresAt) {}
    record Reply(int code, Object body) {}
    record Outcome(int status, String code, String message, JsonObject etching, boolean created) {}
    record Req(String method, String path, Map<String, List<String>> query, String auth, String host,
               String contentType, byte[] body) {
        JsonElement jsonElement() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s);
        }
        JsonObject json() {
            JsonElement e = jsonElement();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
        String q(String key) {
            List<String> v = query.get(key);
            return v == null || v.isEmpty() || v.get(0).isBlank() ? null : v.get(0);
        }
    }

    final List<JsonObject> orgs, branches, brands, branchBrand, users, devices, etchings;
    final JsonObject settings, update;
    final long ttlSeconds;
    final Map<String, Session> sessions = new HashMap<>(), byRefresh = new HashMap<>();
    final List<JsonObject> forgotRequests = new ArrayList<>(), reportEmails = new ArrayList<>(), uploadedLogs = new ArrayList<>();
    final byte[] apk;
    Session lastSession;
    int nextEtchingId = 1, seq = 0;

    BackendStub(JsonObject seed) {
        orgs = list(seed, "organizations");
        branches = list(seed, "branches");
        brands = list(seed, "brands");
        branchBrand = list(seed, "branch_brand");
        users = list(seed, "users");
        devices = list(seed, "devices");
        etchings = list(seed, "etchings");
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        update = seed.has("update") ? seed.getAsJsonObject("update") : new JsonObject();
        ttlSeconds = seed.has("token_ttl_seconds") ? seed.get("token_ttl_seconds").getAsLong() : 3600;
        for (JsonObject e : etchings) {
            nextEtchingId = Math.max(nextEtchingId, intOf(e, "id") + 1);
            e.addProperty("_seq", ++seq);
        }
        // The APK served to the updater: filler bytes whose sha256 version.json reports.
        byte[] line = ("LandeTix stub APK " + str(update, "versionName") + "\n").getBytes(StandardCharsets.UTF_8);
        apk = new byte[update.has("apk_size") ? update.get("apk_size").getAsInt() : 4096];
        for (int i = 0; i < apk.length; i++) apk[i] = line[i % line.length];
    }

    public static HttpServer start(int port, Path seed) throws IOException {
        BackendStub stub = new BackendStub(JsonParser.parseString(Files.readString(seed)).getAsJsonObject());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java -cp <gson.jar> stubs/BackendStub.java <port> [seed.json]");
            System.exit(2);
        }
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/seed.json");
        HttpServer server = start(Integer.parseInt(args[0]), seed);
        System.out.println("BackendStub listening on http://127.0.0.1:" + server.getAddress().getPort() + "/ (seed " + seed + ")");
    }

    // ---- HTTP plumbing ----

    void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Map<String, List<String>> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
            var h = ex.getRequestHeaders();
            Req req = new Req(ex.getRequestMethod().toUpperCase(Locale.ROOT), ex.getRequestURI().getPath(), query,
                    h.getFirst("Authorization"), h.getFirst("Host"), h.getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
            Reply reply;
            try {
                synchronized (this) { reply = route(req); }
            } catch (RuntimeException e) {
                reply = fail(400, "BAD_REQUEST", "Solicitud inválida: " + e.getMessage());
            }
            boolean bin = reply.body() instanceof byte[];
            byte[] out = bin ? (byte[]) reply.body() : GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", bin ? "application/vnd.android.package-archive" : "application/json; charset=utf-8");
            System.out.println(req.method() + " " + ex.getRequestURI() + " -> " + reply.code());
            ex.sendResponseHeaders(reply.code(), out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        }
    }

    Reply route(Req r) {
        String m = r.method(), p = r.path();
        if (m.equals("GET") && p.equals("/version.json")) return versionInfo(r);
        if (m.equals("GET") && p.startsWith("/apk/")) return new Reply(200, apk);
        if (m.equals("GET") && p.equals("/password/reset/done")) return resetDone();
        if (m.equals("POST") && p.equals("/api/login")) return login(r.json());
        if (m.equals("POST") && p.equals("/api/token/refresh")) return refresh(r.json());
        if (m.equals("POST") && p.equals("/api/auth/password/forgot")) return forgot(r.json());
        if (m.equals("POST") && (p.equals("/api/logout") || p.equals("/api/auth/password/change"))) {
            Session s = r.auth() == null ? lastSession : session(r.auth());
            if (s == null || s.expiresAt() < System.currentTimeMillis()) return unauthenticated();
            return p.equals("/api/logout") ? logout(s) : changePassword(s, r.json());
        }
        if (!p.startsWith("/api/")) return fail(404, "NOT_FOUND", "Ruta no encontrada");
        Session s = session(r.auth());
        if (s == null || s.expiresAt() < System.currentTimeMillis()) return unauthenticated();
        JsonObject user = find(users, u -> intOf(u, "id") == s.userId());
        if (m.equals("POST") && p.equals("/api/sync")) return sync(r.json(), user);
        if (m.equals("POST") && p.equals("/api/etchings/new")) return createEtching(r.json(), user);
        if (m.equals("POST") && p.equals("/api/etchings/massStore")) return massStore(r.jsonElement(), user);
        if (m.equals("PATCH") && p.matches("/api/etchings/\\d+")) return patchEtching(Integer.parseInt(p.substring(14)), r.json(), user);
        if (m.equals("GET") && p.equals("/api/etchings")) return listEtchings(r, user);
        if (m.equals("GET") && p.equals("/api/etchings/search")) return search(r.q("plate"), user);
        if (m.equals("GET") && p.equals("/api/reports/summary")) return summary(r, user);
        if (m.equals("GET") && p.equals("/api/reports/range")) return range(r, user);
        if (m.equals("POST") && p.equals("/api/reports/email")) return reportEmail(r.json(), user);
        if (m.equals("POST") && p.equals("/api/upload-logs")) return uploadLogs(r);
        return fail(404, "NOT_FOUND", "Ruta no encontrada");
    }

    // ---- auth ----

    Reply login(JsonObject b) {
        String rut = normRut(str(b, "rut"));
        JsonObject u = find(users, x -> !rut.isEmpty() && normRut(str(x, "rut")).equals(rut));
        if (u == null || !str(u, "password").equals(str(b, "password")))
            return fail(401, "AUTH_INVALID_CREDENTIALS", "Credenciales inválidas");
        boolean admin = "setup".equals(str(u, "mode"));
        String serial = str(b, "serial_number").trim(), androidId = str(b, "android_id").trim();
        if (!(admin && serial.isEmpty())) {
            if (androidId.isEmpty()) return fail(422, "DEVICE_androidId_REQUIRED", "ID Android requerido");
            JsonObject dev = find(devices, d -> str(d, "serial_number").equalsIgnoreCase(serial));
            JsonObject holder = find(devices, d -> str(d, "android_id").equals(androidId));
            if (dev == null || !androidId.equals(str(dev, "android_id"))) {
                // Only an admin (setup) login registers a device or binds it to a new Android id.
                if (!admin) return dev == null ? fail(403, "DEVICE_NOT_REGISTERED", "Dispositivo no registrado")
                        : fail(403, "DEVICE_androidId_MISMATCH", "ID Android no coincide");
                if (holder != null && holder != dev) return fail(409, "DEVICE_androidId_DUPLICATE", "ID Android duplicado");
                if (dev == null) devices.add(dev = obj("serial_number", serial));
                dev.addProperty("android_id", androidId);
                dev.addProperty("imei", str(b, "imei"));
                dev.add("sim_card", b.get("sim_card"));
            }
        }
        List<JsonObject> ub = userBranches(u);
        if (!admin && ub.isEmpty()) return fail(403, "BRANCH_UNAUTHORIZED", "Sin sucursales autorizadas");
        JsonObject org = find(orgs, x -> intOf(x, "id") == intOf(u, "organization_id"));
        JsonObject o = tokens(ok("Sesión iniciada", "mode", str(u, "mode")), newSession(intOf(u, "id")), true);
        o.add("user", pick(u, "id", "name", "rut", "email"));
        o.add("branches", arr(ub.stream().map(x -> pick(x, "id", "name", "organization_id"))));
        o.add("organization", org == null ? JsonNull.INSTANCE : pick(org, "id", "rut", "name"));
        o.add("brands", arr(userBrands(u).stream().map(x -> pick(x, "id", "name", "logo_url"))));
        o.add("settings", settings.deepCopy());
        o.add("branch_brand", arr(userLinks(u).stream().map(x -> pick(x, "branch_id", "brand_id"))));
        return new Reply(200, o);
    }

    Reply refresh(JsonObject b) {
        Session old = byRefresh.get(str(b, "refresh_token"));
        if (old == null) return fail(401, "REFRESH_EXPIRED", "Sesión expirada. Inicie sesión nuevamente.");
        boolean rotate = !b.has("rotate") || b.get("rotate").getAsBoolean();
        sessions.remove(old.access());
        if (rotate) byRefresh.remove(old.refresh());
        Session s = new Session(old.userId(), token(), rotate ? token() : old.refresh(), System.currentTimeMillis() + ttlSeconds * 1000);
        keep(s);
        return new Reply(200, tokens(ok("Token renovado"), s, rotate));
    }

    Reply logout(Session s) {
        sessions.remove(s.access());
        byRefresh.remove(s.refresh());
        if (lastSession == s) lastSession = null;
        return new Reply(200, ok("Sesión cerrada"));
    }

    Reply changePassword(Session s, JsonObject b) {
        JsonObject u = find(users, x -> intOf(x, "id") == s.userId());
        String pw = str(b, "password");
        // The app reads these refusals from a 200 body (success=false, code), not from the HTTP code.
        if (!str(u, "password").equals(str(b, "current_password")))
            return new Reply(200, failBody("INVALID_CURRENT_PASSWORD", "Contraseña actual incorrecta"));
        if (pw.isBlank() || !pw.equals(str(b, "password_confirmation")))
            return new Reply(200, failBody("VALIDATION_ERROR", "La nueva contraseña y su confirmación no coinciden"));
        u.addProperty("password", pw);
        return new Reply(200, ok("Contraseña actualizada."));
    }

    Reply forgot(JsonObject b) {
        String rut = normRut(str(b, "rut")), email = str(b, "email").trim();
        JsonObject u = find(users, x -> !rut.isEmpty() ? normRut(str(x, "rut")).equals(rut) : !email.isEmpty() && str(x, "email").equalsIgnoreCase(email));
        if (u == null) return fail(404, "USER_NOT_FOUND", "No existe un usuario con ese RUT o correo.");
        forgotRequests.add(obj("id", forgotRequests.size() + 1, "user_id", intOf(u, "id"), "rut", str(u, "rut"),
                "email", str(u, "email"), "requested_at", now(), "status", "pending"));
        return new Reply(200, ok("Solicitud registrada. Revisa tu correo."));
    }

    Reply resetDone() {
        if (forgotRequests.isEmpty()) return new Reply(200, failBody("NO_REQUEST", "No hay solicitudes de reseteo."));
        return new Reply(200, ok("No hay respuesta del administrador todavía.", "type", str(forgotRequests.get(forgotRequests.size() - 1), "status")));
    }

    // ---- etchings ----

    Outcome storeEtching(JsonObject in, JsonObject user) {
        String plate = norm(str(in, "plate")), vt = str(in, "vehicle_type").trim().toLowerCase(Locale.ROOT);
        if (plate.isEmpty() || vt.isEmpty()) return new Outcome(422, "VALIDATION_ERROR", "La patente y el tipo de vehículo son obligatorios", null, false);
        Integer branchId = integer(in, "branch_id"), brandId = integer(in, "brand_id");
        if (branchId == null || !userBranchIds(user).contains(branchId))
            return new Outcome(403, "BRANCH_UNAUTHORIZED", "Sucursal no autorizada", null, false);
        if (brandId != null && brandId > 0 && find(brands, x -> intOf(x, "id") == brandId) == null)
            return new Outcome(422, "BRAND_NOT_FOUND", "Marca no existe", null, false);
        String status = str(in, "status").isBlank() ? "Nuevo" : str(in, "status");
        if (!STATUSES.contains(status)) return new Outcome(422, "INVALID_STATUS", "Estado inválido", null, false);
        JsonObject dup = find(etchings, e -> plate.equals(str(e, "plate")) && intOf(e, "branch_id") == branchId);
        if (dup != null) return new Outcome(409, "ETCHING_DUPLICATE", "Ya existe un grabado para esta patente en la sucursal", dup, false);
        JsonObject branch = find(branches, x -> intOf(x, "id") == branchId);
        JsonObject e = obj("id", nextEtchingId++, "vehicle_type", vt, "plate", plate, "vin", emptyToNull(norm(str(in, "vin"))),
                "brand_id", brandId, "branch_id", branchId, "organization_id", intOf(branch, "organization_id"), "status", status,
                "order", emptyToNull(norm(str(in, "order"))), "created_at", str(in, "created_at").isBlank() ? now() : str(in, "created_at"),
                "created_by", intOf(user, "id"), "updated_at", now(), "_seq", ++seq);
        etchings.add(e);
        return new Outcome(201, null, "Grabado creado", e, true);
    }

    Reply createEtching(JsonObject b, JsonObject user) {
        Outcome o = storeEtching(b, user);
        if (!o.created()) return fail(o.status(), o.code(), o.message());
        return new Reply(201, ok(o.message(), "etching_id", intOf(o.etching(), "id"), "etching", dto(o.etching())));
    }

    // One pushed etching; a plate already stored in that branch counts as done and returns the stored etching.
    JsonObject pushItem(JsonElement item, JsonObject user, Set<Integer> touched) {
        JsonObject in = item.isJsonObject() ? item.getAsJsonObject() : new JsonObject();
        Outcome o = storeEtching(in, user);
        JsonObject e = o.etching();
        if (e != null) touched.add(intOf(e, "id"));
        return obj("plate", norm(str(in, "plate")), "success", e != null,
                "code", o.created() ? "CREATED" : e != null ? "ALREADY_EXISTS" : o.code(), "message", o.message(),
                "etching_id", e == null ? null : intOf(e, "id"), "etching", e == null ? null : dto(e));
    }

    Reply massStore(JsonElement body, JsonObject user) {
        JsonArray items = body.isJsonArray() ? body.getAsJsonArray() : firstArray(body.getAsJsonObject(), "etchings", "items", "data");
        JsonArray results = new JsonArray();
        for (JsonElement item : items) results.add(pushItem(item, user, new HashSet<>()));
        return new Reply(200, ok("Procesados " + results.size() + " grabados", "results", results));
    }

    Reply patchEtching(int id, JsonObject b, JsonObject user) {
        JsonObject e = find(etchings, x -> intOf(x, "id") == id);
        if (e == null) return fail(404, "NOT_FOUND", "Grabado no encontrado");
        if (!userBranchIds(user).contains(intOf(e, "branch_id"))) return fail(403, "BRANCH_UNAUTHORIZED", "Sucursal no autorizada");
        String plate = has(b, "plate") ? norm(str(b, "plate")) : str(e, "plate");
        if (plate.isEmpty()) return fail(422, "VALIDATION_ERROR", "La patente es obligatoria");
        if (find(etchings, x -> x != e && plate.equals(str(x, "plate")) && intOf(x, "branch_id") == intOf(e, "branch_id")) != null)
            return fail(409, "ETCHING_DUPLICATE", "Ya existe un grabado para esta patente en la sucursal");
        if (has(b, "status") && !STATUSES.contains(str(b, "status"))) return fail(422, "INVALID_STATUS", "Estado inválido");
        e.addProperty("plate", plate);
        if (has(b, "vehicle_type")) e.addProperty("vehicle_type", str(b, "vehicle_type").trim().toLowerCase(Locale.ROOT));
        for (String k : List.of("vin", "order")) if (has(b, k)) e.addProperty(k, emptyToNull(norm(str(b, k))));
        for (String k : List.of("status", "brand_id", "brand_model_id")) if (has(b, k)) e.add(k, b.get(k));
        e.addProperty("updated_at", now());
        e.addProperty("_seq", ++seq);
        return new Reply(200, ok("Grabado actualizado", "etching", dto(e)));
    }

    Reply listEtchings(Req r, JsonObject user) {
        JsonObject b = r.json();  // getEtchingsBody sends the same filters as a JSON body
        String from = param(r, b, "from"), to = param(r, b, "to"), br = param(r, b, "branch_id"), us = param(r, b, "user_id");
        List<String> status = new ArrayList<>(r.query().getOrDefault("status[]", List.of()));
        if (r.q("status") != null) status.addAll(Arrays.asList(r.q("status").split(",")));
        if (b.has("status") && b.get("status").isJsonArray()) b.getAsJsonArray("status").forEach(x -> status.add(x.getAsString()));
        int perPage = Math.max(1, param(r, b, "per_page") == null ? 100 : Integer.parseInt(param(r, b, "per_page")));
        int page = Math.max(1, param(r, b, "page") == null ? 1 : Integer.parseInt(param(r, b, "page")));
        Set<Integer> allowed = userBranchIds(user);
        List<JsonObject> hits = etchings.stream()
                .filter(e -> allowed.contains(intOf(e, "branch_id")) && (br == null || str(e, "branch_id").equals(br))
                        && (us == null || str(e, "created_by").equals(us)) && (status.isEmpty() || status.contains(str(e, "status")))
                        && inRange(str(e, "created_at"), from, to))
                .sorted(Comparator.comparing((JsonObject e) -> str(e, "created_at")).thenComparing(e -> intOf(e, "id")).reversed())
                .collect(Collectors.toList());
        JsonObject meta = obj("current_page", page, "per_page", perPage, "total", hits.size(),
                "last_page", Math.max(1, (hits.size() + perPage - 1) / perPage));
        return new Reply(200, ok(null, "from", from, "to", to, "meta", meta,
                "data", arr(hits.stream().skip((long) (page - 1) * perPage).limit(perPage).map(BackendStub::dto))));
    }

    // Searches the whole organization, so a plate held by another branch is found too.
    Reply search(String term, JsonObject user) {
        String t = norm(term);
        if (t.isEmpty()) return fail(422, "VALIDATION_ERROR", "Indique una patente");
        List<JsonObject> hits = etchings.stream()
                .filter(e -> intOf(e, "organization_id") == intOf(user, "organization_id") && str(e, "plate").contains(t))
                .sorted(Comparator.comparing((JsonObject e) -> !str(e, "plate").equals(t)).thenComparing(e -> -intOf(e, "id")))
                .collect(Collectors.toList());
        if (hits.isEmpty()) return new Reply(404, obj("message", "No se encontraron grabados para " + t));
        String msg = hits.size() + " grabado(s) encontrado(s)";
        return new Reply(200, hits.size() == 1 ? obj("message", msg, "etching", dto(hits.get(0)))
                : obj("message", msg, "etchings", arr(hits.stream().map(BackendStub::dto))));
    }

    // ---- sync ----

    Reply sync(JsonObject b, JsonObject user) {
        JsonObject dev = b.has("device") && b.get("device").isJsonObject() ? b.getAsJsonObject("device") : new JsonObject();
        JsonObject device = find(devices, d -> str(d, "serial_number").equalsIgnoreCase(str(dev, "serialNumber").trim()));
        if (device == null) return fail(403, "DEVICE_NOT_REGISTERED", "Dispositivo no registrado");
        device.addProperty("app_version", str(dev, "app_version"));
        device.addProperty("last_sync_at", now());
        List<String> want = new ArrayList<>();
        if (b.has("want") && b.get("want").isJsonArray()) b.getAsJsonArray("want").forEach(x -> want.add(x.getAsString()));
        Set<Integer> allowed = userBranchIds(user), touched = new HashSet<>();
        JsonArray pushResults = new JsonArray();
        for (JsonElement item : firstArray(b, "etchings_push", "etchings_create")) pushResults.add(pushItem(item, user, touched));

        // The cursor is the change sequence number of the last etching handed out.
        String cursorIn = has(b, "cursor") ? str(b, "cursor") : str(b, "since");
        int cursor = cursorIn.matches("\\d+") ? Integer.parseInt(cursorIn) : 0, next = Math.max(cursor, seq);
        Integer lim = integer(b, "limit") != null ? integer(b, "limit") : integer(b, "pull_limit");
        int limit = lim == null || lim <= 0 ? 100 : lim;
        JsonObject etch = obj("push_results", pushResults);
        if (want.isEmpty() || want.contains("etchings")) {
            List<JsonObject> changed = etchings.stream()
                    .filter(e -> allowed.contains(intOf(e, "branch_id")) && intOf(e, "_seq") > cursor && !touched.contains(intOf(e, "id")))
                    .sorted(Comparator.comparing(e -> intOf(e, "_seq"))).collect(Collectors.toList());
            if (changed.size() > limit) next = intOf(changed.get(limit - 1), "_seq");
            etch.add("pull", obj("created_or_updated", arr(changed.stream().limit(limit).map(BackendStub::dto)), "deleted", new JsonArray()));
            if (b.has("have_plates") && b.get("have_plates").isJsonArray()) {
                Set<String> have = new HashSet<>();
                b.getAsJsonArray("have_plates").forEach(x -> have.add(norm(x.getAsString())));
                etch.add("missing", arr(etchings.stream().filter(e -> allowed.contains(intOf(e, "branch_id"))
                        && !have.contains(str(e, "plate")) && !touched.contains(intOf(e, "id"))).map(e -> str(e, "plate")).distinct()));
            }
        }
        JsonObject o = ok(null, "server_time", Instant.now().toString(), "cursor", String.valueOf(next),
                "auth", obj("authorized_branch_ids", allowed, "complete", true), "etchings", etch);
        if (want.isEmpty() || want.contains("refs")) o.add("refs", refs(user));
        return new Reply(200, o);
    }

    JsonObject refs(JsonObject user) {
        String since = Instant.now().toString();
        return obj("brands", items(since, userBrands(user).stream().map(x -> obj("id", x.get("id"), "name", x.get("name"), "logoUrl", x.get("logo_url")))),
                "branches", items(since, userBranches(user).stream().map(x -> pick(x, "id", "name", "organization_id"))),
                "organizations", items(since, orgs.stream().filter(x -> intOf(x, "id") == intOf(user, "organization_id")).map(x -> pick(x, "id", "name"))),
                "brand_branch", items(since, userLinks(user).stream().map(x -> pick(x, "brand_id", "branch_id"))),
                "settings", settings.deepCopy());
    }

    // ---- reports (figures over the etchings of the user's branches; "user" counts the user's own) ----

    Reply summary(Req r, JsonObject user) {
        YearMonth ym = r.q("year") != null && r.q("month") != null
                ? YearMonth.of(Integer.parseInt(r.q("year")), Integer.parseInt(r.q("month"))) : YearMonth.now();
        String from = ym.atDay(1).toString(), to = ym.atEndOfMonth().toString();
        List<JsonObject> inPeriod = scoped(user, from, to);
        JsonObject totals = bucket(inPeriod);
        totals.remove("total");
        totals.addProperty("user", inPeriod.stream().filter(e -> intOf(e, "created_by") == intOf(user, "id")).count());
        return new Reply(200, ok(null, "period", obj("from", from, "to", to), "totals", totals));
    }

    Reply range(Req r, JsonObject user) {
        LocalDate from = r.q("from") != null ? LocalDate.parse(r.q("from").substring(0, 10)) : LocalDate.now().withDayOfYear(1);
        LocalDate to = r.q("to") != null ? LocalDate.parse(r.q("to").substring(0, 10)) : LocalDate.now();
        if (to.isBefore(from)) return fail(422, "VALIDATION_ERROR", "El rango de fechas es inválido");
        JsonObject months = new JsonObject();
        for (YearMonth ym = YearMonth.from(from); !ym.isAfter(YearMonth.from(to)); ym = ym.plusMonths(1)) {
            LocalDate a = ym.atDay(1).isBefore(from) ? from : ym.atDay(1), z = ym.atEndOfMonth().isAfter(to) ? to : ym.atEndOfMonth();
            months.add(ym.toString(), bucket(scoped(user, a.toString(), z.toString())));
        }
        return new Reply(200, ok(null, "period", obj("from", from.toString(), "to", to.toString()), "months", months));
    }

    List<JsonObject> scoped(JsonObject user, String from, String to) {
        Set<Integer> allowed = userBranchIds(user);
        return etchings.stream().filter(e -> allowed.contains(intOf(e, "branch_id")) && inRange(str(e, "created_at"), from, to))
                .collect(Collectors.toList());
    }

    JsonObject bucket(List<JsonObject> list) {
        return obj("total", list.size(), "by_branch", countBy(list, "branch", branches), "by_brand", countBy(list, "brand", brands));
    }

    JsonArray countBy(List<JsonObject> list, String kind, List<JsonObject> names) {
        Map<Integer, Long> counts = list.stream().collect(Collectors.groupingBy(e -> intOf(e, kind + "_id"), TreeMap::new, Collectors.counting()));
        return arr(counts.entrySet().stream().sorted(Map.Entry.<Integer, Long>comparingByValue().reversed()).map(en -> {
            JsonObject n = find(names, x -> intOf(x, "id") == en.getKey());
            String name = n != null ? str(n, "name") : kind.equals("brand") ? "Sin marca" : "Sin sucursal";
            return obj(kind + "_id", en.getKey(), kind + "_name", name, "total", en.getValue());
        }));
    }

    Reply reportEmail(JsonObject b, JsonObject user) {
        String type = str(b, "type"), email = str(user, "email");
        if (!type.equals("summary") && !type.equals("range")) return fail(422, "INVALID_TYPE", "Tipo de reporte inválido");
        if (email.isBlank()) return fail(422, "NO_EMAIL", "El usuario no tiene correo registrado");
        JsonObject rec = b.deepCopy();
        rec.add("request", obj("user_id", intOf(user, "id"), "to_email", email, "requested_at", now()));
        reportEmails.add(rec);
        return new Reply(200, ok("Solicitud de envío registrada. El reporte llegará a " + email + "."));
    }

    // ---- log upload (multipart/form-data) ----

    Reply uploadLogs(Req r) {
        String ct = r.contentType() == null ? "" : r.contentType();
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return new Reply(400, obj("message", "Se esperaba multipart/form-data"));
        String boundary = "--" + ct.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        Map<String, String> fields = new HashMap<>();
        String fileName = null, content = null;
        for (String part : new String(r.body(), StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String headers = part.substring(0, sep), value = part.substring(sep + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (file.find()) { fileName = file.group(1); content = value; }
            else fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim());
        }
        String serial = fields.getOrDefault("serialNumber", ""), imei = fields.getOrDefault("imei", "");
        if (fileName == null) return new Reply(422, obj("message", "Falta el archivo de log."));
        JsonObject dev = find(devices, d -> !serial.isEmpty() && !imei.isEmpty() && str(d, "serial_number").endsWith(serial) && str(d, "imei").endsWith(imei));
        if (dev == null) return new Reply(422, obj("message", "No se encontro un dispositivo que termine con esos numeros."));
        JsonObject log = obj("id", uploadedLogs.size() + 1, "filename", fileName, "path", "logs/" + str(dev, "serial_number") + "/" + fileName,
                "uploaded_at", now(), "size", content.length());
        uploadedLogs.add(log);
        return new Reply(201, obj("message", "Log subido correctamente.", "data", log));
    }

    // ---- updater ----

    Reply versionInfo(Req r) {
        String name = str(update, "versionName");
        return new Reply(200, obj("versionCode", update.has("versionCode") ? update.get("versionCode").getAsInt() : 1, "versionName", name,
                "apkUrl", "http://" + (r.host() == null ? "127.0.0.1" : r.host()) + "/apk/landetix-" + name + ".apk",
                "sha256", sha256(apk), "minSdk", update.get("minSdk"), "notes", update.get("notes")));
    }

    // ---- helpers ----

    Session newSession(int userId) {
        Session s = new Session(userId, token(), token(), System.currentTimeMillis() + ttlSeconds * 1000);
        keep(s);
        return s;
    }

    void keep(Session s) {
        sessions.put(s.access(), s);
        byRefresh.put(s.refresh(), s);
        lastSession = s;
    }

    JsonObject tokens(JsonObject o, Session s, boolean withRefresh) {
        o.addProperty("access_token", s.access());
        if (withRefresh) o.addProperty("refresh_token", s.refresh());
        o.addProperty("expires_in", ttlSeconds);
        o.addProperty("token_type", "Bearer");
        return o;
    }

    Session session(String auth) {
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        return sessions.get(auth.substring(7).trim());
    }

    Reply unauthenticated() { return fail(401, "UNAUTHENTICATED", "Unauthenticated."); }

    Set<Integer> userBranchIds(JsonObject u) {
        Set<Integer> ids = new TreeSet<>();
        if (u.has("branch_ids")) u.getAsJsonArray("branch_ids").forEach(x -> ids.add(x.getAsInt()));
        return ids;
    }

    List<JsonObject> userBranches(JsonObject u) {
        Set<Integer> ids = userBranchIds(u);
        return branches.stream().filter(b -> ids.contains(intOf(b, "id"))).collect(Collectors.toList());
    }

    List<JsonObject> userLinks(JsonObject u) {
        Set<Integer> ids = userBranchIds(u);
        return branchBrand.stream().filter(l -> ids.contains(intOf(l, "branch_id"))).collect(Collectors.toList());
    }

    List<JsonObject> userBrands(JsonObject u) {
        Set<Integer> ids = userLinks(u).stream().map(l -> intOf(l, "brand_id")).collect(Collectors.toSet());
        return brands.stream().filter(b -> ids.contains(intOf(b, "id"))).collect(Collectors.toList());
    }

    // Builds a JSON object from key/value pairs; values go through Gson, nulls stay as JSON null.
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement el ? el : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(java.util.stream.Stream<?> s) { return GSON.toJsonTree(s.collect(Collectors.toList())).getAsJsonArray(); }

    static JsonObject items(String since, java.util.stream.Stream<?> s) { return obj("since", since, "items", arr(s)); }

    static JsonObject ok(String message, Object... kv) {
        JsonObject o = obj("success", true, "message", message);
        obj(kv).entrySet().forEach(en -> o.add(en.getKey(), en.getValue()));
        return o;
    }

    static JsonObject failBody(String code, String message) { return obj("success", false, "code", code, "message", message); }

    static Reply fail(int status, String code, String message) { return new Reply(status, failBody(code, message)); }

    static JsonObject dto(JsonObject e) {
        JsonObject o = new JsonObject();
        e.entrySet().stream().filter(en -> !en.getKey().startsWith("_")).forEach(en -> o.add(en.getKey(), en.getValue()));
        return o;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.has(k) ? src.get(k) : JsonNull.INSTANCE);
        return o;
    }

    static JsonArray firstArray(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && o.get(k).isJsonArray()) return o.getAsJsonArray(k);
        return new JsonArray();
    }

    static String param(Req r, JsonObject b, String key) { return r.q(key) != null ? r.q(key) : has(b, key) ? str(b, key) : null; }

    static boolean inRange(String createdAt, String from, String to) {
        String d = createdAt.length() >= 10 ? createdAt.substring(0, 10) : createdAt;
        return (from == null || d.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
                && (to == null || d.compareTo(to.substring(0, Math.min(10, to.length()))) <= 0);
    }

    static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (seed.has(key)) seed.getAsJsonArray(key).forEach(x -> l.add(x.getAsJsonObject()));
        return l;
    }

    static JsonObject find(List<JsonObject> l, Predicate<JsonObject> p) { return l.stream().filter(p).findFirst().orElse(null); }

    static boolean has(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull(); }

    static String str(JsonObject o, String key) { return o == null || !has(o, key) ? "" : o.get(key).getAsString(); }

    static Integer integer(JsonObject o, String key) {
        String s = str(o, key).trim();
        return s.matches("-?\\d+") ? Integer.valueOf(s) : null;
    }

    static int intOf(JsonObject o, String key) {
        Integer i = integer(o, key);
        return i == null ? 0 : i;
    }

    static String norm(String s) { return s == null ? "" : s.trim().toUpperCase(Locale.ROOT); }

    static String normRut(String s) { return s.replaceAll("[^0-9kK]", "").toUpperCase(Locale.ROOT); }

    static String emptyToNull(String s) { return s.isEmpty() ? null : s; }

    static String now() { return LocalDateTime.now().format(TS); }

    static String token() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
