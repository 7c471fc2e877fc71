/*
 * Wires the click behaviour of a three-level chip menu inside a
 * NeurologicalObservationChartEntryDialog's view: main chips in menuLayout1, child groups in
 * menuLayout2 and lastMenu groups in menuLayout3. Each handler records the choice on the dialog
 * (selectedMainMenu or selectedChildMenu), clears a level's highlight with a reset method,
 * highlights the tapped chip with applySelectedColor and then adjusts which layouts show. Entries
 * with no further level also pass the item to a DataLayoutHelper binder. The reset methods share
 * the dialog's view as their only state and overwrite each other's visibility settings, so the
 * order of calls in a handler decides what ends up on screen. Every method dereferences f.view
 * with !!, so they must run only while the dialog has a view.
 */
package com.garvotia.hopes.cura.view.assessment.neurologicalObservationChart

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.content.res.AppCompatResources

import com.google.android.material.chip.Chip
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNeurologicalObservationChartDetails

/**
 * Holds no state of its own; the views and both selection fields live on the dialog passed as f,
 * and the listeners capture f and item.
 */
object ViewHelper {
    /**
     * Only installs listeners and changes nothing on screen; item is kept by the listeners and
     * read when a chip is tapped, not now.
     */
    fun bindLeftLayout(f: NeurologicalObservationChartEntryDialog, item: RespondGetNeurologicalObservationChartDetails.Item){
        // The three bind calls attach listeners to different chip ids (menuN, subMenuNN,
        // lastMenuNN), so they do not depend on each other's order.
        bindMenuLayout1(f, item)
        bindMenuLayout2(f, item)

        // A view keeps a single click listener, so if bindMenuLayout3 also ran on the same view,
        // whichever of the two ran later would own the lastMenu chips.
        bindDataLayout(f, item)
    }

