/*
 * Exercises CoreManager against a real ElteNixDatabase under Robolectric and checks the rows
 * through the same repositories. Each test expects empty tables and compares users as (userId,
 * previousUserId, isDefaultUser) triples. A second manager from core() reads what the first
 * stored, which shows the state lives in the database.
 */
package com.eltenix.analytics.internal.managers

import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.storage.ElteNixDatabase
import com.eltenix.analytics.internal.storage.SqliteRepository

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoreManagerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own helper, which close()
     * shuts.
     */
    private val database = ElteNixDatabase(RuntimeEnvironment.getApplication())
    private val projects = SqliteRepository(database, Project)
    private val users = SqliteRepository(database, User)
    /**
     * Each element is one triple passed to onSdkConfigUpdate.
     */
    private val configUpdates = mutableListOf<List<Long?>>()

    @After
    fun close() = database.close()

    private fun core(key: String = "key-a") = CoreManager(key, projects, users).apply {
        onSdkConfigUpdate = { a, b, c -> configUpdates += listOf(a, b, c) }
    }

    private fun storedUsers() = users.getAll(User.columnsTypes).map { it as User }

    private fun User.ids() = listOf(userId, previousUserId, isDefaultUser)

    /** A project whose default user, from device "device-1", is active. */
    private fun projectWithDefaultUser(userCounting: Boolean = false): Pair<CoreManager, Project> {
        val core = core()
        // userCounting is set in memory on the returned project before the default user is
        // created.
        val project = core.createOrActivateProject().apply { configuration.userCounting = userCounting }
        core.createOrActivateDefaultUser("device-1", project)
        return core to project
    }

    @Test
    fun projectIsInsertedOnceForEachApplicationKey() {
        val first = core().createOrActivateProject()
        val again = core().createOrActivateProject()
        val other = core("key-b").createOrActivateProject()

        // The same key gives the same row twice; a new key inserts a second project.
        assertEquals(first.idKey, again.idKey)
        assertNotEquals(first.idKey, other.idKey)
        assertEquals(listOf("key-a", "key-b"), projects.getAll(Project.columnsTypes).map { (it as Project).applicationKey })
    }

    @Test
    fun defaultUserIsActivatedThenRenamedByTheFirstUserId() {
        val core = core()
        val project = core.createOrActivateProject()
        val default = core.createOrActivateDefaultUser("device-1", project)

        assertEquals(listOf("device-1", null, true), default.ids())
        assertEquals(default.idKey, core().createOrActivateProject().activeUserId)
        // Exactly one reset, three nulls, has been reported by the time the default user is
        // active.
        assertEquals(listOf(listOf<Long?>(null, null, null)), configUpdates)

        val alice = core.createOrActivateUser("alice", project, false)
        // Without userCounting the default row is reused: alice keeps its idKey, takes device-1 as
        // previous id and stops being default.
        assertEquals(default.idKey, alice.idKey)
        assertEquals(listOf(listOf("alice", "device-1", false)), storedUsers().map { it.ids() })
    }

    @Test
    fun withUserCountingEachUserIdKeepsItsOwnUser() {
        val (core, project) = projectWithDefaultUser(userCounting = true)
        val alice = core.createOrActivateUser("alice", project, false)
        val bob = core.createOrActivateUser("bob", project, false)

        // Only two rows exist, so alice took over the default row and bob got a new one; the
        // passed project object records bob as active.
        assertNotEquals(alice.idKey, bob.idKey)
        assertEquals(bob.idKey, project.activeUserId)
        // Asking for alice again finds her row, and a fresh manager's project shows the activation
        // was stored.
        assertEquals(alice.idKey, core.createOrActivateUser("alice", project, false).idKey)
        assertEquals(alice.idKey, core().createOrActivateProject().activeUserId)
        assertEquals(listOf("alice", "bob"), storedUsers().map { it.userId })
    }

    @Test
    fun withoutUserCountingTheOneUserIsRenamed() {
        val (core, project) = projectWithDefaultUser()
        val alice = core.createOrActivateUser("alice", project, false)
        val bob = core.createOrActivateUser("bob", project, false)

        // The second rename reuses the row again, so previousUserId holds only the last id, alice.
        assertEquals(alice.idKey, bob.idKey)
        assertEquals(listOf(listOf("bob", "alice", false)), storedUsers().map { it.ids() })
    }

    @Test
    fun setByDefaultRenamesADefaultUserWithAnotherId() {
        val (core, project) = projectWithDefaultUser()
        val user = core.createOrActivateUser("device-2", project, true)

        // setByDefault keeps isDefaultUser true while device-1 is renamed to device-2.
        assertEquals(listOf(listOf("device-2", "device-1", true)), storedUsers().map { it.ids() })
        assertEquals(project.activeUserId, user.idKey)
    }

    @Test
    fun replaceUserIdRewritesTheRowUnderTheSameId() {
        val (core, project) = projectWithDefaultUser()
        val user = core.replaceUserId(core.createOrActivateUser("alice", project, false), "carol")

        // The rename keeps the row and records the replaced id, alice, as previous.
        assertEquals(listOf(listOf("carol", "alice", false)), storedUsers().map { it.ids() })
        assertEquals(project.activeUserId, user.idKey)
    }

    @Test
    fun checkUnityUserIdReplacesOnlyTheAllZeroAdvertisingId() {
        val zero = "00000000-0000-0000-0000-000000000000"
        val core = core()
        val project = core.createOrActivateProject()
        core.replaceUserId(core.createOrActivateDefaultUser(zero, project), zero)

        // The zero-id user becomes unity-1, with no previous id, and is no longer default.
        core.checkUnityUserId("unity-1", project)
        assertEquals(listOf(listOf("unity-1", null, false)), storedUsers().map { it.ids() })

        // Once the id is no longer the zero id nothing changes, and a project with no users gains
        // none.
        core.checkUnityUserId("unity-2", project)
        core.checkUnityUserId("unity-3", core("key-b").createOrActivateProject())
        assertEquals(listOf(listOf("unity-1", null, false)), storedUsers().map { it.ids() })
    }
}
