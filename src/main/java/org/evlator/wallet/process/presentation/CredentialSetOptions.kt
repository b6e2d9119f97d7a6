package org.evlator.wallet.process.presentation

import uniffi.kapun_dcql_rust.Credential
import uniffi.kapun_wallet_rust.VerifiableCredential

data class CredentialSetOptionsKt(
    // Each set option holds a query id and its credential + VC pairs
    val setOptions: List<List<SetOptionKt>>,
    val zkpOptions: ZkpOptions?
) {
    data class SetOptionKt(
        val queryId: String,
        val credentialOptions: List<DisclosureKt>

    ) {
        /**
         * Keeps the DCQL Credential and the wallet VerifiableCredential together, since they come
         * from two separate uniffi bindings.
         */
        data class DisclosureKt(
            val selectedCredential: Credential,
            val selectedVerifiableCredential: VerifiableCredential
        )
    }
}