    /**
     * Installs listeners on the seven main chips. menu1, menu3 and menu4 open a child group in
     * menuLayout2 and bind no data; menu2, menu5, menu6 and menu7 hide level two, clear the child
     * selection and hand the item to DataLayoutHelper straight away.
     */
    fun bindMenuLayout1(f: NeurologicalObservationChartEntryDialog, item: RespondGetNeurologicalObservationChartDetails.Item){
        // With ?. a layout without this id simply gets no listener; the f.view!! before it still
        // throws if the view is gone.
        val menu1 = f.view!!.findViewById<Chip>(R.id.menu1)
        // The handler looks views up through f.view again at click time rather than keeping the
        // ones found here.
        menu1?.setOnClickListener { chip ->
            f.selectedMainMenu = chip
            // resetMenuLayout1 dims every main chip including the tapped one, so the highlight
            // must be applied after it; reversing the two lines would leave no main chip
            // highlighted.
            resetMenuLayout1(f)
            // The cast holds because this listener is only attached to the Chip found above; the
            // lambda parameter is typed as a plain View.
            applySelectedColor(chip as Chip)
            // resetMenuLayout2 sets menuLayout2 back to VISIBLE after resetMenuLayout1 left it
            // INVISIBLE, and sets every group inside it to GONE, so only the group shown next
            // appears.
            resetMenuLayout2(f)
            // Trace for a tap on menu1: after both resets menuLayout2 is VISIBLE with all its
            // groups GONE and menuLayout3 is INVISIBLE; this block then shows subMenuComaScale
            // alone. selectedChildMenu keeps whatever value it had until a child chip is tapped.
            val subMenuComaScale = f.view!!.findViewById<LinearLayout>(R.id.subMenuComaScale)
            if (subMenuComaScale != null) {
                subMenuComaScale.visibility = View.VISIBLE
            }
        }

        val menu2 = f.view!!.findViewById<Chip>(R.id.menu2)
        menu2?.setOnClickListener { chip ->
            f.selectedMainMenu = chip
            // Cleared because this entry shows no child chips; otherwise the dialog would still
            // hold a child chip picked under an earlier entry.
            f.selectedChildMenu = null
            resetMenuLayout1(f)
            applySelectedColor(chip as Chip)
            resetMenuLayout2(f)
            // With null, resetMenuLayout3 hides every lastMenu group but also makes menuLayout2
            // and menuLayout3 VISIBLE, which is why menuLayout2 is hidden again just below;
            // swapping those two steps would leave level two showing.
            resetMenuLayout3(f, null)
            val menuLayout2 = f.view!!.findViewById<LinearLayout>(R.id.menuLayout2)
            if (menuLayout2 != null) {
                menuLayout2.visibility = View.INVISIBLE
            }

            // resetMenuLayout1 set viewVitalSigns to GONE; menu2 is the only handler in this file
            // that turns it on, so tapping any other main chip hides it again.
            val viewVitalSigns = f.view!!.findViewById<Chip>(R.id.viewVitalSigns)
            if (viewVitalSigns != null) {
                viewVitalSigns.visibility = View.VISIBLE
            }

            // State before this call: level two INVISIBLE with its space kept, level three VISIBLE
            // but with every group GONE, viewVitalSigns VISIBLE; drawing the item is left to
            // DataLayoutHelper.
            DataLayoutHelper.bindLastMenuVitalSingsDataLayout(f, item)
        }

        val menu3 = f.view!!.findViewById<Chip>(R.id.menu3)
        menu3?.setOnClickListener { chip ->
            f.selectedMainMenu = chip
            resetMenuLayout1(f)
            applySelectedColor(chip as Chip)
            resetMenuLayout2(f)
            // Same sequence as menu1, ending with subMenuLimbMovement as the only visible group
            // under menuLayout2.
            val subMenuComaScale = f.view!!.findViewById<LinearLayout>(R.id.subMenuLimbMovement)
            if (subMenuComaScale != null) {
                subMenuComaScale.visibility = View.VISIBLE
            }
        }

        val menu4 = f.view!!.findViewById<Chip>(R.id.menu4)
        menu4?.setOnClickListener { chip ->
            f.selectedMainMenu = chip
            resetMenuLayout1(f)
            applySelectedColor(chip as Chip)
            resetMenuLayout2(f)
            // Same sequence as menu1, ending with subMenuPupils as the only visible group under
            // menuLayout2.
            val subMenuComaScale = f.view!!.findViewById<LinearLayout>(R.id.subMenuPupils)
            if (subMenuComaScale != null) {
                subMenuComaScale.visibility = View.VISIBLE
            }
        }

        val menu5 = f.view!!.findViewById<Chip>(R.id.menu5)
        menu5?.setOnClickListener { chip ->
            f.selectedMainMenu = chip
            f.selectedChildMenu = null
            resetMenuLayout1(f)
            applySelectedColor(chip as Chip)
            resetMenuLayout2(f)
            // Same sequence as menu2 without the viewVitalSigns step, so that chip stays GONE from
            // resetMenuLayout1.
            resetMenuLayout3(f, null)
            val menuLayout2 = f.view!!.findViewById<LinearLayout>(R.id.menuLayout2)
            if (menuLayout2 != null) {
                menuLayout2.visibility = View.INVISIBLE
            }
            DataLayoutHelper.bindLastPupils2DataLayout(f, item)
        }

        val menu6 = f.view!!.findViewById<Chip>(R.id.menu6)
        menu6?.setOnClickListener { chip ->
            f.selectedMainMenu = chip
            f.selectedChildMenu = null
            resetMenuLayout1(f)
            applySelectedColor(chip as Chip)
            resetMenuLayout2(f)
            resetMenuLayout3(f, null)
            val menuLayout2 = f.view!!.findViewById<LinearLayout>(R.id.menuLayout2)
            if (menuLayout2 != null) {
                menuLayout2.visibility = View.INVISIBLE
            }
            // Identical to menu5 apart from the DataLayoutHelper binder that receives the item.
            DataLayoutHelper.bindLastWhenCheckedDataLayout(f, item)
        }

        val menu7 = f.view!!.findViewById<Chip>(R.id.menu7)
        menu7?.setOnClickListener { chip ->
            f.selectedMainMenu = chip
            f.selectedChildMenu = null
            resetMenuLayout1(f)
            applySelectedColor(chip as Chip)
            resetMenuLayout2(f)
            resetMenuLayout3(f, null)
            val menuLayout2 = f.view!!.findViewById<LinearLayout>(R.id.menuLayout2)
            if (menuLayout2 != null) {
                menuLayout2.visibility = View.INVISIBLE
            }
            // Identical to menu5 apart from the binder; all four direct-data entries end with
            // level two INVISIBLE and level three empty.
            DataLayoutHelper.bindLastAngioDataLayout(f, item)
        }



    }

