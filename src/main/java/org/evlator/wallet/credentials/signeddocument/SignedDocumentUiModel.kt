/*
 * Mirrors SignedDocumentModel field for field, except signedDate is held as text.
 */
package org.evlator.wallet.credentials.signeddocument

data class SignedDocumentUiModel(
    val id: Long,
    val fileName: String,
    val fileData: ByteArray,
    val transactionId: String,
    val signedDate: String,
)
