/*
 * Tests SqliteRepository with Project rows: insert gives ids in order, get finds a row by one
 * column, and update writes only to a row that meets every condition passed.
 */
package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.internal.domain.Project

import eventparams.EventParamValues.ApplicationKey
import eventparams.EventParamValues.IdKey

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SqliteRepositoryTest {
    private val database = ElteNixDatabase(RuntimeEnvironment.getApplication())
    private val projects = SqliteRepository(database, Project)

    @After
    fun close() = database.close()

    @Test
    fun getMatchesTheValueAsAParameterAndUpdateNeedsEveryCondition() {
        // Even with a quote and SQL text in the key, get below still matches the key exactly, and
        // the table still works for the later calls.
        val quoted = Project(applicationKey = "a'; DROP TABLE Project; --").also { projects.insert(it) }
        val plain = Project(applicationKey = "b").also { projects.insert(it) }
        // insert sets idKey on the object passed, starting at 1.
        assertEquals(listOf(1L, 2L), listOf(quoted.idKey, plain.idKey))

        assertEquals(quoted.idKey, projects.get(EventParam("applicationKey", ApplicationKey(quoted.applicationKey)))?.idKey)
        // A row id that does not exist gives null.
        assertNull(projects.get(EventParam("_id", IdKey(3))))

        plain.activeUserId = 7
        plain.configuration.userCounting = true
        // applicationKey a matches no row, so nothing is written; _id 2 alone would have matched,
        // which shows the conditions must all hold.
        projects.update(listOf(EventParam("applicationKey", ApplicationKey("a")), EventParam("_id", IdKey(plain.idKey))), plain)
        assertNull((projects.get(EventParam("_id", IdKey(plain.idKey))) as Project).activeUserId)

        projects.update(listOf(EventParam("applicationKey", ApplicationKey("b")), EventParam("_id", IdKey(plain.idKey))), plain)
        val stored = projects.getAll(Project.columnsTypes).map { it as Project }
        // The quoted row keeps its defaults, while the plain row gets both the column value and
        // the nested configuration flag.
        assertEquals(listOf(null to false, 7L to true), stored.map { it.activeUserId to it.configuration.userCounting })
    }
}
