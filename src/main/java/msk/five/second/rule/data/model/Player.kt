/*
 * Represents a game participant with a name, a chosen pawn and mutable progress counters, and
 * makes it Parcelable so it can travel between Android components; the pawn is written by ordinal
 * and restored from Pawn.values().
 */
package msk.five.second.rule.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import msk.five.second.rule.R

data class Player(val name: String, var pawn: Pawn) : Parcelable {

  /**
   * Only name and pawn are constructor properties, so equals, hashCode, copy and toString ignore
   * these body fields.
   */
  var initPosition: Int = 0

  var position: Int = 1

  var points: Int = 0

  var attempts: Int = 0
  var avgTime: Float = 0f

  /**
   * Fields must be read in exactly the order writeToParcel writes them, so both methods change
   * together.
   */
  constructor(parcel: Parcel) : this(parcel.readString()!!, Pawn.values()[parcel.readInt()]) {
    initPosition = parcel.readInt()
    position = parcel.readInt()
    points = parcel.readInt()
    attempts = parcel.readInt()
    avgTime = parcel.readFloat()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    // The ordinal is used, so reordering Pawn constants changes which pawn an ordinal maps to on
    // read.
    parcel.writeInt(pawn.ordinal)
    parcel.writeInt(initPosition)
    parcel.writeInt(position)
    parcel.writeInt(points)
    parcel.writeInt(attempts)
    parcel.writeFloat(avgTime)
  }

  override fun describeContents(): Int = 0

  enum class Pawn(@DrawableRes val icon: Int) {
    BOW(R.drawable.pawn_bow),
    BIRD(R.drawable.pawn_bird),
    CAKE(R.drawable.pawn_cake),
    CASTLE(R.drawable.pawn_castle),
    DUCK(R.drawable.pawn_duck),
    GLOBE(R.drawable.pawn_globe),
    HELM(R.drawable.pawn_helm),
    INDIAN(R.drawable.pawn_indian),
    MAGNET(R.drawable.pawn_magnet),
    MONEY(R.drawable.pawn_money),
    PIZZA(R.drawable.pawn_pizza),
    REACT(R.drawable.pawn_react),
    SPACESHIP(R.drawable.pawn_spaceship),
    SUSHI(R.drawable.pawn_sushi),
    UFO(R.drawable.pawn_ufo),
    ZEPPELIN(R.drawable.pawn_zeppelin);
  }

  /**
   * Android looks up this CREATOR object to rebuild Player instances and arrays from a Parcel.
   */
  companion object CREATOR : Parcelable.Creator<Player> {
    override fun createFromParcel(parcel: Parcel): Player = Player(parcel)

    override fun newArray(size: Int): Array<Player?> = arrayOfNulls(size)
  }
}