    /**
     * Installs listeners on the child chips subMenu11 to subMenu13, subMenu21, subMenu22,
     * subMenu31 and subMenu32. Each one records selectedChildMenu, re-highlights within level two,
     * opens level three and binds its data. None calls resetMenuLayout1, so the main chip's
     * highlight and selectedMainMenu stay as they were.
     */
    fun bindMenuLayout2(f: NeurologicalObservationChartEntryDialog, item: RespondGetNeurologicalObservationChartDetails.Item){
        val subMenu11 = f.view!!.findViewById<Chip>(R.id.subMenu11)
        subMenu11?.setOnClickListener { chip ->
            f.selectedChildMenu = chip
            // resetMenuLayout2 dims every child chip, sets every group in menuLayout2 to GONE and
            // menuLayout3 to INVISIBLE, so highlight and visibility are rebuilt on each tap.
            resetMenuLayout2(f)
            applySelectedColor(chip as Chip)
            // Hides every lastMenu group and turns menuLayout3 VISIBLE, undoing the INVISIBLE that
            // resetMenuLayout2 set a moment earlier.
            resetMenuLayout3(f, null)
            // Re-shows the tapped chip's own parent layout; when that parent is one of
            // menuLayout2's groups, resetMenuLayout2 has just set it to GONE and the chip would
            // vanish with it. The cast throws if the chip's parent is not a LinearLayout.
            val menuLayout3 = ((chip as Chip).parent) as LinearLayout
            menuLayout3.visibility = View.VISIBLE

            // Only subMenu11 to subMenu13 reveal this footer, and resetMenuLayout1 is the only
            // method here that sets it back to GONE, so it stays visible while moving between
            // those three chips.
            val footerComaScaleLayout = f.view!!.findViewById<LinearLayout>(R.id.footerComaScaleLayout)
            if (footerComaScaleLayout != null) {
                footerComaScaleLayout.visibility = View.VISIBLE
            }

            DataLayoutHelper.bindLastMenuEyesOpenDataLayout(f, item)
        }

        val subMenu12 = f.view!!.findViewById<Chip>(R.id.subMenu12)
        subMenu12?.setOnClickListener { chip ->
            f.selectedChildMenu = chip
            resetMenuLayout2(f)
            applySelectedColor(chip as Chip)
            resetMenuLayout3(f, null)
            val menuLayout3 = ((chip as Chip).parent) as LinearLayout
            menuLayout3.visibility = View.VISIBLE

            val footerComaScaleLayout = f.view!!.findViewById<LinearLayout>(R.id.footerComaScaleLayout)
            if (footerComaScaleLayout != null) {
                footerComaScaleLayout.visibility = View.VISIBLE
            }

            // Trace for subMenu12 after menu1: level one unchanged, level two shows only the
            // chip's parent group with subMenu12 highlighted, level three VISIBLE with every group
            // GONE, footer VISIBLE; the item then goes to bindLastMenuBestVerbalDataLayout.
            DataLayoutHelper.bindLastMenuBestVerbalDataLayout(f, item)
        }

        val subMenu13 = f.view!!.findViewById<Chip>(R.id.subMenu13)
        subMenu13?.setOnClickListener { chip ->
            f.selectedChildMenu = chip
            resetMenuLayout2(f)
            applySelectedColor(chip as Chip)
            resetMenuLayout3(f, null)
            val menuLayout3 = ((chip as Chip).parent) as LinearLayout
            menuLayout3.visibility = View.VISIBLE

            val footerComaScaleLayout = f.view!!.findViewById<LinearLayout>(R.id.footerComaScaleLayout)
            if (footerComaScaleLayout != null) {
                footerComaScaleLayout.visibility = View.VISIBLE
            }

            DataLayoutHelper.bindLastMenuBestMotorDataLayout(f, item)
        }







        // subMenu21 to subMenu32 follow the same steps without the footer, so
        // footerComaScaleLayout keeps the visibility it already had.
        val subMenu21 = f.view!!.findViewById<Chip>(R.id.subMenu21)
        subMenu21?.setOnClickListener { chip ->
            f.selectedChildMenu = chip
            resetMenuLayout2(f)
            applySelectedColor(chip as Chip)
            resetMenuLayout3(f, null)
            val menuLayout3 = ((chip as Chip).parent) as LinearLayout
            menuLayout3.visibility = View.VISIBLE

            DataLayoutHelper.bindLastMenuArmsDataLayout(f, item)
        }
        val subMenu22 = f.view!!.findViewById<Chip>(R.id.subMenu22)
        subMenu22?.setOnClickListener { chip ->
            f.selectedChildMenu = chip
            resetMenuLayout2(f)
            applySelectedColor(chip as Chip)
            resetMenuLayout3(f, null)
            val menuLayout3 = ((chip as Chip).parent) as LinearLayout
            menuLayout3.visibility = View.VISIBLE

            DataLayoutHelper.bindLastMenuLegsDataLayout(f, item)
        }

        val subMenu31 = f.view!!.findViewById<Chip>(R.id.subMenu31)
        subMenu31?.setOnClickListener { chip ->
            f.selectedChildMenu = chip
            resetMenuLayout2(f)
            applySelectedColor(chip as Chip)
            resetMenuLayout3(f, null)
            val menuLayout3 = ((chip as Chip).parent) as LinearLayout
            menuLayout3.visibility = View.VISIBLE

            // Each child chip calls its own DataLayoutHelper binder; adding a child chip means
            // adding a block like this one with the matching binder.
            DataLayoutHelper.bindLastRightDataLayout(f, item)
        }
        val subMenu32 = f.view!!.findViewById<Chip>(R.id.subMenu32)
        subMenu32?.setOnClickListener { chip ->
            f.selectedChildMenu = chip
            resetMenuLayout2(f)
            applySelectedColor(chip as Chip)
            resetMenuLayout3(f, null)
            val menuLayout3 = ((chip as Chip).parent) as LinearLayout
            menuLayout3.visibility = View.VISIBLE

            DataLayoutHelper.bindLastLeftDataLayout(f, item)
        }


    }

