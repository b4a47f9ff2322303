/*
 * Immutable pair of strings, shown as one row by StatisticAdapter.
 */
package garvetor.gajah.com.ingatangajah.view.adapter.model

data class KeyValue(val key: String, val value: String)
