/*
 * Evaluates one of three functions against a Document, selected by kind, using three
 * sub-expressions that are each invoked with the same document and cast to EvaluationResult. Kind
 * 0 picks the second or the fallback expression according to a boolean condition. Kind 1 takes a
 * substring of a string or byte value, with the offset and length coming from the other two
 * expressions. Every other kind shifts a timestamp by an integer amount in a unit named by a
 * string. Failed inputs, wrong value types and any exception thrown during evaluation all become
 * ErrorResult.
 */
package app.query.expr

import com.google.firebase.firestore.Blob
import com.google.protobuf.Timestamp
import expressions.Expression
import java.time.Instant
import kotlin.math.max
import kotlin.math.min
import model.Document
import model.ValueEncoding
import numbers.IntConversions
import protos.ProtoValueKind

/**
 * The meaning of first, second and fallback depends on kind: condition/then/else,
 * value/offset/length, or timestamp/unit/amount.
 */
class FunctionExpression(
    val first: Expression,
    val second: Expression,
    val fallback: Expression,
    val kind: Int
) : Expression {

    companion object {
        private const val COALESCE_KIND = 0
        private const val SUBSTRING_KIND = 1
        private const val DATETIME_PLUS_KIND = 2
    }

    override fun invoke(p1: Any?): Any? {
        // This cast is outside the try, so a non-Document input throws instead of returning
        // ErrorResult.
        val input = p1 as Document

        try {
            return when (kind) {
                COALESCE_KIND -> {
                    val firstResult = this.first.invoke(input) as EvaluationResult

                    // A failed condition returns an error without evaluating either branch.
                    if (firstResult.isFailed()) {
                        ErrorResult
                    } else {
                        val value = firstResult.value()
                        // A missing or null condition selects the fallback.
                        when (value?.valueTypeCase) {
                            null, ProtoValueKind.NULL_VALUE -> {
                                this.fallback.invoke(input) as EvaluationResult
                            }
                            ProtoValueKind.BOOLEAN_VALUE -> {
                                // Only the chosen branch is evaluated, so an error in the other
                                // one has no effect.
                                if (value!!.booleanValue) {
                                    this.second.invoke(input) as EvaluationResult
                                } else {
                                    this.fallback.invoke(input) as EvaluationResult
                                }
                            }
                            else -> {
                                // There is no truthiness: an integer, string or any other
                                // non-boolean condition is an error.
                                ErrorResult
                            }
                        }
                    }
                }
                SUBSTRING_KIND -> {
                    val offsetResult = this.second.invoke(input) as EvaluationResult
                    // Offset and length are checked before the value is evaluated, so a bad offset
                    // short-circuits everything else.
                    val offset = ResultConversions.longValueOf(offsetResult)

                    if (offset == null) {
                        ErrorResult
                    } else {
                        val lengthResult = this.fallback.invoke(input) as EvaluationResult
                        val length = ResultConversions.longValueOf(lengthResult)

                        if (length == null) {
                            ErrorResult
                        } else if (length < 0L) {
                            // Negative length is invalid.
                            ErrorResult
                        } else {
                            val valueResult = this.first.invoke(input)
                            val value = (valueResult as EvaluationResult).value()

                            // A missing or null value falls through to the else branch and yields
                            // an error, not null.
                            when (value?.valueTypeCase) {
                                ProtoValueKind.STRING_VALUE -> {
                                    val str = value!!.stringValue
                                    // Positions count code points, not UTF-16 units: a string of
                                    // three characters where one is a surrogate pair has length 4
                                    // but strLength 3.
                                    val strLength = str.codePointCount(0, str.length)

                                    var pos: Long = offset
                                    if (pos < 0) {
                                        // Negative offset means we should start at that
                                        // offset from the end of the string.
                                        pos = max(0L, strLength + pos)
                                    }
                                    if (pos < strLength) {
                                        // We are guaranteed that pos is less than
                                        // strLength which implies that it is in bounds.
                                        // Since strLength must be less than INT_MAX,
                                        // pos is as well.
                                        val sb = StringBuilder()
                                        // Converts the code point index into the matching char
                                        // index so a surrogate pair is never split.
                                        var i = str.offsetByCodePoints(0, min(pos, Integer.MAX_VALUE.toLong()).toInt())
                                        var count = 0L
                                        // Copies at most length code points and stops early at the
                                        // end: "hello" with offset 1 and length 3 gives "ell", and
                                        // with length 100 gives "ello".
                                        while (count < length) {
                                            if (i >= str.length) {
                                                break
                                            }
                                            sb.append(Character.toChars(str.codePointAt(i)))
                                            i = str.offsetByCodePoints(i, 1)
                                            count++
                                        }
                                        // A length of 0 leaves the builder empty and returns an
                                        // empty string.
                                        ValueResult(ValueEncoding.encodeString(sb.toString()))
                                    } else {
                                        // Start of range is invalid. Return empty string.
                                        ValueResult(ValueEncoding.encodeString(""))
                                    }
                                }
                                ProtoValueKind.BYTES_VALUE -> {
                                    val bytes = value!!.bytesValue
                                    val bytesLength = bytes.size()

                                    // Note that we check against bytesLength-1 (the final
                                    // valid index) to make sure we aren't
                                    // indexing past the end of the byte-string.
                                    var pos: Long = offset
                                    if (pos < 0) {
                                        // Negative offset means we should start at that
                                        // offset from the end of the bytes.
                                        pos = max(0L, bytesLength - 1 + pos + 1L)
                                    }
                                    // Equivalent to pos >= bytesLength; with 4 bytes, an offset of
                                    // 4 or more returns empty bytes.
                                    if (bytesLength - 1.toLong() < pos) {
                                        // Start of range is invalid. Return empty bytes.
                                        EvaluationResults.ofValue(ValueEncoding.encodeBytes(ByteArray(0)))
                                    } else {
                                        // Since pos < bytesLength, it fits in an int. The end
                                        // position is converted to an int piece by piece and
                                        // capped at the number of bytes.
                                        val endPos = min(
                                            Int.MAX_VALUE,
                                            min(
                                                IntConversions.fromLong(
                                                    IntConversions.fromLong(pos).toLong() + IntConversions.fromLong(length)
                                                ),
                                                bytesLength
                                            )
                                        )
                                        // The end is exclusive and capped at bytesLength: with 4
                                        // bytes, pos 1 and length 2 give an end of 3 and bytes 1
                                        // to 2, while length 100 gives an end of 4.
                                        val newSubstr = bytes.substring(pos.toInt(), endPos)

                                        EvaluationResults.ofValue(ValueEncoding.encodeBlob(Blob.fromByteString(newSubstr)))
                                    }
                                }
                                else -> {
                                    // Types other than string and bytes are errors.
                                    ErrorResult
                                }
                            }
                        }
                    }
                }
                else -> {
                    // Every other kind subtracts the amount; DATETIME_PLUS_KIND adds it.
                    val isPlus = kind == DATETIME_PLUS_KIND

                    // Inputs are checked for failure in the order first, second, fallback, and a
                    // failure stops evaluation of the later ones.
                    val arg1 = this.first.invoke(input) as EvaluationResult
                    if (arg1.isFailed()) {
                        ErrorResult
                    } else {
                        val arg1Value = (this.first.invoke(input) as EvaluationResult).value()

                        val arg2 = this.second.invoke(input) as EvaluationResult
                        if (arg2.isFailed()) {
                            ErrorResult
                        } else {
                            val arg2Value = (this.second.invoke(input) as EvaluationResult).value()

                            val arg3 = this.fallback.invoke(input) as EvaluationResult
                            if (arg3.isFailed()) {
                                ErrorResult
                            } else {
                                val arg3Value = (this.fallback.invoke(input) as EvaluationResult).value()

                                var value: Timestamp? = null
                                when (arg1Value?.valueTypeCase) {
                                    // A missing or null timestamp is remembered as null and yields
                                    // a null result later, but only after the unit and amount pass
                                    // their type checks.
                                    null, ProtoValueKind.NULL_VALUE -> {}
                                    ProtoValueKind.TIMESTAMP_VALUE -> {
                                        value = arg1Value!!.timestampValue
                                    }
                                    else -> {
                                        return ErrorResult
                                    }
                                }

                                var amount: Long? = null
                                // The unit must be a string; any other type, including null, is an
                                // error even when the timestamp is null.
                                when (arg2Value?.valueTypeCase) {
                                    ProtoValueKind.STRING_VALUE -> {
                                        val suffix = arg2Value!!.stringValue

                                        when (arg3Value?.valueTypeCase) {
                                            // A missing or null amount also leads to the null
                                            // result below.
                                            null, ProtoValueKind.NULL_VALUE -> {}
                                            ProtoValueKind.INTEGER_VALUE -> {
                                                amount = arg3Value!!.integerValue
                                            }
                                            else -> {
                                                return ErrorResult
                                            }
                                        }

                                        if (value == null || amount == null) {
                                            // Null is returned for any null inputs.
                                            EvaluationResult.NULL_RESULT
                                        } else {
                                            val start = Instant.ofEpochSecond(value.seconds, value.nanos.toLong())
                                            val result: Instant =
                                                if (isPlus) {
                                                    // Epoch second 100, amount 5 and a one-minute unit
                                                    // give second 400 here and -200 when subtracting. An
                                                    // overflow or an unsupported unit throws and is
                                                    // turned into ErrorResult by the catch at the end.
                                                    start.plus(amount, TimestampMath.unitOf(suffix))
                                                } else {
                                                    start.minus(amount, TimestampMath.unitOf(suffix))
                                                }
                                            // The nanos are passed before the seconds, both here
                                            // and in ofTimestamp.
                                            if (!TimestampMath.isValid(result.nano, result.epochSecond)) {
                                                ErrorResult
                                            } else {
                                                EvaluationResults.ofTimestamp(result.nano, result.epochSecond)
                                            }
                                        }
                                    }
                                    else -> {
                                        return ErrorResult
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            // Catches failed casts of sub-expression results, exceptions from the conversion
            // helpers and timestamp arithmetic overflow, turning each into ErrorResult.
            return ErrorResult
        }
    }
}
