// Stand-in for Realm: the settings of a store; equal settings mean the same store.
package io.realm

data class RealmConfiguration(val schemaVersion: Long) {

    class Builder {
        private var schemaVersion = 0L

        fun schemaVersion(schemaVersion: Long) = apply { this.schemaVersion = schemaVersion }

        fun build() = RealmConfiguration(schemaVersion)
    }
}
