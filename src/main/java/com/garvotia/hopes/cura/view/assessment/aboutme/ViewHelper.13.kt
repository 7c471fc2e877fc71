package com.garvotia.hopes.cura.view.assessment.aboutme

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.DocumentDownloadAndViewActivity
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe

// Wires the info icons and the see-changes links of the About Me dialog,
// inserts converted audio text into the matching entry field, and holds a
// helper that downloads and views a file.
class ViewHelper {

    /**
     * f.view!! throws if the dialog's view does not exist yet or has been destroyed, so call this
     * only while the view exists. A missing icon id is skipped through the safe call rather than
     * failing.
     */
    fun bindInfo(f: AboutMeSingleEntryDialog)
    {
        f.view!!.findViewById<ImageView>(R.id.info1)?.setOnClickListener({
            // The help text is HTML, with <br> for line breaks and no-break spaces after each
            // bullet to indent list items.
            KtCommonUtils.showInfoDialog(f.requireActivity(),"A description of what is most important to you<br>Emergency Information<br><br>Include any essential information that any professional in health and social care should know about the you in any situation, including emergencies. <br><br>Other Information<br><br>This could include:<br>•\u00A0\u00A0 Values<br>•\u00A0\u00A0 Spirituality/religion<br>•\u00A0\u00A0 Ethnicity<br>•\u00A0\u00A0 Culture<br>•\u00A0\u00A0 Pets<br>•\u00A0\u00A0 Goals and aspirations<br>•\u00A0 Meaningful activities including leisure activities, visiting places, sport and exercise, listening to music, employment, education, volunteering",null)
        })

        f.view!!.findViewById<ImageView>(R.id.info2)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"Details of who is important to you and why. They could be family members, carers, friends, members of staff etc.<br><br>Include how you want the people important to you to be engaged and involved in your care and support in both emergency and normal situations.<br><br>Who should not be contacted or consulted about your care and support and why, if you wish to say",null)
        })

        f.view!!.findViewById<ImageView>(R.id.info3)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"A description of how you communicate normally including any communication aids you use, for example a hearing aid.<br><br>Include your preferred language of communication, if your first language is not English.<br>Include how you would communicate when you are in pain or distress.<br>Include how you communicate choices.<br>Include how you give feedback or raise a concern.<br><br>Describe how you would like others to engage and communicate with you, including how you would like to be addressed.",null)
        })

        f.view!!.findViewById<ImageView>(R.id.info4)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"A description covering what you are able to do, how you engage with others and how you feel on a typical day through to on a day when you are unwell.<br><br>Include any causes that might result in you becoming unwell and strategies for avoiding or addressing the causes. For example, not drinking enough water could cause constipation.<br>Include any signs that indicate you might be becoming unwell.<br>On a bad day describe what is different about what you are able to do, how you engage with others and how you feel.<br>Include any medical conditions e.g. dementia and any symptoms e.g. itchiness, cough, pain that you are living with and that that affect your everyday life and how you manage those conditions.<br>Include past health issues or experiences that need to be considered",null)
        })

        f.view!!.findViewById<ImageView>(R.id.info5)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"A description of things you want someone supporting you to do or not to do.<br><br>For example, this might include:<br><br>Talk to me not to my carer<br>Remind me to take my medication<br>Encourage me to wash my hands regularly<br>Explain to me what is happening and why<br>Respond to my communication<br><br>A description of things you do not want someone supporting for you to do. For example, this might include:<br><br>Asking questions about certain topics<br>Making assumptions about something<br>Providing support when it is not wanted<br>Talking to you in a certain way",null)
        })

        f.view!!.findViewById<ImageView>(R.id.info6)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"A description of how and when you want someone caring for you to support you.<br><br>This could include support needs in an emergency situation (for example taking blood)<br><br>This could include support you need to maintain important routines or to carry out particular activities, for example:<br><br>Personal care routines<br>Eating and drinking<br>Bedtime routines<br>Taking medications<br>Moving and transitioning<br><br>This could also include support needed with:<br><br>wearing glasses/hearing aids/false teeth etc.<br>making informed choices or understanding dangers and risks.<br>managing your emotions, moods and behaviours.<br>memory or confusion.<br><br>Include how your support needs change in different environments.<br><br>Include any triggers that might result in you needing further support and strategies for avoiding or addressing the triggers.<br><br>Include how you want the support to be provided.",null)
        })

        f.view!!.findViewById<ImageView>(R.id.info7)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"A description of what is also worth knowing about you for people caring or supporting you.<br><br>This could include a short history of your life (where you have worked, where you lived, important events in your life, important people in your past life).<br><br>This could include a short profile of your current life:<br><br>your work / study<br>your aspirations<br>your skills<br>your networks<br>things you like e.g. particular foods, places, a football team and things you like to talk about.<br>things you dislike<br><br>This could also include any care and support preferences that have not been included elsewhere.",null)
        })

        f.view!!.findViewById<ImageView>(R.id.info8)?.setOnClickListener({
            KtCommonUtils.showInfoDialog(f.requireActivity(),"Where relevant, this is a record of name, relationship/role and contact details of the individual who supported the person to write this section e.g. carer, family member, advocate, professional.",null)
        })
    }

    /**
     * Position 1 to 8 picks the same section as the matching info icon and see-changes link; any
     * other position changes nothing. The text is appended, never replaced: a field holding "Likes
     * tea" with audio text "walks" becomes "Likes tea\n\nAudio text : walks". An empty field still
     * gets the two leading line breaks, and each further call adds another block.
     */
    fun setConvertedAudioText(f: AboutMeSingleEntryDialog, position: Int, audioText: String) {
        when(position)
        {
            1->{
                f.view!!.findViewById<EditText>(R.id.edtWhatImportant)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
            2->{
                f.view!!.findViewById<EditText>(R.id.edtWhoImportant)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
            3->{
                f.view!!.findViewById<EditText>(R.id.edtToCommunicate)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
            4->{
                f.view!!.findViewById<EditText>(R.id.edtMyWellness)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
            5->{
                f.view!!.findViewById<EditText>(R.id.edtPleaseDo)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
            6->{
                f.view!!.findViewById<EditText>(R.id.edtSupportMe)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
            7->{
                f.view!!.findViewById<EditText>(R.id.edtAboutMe)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
            8->{
                f.view!!.findViewById<EditText>(R.id.edtWriteBy)?.apply {
                    this.setText(this.text.toString()+"\n\nAudio text : "+audioText)
                }
            }
        }
    }

    /**
     * The number passed to the history dialog is the section index, 1 to 8, in the same order as
     * the info icons and entry fields. f.history is read inside each click handler, so a click
     * shows the history current at that moment, not at binding time.
     */
    fun bindSeeChanges(f: AboutMeSingleEntryDialog, it: RespondGetAboutMe.Record) {
        f.view!!.findViewById<TextView>(R.id.seeChange1)?.setOnClickListener({
            // The history dialog is shown on the child fragment manager, so it belongs to this
            // dialog and reuses this dialog's tag.
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 1).show(f.childFragmentManager, f.tag)
        })
        f.view!!.findViewById<TextView>(R.id.seeChange2)?.setOnClickListener({
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 2).show(f.childFragmentManager, f.tag)
        })
        f.view!!.findViewById<TextView>(R.id.seeChange3)?.setOnClickListener({
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 3).show(f.childFragmentManager, f.tag)
        })
        f.view!!.findViewById<TextView>(R.id.seeChange4)?.setOnClickListener({
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 4).show(f.childFragmentManager, f.tag)
        })
        f.view!!.findViewById<TextView>(R.id.seeChange5)?.setOnClickListener({
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 5).show(f.childFragmentManager, f.tag)
        })
        f.view!!.findViewById<TextView>(R.id.seeChange6)?.setOnClickListener({
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 6).show(f.childFragmentManager, f.tag)
        })
        f.view!!.findViewById<TextView>(R.id.seeChange7)?.setOnClickListener({
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 7).show(f.childFragmentManager, f.tag)
        })
        f.view!!.findViewById<TextView>(R.id.seeChange8)?.setOnClickListener({
            SeeChangesHistoryDialog.newInstance(f.theResident, f.history, 8).show(f.childFragmentManager, f.tag)
        })
    }

    companion object{
        /**
         * Lets Java callers use ViewHelper.downloadAndViewFile without going through Companion.
         */
        @JvmStatic
        fun downloadAndViewFile(ctx: Activity, downloadURL:String?, fileName:String?){
            // Nothing happens, and no message is shown, when either the URL or the file name is
            // null, empty or only whitespace.
            if(!Strings.isEmptyOrWhitespace(downloadURL) && !Strings.isEmptyOrWhitespace(fileName))
            {
                val intent = Intent(ctx, DocumentDownloadAndViewActivity::class.java)
                // These extra keys must match the names DocumentDownloadAndViewActivity reads.
                intent.putExtra(
                    "DOWNLOADFILEURL", downloadURL)
                // Every file opened through this helper is flagged as encrypted, whatever its
                // source.
                intent.putExtra(
                    "DOCUMENTISENCRYPTED", true)
                intent.putExtra(
                    "DOCUMENTDISPLAYFILENAME", fileName)

                ctx.startActivity(intent)
            }
        }
    }
}
