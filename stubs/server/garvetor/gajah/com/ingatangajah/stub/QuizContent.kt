// Part of the stand-in for the quiz server (in-process on okhttp3 MockWebServer, see QuizServer):
// the content it ships (word and name lists), the placeholder PNG it serves, and small helpers for
// reading JSON and multipart request bodies.
package garvetor.gajah.com.ingatangajah.stub

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

internal object QuizContent {

    /** Words handed out by the word game (game 2 and its long variant 6). */
    val WORDS = listOf(
        "apple", "river", "candle", "garden", "window", "pencil", "mountain", "coffee", "bridge", "rabbit",
        "guitar", "island", "mirror", "ocean", "pillow", "rocket", "saddle", "tiger", "umbrella", "violin",
        "wallet", "yellow", "zebra", "basket", "camera", "dragon", "engine", "forest", "hammer", "jacket",
        "kettle", "ladder", "magnet", "needle", "orange", "parrot", "quilt", "rainbow", "silver", "tomato",
        "tunnel", "velvet", "whistle", "anchor", "bottle", "castle", "desert", "feather", "glove", "helmet",
        "lemon", "marble", "napkin", "pepper", "puzzle", "shadow", "spider", "thunder", "turtle", "wizard"
    )

    /** First and last names combined into the people of the names-and-faces game (3 and 7). */
    val FIRST_NAMES = listOf(
        "Adi", "Bella", "Citra", "Dimas", "Eka", "Fajar", "Gita", "Hana", "Indra", "Joko",
        "Kartika", "Lina", "Maya", "Nanda", "Oscar", "Putri", "Rizky", "Sari", "Tono", "Wulan"
    )
    val LAST_NAMES = listOf(
        "Pratama", "Wijaya", "Santoso", "Lestari", "Saputra", "Hidayat", "Kusuma", "Nugroho", "Halim", "Gunawan",
        "Siregar", "Tanjung", "Wibowo", "Permana", "Susanto", "Rahman", "Setiawan", "Utami", "Hakim", "Purnama"
    )

    /** A solid-colour size x size RGB PNG; the colour is derived from [seed] so images differ. */
    fun png(seed: String, size: Int = 16): ByteArray {
        val rgb = (seed.hashCode() and 0xBFBFBF) or 0x303030
        val raw = ByteArrayOutputStream()
        repeat(size) {
            raw.write(0) // filter type "none" for each scanline
            repeat(size) {
                raw.write(rgb shr 16 and 0xFF)
                raw.write(rgb shr 8 and 0xFF)
                raw.write(rgb and 0xFF)
            }
        }
        val compressed = ByteArrayOutputStream()
        DeflaterOutputStream(compressed).use { it.write(raw.toByteArray()) }

        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A))
        val header = ByteBuffer.allocate(13).putInt(size).putInt(size)
            .put(8.toByte()).put(2.toByte()).put(0.toByte()).put(0.toByte()).put(0.toByte()).array()
        writeChunk(out, "IHDR", header)
        writeChunk(out, "IDAT", compressed.toByteArray())
        writeChunk(out, "IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun writeChunk(out: ByteArrayOutputStream, type: String, data: ByteArray) {
        val typeBytes = type.toByteArray(Charsets.US_ASCII)
        val crc = CRC32()
        crc.update(typeBytes)
        crc.update(data)
        out.write(ByteBuffer.allocate(4).putInt(data.size).array())
        out.write(typeBytes)
        out.write(data)
        out.write(ByteBuffer.allocate(4).putInt(crc.value.toInt()).array())
    }

    /**
     * Returns (content type, bytes) of the multipart/form-data part called [name], or null when the
     * body has no such part.
     */
    fun multipartPart(body: ByteArray, contentType: String?, name: String): Pair<String, ByteArray>? {
        val boundary = contentType?.substringAfter("boundary=", "")?.substringBefore(';')?.trim('"', ' ')
        if (boundary.isNullOrEmpty()) return null
        val delimiter = "--$boundary".toByteArray(Charsets.UTF_8)
        val blankLine = "\r\n\r\n".toByteArray(Charsets.UTF_8)
        val namePattern = Regex("(^|[;\\s])name=\"${Regex.escape(name)}\"")
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val partStart = start + delimiter.size + 2 // skip the CRLF after the delimiter
            val next = indexOf(body, delimiter, partStart)
            if (next < 0) return null
            val headerEnd = indexOf(body, blankLine, partStart)
            if (headerEnd in 0 until next) {
                val headers = String(body, partStart, headerEnd - partStart, Charsets.UTF_8)
                val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition:", true) } ?: ""
                if (namePattern.containsMatchIn(disposition)) {
                    val type = headers.lines().firstOrNull { it.startsWith("Content-Type:", true) }
                        ?.substringAfter(':')?.trim() ?: "application/octet-stream"
                    val dataStart = headerEnd + blankLine.size
                    val dataEnd = maxOf(dataStart, next - 2) // the CRLF before the next delimiter
                    return type to body.copyOfRange(dataStart, dataEnd)
                }
            }
            start = next
        }
        return null
    }

    private fun indexOf(data: ByteArray, target: ByteArray, from: Int): Int {
        if (from < 0) return -1
        var i = from
        while (i <= data.size - target.size) {
            var j = 0
            while (j < target.size && data[i + j] == target[j]) j++
            if (j == target.size) return i
            i++
        }
        return -1
    }
}

/** Lenient readers for posted JSON: a missing or mistyped value gives the fallback. */
internal fun JsonElement?.intOr(fallback: Int): Int =
    (this as? JsonPrimitive)?.let { if (it.isNumber) it.asInt else it.asString.trim().toIntOrNull() } ?: fallback

internal fun JsonElement?.stringOr(fallback: String): String =
    (this as? JsonPrimitive)?.asString ?: fallback

internal fun JsonObject?.int(key: String, fallback: Int): Int = this?.get(key).intOr(fallback)

internal fun JsonObject?.string(key: String, fallback: String): String = this?.get(key).stringOr(fallback)
