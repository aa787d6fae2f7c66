/*
 * Checks documents, file storage and pending pushes on the test backend. Documents go under a
 * random root so runs do not see each other's data, and the test shows how set, which replaces a
 * whole document, differs from update, which merges fields or creates the document. The stored
 * file is read back over plain HTTP with a Range header. The push test shows that notification and
 * ringing-call documents wait as pending pushes for their addressee until acknowledged.
 */
package com.galsadex.sdk

import com.galsadex.sdk.models.SdkFirestoreDocument
import java.io.File
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.PASSWORD
import tj.stud.gapzan.testing.TestBackend.expectError
import tj.stud.gapzan.testing.TestBackend.signUp

class GalsaDexStoreTest {
    private val galsaDex = TestBackend.galsaDex()

    /**
     * Reads a field as text, so a number comes back as a string, for example 2 as "2".
     */
    private fun SdkFirestoreDocument.text(key: String) = fields[key]?.jsonPrimitive?.content

    @Test
    fun `documents - set, merge update, get, list direct children, query and delete`() = runBlocking {
        galsaDex.signUp("docs")
        val root = "public/docs-${UUID.randomUUID()}"
        val firestore = galsaDex.firestore
        firestore.set("$root/a", mapOf("title" to "A", "count" to 1, "tags" to listOf("x")))
        // update merges, so title stays "A" while count becomes 2.
        val merged = firestore.update("$root/a", mapOf("count" to 2))
        assertEquals(listOf("A", "2"), listOf(merged.text("title"), merged.text("count")))
        // update on a missing document creates it.
        firestore.update("$root/b", mapOf("title" to "B"))
        firestore.set("$root/a/comments/c", mapOf("deep" to true))

        // The nested a/comments/c is not listed, only the direct children, which come back as a
        // then b.
        assertEquals(listOf("$root/a", "$root/b"), firestore.listCollection(root).map { it.path })
        // A collection with nothing in it gives an empty list, not an error.
        assertEquals(emptyList<SdkFirestoreDocument>(), firestore.listCollection("$root/b/none"))
        assertEquals(listOf("$root/b"), firestore.query(root, "title", "B").map { it.path })
        // set replaces the whole document, dropping title, count and tags.
        val replaced = firestore.set("$root/a", mapOf("other" to "o"))
        assertEquals(setOf("other"), replaced.fields.keys)
        assertTrue(replaced.createdAt <= replaced.updatedAt)

        firestore.delete("$root/a")
        // Deleting an already deleted document does not throw; only reading it gets 404.
        firestore.delete("$root/a")
        assertEquals(404, expectError { firestore.get("$root/a") }.code)
        assertEquals("B", firestore.get("$root/b").text("title"))
    }

    @Test
    fun `storage - upload, list, public download with Range, delete`() = runBlocking {
        galsaDex.signUp("files")
        val file = File.createTempFile("upload", ".aac").apply { writeText("hello storage"); deleteOnExit() }
        val meta = galsaDex.storage.upload(file, "upload_1.aac", "audio/aac")
        // The 13 bytes of the text "hello storage".
        assertEquals(13L, meta.size)
        assertEquals(listOf(meta.id), galsaDex.storage.list().map { it.id })

        // The byte range 6-12 is inclusive, seven bytes covering offsets 6 to 12 of "hello
        // storage", which is "storage". The plain OkHttp client sends no token, so the download
        // URL must work on its own.
        val request = Request.Builder().url(galsaDex.storage.getDownloadUrl(meta.id).url).header("Range", "bytes=6-12").build()
        OkHttpClient().newCall(request).execute().use {
            assertEquals(206, it.code)
            assertEquals("storage", it.body!!.string())
        }
        galsaDex.storage.delete(meta.id)
        assertTrue(galsaDex.storage.list().isEmpty())
    }

    @Test
    fun `push - notifications and ringing calls wait as pending pushes until acked`() = runBlocking {
        val callee = galsaDex.signUp("callee").user
        val caller = galsaDex.signUp("caller").user
        val callId = "call-${UUID.randomUUID()}"
        galsaDex.firestore.set(
            "public/notifications/${UUID.randomUUID()}",
            mapOf("userId" to callee.id, "title" to "Caller", "body" to "Hi", "type" to "message", "conversationId" to "conv-1"),
        )
        galsaDex.firestore.set(
            "public/calls/$callId",
            mapOf("mediaType" to "audio", "callerId" to caller.id, "calleeId" to callee.id, "callerDisplayName" to "Caller", "status" to "ringing"),
        )
        // The client still acts as caller, the last to sign up, so it sees none of callee's
        // pushes.
        assertTrue(galsaDex.push.fetchPending().isEmpty())

        galsaDex.auth.signInWithEmail(callee.email, PASSWORD)
        val pending = galsaDex.push.fetchPending()
        // The message comes first and the call second, in the order the two documents were
        // written.
        assertEquals(listOf("message", "call"), pending.map { it.type })
        assertEquals("conv-1", pending[0].conversationId)
        assertEquals(listOf(callId, "audio"), listOf(pending[1].callId, pending[1].mediaType))
        // Acknowledging the ids removes them, so the next fetch comes back empty.
        galsaDex.push.acknowledge(pending.map { it.id })
        assertTrue(galsaDex.push.fetchPending().isEmpty())
    }
}
