// Stub server: a small working replacement for the school's PHP web services (the portal's sign-up, login and
// token services, and each plantel's attendance, catalog and roll-call services), which can't be had here.
// It answers by the path's file name whatever the host, so the app reaches it unchanged through the JVM's
// proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>). Its state is loaded from
// stubs/school-data.txt and kept in memory; users, tokens and absences are added as the app sends them.
// Run: java stubs/server/stubserver/SchoolServer.java [port]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SchoolServer {
    /** Each data line by its first value: plantel, empleado, asistencia, turno, especialidad, clase, alumno. */
    private final Map<String, List<String[]>> data = new HashMap<>();
    /** Users as {curp, usuario, pwd, celusu, plantel, token}. */
    public final List<String[]> users = Collections.synchronizedList(new ArrayList<>());
    /** Absences as {curp del alumno, curpdocente, turno, especialidad, grado, grupo, asignatura, fecha, hora}. */
    public final List<String[]> absences = Collections.synchronizedList(new ArrayList<>());
    private final Path folder;
    private HttpServer server;

    public SchoolServer(Path dataFile) throws IOException {
        folder = dataFile.toAbsolutePath().getParent();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] values = line.split("\t");
            data.computeIfAbsent(values[0], k -> new ArrayList<>()).add(values);
        }
    }

    public static void main(String[] args) throws IOException {
        SchoolServer stub = new SchoolServer(Paths.get("stubs/school-data.txt"));
        int port = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on 127.0.0.1:" + port);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestMethod().equals("POST")) {
            p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        byte[] body;
        if (file.equals("logo.jpg")) {
            body = Files.readAllBytes(folder.resolve("logo.jpg"));
        } else {
            String answer = answer(file, p);
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String file, Map<String, String> p) {
        switch (file) {
            case "consulta_planteles.php": {
                List<String> values = new ArrayList<>();
                for (String[] plantel : rows("plantel")) {
                    values.addAll(List.of(plantel[1], plantel[2], plantel[3], plantel[4]));
                }
                return array(values);
            }
            case "altausuarioapprh.php": {
                boolean employee = find("empleado", 1, p.get("plantel"), p.get("curp")) != null;
                boolean free = users.stream().noneMatch(u -> u[1].equals(p.get("usuario")));
                if (employee && free) {
                    users.add(new String[]{p.get("curp"), p.get("usuario"), p.get("pwd"), p.get("celusu"),
                            p.get("plantel"), p.get("token")});
                }
                return success(employee && free);
            }
            case "actualizatokenrh.php": {
                String[] user = user(p.get("usuario"), p.get("siglas"));
                if (user != null && user[0].equals(p.get("curp"))) {
                    user[5] = p.get("token");
                    return success(true);
                }
                return success(false);
            }
            case "loginusuarioasisapprh.php": {
                String[] user = user(p.get("usuario"), p.get("siglas"));
                if (user == null || !user[2].equals(p.get("pwd"))) {
                    return success(false);
                }
                String url = find("plantel", 1, user[4])[4];
                return "{\"success\":true,\"url\":" + quote(url) + ",\"curp\":" + quote(user[0]) + "}";
            }
            case "loginusuarioasisrh.php": {
                String[] e = find("empleado", 2, p.get("curp"));
                if (e == null) {
                    return success(false);
                }
                return "{\"success\":true,\"nombre\":" + quote(e[3]) + ",\"categoria\":" + quote(e[4])
                        + ",\"numtarjeta\":" + quote(e[5]) + "}";
            }
            case "consultaappasisempleado.php": {
                String curp = unquote(p.get("curp"));
                String desde = unquote(p.get("desde"));
                String hasta = unquote(p.get("hasta"));
                List<String> values = new ArrayList<>();
                rows("asistencia").stream()
                        .filter(a -> a[1].equals(curp) && a[2].compareTo(desde) >= 0 && a[2].compareTo(hasta) <= 0)
                        .sorted((a, b) -> a[2].compareTo(b[2]))
                        .forEach(a -> values.addAll(List.of(
                                a[2].substring(8) + "/" + a[2].substring(5, 7) + "/" + a[2].substring(2, 4), a[3], a[4])));
                return values.isEmpty() ? "" : array(values);
            }
            case "buscacatalogo.php":
                return catalog(p);
            case "buscaalumnospaselista.php": {
                boolean teaches = find("clase", 1, p.get("curpdocente"), p.get("turno"), p.get("especialidad"),
                        p.get("grado"), p.get("grupo"), p.get("asignatura")) != null;
                List<String> values = new ArrayList<>();
                for (String[] alumno : rows("alumno")) {
                    if (teaches && matches(alumno, 1, p.get("turno"), p.get("especialidad"), p.get("grado"), p.get("grupo"))) {
                        values.addAll(List.of(alumno[5], alumno[6]));
                    }
                }
                return values.isEmpty() ? "" : array(values);
            }
            case "faltaauladocente.php": {
                for (String curp : p.get("curps").split(",")) {
                    if (!curp.isEmpty()) {
                        absences.add(new String[]{unquote(curp), p.get("curpdocente"), p.get("turno"), p.get("especialidad"),
                                p.get("grado"), p.get("grupo"), p.get("asignatura"), unquote(p.get("fecha")), unquote(p.get("hora"))});
                    }
                }
                return array(groups(p));
            }
            default:
                return null;
        }
    }

    private String catalog(Map<String, String> p) {
        String catalogo = p.get("catalogo");
        if (catalogo.equals("turno") || catalogo.equals("especialidad")) {
            List<String> values = new ArrayList<>();
            rows(catalogo).forEach(r -> values.add(r[1]));
            return array(values);
        }
        if (catalogo.equals("grupo")) {
            return array(groups(p));
        }
        List<String> values = new ArrayList<>();
        for (String[] c : rows("clase")) {
            if (c[1].equals(p.get("curp")) && matches(c, 3, p.get("especialidad"), p.get("grado"), p.get("grupo"))) {
                values.addAll(List.of(c[6], c[7]));
            }
        }
        return array(values);
    }

    /** The groups that the teacher teaches in a turno, especialidad and grado. */
    private List<String> groups(Map<String, String> p) {
        String docente = p.containsKey("curpdocente") ? p.get("curpdocente") : p.get("curp");
        Set<String> groups = new LinkedHashSet<>();
        for (String[] c : rows("clase")) {
            if (matches(c, 1, docente, p.get("turno"), p.get("especialidad"), p.get("grado"))) {
                groups.add(c[5]);
            }
        }
        return new ArrayList<>(groups);
    }

    private List<String[]> rows(String kind) {
        return data.getOrDefault(kind, List.of());
    }

    private String[] user(String usuario, String plantel) {
        return users.stream().filter(u -> u[1].equals(usuario) && u[4].equals(plantel)).findFirst().orElse(null);
    }

    /** The first data line of a kind that holds the given values from index 'from' on. */
    private String[] find(String kind, int from, String... values) {
        return rows(kind).stream().filter(r -> matches(r, from, values)).findFirst().orElse(null);
    }

    /** Whether a data line holds the given values from index 'from' on. */
    private static boolean matches(String[] row, int from, String... values) {
        for (int i = 0; i < values.length; i++) {
            if (!row[from + i].equals(values[i])) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static String unquote(String value) {
        return value.replace("'", "");
    }

    private static String success(boolean success) {
        return "{\"success\":" + success + "}";
    }

    private static String array(List<String> values) {
        StringBuilder json = new StringBuilder("[");
        for (String value : values) {
            json.append(json.length() > 1 ? "," : "").append(quote(value));
        }
        return json.append("]").toString();
    }

    /** A JSON string, or null for a value that the data file gives as '-'. */
    private static String quote(String value) {
        if (value.equals("-")) {
            return "null";
        }
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
