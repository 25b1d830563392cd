/*
 * Models the outcome of an expression as a sealed type. ErrorResult is one shared failure with no
 * value, and ValueResult wraps a Firestore Value. NULL_RESULT is a success holding a Firestore
 * null, so isFailed tells it apart from a failure.
 */
package app.query.expr

import com.google.firestore.v1.Value
import com.google.protobuf.NullValue

/** The outcome of evaluating a pipeline expression: a value, or a failure. */
sealed class EvaluationResult {
    abstract fun isFailed(): Boolean

    abstract fun value(): Value?

    companion object {
        @JvmField
        val NULL_RESULT: EvaluationResult = ValueResult(Value.newBuilder().setNullValue(NullValue.NULL_VALUE).build())
    }
}

/** Evaluation failed: bad input types, overflow, or an exception. */
object ErrorResult : EvaluationResult() {
    override fun isFailed() = true

    override fun value(): Value? = null
}

class ValueResult(private val value: Value) : EvaluationResult() {
    override fun isFailed() = false

    override fun value(): Value = value

    /**
     * Equality and hashCode follow the wrapped Value, so two results holding equal values are
     * equal.
     */
    override fun equals(other: Any?) = other is ValueResult && other.value == value

    override fun hashCode() = value.hashCode()

    override fun toString() = "ValueResult($value)"
}
