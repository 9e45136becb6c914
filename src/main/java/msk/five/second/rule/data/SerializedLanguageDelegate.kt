/*
 * Persists a SettingsLanguage under one SharedPreferences key as a Gson JSON string and parses it
 * back on read.
 */
package msk.five.second.rule.data

import android.content.SharedPreferences
import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SerializedLanguageDelegate(
  private val preferences: SharedPreferences,
  private val key: String,
  private val gson: Gson,
  private val defaultValue: SettingsLanguage
) : ReadWriteProperty<Any, SettingsLanguage> {

  /**
   * If the key is absent, or the stored JSON parses to null, the default value is returned
   * instead.
   */
  override fun getValue(thisRef: Any, property: KProperty<*>): SettingsLanguage =
    preferences.getString(key, null)?.let { json ->
      gson.fromJson(json, SettingsLanguage::class.java)
    } ?: defaultValue

  override fun setValue(thisRef: Any, property: KProperty<*>, value: SettingsLanguage) {
    // apply() saves asynchronously, so this returns before the value reaches disk.
    preferences.edit().putString(key, gson.toJson(value)).apply()
  }
}
