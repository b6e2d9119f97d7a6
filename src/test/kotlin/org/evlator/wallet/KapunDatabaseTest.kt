/*
 * Tests the SQLDelight queries against an Android SQLite database under Robolectric, with a fresh
 * database for each test. open must run before any query. It enables SQLite foreign key
 * enforcement on the connection and wires enum adapters so that enum columns read back as Kotlin
 * enums. Two helpers build rows for the tests. identity adds the issuer row only when it is
 * missing, then adds the identity and returns its generated id. credential inserts a credential
 * under an identity given by name and reads the stored row back. The tests then check lookups,
 * ordering, upserts, cascading removal, transactions, query listeners and row-to-model conversion.
 */
package org.evlator.wallet

import app.cash.sqldelight.EnumColumnAdapter
import app.cash.sqldelight.Query
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import org.evlator.credentials.models.credential.CredentialType
import org.evlator.credentials.models.metadata.KeyMaterialType
import org.evlator.credentials.models.oca.OcaBundleModel
import org.evlator.wallet.credentials.activity.ActivityType
import org.evlator.wallet.extensions.toModel
import org.evlator.wallet.extensions.toSummaryModel
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue

@RunWith(RobolectricTestRunner::class)
class KapunDatabaseTest {
    /**
     * Assigned again in each open call, so no state carries over from one test to the next.
     */
    private lateinit var driver: AndroidSqliteDriver
    private lateinit var db: KapunDatabase

    @Before
    fun open() {
        // A null database name gives SQLDelight an in-memory database, so nothing is left on disk
        // between tests.
        driver = AndroidSqliteDriver(KapunDatabase.Schema, RuntimeEnvironment.getApplication(), null)
        driver.execute(null, "PRAGMA foreign_keys = ON", 0)
        // The adapters follow the parameter order of the generated Adapter classes: one enum
        // column for activities and two for credentials.
        db = KapunDatabase(
            driver,
            ActivityEntity.Adapter(EnumColumnAdapter()),
            CredentialEntity.Adapter(EnumColumnAdapter(), EnumColumnAdapter()),
        )
    }

    /**
     * Closing the driver discards the in-memory database.
     */
    @After
    fun close() = driver.close()

    /**
     * The existence check keeps a second identity under the same issuer from inserting that issuer
     * again. The id is read back by name because insert returns nothing useful here.
     */
    private fun identity(name: String, issuer: String = "https://issuer.example"): Long {
        if (!db.issuerQueries.exists(issuer).executeAsOne()) {
            db.issuerQueries.insert(issuer, "{}", null, 1)
        }
        db.identityQueries.insert(name, "tokens-$name", null, issuer, null, 0)
        return db.identityQueries.getByName(name).executeAsOne().id
    }

    private fun credential(
        name: String,
        identity: String,
        type: CredentialType = CredentialType.SdJwt,
        docType: String = "pid",
        metadata: String = """{"format":"dc+sd-jwt"}""",
        oca: String? = null,
    ): CredentialEntity {
        // The identity is passed by name, and the insert resolves it to fk_identity_id, as the
        // first test checks.
        db.credentialQueries.insert(name, metadata, KeyMaterialType.SOFTWARE, type, "payload-$name", docType, oca, identity, 5)
        return db.credentialQueries.getByName(name).executeAsOne()
    }

    @Test
    fun credentialsLandOnTheIdentityNamedAtInsert() {
        val alice = identity("alice")
        // A second identity makes the check meaningful: with only one identity, any lookup would
        // land on it.
        identity("bob")
        val stored = credential("diploma", "alice")
        assertEquals(alice, stored.fk_identity_id)
        assertEquals(CredentialType.SdJwt, stored.credential_type)
        assertEquals(KeyMaterialType.SOFTWARE, stored.key_material_type)
        // Entity equality compares every column, so the listed row must match the inserted row
        // exactly.
        assertEquals(listOf(stored), db.credentialQueries.getByIdentity(alice).executeAsList())
        assertEquals(alice, db.identityQueries.getIdByCredentialId(stored.id).executeAsOne())
        // An identity name that does not exist leaves no identity to point at.
        assertFailsWith<Exception> { credential("orphan", "nobody") }
    }

