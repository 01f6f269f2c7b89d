package testing

import androidx.startup.InitializationProvider
import com.ixvilix.docv.core.internal.api.AuthAPI
import com.ixvilix.docv.core.internal.patterns.railway.Success
import config.EnvConfig
import injection.LazyFactory
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.Robolectric
import java.net.URL

/**
 * The backend stand-in (stubs/backend/server.py), started once per JVM the way the README starts it,
 * with the SDK's host setting pointed at it.
 */
object Backend {
    val host: String = System.getProperty(EnvConfig.HOST_PROPERTY) ?: start()

    private fun start(): String {
        // Port 0 lets the server pick a free port; its URL then comes from the first line it
        // prints.
        val process = ProcessBuilder("python3", "stubs/backend/server.py", "--port", "0")
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Blocks until the first line arrives, which must contain "listening on " followed by the
        // URL.
        val url = process.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
        // Points the SDK's host setting at this server before any API object is made.
        System.setProperty(EnvConfig.HOST_PROPERTY, url)
        return url
    }

    /** Starts the SDK as Android would: androidx.startup runs RegistryInitializer. */
    fun startSdk() {
        check(host.isNotEmpty())
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }

    /** Signs in through the shortcode sign-in and keeps the tokens in the session store. */
    fun signIn(shortcode: String) = runBlocking {
        val auth = AuthAPI()
        // Challenge, then verify; a failure at either step ends in a ClassCastException.
        val code = (auth.challenge(shortcode) as Success).value.authorizationCode
        val tokens = (auth.verify(code) as Success).value
        LazyFactory[session.TokenStore::class].keep(tokens.accessToken, tokens.refreshToken)
    }

    /** What the stand-in stored for the session signed in with [shortcode]. */
    fun session(shortcode: String): JsonObject = Json.parseToJsonElement(URL("$host/stub/state").readText())
        .jsonObject.getValue("sessions").jsonObject.values.map { it.jsonObject }
        .single { it.getValue("shortcode").jsonPrimitive.content == shortcode }

    /** The session's step creations and status updates, in the order the stand-in got them. */
    fun stepEvents(shortcode: String): List<String> {
        val sessionId = session(shortcode).getValue("sessionId").jsonPrimitive.content
        return Json.parseToJsonElement(URL("$host/stub/state").readText()).jsonObject.getValue("stepEvents").jsonArray
            .map { it.jsonObject }.filter { it.getValue("sessionId").jsonPrimitive.content == sessionId }
            .map { "${it.getValue("type").jsonPrimitive.content} ${it.getValue("event").jsonPrimitive.content} ${it.getValue("status").jsonPrimitive.content}" }
    }

    fun steps(shortcode: String) = session(shortcode).getValue("steps").jsonArray.map { it.jsonObject }
}
