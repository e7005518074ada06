// Stand-in for the PHP backend, from videos.tsv (id, title, category, subcategory, hd, views, date;
// oldest first). Start: java stubs/Backend.java [port]
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class Backend {
    static List<String[]> videos;
    static Map<String, List<String>> lists = new HashMap<>();

    public static void main(String[] args) throws Exception {
        videos = Files.readAllLines(Path.of("stubs/videos.tsv")).stream().map(l -> l.split("\t")).toList();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
        server.createContext("/", exchange -> {
            Map<String, String> q = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&"))
                q.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
            byte[] body = answer(exchange.getRequestURI().getPath().replace(".php", ""), q).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    static String answer(String path, Map<String, String> q) {
        String id = q.get("videoid");
        List<String> watched = lists.computeIfAbsent("history " + q.get("userid"), k -> new ArrayList<>());
        List<String> liked = lists.computeIfAbsent("favourites " + q.get("userid"), k -> new ArrayList<>());
        Stream<String[]> list = videos.stream();
        switch (path) {
            case "/getHomeVideos": break;
            case "/getHDVideos": list = list.filter(v -> v[4].equals("1")); break;
            case "/getTrendingVideos": list = list.sorted(Comparator.comparing(v -> -Integer.parseInt(v[5]))); break;
            case "/getLatestVideos": list = list.sorted(Comparator.comparing(v -> v[6], Comparator.reverseOrder())); break;
            case "/getHomeVideosByCategoryId": list = list.filter(v -> v[2].equals(q.get("categoryid"))); break;
            case "/getHomeVideosBySubCategoryId": list = list.filter(v -> v[3].equals(q.get("subcategoryid"))); break;
            case "/getSearchVideos": list = list.filter(v -> has(v, q.get("keyword"))); break;
            case "/getHistoryVideos2": list = watched.stream().map(Backend::find); break;
            case "/getFavouriteVideos2": return json(liked.stream().map(Backend::find));
            case "/insertUserVideo":
                watched.remove(id);
                watched.add(0, id);
                return "ok";
            case "/setFavouriteVideo2":
                boolean favourite = !liked.remove(id);
                if (favourite)
                    liked.add(0, id);
                return "{\"favourite\":" + favourite + "}";
            case "/getNotificationVideo":
                return list.filter(v -> !watched.contains(v[0])).reduce((older, newer) -> newer).map(Backend::json).orElse("null");
            default: return "null";
        }
        if (q.containsKey("filter"))
            list = list.filter(v -> has(v, q.get("filter")));
        return json(list.skip(Integer.parseInt(q.get("offset"))).limit(10));
    }

    static boolean has(String[] video, String word) {
        return video[1].toLowerCase().contains(word.toLowerCase());
    }

    static String[] find(String id) {
        return videos.stream().filter(v -> v[0].equals(id)).findFirst().get();
    }

    static String json(Stream<String[]> list) {
        return list.map(Backend::json).collect(Collectors.joining(",", "[", "]"));
    }

    static String json(String[] v) {
        return String.format("{\"id\":\"%s\",\"title\":\"%s\",\"categoryId\":\"%s\",\"url\":\"/video/%1$s.mp4\"}", v[0], v[1], v[2]);
    }
}
