/*
 * Wraps a list of claims queries used as equality-proof claims.
 */
package org.evlator.wallet.process.presentation

import uniffi.kapun_dcql_rust.ClaimsQuery

data class ZkpOptions(
    val equalityProofClaims: List<ClaimsQuery>
)