    @Test
    fun identitiesAreFoundByNameAndKind() {
        // existId reads false on an empty identity table.
        assertEquals(false, db.identityQueries.existId().executeAsOne())
        identity("alice")
        db.identityQueries.insert("pid", "t", null, "https://issuer.example", null, 1)
        // The identity name comes last because it selects the row; the first value lands in
        // frost_blob.
        db.identityQueries.setBackup("blob", "emergency", "alice")
        // Of the two identities, the test expects the one inserted with a last argument of 1 to be
        // listed by getPids, and the other to be the single one counted by getNonPidCount.
        assertEquals(listOf("pid"), db.identityQueries.getPids().executeAsList().map { it.name })
        assertEquals(1, db.identityQueries.getNonPidCount().executeAsOne())
        assertEquals("blob", db.identityQueries.getByName("alice").executeAsOne().frost_blob)
    }

    @Test
    fun activitiesAreListedNewestFirstPerCredential() {
        val alice = identity("alice")
        val first = credential("a", "alice").id
        val second = credential("b", "alice").id
        // The value just before the identity id is 10, 20 and 30 across the three inserts. The
        // expected result, other then shown then issued, is the reverse of that order.
        db.activityQueries.insert(ActivityType.ISSUANCE, "issued", "https://issuer.example", null, null, null, null, 1, 1, 10, alice, first)
        db.activityQueries.insert(ActivityType.PRESENTATION, "shown", "https://verifier.example", "fw", null, null, "jwt", 1, 0, 20, alice, second)
        // A null activity type is accepted and comes back as null through the adapter.
        db.activityQueries.insert(null, "other", "https://verifier.example", null, null, null, null, 0, 0, 30, alice, second)
        // Activities for both credentials come back as one merged list.
        val listed = db.activityQueries.getByCredentialIds(listOf(first, second)).executeAsList()
        assertEquals(listOf("other", "shown", "issued"), listed.map { it.content })
        assertEquals(listOf(null, ActivityType.PRESENTATION, ActivityType.ISSUANCE), listed.map { it.type })
        assertEquals("fw", listed[1].frameworkId)
        // getByActivityId goes from an activity back to the identity that owns it.
        assertEquals("alice", db.identityQueries.getByActivityId(listed[0].id).executeAsOne().name)
    }

    @Test
    fun issuersAreUpdatedInPlace() {
        db.issuerQueries.insert("https://issuer.example", "{}", null, 1)
        // The new values come first and the issuer URL comes last, since the URL selects the row.
        db.issuerQueries.update("""{"a":1}""", """{"b":2}""", 2, "https://issuer.example")
        val issuer = db.issuerQueries.getByUrl("https://issuer.example").executeAsOne()
        // Comparing whole entities shows that both metadata columns and the number changed
        // together.
        assertEquals(IssuerEntity("https://issuer.example", """{"a":1}""", """{"b":2}""", 2), issuer)
        assertEquals("""{"b":2}""", issuer.toModel().authorizationServerMetadata)
        assertEquals(false, db.issuerQueries.exists("https://other.example").executeAsOne())
    }

    @Test
    fun ocaBundlesAreStoredByUrl() {
        db.ocaBundleQueries.insert("https://oca.example/1", "bundle", 3)
        assertTrue(db.ocaBundleQueries.exists("https://oca.example/1").executeAsOne())
        db.ocaBundleQueries.update("bundle v2", 4, "https://oca.example/1")
        assertEquals(
            OcaBundleModel("https://oca.example/1", "bundle v2", 4),
            db.ocaBundleQueries.getByUrl("https://oca.example/1").executeAsOne().toModel(),
        )
    }

