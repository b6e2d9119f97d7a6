package org.evlator.proximity.documents

/**
 * What the verifier asks for over the link.
 */
sealed interface DocumentRequest {

    /**
     * An ISO 18013-5 device request.
     */
    class Mdl(val deviceRequest: ByteArray) : DocumentRequest

    /**
     * An OpenID4VP authorization request, as the JWT the verifier sent.
     */
    data class OpenId4Vp(val parJwt: String) : DocumentRequest
}
