/*
 * Persists a SettingsLevel under one SharedPreferences key as a Gson JSON string and parses it
 * back on read.
 */
package msk.five.second.rule.data

import android.content.SharedPreferences
import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SerializedLevelDelegate(
  private val preferences: SharedPreferences,
  private val key: String,
  private val gson: Gson,
  private val defaultValue: SettingsLevel
) : ReadWriteProperty<Any, SettingsLevel> {

  /**
   * If the key is absent, or the stored JSON parses to null, the default value is returned
   * instead.
   */
  override fun getValue(thisRef: Any, property: KProperty<*>): SettingsLevel =
    preferences.getString(key, null)?.let { json ->
      gson.fromJson(json, SettingsLevel::class.java)
    } ?: defaultValue

  override fun setValue(thisRef: Any, property: KProperty<*>, value: SettingsLevel) {
    // apply() saves asynchronously, so this returns before the value reaches disk.
    preferences.edit().putString(key, gson.toJson(value)).apply()
  }
}