    @Test
    fun keyValuesAreReplacedUnderTheirKey() {
        // A second write under the same key replaces the first. getAll returning one row shows no
        // duplicate was added.
        db.keyValueQueries.setValueForKey("BACKUP_TOKEN", "first", 1)
        db.keyValueQueries.setValueForKey("BACKUP_TOKEN", "second", 2)
        assertEquals(KeyValueEntity("BACKUP_TOKEN", "second", 2), db.keyValueQueries.getByKey("BACKUP_TOKEN").executeAsOne())
        assertEquals(1, db.keyValueQueries.getAll().executeAsList().size)
    }

    @Test
    fun signedDocumentsKeepTheirBytes() {
        // A zero byte and a negative byte check that the blob column keeps arbitrary bytes.
        // assertContentEquals is used because arrays compare by identity under equals.
        val bytes = byteArrayOf(37, 80, 68, 70, 0, -1)
        db.signedDocumentQueries.insert("contract.pdf", bytes, "tx-1", 9)
        val stored = db.signedDocumentQueries.getAll().executeAsOne()
        assertEquals("contract.pdf", stored.file_name)
        assertContentEquals(bytes, stored.file_data)
        db.signedDocumentQueries.clear()
        assertTrue(db.signedDocumentQueries.getAll().executeAsList().isEmpty())
    }

    @Test
    fun deferredCredentialsBecomeModelsFromTheirFirstMetadata() {
        val alice = identity("alice")
        // The metadata column holds a JSON array. The expected format shows that toModel reads the
        // first element; the row with an empty array gives a null model.
        db.deferredCredentialQueries.insert(alice, "tx-7", """[{"format":"mso_mdoc"},{"format":"x"}]""", "org.iso.18013.5.1.mDL")
        db.deferredCredentialQueries.insert(alice, "tx-8", "[]", "pid")
        // The destructuring relies on getAll returning the two rows in insertion order.
        val (deferred, empty) = db.deferredCredentialQueries.getAll().executeAsList()
        val model = deferred.toModel()!!
        assertEquals("tx-7", model.name)
        // The expected text carries quotes because the string form of the element keeps them.
        assertEquals("\"mso_mdoc\"", model.metadata.content["format"].toString())
        assertEquals(KeyMaterialType.UNUSABLE, model.keyMaterialType)
        assertNull(empty.toModel())
    }

    @Test
    fun usedAndTypeFiltersSelectTheirCredentials() {
        identity("alice")
        val pid = credential("pid", "alice")
        val mdl = credential("mdl", "alice", CredentialType.Mdoc, "org.iso.18013.5.1.mDL")
        credential("other", "alice", CredentialType.Bbs, "pid")
        // After pid is marked used, getAllUnused lists the other two credentials in insertion
        // order.
        db.credentialQueries.useCredential(pid.id)
        assertEquals(listOf("mdl", "other"), db.credentialQueries.getAllUnused().executeAsList().map { it.name })
        // The doc type filter drops pid, and the type list drops the Bbs credential, which leaves
        // mdl.
        assertEquals(
            listOf("mdl"),
            db.credentialQueries.getAllByTypesAndDocTypeWhere(0, listOf(CredentialType.SdJwt, CredentialType.Mdoc), "org.iso.18013.5.1.mDL")
                .executeAsList().map { it.name },
        )
        assertEquals(listOf("pid"), db.credentialQueries.getAllByTypesWhere(1, listOf(CredentialType.SdJwt)).executeAsList().map { it.name })
        // With no used or doc type filter, only the Bbs credential falls out.
        assertEquals(listOf("pid", "mdl"), db.credentialQueries.getAllByTypes(listOf(CredentialType.SdJwt, CredentialType.Mdoc)).executeAsList().map { it.name })
        // executeAsOne throws on zero rows or on more than one row, so exactly one unused mdoc of
        // this doc type must match.
        assertEquals(mdl.id, db.credentialQueries.getUnusedByTypeAndDocType(CredentialType.Mdoc, "org.iso.18013.5.1.mDL").executeAsOne().id)
    }

