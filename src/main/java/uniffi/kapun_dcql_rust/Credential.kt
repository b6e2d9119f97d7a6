package uniffi.kapun_dcql_rust

/**
 * A credential as the DCQL component returns it. This side only holds it and passes it on, so no
 * field is read here.
 */
class Credential