    /**
     * Marked deprecated; it installs exactly the same lastMenu listeners as bindDataLayout but
     * takes no item, and bindLeftLayout does not call it.
     */
    @Deprecated(message = "not use anymore")
    fun bindMenuLayout3(f: NeurologicalObservationChartEntryDialog){
        // The lastMenu ids run group by group, lastMenu11 to lastMenu115; an id missing from the
        // layout is skipped by ?. instead of failing.
        val lastMenu11 = f.view!!.findViewById<Chip>(R.id.lastMenu11)
        lastMenu11?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu12 = f.view!!.findViewById<Chip>(R.id.lastMenu12)
        lastMenu12?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu13 = f.view!!.findViewById<Chip>(R.id.lastMenu13)
        lastMenu13?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu14 = f.view!!.findViewById<Chip>(R.id.lastMenu14)
        lastMenu14?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu21 = f.view!!.findViewById<Chip>(R.id.lastMenu21)
        lastMenu21?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu22 = f.view!!.findViewById<Chip>(R.id.lastMenu22)
        lastMenu22?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu23 = f.view!!.findViewById<Chip>(R.id.lastMenu23)
        lastMenu23?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu24 = f.view!!.findViewById<Chip>(R.id.lastMenu24)
        lastMenu24?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu25 = f.view!!.findViewById<Chip>(R.id.lastMenu25)
        lastMenu25?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu31 = f.view!!.findViewById<Chip>(R.id.lastMenu31)
        lastMenu31?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu32 = f.view!!.findViewById<Chip>(R.id.lastMenu32)
        lastMenu32?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu33 = f.view!!.findViewById<Chip>(R.id.lastMenu33)
        lastMenu33?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu34 = f.view!!.findViewById<Chip>(R.id.lastMenu34)
        lastMenu34?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu35 = f.view!!.findViewById<Chip>(R.id.lastMenu35)
        lastMenu35?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu36 = f.view!!.findViewById<Chip>(R.id.lastMenu36)
        lastMenu36?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu41 = f.view!!.findViewById<Chip>(R.id.lastMenu41)
        lastMenu41?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu42 = f.view!!.findViewById<Chip>(R.id.lastMenu42)
        lastMenu42?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu43 = f.view!!.findViewById<Chip>(R.id.lastMenu43)
        lastMenu43?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu44 = f.view!!.findViewById<Chip>(R.id.lastMenu44)
        lastMenu44?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu45 = f.view!!.findViewById<Chip>(R.id.lastMenu45)
        lastMenu45?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu46 = f.view!!.findViewById<Chip>(R.id.lastMenu46)
        lastMenu46?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu51 = f.view!!.findViewById<Chip>(R.id.lastMenu51)
        lastMenu51?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu52 = f.view!!.findViewById<Chip>(R.id.lastMenu52)
        lastMenu52?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu53 = f.view!!.findViewById<Chip>(R.id.lastMenu53)
        lastMenu53?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu54 = f.view!!.findViewById<Chip>(R.id.lastMenu54)
        lastMenu54?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu55 = f.view!!.findViewById<Chip>(R.id.lastMenu55)
        lastMenu55?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu56 = f.view!!.findViewById<Chip>(R.id.lastMenu56)
        lastMenu56?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu61 = f.view!!.findViewById<Chip>(R.id.lastMenu61)
        lastMenu61?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu62 = f.view!!.findViewById<Chip>(R.id.lastMenu62)
        lastMenu62?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu63 = f.view!!.findViewById<Chip>(R.id.lastMenu63)
        lastMenu63?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu64 = f.view!!.findViewById<Chip>(R.id.lastMenu64)
        lastMenu64?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu65 = f.view!!.findViewById<Chip>(R.id.lastMenu65)
        lastMenu65?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu66 = f.view!!.findViewById<Chip>(R.id.lastMenu66)
        lastMenu66?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu71 = f.view!!.findViewById<Chip>(R.id.lastMenu71)
        lastMenu71?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu72 = f.view!!.findViewById<Chip>(R.id.lastMenu72)
        lastMenu72?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu81 = f.view!!.findViewById<Chip>(R.id.lastMenu81)
        lastMenu81?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu82 = f.view!!.findViewById<Chip>(R.id.lastMenu82)
        lastMenu82?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu91 = f.view!!.findViewById<Chip>(R.id.lastMenu91)
        lastMenu91?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu92 = f.view!!.findViewById<Chip>(R.id.lastMenu92)
        lastMenu92?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu93 = f.view!!.findViewById<Chip>(R.id.lastMenu93)
        lastMenu93?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu94 = f.view!!.findViewById<Chip>(R.id.lastMenu94)
        lastMenu94?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu95 = f.view!!.findViewById<Chip>(R.id.lastMenu95)
        lastMenu95?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu96 = f.view!!.findViewById<Chip>(R.id.lastMenu96)
        lastMenu96?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu97 = f.view!!.findViewById<Chip>(R.id.lastMenu97)
        lastMenu97?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu98 = f.view!!.findViewById<Chip>(R.id.lastMenu98)
        lastMenu98?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu101 = f.view!!.findViewById<Chip>(R.id.lastMenu101)
        lastMenu101?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu102 = f.view!!.findViewById<Chip>(R.id.lastMenu102)
        lastMenu102?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu103 = f.view!!.findViewById<Chip>(R.id.lastMenu103)
        lastMenu103?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu111 = f.view!!.findViewById<Chip>(R.id.lastMenu111)
        lastMenu111?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu112 = f.view!!.findViewById<Chip>(R.id.lastMenu112)
        lastMenu112?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu113 = f.view!!.findViewById<Chip>(R.id.lastMenu113)
        lastMenu113?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu114 = f.view!!.findViewById<Chip>(R.id.lastMenu114)
        lastMenu114?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu115 = f.view!!.findViewById<Chip>(R.id.lastMenu115)
        lastMenu115?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
    }

