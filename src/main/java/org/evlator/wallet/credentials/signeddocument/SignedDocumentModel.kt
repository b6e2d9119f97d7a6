/*
 * Holds a signed file's bytes and name, transaction id, and numeric signing date.
 */
package org.evlator.wallet.credentials.signeddocument

data class SignedDocumentModel(
    val id: Long,
    val fileName: String,
    val fileData: ByteArray,
    val transactionId: String,
    val signedDate: Long,
)
