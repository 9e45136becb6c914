/*
 * Holds one question as mapped from Firebase Realtime Database: id, level and two text fields.
 */
package msk.five.second.rule.data.model

import androidx.annotation.Keep
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
@Keep
class FirebaseQuestion {

  var id: Int? = null
  var text_en: String? = null
  var text_pl: String? = null
  var level: Int? = null

  /**
   * Firebase needs this no-argument constructor to create instances before filling the fields.
   */
  constructor()

  constructor(id: Int, level: Int, text_en: String, text_pl: String) {
    this.id = id
    this.level = level
    this.text_en = text_en
    this.text_pl = text_pl
  }
}
