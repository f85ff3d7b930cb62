// 后台 mHomeApp（http://203.0.113.10:8082/mHomeApp/…）的替身：本机的 HTTP 服务，设备代理指向它，按 /mHomeApp/ 之后的路径作答
package mhomeapp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    // 一个业务区：本包里实现它的类在启动时被找到，在 register() 里用 on(路径, 处理) 登记自己的路径
    public interface Area {
        void register();
    }

    // 一个路径的处理：返回 JSON（JsonElement 或能被 Gson 转换的对象），或 Bytes（图片等）
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    // 非 JSON 的回答
    public record Bytes(String type, byte[] data) {
    }

    // 需要登录而没有有效 token：整个请求答 needLogin
    public static class NeedLogin extends RuntimeException {
    }

    public static final Gson GSON = new Gson();
    private static final Map<String, Handler> paths = new HashMap<>();
    private static HttpServer server;

    // 单独运行：java mhomeapp.Backend 端口
    public static void main(String[] args) {
        start(Integer.parseInt(args[0]));
    }

    // 测试和应用启动时调用：同一 JVM 里只起一次
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            System.setProperty("java.awt.headless", "true");
            Store.load();
            loadAreas();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", Backend::serve);
            server.start();
            System.out.println("mHomeApp: listening on 127.0.0.1:" + port);
        } catch (BindException e) {
            System.err.println("mHomeApp: port " + port + " in use, another backend answers there");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // 登记一个路径（/mHomeApp/ 之后的部分）；以 / 结尾的路径接下其下所有未登记的路径
    public static void on(String path, Handler handler) {
        if (paths.put(path, handler) != null) {
            throw new IllegalStateException("mHomeApp: path registered twice: " + path);
        }
    }

    public static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    public static JsonObject success(Object data) {
        JsonObject o = status("success");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    // 找出本包里所有的 Area 并登记
    private static void loadAreas() throws Exception {
        URL url = Backend.class.getResource("Backend.class");
        List<String> names = new ArrayList<>();
        if (url.openConnection() instanceof JarURLConnection) {
            Enumeration<JarEntry> e = ((JarURLConnection) url.openConnection()).getJarFile().entries();
            while (e.hasMoreElements()) {
                names.add(e.nextElement().getName().replace('/', '.'));
            }
        } else {
            for (String n : new File(url.toURI()).getParentFile().list()) {
                names.add("mhomeapp." + n);
            }
        }
        for (String n : names) {
            if (n.startsWith("mhomeapp.") && n.endsWith(".class") && !n.contains("$")) {
                Class<?> c = Class.forName(n.substring(0, n.length() - 6));
                if (Area.class.isAssignableFrom(c) && !c.isInterface()) {
                    ((Area) c.getDeclaredConstructor().newInstance()).register();
                }
            }
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int i = path.indexOf("/mHomeApp/");
        String p = i < 0 ? "" : path.substring(i + 10);
        Handler h = paths.get(p);
        if (h == null) {
            h = paths.get(p.substring(0, p.lastIndexOf('/') + 1));
        }
        int code = 200;
        Object out;
        try {
            if (h == null) {
                System.err.println("mHomeApp: no path " + p);
                code = 404;
                out = status("failed");
            } else {
                Req r = new Req(ex, p);
                synchronized (Store.class) {
                    out = h.handle(r);
                }
            }
        } catch (NeedLogin e) {
            out = status("needLogin");
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = status("failed");
        }
        Bytes b = out instanceof Bytes ? (Bytes) out : new Bytes("application/json;charset=UTF-8", GSON.toJson(out).getBytes(UTF_8));
        ex.getResponseHeaders().set("Content-Type", b.type());
        ex.sendResponseHeaders(code, b.data().length);
        ex.getResponseBody().write(b.data());
        ex.close();
    }

    // 一个请求：路径，主机，参数（查询串、表单、multipart），上传的文件
    public static class Req {
        public final String path;
        public final String host;
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, Bytes> files = new HashMap<>();

        Req(HttpExchange ex, String path) throws IOException {
            this.path = path;
            URI u = ex.getRequestURI();
            // 经代理时请求行带着整个 URL
            host = u.getHost() != null ? u.getAuthority() : ex.getRequestHeaders().getFirst("Host");
            form(u.getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (type.contains("urlencoded")) {
                form(new String(body, UTF_8));
            }
        }

        // 参数值，没有时为 null
        public String get(String name) {
            return params.get(name);
        }

        // 上传的文件，没有时为 null
        public Bytes file(String name) {
            return files.get(name);
        }

        // 本机图片等的地址前缀，用请求来的主机，例如 http://203.0.113.10:8082/mHomeApp/
        public String base() {
            return "http://" + host + "/mHomeApp/";
        }

        // 需要登录的路径先调它：返回 token 的用户，没有有效 token 时整个请求答 needLogin
        public JsonObject user() {
            JsonObject u = Store.userByToken(get("token"));
            if (u == null) {
                throw new NeedLogin();
            }
            return u;
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq);
                params.put(URLDecoder.decode(k, UTF_8), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(ISO_8859_1);
            int at = indexOf(body, sep, 0);
            while (at >= 0) {
                int start = at + sep.length + 2;
                int next = indexOf(body, sep, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (fileName == null) {
                    params.put(name, new String(data, UTF_8));
                } else {
                    Matcher m = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(head);
                    files.put(name, new Bytes(m.find() ? m.group(1) : "application/octet-stream", data));
                }
                at = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
