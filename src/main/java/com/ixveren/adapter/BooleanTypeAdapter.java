package com.ixveren.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for the server's booleans, which come as true/false, 1/0 or as strings such as
 * "true", "1" or "yes"; null reads as false.
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

  @Override
  public void write(JsonWriter out, Boolean value) throws IOException {
    out.value(value);
  }

  @Override
  public Boolean read(JsonReader in) throws IOException {
    JsonToken token = in.peek();
    switch (token) {
      case BOOLEAN:
        return in.nextBoolean();
      case NULL:
        in.nextNull();
        return false;
      case NUMBER:
        return in.nextDouble() != 0;
      case STRING:
        String text = in.nextString().trim();
        return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes") || text.equals("1");
      default:
        throw new IllegalStateException("Expected a boolean but was " + token);
    }
  }
}
