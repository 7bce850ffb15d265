@file:JvmName("SnQueryState")

package cota.querysn

/**
 * The server's answer with code 0: data holds the encrypted result as cipher and iv.
 */
data class QuerySuccessResult(
    val code: Int,
    val message: String?,
    val payload: EncryptedPayload?,
    val traceId: String?
)

data class EncryptedPayload(val cipher: String?, val iv: String?)

/**
 * One component's verdict from the server.
 */
data class ComponentResult(val component: SnComponent?, val checkResult: Int?)

/**
 * type 0 screen, 1 battery, 2 camera; desc is the bundle key the serial number came under.
 */
data class SnComponent(val type: Int, val sn: String?, val desc: String)

/**
 * Set once a result has been reported (or the query gave up), so the request, the query thread
 * and the timer report at most once. QuerySnService clears it when a query starts.
 */
@Volatile
var completed = false
