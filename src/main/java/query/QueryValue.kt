/*
 * Subclasses only fix the wrapped type; SQL receives its toString.
 */
package query

/**
 * A value that a where clause compares a column with; it is bound as a `?` parameter.
 */
internal abstract class QueryValue(val value: Any) {
    class LongValue(value: Long) : QueryValue(value)
}
