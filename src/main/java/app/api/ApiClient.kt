/*
 * Wraps a JSON-over-HTTPS API as blocking Kotlin calls for login, logout, heartbeat, datasheet
 * listing and download, sample creation and listing, and image and label upload. Each public
 * method builds a path and an optional JSON or multipart body, then passes through execute, which
 * gets a configured connection from openConnection, sends the body, and turns any non-2xx status
 * or I/O failure into an ApiException. openConnection reads the server choice from AppSettings and
 * the token and customer id from SessionPrefs, so a successful login must have stored the token
 * before authenticated calls carry it. Sample creation and uploads are wrapped in withRetry; other
 * calls fail on the first error.
 */
package app.api

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import app.capture.AppSettings
import app.capture.CameraUtils
import app.session.SessionPrefs
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * HTTP client for the QbI cloud API, built on HttpURLConnection.
 * All methods are blocking: call them on a background thread.
 */
class ApiClient(context: Context) {

    /**
     * Supplies the server choice, the custom server URL and the device uid, all read again on
     * every request.
     */
    private val settings = AppSettings(context)
    /**
     * Holds the stored bearer token and selected customer id that openConnection attaches to
     * authenticated requests.
     */
    private val prefs = SessionPrefs(context)

    fun login(username: String, password: String): LoginResult {
        // The device block sends the AppSettings uid, which is the same value openConnection sends
        // in the X-QbI-Device header.
        val body = JSONObject()
            .put("username", username)
            .put("password", password)
            .put("device", JSONObject()
                .put("uid", settings.getDeviceUid())
                .put("model", Build.MANUFACTURER + " " + Build.MODEL)
                .put("android", Build.VERSION.RELEASE))
        // Sent unauthenticated, because no token exists yet; a non-2xx reply becomes an
        // ApiException carrying the server's message.
        val reply = parseJson(execute("POST", "/api/login", body, null, authenticated = false))

        // The getX accessors throw JSONException if the server omits a field, so a malformed reply
        // fails here rather than as an ApiException.
        val user = reply.getJSONObject("user")
        val customers = reply.getJSONArray("customers").getJsonObjects().map {
            Customer(it.getLong("id"), it.getString("name"))
        }
        // Only returns the token; it does not store it in SessionPrefs.
        return LoginResult(
            token = reply.getString("token"),
            userId = user.getLong("id"),
            userName = user.getString("name"),
            userRole = user.getString("role"),
            customers = customers,
        )
    }

    /**
     * Best effort: every error, including ApiException, is swallowed, so the caller cannot tell
     * whether the server ended the session.
     */
    fun logout() {
        try {
            execute("POST", "/api/logout", JSONObject(), null, authenticated = true)
        } catch (ignore: Throwable) {
            // Failures are ignored.
        }
    }

    /**
     * Returns the reply's config_version, or an empty string when the field is missing, because
     * optString falls back to "".
     */
    fun sendHeartbeat(intervalSeconds: Int, running: Boolean): String {
        val payload = JSONObject()
            .put("state", if (running) "running" else "stopped")
            .put("interval_s", intervalSeconds)
        val reply = parseJson(execute("POST", "/api/heartbeat", payload, null, authenticated = true))
        return reply.optString("config_version")
    }

    /**
     * Loads the datasheets of [department] (GET /api/datasheets).
     */
    fun getDatasheets(department: String): ArrayList<DatasheetInfo> {
        // The department is percent-encoded with spaces as %20, so "Lab A" becomes
        // department=Lab%20A.
        val path = "/api/datasheets?department=" + encodePathSegment(department)
        val reply = parseJson(execute("GET", path, null, null, authenticated = true))
        // "id" is required, while the other fields fall back to empty or zero defaults when
        // absent.
        return ArrayList(reply.getJSONArray("datasheets").getJsonObjects().map { item ->
            DatasheetInfo(
                id = item.getString("id"),
                title = item.optString("title"),
                key = item.optJSONObject("key")?.jsonToStringMap() ?: emptyMap(),
                samples = item.optInt("samples"),
                pictures = item.optInt("pictures"),
                last = item.optNonEmptyString("last"),
            )
        })
    }

