/*
 * Stand-in of the Edge server and the cloud map service (see README), on a port of this machine.
 * It stores what is uploaded and answers as those servers do:
 *   POST /rest/notes/sync/upload                       multipart part "file": stored, "success"
 *   POST /mapservice/rest/edgemaps/mapCreation.html    multipart part "file": stored, its name and size
 *   GET  /wms?REQUEST=GetMap&BBOX=..&WIDTH=..&HEIGHT=..  a PNG drawn for that box
 * An upload from a user name that the server was not started with gets 403.
 * Run: java stubs/host/com/valbemex/host/EdgeServer.java PORT STORAGE_DIR USER...
 */
package com.valbemex.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class EdgeServer {

    private final HttpServer server;
    private final File storage;
    private final List<String> users;

    public static void main(String[] args) throws IOException {
        EdgeServer server = new EdgeServer(Integer.parseInt(args[0]), new File(args[1]),
                Arrays.asList(args).subList(2, args.length));
        System.out.println("Edge server stand-in on port " + server.port() + ", storing in " + args[1]);
    }

    /** Port 0 takes a free port. */
    public EdgeServer(int port, File storage, List<String> users) throws IOException {
        this.storage = storage;
        this.users = users;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rest/notes/sync/upload", exchange -> upload(exchange, "notes", false));
        server.createContext("/mapservice/rest/edgemaps/mapCreation.html", exchange -> upload(exchange, "maps", true));
        server.createContext("/wms", this::getMap);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Stores the part "file" under storage/folder/ with the name that it was sent with. */
    private void upload(HttpExchange exchange, String folder, boolean answerWhatWasStored) throws IOException {
        String user = exchange.getRequestHeaders().getFirst("UserName");
        if (user != null) {
            user = new String(Base64.getMimeDecoder().decode(user), StandardCharsets.UTF_8).trim();
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        System.out.println("edge server: " + exchange.getRequestURI().getPath() + " from " + user);
        if (!"POST".equals(exchange.getRequestMethod()) || !users.contains(user)) {
            answer(exchange, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        if (part < 0) {
            answer(exchange, 400, "text/plain", "No part named file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int nameStart = text.indexOf("filename=\"", part) + "filename=\"".length();
        String name = new File(text.substring(nameStart, text.indexOf('"', nameStart))).getName();
        int dataStart = text.indexOf("\r\n\r\n", part) + 4;
        int dataEnd = text.indexOf("\r\n--" + boundary, dataStart);
        File stored = new File(storage, folder + File.separator + name);
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), Arrays.copyOfRange(body, dataStart, dataEnd));
        String reply = answerWhatWasStored
                ? "{\"name\":\"" + name + "\",\"size\":" + stored.length() + "}"
                : "success";
        answer(exchange, 200, answerWhatWasStored ? "application/json" : "text/plain", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** WMS GetMap: a PNG of WIDTH x HEIGHT in a colour that follows the BBOX asked for. */
    private void getMap(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0].toUpperCase(), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        System.out.println("edge server: WMS " + query.get("REQUEST") + " BBOX=" + query.get("BBOX"));
        if (!"GetMap".equalsIgnoreCase(query.get("REQUEST")) || query.get("BBOX") == null) {
            answer(exchange, 400, "text/plain", "Only GetMap with a BBOX is served".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int width = Integer.parseInt(query.getOrDefault("WIDTH", "256"));
        int height = Integer.parseInt(query.getOrDefault("HEIGHT", "256"));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        // Every tile is one flat colour taken from the hash of the BBOX text, and LAYERS, STYLES,
        // CRS and FORMAT are ignored, with the answer always a PNG and WIDTH and HEIGHT defaulting
        // to 256. A WMS server following the standard requires all of these parameters and draws
        // the requested layers in the requested projection and format.
        graphics.setColor(new Color(query.get("BBOX").hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        answer(exchange, 200, "image/png", png.toByteArray());
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
