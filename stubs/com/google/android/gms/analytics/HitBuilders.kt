// Stand-in for Google Analytics: builds the parameters of an event hit.
package com.google.android.gms.analytics

class HitBuilders {

    /** Builds a map with the keys "category", "action" and "label"; a value may be null. */
    class EventBuilder {
        private val params = LinkedHashMap<String, String?>()

        fun setCategory(category: String?) = apply { params["category"] = category }

        fun setAction(action: String?) = apply { params["action"] = action }

        fun setLabel(label: String?) = apply { params["label"] = label }

        fun build(): Map<String, String?> = LinkedHashMap(params)
    }
}
