// Stand-in for the game's reward server, which can't be had here. Serves POST
// /GameData/GameReward.aspx (form fields idx and gameid) and answers the reward that its table
// holds for them, 0 when none. The table is a text file of lines "gameid idx reward".
// Run: java stubs/rewardserver/RewardServer.java TABLE PORT
package rewardserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class RewardServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("reward server on 127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(Path table, int port) throws IOException {
        Map<String, String> rewards = new HashMap<>();
        for (String line : Files.readAllLines(table)) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 3)
                rewards.put(f[0] + " " + f[1], f[2]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/GameData/GameReward.aspx", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2)
                    form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            byte[] answer = (rewards.getOrDefault(form.get("gameid") + " " + form.get("idx"), "0") + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }
}
