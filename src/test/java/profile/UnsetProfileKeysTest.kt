/*
 * Tests UnsetProfileKeys, which validates keys and passes them to the listener of a PeopleClient:
 * keys are lowercased, and blank and repeated ones are dropped with a warning. Nothing is sent
 * when the unset action is disabled or there is no listener.
 */
package profile

import android.util.Log

import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.logger.Logger

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UnsetProfileKeysTest {
    @Test
    fun validatedKeysReachTheListenerOnlyWhenUnsetIsEnabled() {
        Logger.setLogLevel(DTDLogLevel.Warning)
        val received = mutableListOf<List<String>>()
        val listener = object : IPeopleListener {
            override fun unset(keys: List<String>) {
                received += keys
            }
        }
        val keys = listOf("EMAIL", "custom", "", "email")

        UnsetProfileKeys(PeopleClient(listener), keys)()
        UnsetProfileKeys(PeopleClient(listener, disabledActions = setOf("unset")), keys)()
        UnsetProfileKeys(PeopleClient(null), keys)()

        // Only the first run delivers: EMAIL becomes email, and the later email is dropped as a
        // repeat of it.
        assertEquals(listOf(listOf("email", "custom")), received)
        val warnings = ShadowLog.getLogs().filter { it.type == Log.WARN && "[ElteNix" in it.tag }
        // distinct is used because each run may log the same warning.
        assertEquals(listOf("[People] unset: blank or repeated keys are dropped"), warnings.map { it.msg }.distinct())
    }
}
