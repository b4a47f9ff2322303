/*
 * Maps one sports event record from JSON onto readable property names, keeping every value as a
 * String, including ids, dates, times and the round.
 */
package garvetor.gajah.com.ingatangajah.repository.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection instead of through this constructor, so a key absent
 * from the JSON leaves its non-null String null at runtime. Renaming a property is harmless, but
 * editing a SerializedName changes which key is read.
 */
data class Schedule(
        @SerializedName("idEvent")
        val scheduleId: String,

        @SerializedName("idSoccerXML")
        val soccerXmlId: String,

        @SerializedName("strEvent")
        val scheduleName: String,

        @SerializedName("strFilename")
        val scheduleFullName: String,

        @SerializedName("strSport")
        val sportName: String,

        @SerializedName("idLeague")
        val leagueId: String,

        @SerializedName("strLeague")
        val leagueName: String,

        @SerializedName("strSeason")
        val season: String,

        @SerializedName("strHomeTeam")
        val homeTeam: String,

        @SerializedName("strAwayTeam")
        val awayTeam: String,

        @SerializedName("intRound")
        val matchRound: String,

        @SerializedName("dateEvent")
        val scheduleDate: String,

        @SerializedName("strDate")
        val slashDate: String,

        @SerializedName("strTime")
        val startTime: String,

        @SerializedName("idHomeTeam")
        val homeTeamId: String,

        @SerializedName("idAwayTeam")
        val awayTeamId: String,

        @SerializedName("strLocked")
        val strlocked: String
)
