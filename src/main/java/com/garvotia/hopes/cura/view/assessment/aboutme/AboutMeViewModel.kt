package com.garvotia.hopes.cura.view.assessment.aboutme

import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe

/**
 * Written for the compile phase from its callers (the text watchers in ViewHelper): holds what is
 * typed into the About Me fields by writing each text into the screen's current record, which the
 * save reads. The record is looked up on every call, so a record loaded later is the one written.
 */
class AboutMeViewModel(private val record: () -> RespondGetAboutMe.Record?) {

    fun setWhatImportantText(text: String) { record()?.whatIsMostImportant = text }

    fun setWhoImportantText(text: String) { record()?.whoIsMostImportant = text }

    fun setHowToCommunicate(text: String) { record()?.howToCommunicate = text }

    fun setMyWellness(text: String) { record()?.myWellness = text }

    fun setPleaseDo(text: String) { record()?.pleaseDo = text }

    fun setHowToSupport(text: String) { record()?.howToSupport = text }

    fun setAboutMe(text: String) { record()?.aboutMe = text }

    fun setWriteBy(text: String) { record()?.writeBy = text }
}