    /**
     * Downloads a generated datasheet file (GET /api/datasheets/{department}/{datasheet}.{format})
     * to [target]. Empty [params] values are left out of the query.
     */
    fun downloadDatasheet(
        department: String,
        datasheet: String,
        format: String,
        params: Map<String, String>,
        incrementPictures: Boolean,
        target: File,
    ) {
        // URLEncoder uses '+' for spaces; encodePathSegment turns them into %20.
        val query = params.filterValues { it.isNotEmpty() }.entries
            .map { encodePathSegment(it.key) + "=" + encodePathSegment(it.value) }
            .toMutableList()
        // The pictures flag goes after the filtered params. For params {lot="A 1", note=""} with
        // incrementPictures set, the suffix is "?lot=A%201&pictures=1".
        if (incrementPictures) query.add("pictures=1")
        val suffix = if (query.isEmpty()) "" else "?" + query.joinToString("&")
        // Only department and datasheet are encoded; format is appended as given.
        val path = "/api/datasheets/" + encodePathSegment(department) + "/" +
            encodePathSegment(datasheet) + "." + format + suffix

        // Calls openConnection directly rather than execute, because the reply is streamed to disk
        // instead of being read into memory.
        val connection = openConnection("GET", path, authenticated = true)
        // Set after openConnection, so it replaces the 45 s default for this request only.
        connection.readTimeout = 180000   // longer than the default 45 s read timeout
        try {
            // Reading responseCode sends the request, so a failure here means the server never
            // answered.
            val status = try {
                connection.responseCode
            } catch (e: IOException) {
                throw ApiException(0, "No answer from the server: " + (e.message ?: e.javaClass.simpleName), null)
            }
            // Error replies are read fully and parsed as JSON only to extract "message". Unlike
            // execute, no "code" is passed to the ApiException.
            if (status !in 200..299) {
                val body = try {
                    connection.errorStream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
                } catch (e: Throwable) {
                    ""
                }
                val json = try {
                    JSONObject(body)
                } catch (e: Throwable) {
                    null
                }
                val message = json?.optString("message")?.takeIf { it.isNotEmpty() }
                    ?: "HTTP $status"
                throw ApiException(status, message, null)
            }
            target.parentFile?.mkdirs()
            // Write to a temp file first so an interrupted download never leaves a
            // truncated file under the final name.
            val tmp = File(target.path + ".part")
            connection.inputStream.use { input ->
                FileOutputStream(tmp).use { output -> input.copyTo(output, 64 * 1024) }
            }
            // renameTo returns false instead of throwing, so the result must be checked to report
            // the failure.
            if (!tmp.renameTo(target)) {
                throw ApiException(0, "The file could not be saved on the phone", null)
            }
        } catch (e: IOException) {
            // Connection errors while streaming the body also land here, reported with status 0.
            throw ApiException(0, "No connection to the server: " + (e.message ?: e.javaClass.simpleName), null)
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Sends the department as JSON null when it is absent, so the key is still present in the
     * body.
     */
    fun createSample(uid: String, department: String?, template: Long, data: LinkedHashMap<String, Any?>): Sample {
        val body = JSONObject()
            .put("uid", uid)
            .put("department", department ?: JSONObject.NULL)
            .put("template_id", template)
            .put("data", JSONObject(data as Map<*, *>))
        // POST wrapped in withRetry, so a 503 or a dropped connection is repeated up to three
        // times before the error reaches the caller.
        val json = parseJson(withRetry { execute("POST", "/api/samples", body, null, authenticated = true) })
        return json.getJSONObject("sample").parseRecord()
    }

    /**
     * Returns one choice list per key of the reply's "choices" object. The LinkedHashMap keeps the
     * order in which keys() yields them.
     */
    fun getChoices(department: String, datasheet: String): LinkedHashMap<String, ArrayList<DatasheetChoice>> {
        val path = "/api/datasheets/" + encodePathSegment(department) + "/" + encodePathSegment(datasheet) + "/choices"
        val reply = parseJson(execute("GET", path, null, null, authenticated = true))
        val result = LinkedHashMap<String, ArrayList<DatasheetChoice>>()
        val groups = reply.getJSONObject("choices")
        for (key in groups.keys()) {
            result[key] = ArrayList(groups.getJSONArray(key).getJsonObjects().map {
                DatasheetChoice(it.getString("value"), it.optInt("pictures"))
            })
        }
        return result
    }

    fun getSamples(department: String?, before: Long?): ArrayList<Sample> {
        // Fetches at most 30 samples per call. Passing a "before" value appears to request the
        // next page back.
        val path = "/api/samples?limit=30" +
            (if (department == null) "" else "&department=" + encodePathSegment(department)) +
            (if (before == null) "" else "&before=" + before)
        val reply = parseJson(execute("GET", path, null, null, authenticated = true))
        return ArrayList(reply.getJSONArray("samples").getJsonObjects().map { it.parseRecord() })
    }

    /**
     * The metadata part carries uid, sample id (JSON null when absent), UTC capture time and
     * camera data. Putting a null camera removes that key instead of sending null.
     */
    fun uploadImage(jpeg: ByteArray, uid: String, sampleId: Long?, capturedAtMillis: Long, camera: JSONObject?): UploadResult {
        // The formatter is built per call with Locale.US and UTC, so the digits and the trailing
        // 'Z' do not depend on the device's locale or zone.
        val timestampFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        timestampFormat.timeZone = TimeZone.getTimeZone("UTC")
        val metaJson = JSONObject()
            .put("uid", uid)
            .put("sample_id", sampleId ?: JSONObject.NULL)
            .put("captured_at", timestampFormat.format(Date(capturedAtMillis)))
            .put("camera", camera)
        // The JSON part goes first and has no filename; the JPEG part is named after the uid.
        val files = listOf(
            ImageUpload("meta", null, "application/json", metaJson.toString().toByteArray(Charsets.UTF_8)),
            ImageUpload("image", "$uid.jpg", "image/jpeg", jpeg),
        )
        val reply = parseJson(withRetry { execute("POST", "/api/images", null, files, authenticated = true) })
        return reply.getJSONObject("image").parseUploadResult()
    }

    fun uploadLabel(sampleId: Long, jpeg: ByteArray, uid: String) {
        val files = listOf(
            ImageUpload("meta", null, "application/json", JSONObject().put("uid", uid).toString().toByteArray(Charsets.UTF_8)),
            ImageUpload("label", "$uid.jpg", "image/jpeg", jpeg),
        )
        // The reply is read but not parsed, so any 2xx status counts as success.
        withRetry { execute("POST", "/api/samples/$sampleId/label", null, files, authenticated = true) }
    }

    /**
     * Loads the chosen customer's config (GET /api/config) and keeps its JSON as the session's
     * "config", which ValueWrapper.loadConfig reads back.
     */
    fun getConfig(): Config {
        val body = execute("GET", "/api/config", null, null, authenticated = true).toString(Charsets.UTF_8)
        val config = CameraUtils.parseConfig(body)
        prefs.preferences.edit().putString("config", body).apply()
        return config
    }

    /** Loads one uploaded image with its analysis state (GET /api/images/{id}). */
    fun getImage(id: Long): UploadResult {
        val reply = parseJson(execute("GET", "/api/images/$id", null, null, authenticated = true))
        return reply.getJSONObject("image").parseUploadResult()
    }

    /**
     * Sends a multipart body when uploads are given, otherwise JSON when json is given, otherwise
     * no body. It returns the raw 2xx reply bytes and always disconnects.
     */
    private fun execute(
        method: String,
        path: String,
        json: JSONObject?,
        uploads: List<ImageUpload>?,
        authenticated: Boolean,
    ): ByteArray {
        val connection = openConnection(method, path, authenticated)
        try {
            if (uploads != null) {
                // Multipart uploads use fixed-length streaming: the body is rendered into
                // a byte array first.
                val boundary = "----QbI" + UUID.randomUUID().toString().replace("-", "")
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                val body = buildMultipartBody(boundary, uploads)
                connection.doOutput = true
                // Fixed-length mode sends a Content-Length header and lets HttpURLConnection
                // stream the body without buffering it a second time.
                connection.setFixedLengthStreamingMode(body.size)
                connection.outputStream.use { it.write(body) }
            } else if (json != null) {
                val body = json.toString().toByteArray(Charsets.UTF_8)
                connection.setRequestProperty("Content-Type", "application/json")
                connection.doOutput = true
                connection.setFixedLengthStreamingMode(body.size)
                connection.outputStream.use { it.write(body) }
            }
            val status = try {
                connection.responseCode
            } catch (e: IOException) {
                throw ApiException(0, "No answer from the server: " + (e.message ?: e.javaClass.simpleName), null)
            }
            // The error stream can be null, in which case the body is treated as empty.
            val bytes = (if (status in 200..299) connection.inputStream else connection.errorStream)
                ?.use { it.readBytes() } ?: ByteArray(0)
            if (status !in 200..299) {
                // A non-JSON error body yields a null payload, so the message falls back to "HTTP
                // <status>" and the code to null.
                val payload = (runCatching { JSONObject(bytes.toString(Charsets.UTF_8)) }).getOrNull()
                val message = payload?.optString("message")?.takeIf { it.isNotEmpty() } ?: "HTTP $status"
                throw ApiException(status, message, payload?.optString("code")?.takeIf { it.isNotEmpty() })
            }
            return bytes
        } catch (e: IOException) {
            // Write or read failures become status 0, the same status withRetry treats as
            // retryable.
            throw ApiException(0, "No connection to the server: " + (e.message ?: e.javaClass.simpleName), null)
        } finally {
            connection.disconnect()
        }
    }

    /** The server's base address, as Settings' server choice names it. */
    fun baseUrl(): String =
        // Server selection: the test server, a user-supplied other server, or the default one.
        when (settings.getServer()) {
            "test" -> "https://test.server.example"
            "other" -> settings.getOtherServerUrl().ifEmpty { "https://server.example" }
            else -> "https://server.example"
        }

    /**
     * Builds an unopened connection; nothing is sent until the caller writes a body or reads
     * responseCode.
     */
    private fun openConnection(method: String, path: String, authenticated: Boolean): HttpURLConnection {
        val connection = URL(baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.useCaches = false
        // Redirects are not followed, so a 3xx reply reaches execute as a non-2xx status and
        // raises an ApiException.
        connection.instanceFollowRedirects = false
        connection.connectTimeout = 15000
        connection.readTimeout = 45000
        connection.setRequestProperty("Accept", "application/json")
        connection.setRequestProperty("User-Agent", "QbICapture/2.2.1 (Android)")
        connection.setRequestProperty("X-QbI-Device", settings.getDeviceUid())
        connection.setRequestProperty("X-QbI-App-Version", "2.2.1")
        connection.setRequestProperty("X-QbI-App-Code", "11")

        if (authenticated) {
            val preferences: SharedPreferences = prefs.preferences
            preferences.getString("token", null)?.let {
                connection.setRequestProperty("Authorization", "Bearer $it")
            }
            // The customer header is sent only for a positive stored id; zero, the default when
            // none is stored, omits it.
            if (preferences.getLong("customer_id", 0L) > 0L) {
                connection.setRequestProperty("X-QbI-Customer", preferences.getLong("customer_id", 0L).toString())
            }
        }
        return connection
    }

    companion object {
        /**
         * [execute] in the form RequestAction and LabelRequestAction call it: mask bit 4 leaves json
         * out, bit 8 leaves uploads out, and the call is authenticated.
         */
        @JvmStatic
        fun `execute$default`(client: ApiClient, method: String, path: String, json: JSONObject?, uploads: List<ImageUpload>?, mask: Int): ByteArray =
            client.execute(method, path, if (mask and 4 != 0) null else json, if (mask and 8 != 0) null else uploads, authenticated = true)

        /**
         * Backoff for retried API calls: three retries after 2, 5 and 10 seconds for
         * connection failures (status 0) and gateway errors.
         */
        private val RETRY_DELAYS_MS = listOf(2000L, 5000L, 10000L)
        /**
         * Only these gateway-type statuses are retried, together with status 0; every other HTTP
         * error is rethrown at once.
         */
        private val RETRY_STATUSES = setOf(502, 503, 504, 508)

        /** URL-encodes [value] with spaces as %20 instead of '+'. */
        fun encodePathSegment(value: String): String =
            URLEncoder.encode(value, "UTF-8").replace("+", "%20")

        /**
         * Runs action up to four times, sleeping 2, 5 and 10 s between tries, so it waits at most
         * 17 s before rethrowing the last retryable ApiException. Thread.sleep blocks the calling
         * thread.
         */
        private inline fun <T> withRetry(action: () -> T): T {
            var last: ApiException? = null
            for (attempt in 0..RETRY_DELAYS_MS.size) {
                try {
                    return action()
                } catch (e: ApiException) {
                    // Statuses 400, 401 and 500, for example, fail on the first try.
                    if (e.statusCode != 0 && e.statusCode !in RETRY_STATUSES) throw e
                    last = e
                    if (attempt < RETRY_DELAYS_MS.size) Thread.sleep(RETRY_DELAYS_MS[attempt])
                }
            }
            // The loop either returns or records an exception on every pass, so last is set
            // whenever this line is reached.
            throw last!!
        }

        private fun parseJson(bytes: ByteArray): JSONObject = JSONObject(bytes.toString(Charsets.UTF_8))

        /**
         * Each part is written as "--boundary", a Content-Disposition header with the field name
         * and an optional filename, a Content-Type header, a blank line, the raw bytes and a CRLF.
         * A closing "--boundary--" line follows the last part.
         */
        private fun buildMultipartBody(boundary: String, uploads: List<ImageUpload>): ByteArray {
            val out = ByteArrayOutputStream()
            for (part in uploads) {
                out.write("--$boundary\r\n".toByteArray(Charsets.UTF_8))
                val fileNamePart = if (part.fileName == null) "" else "; filename=\"${part.fileName}\""
                out.write(("Content-Disposition: form-data; name=\"${part.fieldName}\"$fileNamePart\r\n").toByteArray(Charsets.UTF_8))
                out.write(("Content-Type: ${part.mimeType}\r\n\r\n").toByteArray(Charsets.UTF_8))
                out.write(part.bytes)
                out.write("\r\n".toByteArray(Charsets.UTF_8))
            }
            out.write("--$boundary--\r\n".toByteArray(Charsets.UTF_8))
            return out.toByteArray()
        }
    }
}

private fun JSONArray.getJsonObjects() = CameraUtils.getJsonObjects(this)
private fun JSONObject.jsonToStringMap() = CameraUtils.jsonToStringMap(this)
private fun JSONObject.optNonEmptyString(key: String) = CameraUtils.optNonEmptyString(this, key)
private fun JSONObject.parseRecord() = CameraUtils.parseRecord(this)
private fun JSONObject.parseUploadResult() = CameraUtils.parseUploadResult(this)

/** DatasheetInfo's constructor with named parameters, which Kotlin does not allow on a Java constructor. */
private fun DatasheetInfo(id: String, title: String, key: Map<String, String>, samples: Int, pictures: Int, last: String?) =
    DatasheetInfo(id, title, key as Map<*, *>, samples, pictures, last)
