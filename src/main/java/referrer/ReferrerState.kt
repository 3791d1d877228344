/*
 * The outcomes AndroidPlatform maps install referrer response codes to; only Success carries the
 * referrer string.
 */
package referrer

/**
 * What the install referrer service answered.
 */
internal sealed class ReferrerState {
    class Success(val referrer: String) : ReferrerState()

    object ReceiveStateFail : ReferrerState()

    object BindNotAllowed : ReferrerState()

    object FeatureNotSupported : ReferrerState()

    object NoInstallReferrerImplementation : ReferrerState()

    object ServiceDisconnected : ReferrerState()

    object ServiceUnavailable : ReferrerState()
}
