package com.lorlatra.tododo.util.jsonconverter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.time.Instant

/**
 * Writes an Instant as {"seconds":…,"nanos":…}, the shape Gson's reflection gives it on Android,
 * so files exported before this adapter existed still read back. Reflection into java.time is
 * refused on newer JVMs, hence the adapter.
 */
class GsonInstantAdapter : TypeAdapter<Instant>() {
    override fun write(out: JsonWriter, value: Instant?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.beginObject()
        out.name("seconds").value(value.epochSecond)
        out.name("nanos").value(value.nano.toLong())
        out.endObject()
    }

    override fun read(reader: JsonReader): Instant? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        var seconds = 0L
        var nanos = 0L
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "seconds" -> seconds = reader.nextLong()
                "nanos" -> nanos = reader.nextLong()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return Instant.ofEpochSecond(seconds, nanos)
    }
}
