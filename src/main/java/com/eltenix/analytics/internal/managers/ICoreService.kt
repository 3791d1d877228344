/*
 * Declares the project and user operations: getting or creating the project, activating,
 * defaulting or renaming users, and a callback for backend identifiers.
 */
package com.eltenix.analytics.internal.managers

import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.User

internal interface ICoreService {
    /**
     * Receives the backend identifiers; three nulls reset them.
     */
    var onSdkConfigUpdate: ((Long?, Long?, Long?) -> Unit)?

    fun createOrActivateProject(): Project

    fun createOrActivateUser(userId: String, project: Project, setByDefault: Boolean): User

    fun createOrActivateDefaultUser(userId: String, project: Project): User

    fun replaceUserId(user: User, userId: String): User

    fun checkUnityUserId(userId: String, project: Project)

    fun resetBackendIdentifiers()
}
