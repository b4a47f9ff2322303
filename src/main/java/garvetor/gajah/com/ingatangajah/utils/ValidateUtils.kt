/*
 * Checks Android text fields for blank input, password length and email format, and shows errors
 * on the fields. The vararg validate walks its views and passes each EditText to isNotEmpty, which
 * trims the text, marks blank fields and moves focus to them. For arrays of TextInputLayout,
 * editTextWatcher re-checks a field on every keystroke, while the Array validate extension checks
 * all fields in one pass. Both use the same length and email patterns through matchValidator.
 */
package garvetor.gajah.com.ingatangajah.utils

import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import java.util.regex.Pattern

/**
 * Same as the two-argument validate with no message, so blank fields get focus but no error text.
 */
fun validate(vararg views: View): Boolean {
    return validate(null, *views)
}

/**
 * Views that are not EditText are skipped. Returns true only if every EditText has non-whitespace
 * text.
 */
fun validate(errorMessage: String?, vararg views: View): Boolean {
    var result = true

    for (view in views) {

        if (view is EditText) {
            // After the first failure, the remaining fields are still checked so that each one
            // shows its own error. The result stays false, and focus ends on the last blank field
            // checked.
            if (!result) {
                isNotEmpty(view, errorMessage)
            } else
                result = isNotEmpty(view, errorMessage)
        }

    }

    return result
}

/**
 * Puts the error on the TextInputLayout instead of on the EditText. Otherwise it works like the
 * two-argument overload below.
 */
fun isNotEmpty(editText: EditText, textInputLayout: TextInputLayout, errorMessage: String?): Boolean {

    val text = editText.text.toString()

    // trim leading and trailing whitespace
    var first = 0
    var last = text.length - 1
    var wsFirst = false

    // Any char at or below ' ' counts as whitespace. For "  ab " the loop stops with first=2 and
    // last=3, leaving "ab".
    while (first <= last) {
        val isWhitespace = text[if (!wsFirst) first else last] <= ' '
        if (!wsFirst) {
            if (!isWhitespace) {
                wsFirst = true
            } else {
                first++
            }
        } else {
            if (!isWhitespace) {
                break
            } else {
                last--
            }
        }
    }

    // For an empty or all-whitespace string, first ends one past last, so the subsequence is
    // empty. For "   ", first=3 and last=2 give subSequence(3,3).
    if (TextUtils.isEmpty(text.subSequence(first, last + 1))) {

        if (errorMessage != null)
            textInputLayout.error = errorMessage

        editText.requestFocus()
        return false
    } else
        return true

}

/**
 * Fails blank fields and gives them focus, but sets no error text.
 */
fun isNotEmpty(editText: EditText): Boolean {
    return isNotEmpty(editText, null)
}

/**
 * On blank input it sets the error only when a message is given, and it always requests focus.
 * Returns true for any text that has a char above ' '.
 */
fun isNotEmpty(editText: EditText, errorMessage: String?): Boolean {

    val text = editText.text.toString()

    // trim leading and trailing whitespace
    var first = 0
    var last = text.length - 1
    var wsFirst = false

    while (first <= last) {
        val isWhitespace = text[if (!wsFirst) first else last] <= ' '
        if (!wsFirst) {
            if (!isWhitespace) {
                wsFirst = true
            } else {
                first++
            }
        } else {
            if (!isWhitespace) {
                break
            } else {
                last--
            }
        }
    }

    if (TextUtils.isEmpty(text.subSequence(first, last + 1))) {

        if (errorMessage != null)
            editText.error = errorMessage

        editText.requestFocus()
        return false
    } else
        return true

}

fun passwordConfirmer(tilPassword: TextInputLayout, tilPasswordConfirmation: TextInputLayout): Boolean? {

    var isCorrect: Boolean? = true

    // Clears any earlier mismatch message, so a corrected confirmation no longer shows it.
    tilPasswordConfirmation.error = null

    // Compares the full text exactly, with no trimming and case-sensitive. Returns only true or
    // false despite the nullable type.
    if (!(tilPassword.editText?.text.toString()).equals(tilPasswordConfirmation.editText?.text.toString())) {
        tilPasswordConfirmation.error = "Password Tidak Sama"
        isCorrect = false
    }


    return isCorrect
}

/**
 * Adds one watcher to each field's EditText. The !! throws if a layout has no EditText.
 */
fun Array<TextInputLayout>.editTextWatcher() {
    val tils = this
    var i = 0
    for (til in tils) {
        // Copies the loop index so each watcher keeps its own field's index, which points at the
        // same layout as til.
        val finalI = i
        til.editText!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val error: String?
                if (s.isEmpty()) {
                    error = "This is a required field."
                    tils[finalI].error = error
                    til.editText!!.requestFocus()
                } else {
                    // The input type must equal the combined flags exactly, so a field with extra
                    // flags falls through to the generic check.
                    error = if (til.editText!!.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {

                        val passwordError = when {
                            // Eight or more chars clears the error. A 7-char password keeps the
                            // message.
                            matchValidator("^.{8,}$", s) -> null
                            else -> "Enter at least 8 characters for a strong password."
                        }
                        til.editText!!.requestFocus()
                        passwordError
                    } else if (til.editText!!.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {

                        val emailError =when {
                            matchValidator("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                                    "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", s) -> null
                            else -> "Please enter correct email format"
                        }
                        til.editText!!.requestFocus()
                        emailError
                    } else {
                        when {
                            // Other field types need at least 4 chars: "abc" gives "Too short" and
                            // "abcd" clears the error.
                            s.length < 4 -> "Too short"
                            else -> null
                        }
                    }
                    // Writing null here removes any error shown before.
                    tils[finalI].error = error
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        i++
    }
}

/**
 * Checks every field even after a failure. Only empty fields get an error message here, while a
 * failed password or email check only makes the result false. Unlike the watcher, it has no 4-char
 * rule.
 */
fun Array<TextInputLayout>.validate(): Boolean? {
    var isCorrect: Boolean? = true
    for (til in this) {
        if (TextUtils.isEmpty(til.editText!!.text)) {
            til.error = "This is a required field."
            til.editText!!.requestFocus()
            isCorrect = false
        } else {
            // Uses the same exact input-type match and 8-char pattern as the watcher.
            if (til.editText!!.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) && !matchValidator("^.{8,}$", til.editText!!.text)) {
                isCorrect = false
            } else if (til.editText!!.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) && !matchValidator("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                            "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", til.editText!!.text)) {
                isCorrect = false
            }
        }
    }
    return isCorrect
}

/**
 * Compiles the pattern on each call. matches() needs the whole input to fit, not just a part of
 * it.
 */
private fun matchValidator(patternString: String, s: CharSequence): Boolean {
    return Pattern.compile(patternString).matcher(s).matches()
}

/**
 * Public twin of matchValidator with the same behaviour.
 */
fun patternMatcher(patternString: String, s: CharSequence): Boolean {
    return Pattern.compile(patternString).matcher(s).matches()
}
