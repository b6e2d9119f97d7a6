// Stand-in for the BLE link and the verifier device at its other end: there is no radio here, so
// this object plays the verifier in memory. The example or test makes it advertise a name, a
// service UUID and its public key with the request JWT to send; when the wallet connects to them,
// naming the key from the verifier's QR code, it reports the link up and sends that request (a
// verifier holding another key gets no link, as the key agreement would fail), keeps what the
// wallet submits, and on the caller's word disconnects or reports a link error.
package stubs.proximity

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

object VerifierDevice {
    /** What the link reports to the wallet. */
    sealed interface Event {
        data object Connected : Event
        class Request(val jwt: String) : Event
        data object Disconnected : Event
        class LinkError(val message: String) : Event
    }

    private class Advert(val name: String, val serviceUuid: String, val publicKey: String, val requestJwt: String?)

    private var advert: Advert? = null
    private var link: Channel<Event>? = null

    /** What the wallet submitted over the link, in order. */
    val received: MutableList<ByteArray> = CopyOnWriteArrayList()

    /** The verifier advertises; it sends [requestJwt] (if any) as soon as a wallet connects. */
    @Synchronized
    fun advertise(name: String, serviceUuid: String, publicKey: String, requestJwt: String?) {
        advert = Advert(name, serviceUuid, publicKey, requestJwt)
        link = null
        received.clear()
    }

    /** The verifier ends the link. */
    @Synchronized
    fun disconnect() {
        link?.run { trySend(Event.Disconnected); close() }
        link = null
    }

    /** The link fails with [message]. */
    @Synchronized
    fun failLink(message: String) {
        link?.run { trySend(Event.LinkError(message)); close() }
        link = null
    }

    /** The wallet connects to the verifier [name] advertising [serviceUuid] with [publicKey]; the events of the link follow. */
    @Synchronized
    fun connect(serviceUuid: String, name: String, publicKey: String): ReceiveChannel<Event> {
        val events = Channel<Event>(Channel.UNLIMITED)
        val advert = advert?.takeIf { it.serviceUuid == serviceUuid && it.name == name && it.publicKey == publicKey }
        if (advert == null) {
            events.trySend(Event.LinkError("No verifier '$name' advertises $serviceUuid with key $publicKey"))
            events.close()
            return events
        }
        link = events
        events.trySend(Event.Connected)
        advert.requestJwt?.let { events.trySend(Event.Request(it)) }
        return events
    }

    /** The wallet sends [bytes] to the verifier. */
    @Synchronized
    fun send(bytes: ByteArray) {
        checkNotNull(link) { "The link to the verifier is down" }
        received += bytes
    }
}
