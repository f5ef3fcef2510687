package com.ixveren.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the school's server, which cannot be had here: a small HTTP server on 127.0.0.1
 * that answers every call of {@code com.ixveren.api.ApiService} ({@code POST /<methodName>} with an
 * Authorization header and a JSON body) from its own made-up school in {@code /school.json},
 * computed from the request by {@link SchoolCalls}, and serves the files the app downloads
 * ({@code UploadedPdf/}, {@code NoticeImages/}, {@code WorkImages/}, {@code Pics/}), generated
 * on the fly (a one-page PDF, a small PNG) for the names that the data references. Each instance starts from a fresh copy of
 * the data; the calls that add, change or delete keep their changes in memory. With the system
 * property {@code school.log=true} it prints each call and the Status it answered.
 */
public class SchoolServer {

  private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

  private final SchoolCalls calls;
  private HttpServer server;
  private String baseUrl;

  public SchoolServer() {
    InputStream in = SchoolServer.class.getResourceAsStream("/school.json");
    if (in == null) {
      throw new IllegalStateException("school.json is not on the class path");
    }
    try {
      calls = new SchoolCalls(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))
          .getAsJsonObject());
    } finally {
      try {
        in.close();
      } catch (IOException ignored) {
        // nothing to do
      }
    }
  }

  /** Starts listening on a free port of 127.0.0.1 and returns the base URL (ends with "/"). */
  public String start() {
    try {
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    } catch (IOException e) {
      throw new IllegalStateException("cannot open a port", e);
    }
    server.createContext("/", this::handle);
    server.start();
    baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    synchronized (calls) {
      calls.baseUrl = baseUrl;
    }
    return baseUrl;
  }

  public String baseUrl() {
    return baseUrl;
  }

  public void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  /** The server's live data (read it to see what the app changed). */
  public JsonObject data() {
    return calls.data();
  }

  /** A signed-in user of the data: "admin", "parent" or "teacher". */
  public JsonObject user(String type) {
    return calls.user(type);
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").substring(1);
      if ("GET".equals(exchange.getRequestMethod())) {
        serveFile(exchange, path);
      } else if ("POST".equals(exchange.getRequestMethod()) && path.indexOf('/') < 0) {
        JsonObject body;
        try {
          JsonElement parsed = new JsonParser().parse(readAll(exchange.getRequestBody()));
          body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
          body = new JsonObject();
        }
        JsonObject answer;
        synchronized (calls) {
          answer = calls.answer(path, exchange.getRequestHeaders().getFirst("Authorization"), body);
        }
        if (Boolean.getBoolean("school.log")) {
          System.out.println("[school] " + path + " " + body + " -> "
              + (answer == null ? "404" : answer.get("Status").getAsString() + " " + answer.get("Message").getAsString()));
        }
        if (answer == null) {
          send(exchange, 404, "application/json", bytes(SchoolCalls.fail("No such call: " + path)));
        } else {
          send(exchange, 200, "application/json; charset=utf-8", bytes(answer));
        }
      } else {
        send(exchange, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
      send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    } finally {
      exchange.close();
    }
  }

  /** Generates a file the data names: a PDF for .pdf names, a short audio file, a PNG otherwise. */
  private void serveFile(HttpExchange exchange, String path) throws IOException {
    String name = path.substring(path.lastIndexOf('/') + 1);
    boolean known;
    synchronized (calls) {
      known = calls.hasFile(path);
    }
    if (!known) {
      send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
    } else if (name.toLowerCase().endsWith(".pdf")) {
      send(exchange, 200, "application/pdf", pdf(name));
    } else if (name.toLowerCase().endsWith(".m4a")) {
      send(exchange, 200, "audio/mp4", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
    } else {
      send(exchange, 200, "image/png", png(name));
    }
  }

  private static void send(HttpExchange exchange, int code, String type, byte[] body)
      throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(code, body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  private static byte[] bytes(JsonObject json) {
    return GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
  }

  private static String readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  /** A one-page PDF whose text is the file name. */
  static byte[] pdf(String title) {
    String text = title.replace("\\", "").replace("(", "").replace(")", "");
    String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
    String[] objects = {
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
            + " /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
    StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
    int[] offsets = new int[objects.length];
    for (int i = 0; i < objects.length; i++) {
      offsets[i] = pdf.length();
      pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
    }
    int xref = pdf.length();
    pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
    for (int offset : offsets) {
      pdf.append(String.format("%010d 00000 n \n", offset));
    }
    pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
        .append(xref).append("\n%%EOF\n");
    return pdf.toString().getBytes(StandardCharsets.US_ASCII);
  }

  /** A 32x32 PNG of one colour taken from the name. */
  static byte[] png(String name) {
    int size = 32;
    int rgb = name.hashCode() & 0xFFFFFF;
    byte[] raw = new byte[size * (1 + size * 3)];
    for (int y = 0; y < size; y++) {
      int row = y * (1 + size * 3);
      for (int x = 0; x < size; x++) {
        raw[row + 1 + x * 3] = (byte) (rgb >> 16);
        raw[row + 2 + x * 3] = (byte) (rgb >> 8);
        raw[row + 3 + x * 3] = (byte) rgb;
      }
    }
    Deflater deflater = new Deflater();
    deflater.setInput(raw);
    deflater.finish();
    byte[] buffer = new byte[raw.length + 64];
    int length = deflater.deflate(buffer);
    deflater.end();
    byte[] compressed = new byte[length];
    System.arraycopy(buffer, 0, compressed, 0, length);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
    byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
    chunk(out, "IHDR", header);
    chunk(out, "IDAT", compressed);
    chunk(out, "IEND", new byte[0]);
    return out.toByteArray();
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
    byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
    writeInt(out, data.length);
    out.write(typeBytes, 0, 4);
    out.write(data, 0, data.length);
    CRC32 crc = new CRC32();
    crc.update(typeBytes);
    crc.update(data);
    writeInt(out, (int) crc.getValue());
  }

  private static void writeInt(ByteArrayOutputStream out, int value) {
    out.write(value >>> 24);
    out.write(value >>> 16);
    out.write(value >>> 8);
    out.write(value);
  }
}