    /**
     * Installs listeners on lastMenu11 to lastMenu115. Each listener shows only the tapped chip's
     * group inside menuLayout3 and highlights the chip; none records a selection on the dialog or
     * calls DataLayoutHelper.
     */
    fun bindDataLayout(f: NeurologicalObservationChartEntryDialog, item: RespondGetNeurologicalObservationChartDetails.Item){

        val lastMenu11 = f.view!!.findViewById<Chip>(R.id.lastMenu11)
        // Passing the chip's parent makes resetMenuLayout3 hide every group and then re-show this
        // one; tapping lastMenu23, for example, leaves only the layout holding lastMenu23 visible.
        // The parent must be a LinearLayout or the cast throws.
        lastMenu11?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            // resetMenuLayout3 changes only visibility, never chip colours, so a chip highlighted
            // earlier in the same group keeps its selected look next to the new one.
            applySelectedColor(chip as Chip)
        }
        val lastMenu12 = f.view!!.findViewById<Chip>(R.id.lastMenu12)
        lastMenu12?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu13 = f.view!!.findViewById<Chip>(R.id.lastMenu13)
        lastMenu13?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu14 = f.view!!.findViewById<Chip>(R.id.lastMenu14)
        lastMenu14?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu21 = f.view!!.findViewById<Chip>(R.id.lastMenu21)
        lastMenu21?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu22 = f.view!!.findViewById<Chip>(R.id.lastMenu22)
        lastMenu22?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu23 = f.view!!.findViewById<Chip>(R.id.lastMenu23)
        lastMenu23?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu24 = f.view!!.findViewById<Chip>(R.id.lastMenu24)
        lastMenu24?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu25 = f.view!!.findViewById<Chip>(R.id.lastMenu25)
        lastMenu25?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu31 = f.view!!.findViewById<Chip>(R.id.lastMenu31)
        lastMenu31?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu32 = f.view!!.findViewById<Chip>(R.id.lastMenu32)
        lastMenu32?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu33 = f.view!!.findViewById<Chip>(R.id.lastMenu33)
        lastMenu33?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu34 = f.view!!.findViewById<Chip>(R.id.lastMenu34)
        lastMenu34?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu35 = f.view!!.findViewById<Chip>(R.id.lastMenu35)
        lastMenu35?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu36 = f.view!!.findViewById<Chip>(R.id.lastMenu36)
        lastMenu36?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu41 = f.view!!.findViewById<Chip>(R.id.lastMenu41)
        lastMenu41?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu42 = f.view!!.findViewById<Chip>(R.id.lastMenu42)
        lastMenu42?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu43 = f.view!!.findViewById<Chip>(R.id.lastMenu43)
        lastMenu43?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu44 = f.view!!.findViewById<Chip>(R.id.lastMenu44)
        lastMenu44?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu45 = f.view!!.findViewById<Chip>(R.id.lastMenu45)
        lastMenu45?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu46 = f.view!!.findViewById<Chip>(R.id.lastMenu46)
        lastMenu46?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu51 = f.view!!.findViewById<Chip>(R.id.lastMenu51)
        lastMenu51?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu52 = f.view!!.findViewById<Chip>(R.id.lastMenu52)
        lastMenu52?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu53 = f.view!!.findViewById<Chip>(R.id.lastMenu53)
        lastMenu53?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu54 = f.view!!.findViewById<Chip>(R.id.lastMenu54)
        lastMenu54?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu55 = f.view!!.findViewById<Chip>(R.id.lastMenu55)
        lastMenu55?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu56 = f.view!!.findViewById<Chip>(R.id.lastMenu56)
        lastMenu56?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu61 = f.view!!.findViewById<Chip>(R.id.lastMenu61)
        lastMenu61?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu62 = f.view!!.findViewById<Chip>(R.id.lastMenu62)
        lastMenu62?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu63 = f.view!!.findViewById<Chip>(R.id.lastMenu63)
        lastMenu63?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu64 = f.view!!.findViewById<Chip>(R.id.lastMenu64)
        lastMenu64?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu65 = f.view!!.findViewById<Chip>(R.id.lastMenu65)
        lastMenu65?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu66 = f.view!!.findViewById<Chip>(R.id.lastMenu66)
        lastMenu66?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu71 = f.view!!.findViewById<Chip>(R.id.lastMenu71)
        lastMenu71?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu72 = f.view!!.findViewById<Chip>(R.id.lastMenu72)
        lastMenu72?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu81 = f.view!!.findViewById<Chip>(R.id.lastMenu81)
        lastMenu81?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu82 = f.view!!.findViewById<Chip>(R.id.lastMenu82)
        lastMenu82?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        // Group 9 holds eight chips, lastMenu91 to lastMenu98, the largest group bound here; each
        // needs its own block.
        val lastMenu91 = f.view!!.findViewById<Chip>(R.id.lastMenu91)
        lastMenu91?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu92 = f.view!!.findViewById<Chip>(R.id.lastMenu92)
        lastMenu92?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu93 = f.view!!.findViewById<Chip>(R.id.lastMenu93)
        lastMenu93?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu94 = f.view!!.findViewById<Chip>(R.id.lastMenu94)
        lastMenu94?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu95 = f.view!!.findViewById<Chip>(R.id.lastMenu95)
        lastMenu95?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu96 = f.view!!.findViewById<Chip>(R.id.lastMenu96)
        lastMenu96?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu97 = f.view!!.findViewById<Chip>(R.id.lastMenu97)
        lastMenu97?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu98 = f.view!!.findViewById<Chip>(R.id.lastMenu98)
        lastMenu98?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu101 = f.view!!.findViewById<Chip>(R.id.lastMenu101)
        lastMenu101?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu102 = f.view!!.findViewById<Chip>(R.id.lastMenu102)
        lastMenu102?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu103 = f.view!!.findViewById<Chip>(R.id.lastMenu103)
        lastMenu103?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }

        val lastMenu111 = f.view!!.findViewById<Chip>(R.id.lastMenu111)
        lastMenu111?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu112 = f.view!!.findViewById<Chip>(R.id.lastMenu112)
        lastMenu112?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu113 = f.view!!.findViewById<Chip>(R.id.lastMenu113)
        lastMenu113?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        val lastMenu114 = f.view!!.findViewById<Chip>(R.id.lastMenu114)
        lastMenu114?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
        // lastMenu115 is the last chip bound; a chip added to the layout responds to taps only
        // once it gets a block of its own here.
        val lastMenu115 = f.view!!.findViewById<Chip>(R.id.lastMenu115)
        lastMenu115?.setOnClickListener { chip ->
            resetMenuLayout3(f, (chip.parent) as LinearLayout)
            applySelectedColor(chip as Chip)
        }
    }



    /**
     * Marks one chip as chosen: chip_selected background plus checked and selected states; a null
     * chip is ignored. The typeface line keeps the current face at NORMAL weight, as the reset
     * methods do, so a selection shows by colour and state, not by boldness.
     */
    fun applySelectedColor(c: Chip?){
        if(c != null){
            // The colour is resolved from the chip's own context, so this needs no dialog, unlike
            // the reset methods, which go through f.requireContext().
            c?.setChipBackgroundColor(AppCompatResources.getColorStateList(c!!.context, R.color.chip_selected))
            c?.setTypeface(c?.getTypeface(), Typeface.NORMAL)
            c?.setChecked(true)
            // Sets the view's selected state, which state-list colours and drawables can react to;
            // the reset methods clear it together with checked.
            c?.setSelected(true)
        }
    }
    /**
     * Clears level one and collapses what lies below it: every main chip dimmed and unchecked,
     * menuLayout2 and menuLayout3 INVISIBLE, viewVitalSigns and footerComaScaleLayout GONE.
     * Callers re-highlight and re-show what they need afterwards.
     */
    fun resetMenuLayout1(f: NeurologicalObservationChartEntryDialog){
        // menuLayout1 must exist, since reading childCount from a missing layout throws; the
        // layout is looked up again on each pass of the loop.
        for (i in 0 until f.view!!.findViewById<LinearLayout>(R.id.menuLayout1).childCount){
            // as Chip? lets a null through but throws ClassCastException for any child that is not
            // a Chip, so menuLayout1 must hold only chips.
            var c = f.view!!.findViewById<LinearLayout>(R.id.menuLayout1).getChildAt(i) as Chip?

            if(c != null){
                // requireContext() throws when the dialog is no longer attached, so this method
                // may only run while it is.
                c?.setChipBackgroundColor(AppCompatResources.getColorStateList(f.requireContext(), R.color.dim_chip_default))
                c?.setTypeface(c?.getTypeface(), Typeface.NORMAL)
                c?.setChecked(false)
                c?.setSelected(false)

                // Close icons are hidden here, and applySelectedColor does not turn them back on.
                c?.isCloseIconVisible = false
            }
        }

        // Both lookups below use the id menuLayout2, so the net result is INVISIBLE: level two
        // keeps its space but shows nothing.
        val menuLayout2 = f.view!!.findViewById<LinearLayout>(R.id.menuLayout2)
        if (menuLayout2 != null) {
            menuLayout2.visibility = View.VISIBLE
        }
        val menuLayout2b = f.view!!.findViewById<LinearLayout>(R.id.menuLayout2)
        if (menuLayout2b != null) {
            menuLayout2b.visibility = View.INVISIBLE
        }
        // INVISIBLE rather than GONE keeps level three's space reserved in the layout while it is
        // hidden.
        val menuLayout3 = f.view!!.findViewById<LinearLayout>(R.id.menuLayout3)
        if (menuLayout3 != null) {
            menuLayout3.visibility = View.INVISIBLE
        }

        // GONE removes the chip from the layout; menu2 is the only handler in this file that makes
        // it VISIBLE again.
        val viewVitalSigns = f.view!!.findViewById<Chip>(R.id.viewVitalSigns)
        if (viewVitalSigns != null) {
            viewVitalSigns.visibility = View.GONE
        }

        val footerComaScaleLayout = f.view!!.findViewById<LinearLayout>(R.id.footerComaScaleLayout)
        if (footerComaScaleLayout != null) {
            footerComaScaleLayout.visibility = View.GONE
        }
    }
    /**
     * Clears level two: every chip in every group of menuLayout2 dimmed and unchecked, every group
     * GONE, then menuLayout1 and the menuLayout2 container VISIBLE and menuLayout3 INVISIBLE.
     */
    fun resetMenuLayout2(f: NeurologicalObservationChartEntryDialog){
        for (i in 0 until f.view!!.findViewById<LinearLayout>(R.id.menuLayout2).childCount){
            var mSubMenu = f.view!!.findViewById<LinearLayout>(R.id.menuLayout2).getChildAt(i)
            // Each child of menuLayout2 must be a LinearLayout and each of its children a Chip, or
            // a cast throws; only these two levels are walked, nothing deeper.
            for (j in 0 until (mSubMenu as LinearLayout).childCount) {
                var c = mSubMenu.getChildAt(j) as Chip?

                if (c != null) {
                    c?.setChipBackgroundColor(
                        AppCompatResources.getColorStateList(
                            f.requireContext(),
                            R.color.dim_chip_default
                        )
                    )
                    c?.setTypeface(c?.getTypeface(), Typeface.NORMAL)
                    c?.setChecked(false)
                    c?.setSelected(false)

                    c?.isCloseIconVisible = false
                }
            }
            // Every group ends GONE, including the one the caller is about to use, so callers
            // re-show a single group afterwards, as menu1 does with subMenuComaScale.
            mSubMenu.visibility = View.GONE
        }
        val menuLayout1 = f.view!!.findViewById<LinearLayout>(R.id.menuLayout1)
        if (menuLayout1 != null) {
            menuLayout1.visibility = View.VISIBLE
        }
        val menuLayout2 = f.view!!.findViewById<LinearLayout>(R.id.menuLayout2)
        if (menuLayout2 != null) {
            menuLayout2.visibility = View.VISIBLE
        }
        // Level three is left INVISIBLE here; child-chip handlers switch it back on through
        // resetMenuLayout3.
        val menuLayout3 = f.view!!.findViewById<LinearLayout>(R.id.menuLayout3)
        if (menuLayout3 != null) {
            menuLayout3.visibility = View.INVISIBLE
        }
    }

    // Hides every group in menuLayout3, then shows the given group if one is passed.
    fun resetMenuLayout3(f: NeurologicalObservationChartEntryDialog, parent: LinearLayout?){
        // Children of menuLayout3 are handled only as Views, so any view type is accepted here,
        // and chip colours are left untouched.
        for (i in 0 until f.view!!.findViewById<LinearLayout>(R.id.menuLayout3).childCount){
            var mSubMenu = f.view!!.findViewById<LinearLayout>(R.id.menuLayout3).getChildAt(i) as View
            mSubMenu.visibility = View.GONE
        }
        // Both lookups below use menuLayout2, so this call leaves level two VISIBLE; menu2, menu5,
        // menu6 and menu7 hide it again right after calling this.
        val menuLayout1 = f.view!!.findViewById<LinearLayout>(R.id.menuLayout2)
        if (menuLayout1 != null) {
            menuLayout1.visibility = View.VISIBLE
        }
        val menuLayout2 = f.view!!.findViewById<LinearLayout>(R.id.menuLayout2)
        if (menuLayout2 != null) {
            menuLayout2.visibility = View.VISIBLE
        }
        // The level-three container becomes VISIBLE even when parent is null, so a null call shows
        // an empty level three with every group GONE.
        val menuLayout3 = f.view!!.findViewById<LinearLayout>(R.id.menuLayout3)
        if (menuLayout3 != null) {
            menuLayout3.visibility = View.VISIBLE
        }
        // The given group is shown after the loop, so it ends as the only visible group; showing
        // it before the loop would let the loop hide it again.
        if(parent != null)
        {
            parent.visibility = View.VISIBLE
        }
    }

}
