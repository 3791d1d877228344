/*
 * Declares how the active and default users are found and how a user becomes a project's active
 * one.
 */
package com.eltenix.analytics.internal.managers

import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.User

internal interface ICoreHelper {
    fun defineActiveUser(): User

    fun defineDefaultUser(): User

    fun activateUser(currentUser: User, project: Project): User
}
