/*
 * Models an authorization server's metadata document as a serializable class. @SerialName writes
 * each property under its snake_case key. @JsonNames lets decoding also take the camelCase
 * spelling, so a document written either way fills the same fields. Only issuer,
 * requirePushedAuthorizationRequests and firstPartyUsage are non-nullable. Each of the other
 * properties is a nullable string, string list or boolean.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * No property has a default value, so with default Json settings every key must be present in the
 * input. A nullable key may hold null, and a missing key throws a MissingFieldException. The two
 * required booleans cannot be null, so decoding fails if require_pushed_authorization_requests or
 * first_party_usage is missing or null. Keys not listed here also make decoding fail unless
 * ignoreUnknownKeys is set. Both key styles are accepted only while useAlternativeNames stays
 * enabled, which is its default. Encoding writes null fields as JSON null unless explicitNulls is
 * turned off.
 */
@Serializable
data class AuthorizationServerMetadata(
    val issuer: String,
    @SerialName("authorization_endpoint") @JsonNames("authorizationEndpoint") val authorizationEndpoint: String?,
    @SerialName("token_endpoint") @JsonNames("tokenEndpoint") val tokenEndpoint: String?,
    @SerialName("jwks_uri") @JsonNames("jwksUri") val jwksUri: String?,
    @SerialName("registration_endpoint") @JsonNames("registrationEndpoint") val registrationEndpoint: String?,
    @SerialName("scopes_supported") @JsonNames("scopesSupported") val scopesSupported: List<String>?,
    @SerialName("response_types_supported") @JsonNames("responseTypesSupported") val responseTypesSupported: List<String>?,
    @SerialName("response_modes_supported") @JsonNames("responseModesSupported") val responseModesSupported: List<String>?,
    @SerialName("grant_types_supported") @JsonNames("grantTypesSupported") val grantTypesSupported: List<String>?,
    @SerialName("token_endpoint_auth_methods_supported") @JsonNames("tokenEndpointAuthMethodsSupported") val tokenEndpointAuthMethodsSupported: List<String>?,
    @SerialName("token_endpoint_auth_signing_alg_values_supported") @JsonNames("tokenEndpointAuthSigningAlgValuesSupported") val tokenEndpointAuthSigningAlgValuesSupported: List<String>?,
    @SerialName("service_documentation") @JsonNames("serviceDocumentation") val serviceDocumentation: String?,
    @SerialName("ui_locales_supported") @JsonNames("uiLocalesSupported") val uiLocalesSupported: List<String>?,
    @SerialName("op_policy_uri") @JsonNames("opPolicyUri") val opPolicyUri: String?,
    @SerialName("op_tos_uri") @JsonNames("opTosUri") val opTosUri: String?,
    @SerialName("revocation_endpoint") @JsonNames("revocationEndpoint") val revocationEndpoint: String?,
    @SerialName("revocation_endpoint_auth_methods_supported") @JsonNames("revocationEndpointAuthMethodsSupported") val revocationEndpointAuthMethodsSupported: List<String>?,
    @SerialName("revocation_endpoint_auth_signing_alg_values_supported") @JsonNames("revocationEndpointAuthSigningAlgValuesSupported") val revocationEndpointAuthSigningAlgValuesSupported: List<String>?,
    @SerialName("introspection_endpoint") @JsonNames("introspectionEndpoint") val introspectionEndpoint: String?,
    @SerialName("introspection_endpoint_auth_methods_supported") @JsonNames("introspectionEndpointAuthMethodsSupported") val introspectionEndpointAuthMethodsSupported: List<String>?,
    @SerialName("introspection_endpoint_auth_signing_alg_values_supported") @JsonNames("introspectionEndpointAuthSigningAlgValuesSupported") val introspectionEndpointAuthSigningAlgValuesSupported: List<String>?,
    @SerialName("code_challenge_methods_supported") @JsonNames("codeChallengeMethodsSupported") val codeChallengeMethodsSupported: List<String>?,
    @SerialName("pre_authorized_grant_anonymous_access_supported") @JsonNames("preAuthorizedGrantAnonymousAccessSupported") val preAuthorizedGrantAnonymousAccessSupported: Boolean?,
    @SerialName("pushed_authorization_request_endpoint") @JsonNames("pushedAuthorizationRequestEndpoint") val pushedAuthorizationRequestEndpoint: String?,
    @SerialName("require_pushed_authorization_requests") @JsonNames("requirePushedAuthorizationRequests") val requirePushedAuthorizationRequests: Boolean,
    @SerialName("dpop_signing_alg_values_supported") @JsonNames("dpopSigningAlgValuesSupported") val dpopSigningAlgValuesSupported: List<String>?,
    @SerialName("first_party_usage") @JsonNames("firstPartyUsage") val firstPartyUsage: Boolean,
    @SerialName("authorization_challenge_endpoint") @JsonNames("authorizationChallengeEndpoint") val authorizationChallengeEndpoint: String?,
)
