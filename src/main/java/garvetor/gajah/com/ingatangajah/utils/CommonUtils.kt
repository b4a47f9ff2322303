/*
 * Formatting, parsing and small UI helpers, written as top-level functions and extensions with no
 * shared state. The date helpers split fixed-layout strings by hand and index the pieces, so input
 * in any other shape throws an index or number-format exception. The currency helpers format for
 * the Indonesian locale. The game helpers map AppConstant game ids to a logo drawable and a
 * display name, and fall back to a default for any other id.
 */
package garvetor.gajah.com.ingatangajah.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.view.inputmethod.InputMethodManager

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.enum_.AppConstant

import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

fun isEmailValid(email: String): Boolean {
    val EMAIL_ADDRESS =
        "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"

    val pattern = Pattern.compile(EMAIL_ADDRESS)
    val matcher = pattern.matcher(email)
    return matcher.matches()
}

/**
 * Formats with the id-ID currency format, then strips the leading symbol through
 * getNormalizedValue.
 */
fun getCurrency(price: Double): String {
    val currencyValue = NumberFormat.getCurrencyInstance(Locale("id", "ID")).format(price)
    return getNormalizedValue(currencyValue)
}

// Drops the two-character currency symbol prefix
fun getNormalizedValue(value: String): String {
    // A string shorter than two characters throws StringIndexOutOfBoundsException.
    return value.substring(2, value.length)
}

fun getReadableHumanDate(date: String): String {
    val months =
        arrayOf("Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember")
    val date_time = date.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    val dateParts = date_time[0].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

    // The input month is one-based and the array is zero-based, so "2021-03-05 10:20:30" gives "05
    // Maret 2021" and the time part is ignored.
    val month = dateParts[1].toInt() - 1
    return dateParts[2] + " " + months[month] + " " + dateParts[0]
}

fun getReadableHumanDateWithTime(date: String): String {
    val months =
        arrayOf("Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agu", "Sep", "Okt", "Nov", "Des")
    val date_time = date.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    val dateParts = date_time[0].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    // This form needs a time part after a space: "2021-03-05 10:20:30" gives "05 Mar 2021
    // 10:20", and the seconds are dropped.
    val timeParts = date_time[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    val month = dateParts[1].toInt() - 1
    val readableDate = dateParts[2] + " " + months[month] + " " + dateParts[0]
    val time = timeParts[0] + ":" + timeParts[1]
    return "$readableDate    $time"
}

fun getRelativeTime(unformatted: String): String {
    val firstSplitLists = unformatted.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    // ".000Z" is a regex whose dot matches any character, so "2021-03-05T10:20:30.000Z" becomes
    // "2021-03-05 10:20:30".
    val secondSplitLists = firstSplitLists[1].split(".000Z".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    val desiredFormatedDate = firstSplitLists[0] + " " + secondSplitLists[0]
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    // The stripped Z marks the time as UTC.
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    var date: Date? = null
    try {
        date = sdf.parse(desiredFormatedDate)
    } catch (e: ParseException) {
        e.printStackTrace()
    }

    val now = System.currentTimeMillis()
    // An unparseable string returns an empty string instead of a relative span.
    return if (date == null) "" else DateUtils.getRelativeTimeSpanString(
        date!!.time, now, DateUtils.SECOND_IN_MILLIS
    ).toString()
}

fun getRelativeTime(timeInSeconds: Long): String {
    // Seconds are scaled to milliseconds, and a zero minimum resolution with abbreviated units
    // lets spans as short as seconds show.
    return DateUtils.getRelativeTimeSpanString(
        timeInSeconds * 1000,
        System.currentTimeMillis(),
        0L,
        DateUtils.FORMAT_ABBREV_ALL
    ).toString()
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

@SuppressLint("SimpleDateFormat")
fun toReadableDate(date: String?): String? {
    // Parses "dd/MM/yyyy" and reformats it with the default locale's names, so "05/03/2021" gives
    // "Fri, 05 Mar 2021" in English, while bad input throws ParseException.
    val dateFormat = SimpleDateFormat("dd/MM/yyyy")
    val currentDate: Date = dateFormat.parse(date)

    val desiredFormat = SimpleDateFormat("EEE, dd MMM yyy")

    return desiredFormat.format(currentDate)
}

fun toMinuteSecondTimer(totalSeconds: Long, second: Int): String {
    // Integer division: totalSeconds 125 and second 7 give "2.7". Seconds are not zero-padded.
    return "${totalSeconds / 60}.$second"
}

fun showKeyboard(view: View, context: Context?) {
    // The keyboard is requested only if the view actually took focus.
    if (view.requestFocus()) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}

fun hideSoftKeyboard(view: View, context: Context?) {
    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm!!.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Int.toFormattedCurrencyNumber(locale: Locale = Locale("id", "ID")): String {
    // Shows the locale's currency symbol, a space, then the number with that locale's grouping, so
    // 15000 in id-ID ends in "15.000".
    val currency = Currency.getInstance(locale)
    return "${currency.getSymbol(locale)} ${NumberFormat.getNumberInstance(locale).format(this)}"
}

fun getGameImage(gameId: Int): Int {
    // Unknown ids fall back to the app icon, which pairs with getGameName's "Main".
    return when (gameId) {
        AppConstant.GAME_NUMBER -> R.drawable.game_logo_angka
        AppConstant.GAME_WORDS -> R.drawable.game_logo_kata
        AppConstant.GAME_FACE -> R.drawable.game_logo_wajah
        AppConstant.GAME_IMAGE -> R.drawable.game_logo_gambar
        else -> R.drawable.icons_garvetor_gajah
    }
}

fun getGameName(gameId: Int): String {
    return when (gameId) {
        AppConstant.GAME_NUMBER -> "Random Numbers"
        AppConstant.GAME_WORDS -> "Random Words"
        AppConstant.GAME_FACE -> "Names and Faces"
        AppConstant.GAME_IMAGE -> "Random Images"
        else -> "Main"
    }
}
