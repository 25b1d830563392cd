/*
 * Checks the recordLookup extension on Recorder, which passes on the location, the scope owner's
 * name as a string and the looked-up name. It also checks the factory functions that wrap a string
 * into a NameValue.
 */
package device.util

import app.bridge.ScopeOwner
import lookup.Location
import lookup.Recorder
import names.NameValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scopes.ScopeOwnerImpl

@RunWith(RobolectricTestRunner::class)
class NameLookupTest {
    @Test
    fun lookupIsRecordedWithScopeAndName() {
        val records = mutableListOf<Triple<Location, String, String>>()
        // The recorder only collects its arguments, so the list shows exactly what recordLookup
        // passes on.
        val recorder = object : Recorder {
            override fun record(from: Location, scopeName: String, name: String) {
                records += Triple(from, scopeName, name)
            }
        }
        val from = object : Location {}
        recorder.recordLookup(from, ScopeOwnerImpl(createName("app.Owner")), createKey("member"))
        assertEquals(listOf(Triple(from, "app.Owner", "member")), records)
        // A scope owner that is not a ScopeOwnerImpl makes recordLookup fail with
        // ClassCastException, so the owner is cast before its name is read.
        assertThrows(ClassCastException::class.java) {
            recorder.recordLookup(from, object : ScopeOwner {}, createKey("member"))
        }
    }

    @Test
    fun nameFactoriesKeepTheString() {
        assertEquals(
            listOf("a", "b", "c", "d"),
            listOf(createName("a"), createAlias("b"), createTag("c"), createKey("d")).map(NameValue::asString),
        )
        // Values made by createName and createKey from the same string compare equal.
        assertEquals(createName("x"), createKey("x"))
    }
}
