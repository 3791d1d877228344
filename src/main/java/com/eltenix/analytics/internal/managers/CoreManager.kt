/*
 * Keeps one stored project per application key and decides which stored user is active in it.
 * createOrActivateProject loads or inserts the project. The user methods build a UserResolver,
 * which reads the project's users, picks, renames or creates one, and then saves that user's idKey
 * as the project's activeUserId. Whenever the active user changes or its id is replaced,
 * onSdkConfigUpdate is called with three nulls to clear backend identifiers.
 */
package com.eltenix.analytics.internal.managers

import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.IRepository
import com.eltenix.analytics.internal.utils.isInvalidAdvertisingId

import eventparams.EventParamValues.ApplicationKey
import eventparams.EventParamValues.IdKey

internal class CoreManager(
    private val validAppKey: String,
    private val projectRepository: IRepository,
    private val userRepository: IRepository
) :
    ICoreService {

    override var onSdkConfigUpdate: ((Long?, Long?, Long?) -> Unit)? = null


    //region ICoreService

    override fun createOrActivateProject(): Project {
        projectRepository.getAll(Project.columnsTypes)
        // When no project matches the key, one is built from the key alone, inserted and returned.
        return projectRepository.get(EventParam("applicationKey", ApplicationKey(validAppKey))) as Project? ?: run {
            val newProject = Project(applicationKey = validAppKey)
            projectRepository.insert(newProject)
            newProject
        }
    }

    //Attention: setByDefault user initialization includes replacing user id
    override fun createOrActivateUser(userId: String, project: Project, setByDefault: Boolean): User {
        val resolver = UserResolver(userId, project, setByDefault)
        // defineActiveUser runs first, so any rename or insert is stored before activateUser
        // points the project at the chosen user.
        return resolver.activateUser(resolver.defineActiveUser(), project)
    }

    override fun createOrActivateDefaultUser(userId: String, project: Project): User {
        val resolver = UserResolver(userId, project, true)
        return resolver.activateUser(resolver.defineDefaultUser(), project)
    }

     /**
      * Unlike the resolver's rename, this does not clear backend identifiers.
      */
     override fun replaceUserId(user: User, userId: String): User {
        user.previousUserId = user.userId
        user.userId = userId
        user.isDefaultUser = false
        userRepository.update(listOf(EventParam("_id", IdKey(user.idKey))), user)
        return user
    }

    //Attention: only for Unity
    override fun checkUnityUserId(userId: String, project: Project) {
        // Only the project's active user is checked, and the method returns silently when there is
        // none.
        val user = userRepository.getAll(User.columnsTypes).find { (it as User).idKey == project.activeUserId } as User? ?: return
        var update = false
        // An invalid userId is replaced by the given id and an invalid previousUserId is cleared.
        // The row is written only when one of them changed.
        user.userId?.let { if (it.isInvalidAdvertisingId()) { user.userId = userId; update = true} }
        user.previousUserId?.let { if (it.isInvalidAdvertisingId()) { user.previousUserId = null; update = true} }
        if (update) {
            userRepository.update(listOf(EventParam("_id", IdKey(user.idKey))), user)
        }
    }

    override fun resetBackendIdentifiers() {
        onSdkConfigUpdate?.invoke(null, null, null)
    }

    //endregion

    //region helper

    fun getAllUsers(): List<User> {
        return userRepository.getAll(User.columnsTypes) as List<User>
    }

    //endregion


    //region inner class

    // Picks, creates or updates the stored user of the project that becomes active
    private inner class UserResolver(val userId: String, val project: Project, val setByDefault: Boolean): ICoreHelper {
        /**
         * This is a snapshot taken at construction, so users inserted later by createUser are not
         * in it.
         */
        private val users = ArrayList(getAllUsers().filter { it.projectId == project.idKey })
        /**
         * If no stored user matches activeUserId, including when it is null, a new user is
         * inserted here, so building a resolver can write to the repository.
         */
        private val currentUser = users.firstOrNull { it.idKey == project.activeUserId } ?: createUser()

        override fun defineActiveUser(): User {
            return if (setByDefault) {
                // A non-default current user is returned unchanged even when its id differs.
                if (currentUser.isDefaultUser && currentUser.userId != userId) {
                    replaceCurrentUserId()
                }
                currentUser
            } else {
                resolveUser()
            }
        }

        override fun defineDefaultUser(): User {
            return if (currentUser.isDefaultUser) currentUser else resolveUser()
        }

        override fun activateUser(currentUser: User, project: Project): User {
            // Reactivating the same user writes nothing. Switching users clears backend
            // identifiers and saves the project by its applicationKey.
            if (project.activeUserId == null || project.activeUserId != currentUser.idKey) {
                resetBackendIdentifiers()
                project.activeUserId = currentUser.idKey
                projectRepository.update(listOf(EventParam("applicationKey", ApplicationKey(project.applicationKey))), project)
            }
            return currentUser
        }

        private fun resolveUser(): User {
            if (project.configuration.userCounting) {
                // Example with user counting on and id "b": if "b" is stored, that row is reused.
                // Otherwise a default current user "a" is renamed to "b" with previous id "a", and
                // a non-default "a" leads to a newly inserted "b".
                return users.firstOrNull { it.userId == userId } ?: if (currentUser.isDefaultUser) replaceCurrentUserId() else if (currentUser.userId != userId) createUser() else currentUser
            } else {
                // Without user counting, the current row is reused and renamed whenever the id
                // differs.
                return if (currentUser.userId != userId) replaceCurrentUserId() else currentUser
            }
        }

        private fun createUser(): User {
            // firstVisiting is true only for users created during default initialization.
            val user = User(projectId = project.idKey, userId = userId, firstVisiting = setByDefault)
            userRepository.insert(user)
            return user
        }

        private fun replaceCurrentUserId(): User {
            currentUser.previousUserId = currentUser.userId
            currentUser.userId = userId
            currentUser.isDefaultUser = setByDefault
            userRepository.update(listOf(EventParam("_id", IdKey(currentUser.idKey))), currentUser)
            // When activateUser then switches to a different user, identifiers are cleared a
            // second time.
            resetBackendIdentifiers()
            return currentUser
        }
    }
    //endregion
}