    @Test
    fun removingAnIdentityRemovesWhatHangsOnIt() {
        val alice = identity("alice")
        val bob = identity("bob")
        val kept = credential("kept", "bob")
        val gone = credential("gone", "alice")
        // An activity and a deferred credential are attached to the first identity so that its
        // removal has dependents to take away.
        db.activityQueries.insert(ActivityType.ISSUANCE, "issued", "u", null, null, null, null, 1, 1, 1, alice, gone.id)
        db.deferredCredentialQueries.insert(alice, "tx", "[]", "pid")
        db.identityQueries.removeByName("alice")
        assertEquals(listOf(kept), db.credentialQueries.getAll().executeAsList())
        // The old id is still used to look up activities after the identity is gone.
        assertTrue(db.activityQueries.getByIdentityId(alice).executeAsList().isEmpty())
        assertTrue(db.deferredCredentialQueries.getAll().executeAsList().isEmpty())
        assertEquals(listOf(bob), db.identityQueries.getAll().executeAsList().map { it.id })
    }

    @Test
    fun aTransactionOverTwoGroupsRollsBackWhole() {
        identity("alice")
        // SQLDelight rolls the transaction back when its body throws, then rethrows. Writes from
        // two query groups share that one transaction.
        assertFailsWith<IllegalStateException> {
            db.transaction {
                db.keyValueQueries.setValueForKey("MAX_CREDENTIALS", "3", 1)
                db.credentialQueries.insert("c", "{}", KeyMaterialType.HSM, CredentialType.SdJwt, "p", "pid", null, "alice", 1)
                error("abort")
            }
        }
        assertTrue(db.keyValueQueries.getAll().executeAsList().isEmpty())
        assertTrue(db.credentialQueries.getAll().executeAsList().isEmpty())
    }

    @Test
    fun aLiveQueryIsToldOfWritesToItsTable() {
        identity("alice")
        val query = db.credentialQueries.getAll()
        var changes = 0
        // SQLDelight notifies a query's listeners when a statement writes a table the query reads.
        // The key-value write touches no credential row, so the count stays at 1.
        query.addListener(Query.Listener { changes++ })
        credential("c", "alice")
        db.keyValueQueries.setValueForKey("BACKUP_TOKEN", "t", 1)
        assertEquals(1, changes)
        // Removing the identity also notifies the credential query, and running the query again
        // finds the credential gone.
        db.identityQueries.removeByName("alice")
        assertEquals(2, changes)
        assertTrue(query.executeAsList().isEmpty())
    }

    @Test
    fun rowsBecomeModelsOnlyWhenTheirMetadataDecodes() {
        identity("alice")
        db.ocaBundleQueries.insert("https://oca.example/1", "bundle", 3)
        val entity = credential("c", "alice", oca = "https://oca.example/1")
        // Maps an OCA bundle URL to its model through the bundle table. toModel uses this to fill
        // ocaBundleModel.
        val provider = { url: String -> db.ocaBundleQueries.getByUrl(url).executeAsOne().toModel() }
        val model = entity.toModel(provider)!!
        assertEquals("payload-c", model.payload)
        assertEquals("bundle", model.ocaBundleModel?.content)
        assertEquals(false, model.used)
        // includePayload decides whether the summary carries the payload or null.
        assertNull(entity.toSummaryModel(includePayload = false, provider)!!.payload)
        assertEquals("payload-c", entity.toSummaryModel(includePayload = true, provider)!!.payload)
        // Metadata that is not JSON makes both conversions return null instead of throwing.
        val broken = credential("broken", "alice", metadata = "not json")
        assertNull(broken.toModel(provider))
        assertNull(broken.toSummaryModel(true, provider))
    }
}
