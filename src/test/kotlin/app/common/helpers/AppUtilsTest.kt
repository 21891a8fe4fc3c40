/*
 * Tests pure helpers: ordering visible ids, choosing a version by floor and rollout, holding short
 * lists, and applying pushed list entries one result per id.
 */
package app.common.helpers

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AppUtilsTest {
    @Test
    fun savedOrderComesFirstAndHiddenIdsAreDropped() {
        // Saved ids come first (c, a; the unknown x is skipped), then the rest in their own order
        // (d); the hidden b is dropped.
        assertEquals(listOf("c", "a", "d"), AppUtils.orderVisibleIds(listOf("a", "b", "c", "d"), listOf("c", "x", "a"), setOf("b")))
        // No saved order yet: the ids keep their own order.
        assertEquals(listOf("a", "c"), AppUtils.orderVisibleIds(listOf("a", "b", "c"), null, setOf("b")))
    }

    @Test
    fun versionChoiceFollowsFloorRolloutAndKeptVersion() {
        // At 10 against a floor of 10 there is no choice; 11 at rollout 100 is taken, at rollout 0
        // not, unless the kept 12 is flagged.
        assertNull(sampleBucket(10, 100, null, false, 10, "id"))
        assertEquals(11, sampleBucket(11, 100, null, false, 10, "id"))
        assertNull(sampleBucket(11, 0, null, false, 10, "id"))
        assertEquals(12, sampleBucket(11, 0, 12, true, 10, "id"))
        // A rollout of 30 over 200 ids should accept about 60; the range 40..80 allows for spread
        // between ids.
        val accepted = (1..200).count { sampleBucket(11, 30, null, false, 10, "install-$it") != null }
        assertTrue(accepted in 40..80)
    }

    @Test
    fun shortListIsHeldUnlessCloseToTheStoredCount() {
        // 0 of 10 and 400 of 1000 are held, while 400 close to a stored 420, or 40 of 100, pass.
        assertTrue(AppUtils.checkListCount(10, 0, null) is Hold)
        assertTrue(AppUtils.checkListCount(1000, 400, null) is Hold)
        assertEquals(NoError, AppUtils.checkListCount(1000, 400, 420))
        assertEquals(NoError, AppUtils.checkListCount(100, 40, null))
    }

    @Test
    fun pushedEntriesGetAResultPerIdAndAFailureStopsOnlyItsOwnEntry() {
        fun item(id: String, action: String, c: String) = ListItem(id, "L", action, "n", c)
        val added = ArrayList<String>()
        // b fails decryption, c throws while being applied, the empty id gets no result, and d is
        // a delete, so only a and -d are recorded.
        val result = applyEntries(arrayListOf(item("a", "add", "ok"), item("b", "add", "bad"), item("", "add", "ok"),
                item("c", "add", "boom"), item("d", "delete", "")),
            { if (it.ciphertextB64 == "bad") null else it.ciphertextB64.toByteArray() },
            { e, plain -> if (String(plain) == "boom") error("config") else added.add(e.id) }, { added.add("-" + it.id) })
        assertEquals(linkedMapOf("a" to ApplyResult.OK, "b" to ApplyResult.DECRYPT_FAILED, "c" to ApplyResult.CONFIG_FAILED,
            "d" to ApplyResult.OK), result)
        assertEquals(listOf("a", "-d"), added)
    }
}
