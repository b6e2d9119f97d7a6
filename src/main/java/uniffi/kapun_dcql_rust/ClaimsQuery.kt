package uniffi.kapun_dcql_rust

/**
 * A DCQL claims query. This side only holds it and passes it on, so no field is read here.
 */
class ClaimsQuery
