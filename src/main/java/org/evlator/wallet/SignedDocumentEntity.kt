/*
 * Holds one signed document's name, bytes, transaction id and signed_date.
 */
package org.evlator.wallet

data class SignedDocumentEntity (
    val id: Long,
    val file_name: String,
    val file_data: ByteArray,
    val transaction_id: String,
    val signed_date: Long
)
