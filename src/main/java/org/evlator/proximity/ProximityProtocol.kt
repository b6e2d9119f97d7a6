package org.evlator.proximity

/**
 * The protocol a proximity presentation speaks over the link.
 */
enum class ProximityProtocol {
    OPENID4VP,
}
