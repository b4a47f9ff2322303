// Stand-in for Play Billing 1.x SkuDetails and SkuDetailsParams (com.android.billingclient.api),
// written for this project's calls only.
package com.android.billingclient.api

/** A product on sale. The stand-in has no products, so none can be made. */
class SkuDetails private constructor()

/** What querySkuDetailsAsync asks for: product ids and their type. */
class SkuDetailsParams private constructor(internal val skusList: List<String>, internal val skuType: String) {

    class Builder internal constructor() {
        private var skusList: List<String> = emptyList()
        private var skuType: String? = null

        fun setSkusList(skusList: List<String>): Builder {
            this.skusList = ArrayList(skusList)
            return this
        }

        fun setType(type: String): Builder {
            skuType = type
            return this
        }

        /** Throws IllegalArgumentException when no type was set. */
        fun build(): SkuDetailsParams =
            SkuDetailsParams(skusList, requireNotNull(skuType) { "setType must be called before build()" })
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
