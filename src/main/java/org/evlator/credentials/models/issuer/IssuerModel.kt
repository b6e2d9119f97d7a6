/*
 * Holds an issuer's url and its issuer and authorization server metadata, as text.
 */
package org.evlator.credentials.models.issuer

data class IssuerModel(
    val url: String,
    val credentialIssuerMetadata: String,
    val authorizationServerMetadata: String?,
)
