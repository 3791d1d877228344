/*
 * Unsets profile keys when invoked, but only if the owner enables the "unset" action: the keys are
 * canonicalized, validated, then handed to the owner's listener.
 */
package profile

import com.eltenix.analytics.internal.validator.PeopleValidatorRules

internal class UnsetProfileKeys(
    private val owner: PeopleClient,
    private val keys: List<String>
) : () -> Unit {
    override fun invoke() {
        if (PeopleClient.isActionEnabled(owner, "unset")) {
            // Known profile keys are matched case-insensitively and replaced by their canonical name
            val mapping = keys.map { key ->
                ProfileKey.values().find { it.wireName.equals(key, ignoreCase = true) }?.wireName
                    ?: key
            }
            val validatedKeys = PeopleValidatorRules.validateUnset("unset", mapping)
            // With no listener, the validated keys are dropped.
            owner.listener?.unset(validatedKeys)
        }
    }
}
