/*
 * AndroidPlatform calls onReferrerState, ends the connection, then calls onReferrerStateClose with
 * the same state.
 */
package referrer

internal interface ReferrerStateListener {
    fun onReferrerState(referrerState: ReferrerState)

    /**
     * Called once the connection to the service has ended.
     */
    fun onReferrerStateClose(referrerState: ReferrerState)
}
