/*
 * Wraps an application key or a row id as a QueryValue, which the repository binds as text.
 */
package eventparams

import query.QueryValue

/**
 * The values of CoreManager's conditions, of the same kind as QueryValue.
 */
internal object EventParamValues {
    class ApplicationKey(value: String) : QueryValue(value)

    class IdKey(value: Long) : QueryValue(value)
}
