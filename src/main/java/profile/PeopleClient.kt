/*
 * Pairs the profile client with its unset listener. isActionEnabled is true for any action not
 * named in the client's disabledActions, so with the default empty set every action is enabled.
 */
package profile

/**
 * Receives the profile keys to unset.
 */
internal interface IPeopleListener {
    fun unset(keys: List<String>)
}

/**
 * The profile's client: listener is handed in by whoever creates it, and actions named in
 * disabledActions are not carried out.
 */
internal class PeopleClient(
    val listener: IPeopleListener?,
    private val disabledActions: Set<String> = emptySet()
) {
    companion object {
        fun isActionEnabled(owner: PeopleClient, action: String) = action !in owner.disabledActions
    }
}
