/*
 * Binds the person demographics tab of PRSBEntryDialog. bindTab fills the name fields from
 * recordTab1 and writes each edit back into it. It also wires the add buttons to their dialogs and
 * rebuilds the telephone, address and other-identifier rows from the record's lists. Each row's
 * delete goes through addRow: it confirms, sends a BaseSaveRequest to the given delete service,
 * disables saveForm while the call runs, and on success calls loadData for the current tab.
 * Calling bindTab again replaces both the text watchers and the rows.
 */
package com.garvotia.hopes.cura.view.assessment.prsb

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.BaseSaveRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.tab1.AddAddressDialog
import com.garvotia.hopes.cura.view.assessment.prsb.tab1.AddOtherIDDialog
import com.garvotia.hopes.cura.view.assessment.prsb.tab1.AddTelephoneDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Tab 1, person demographics. The name fields write straight into recordTab1, which saveTab1
 * sends; telephones, addresses and other identifiers are listed with edit and delete, and are
 * saved by their own add dialogs.
 */
object ViewHelperTab1 {
    fun bindTab(f: PRSBEntryDialog) {
        // When the record is null, the fields show empty text and edits are not stored anywhere.
        val record = f.recordTab1
        val v = f.view ?: return

        // Each lambda captures this record, so a newly loaded record needs bindTab to run again.
        bindText(v.findViewById(R.id.edtFirstName), record?.FirstName) { record?.FirstName = it }
        bindText(v.findViewById(R.id.edtFamilyName), record?.FamilyName) { record?.FamilyName = it }
        bindText(v.findViewById(R.id.edtPreferredName), record?.PreferredName) { record?.PreferredName = it }
        bindText(v.findViewById(R.id.edtNHSNumber), record?.NHSNumber) { record?.NHSNumber = it }
        // The date of birth is bound as plain text, with no picker or format check.
        bindText(v.findViewById(R.id.edtDOB), record?.DOB) { record?.DOB = it }

        v.findViewById<View>(R.id.addNewTelephone)?.setOnClickListener {
            // Add dialogs receive only the resident; edit dialogs also receive the item being
            // changed.
            AddTelephoneDialog.newInstance(f.theResident).show(f.childFragmentManager)
        }
        v.findViewById<View>(R.id.addNewAddress)?.setOnClickListener {
            AddAddressDialog.newInstance(f.theResident).show(f.childFragmentManager)
        }
        v.findViewById<View>(R.id.addNewOtherID)?.setOnClickListener {
            AddOtherIDDialog.newInstance(f.theResident).show(f.childFragmentManager)
        }

        val telephoneLayout = v.findViewById<LinearLayout>(R.id.dynamicLayoutTelephone)
        // Clearing the layout first keeps rebinds from stacking duplicate rows.
        telephoneLayout?.removeAllViews()
        record?.TelephoneList?.forEach { phone ->
            addRow(f, telephoneLayout, CommonUtils.convertString(phone.phoneNumber), phone.recordID,
                    { AddTelephoneDialog.newInstance(f.theResident, phone).show(f.childFragmentManager) },
                    { api, request -> api.DeletePRSBPersonDemographicTelephone(request) })
        }

        val addressLayout = v.findViewById<LinearLayout>(R.id.dynamicLayoutAddress)
        addressLayout?.removeAllViews()
        record?.AddressList?.forEach { address ->
            val text = listOf(address.address1, address.address2, address.address3, address.address4, address.address5, address.postCode)
                    .filter { !it.isNullOrBlank() }
                    .joinToString(", ")
            addRow(f, addressLayout, text, address.recordID,
                    { AddAddressDialog.newInstance(f.theResident, address).show(f.childFragmentManager) },
                    { api, request -> api.DeletePRSBPersonDemographicAddress(request) })
        }

        val otherIDLayout = v.findViewById<LinearLayout>(R.id.dynamicLayoutOtherID)
        otherIDLayout?.removeAllViews()
        record?.OtherIdentifierList?.forEach { otherID ->
            addRow(f, otherIDLayout, CommonUtils.convertString(otherID.IDNumber), otherID.RecordID,
                    { AddOtherIDDialog.newInstance(f.theResident, otherID).show(f.childFragmentManager) },
                    { api, request -> api.DeletePRSBPersonDemographicOtherIdentifier(request) })
        }
    }

    private fun bindText(edt: EditText?, value: String?, onChanged: (String) -> Unit) {
        if (edt == null) return
        (edt.getTag(R.string.tag_data) as? TextWatcher)?.let { edt.removeTextChangedListener(it) }
        edt.setText(CommonUtils.convertString(value))
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is passed on as "".
                onChanged(s?.toString() ?: "")
            }
        }
        edt.setTag(R.string.tag_data, watcher)
        edt.addTextChangedListener(watcher)
    }

    /**
     * One row of a tab-1 list with its edit and delete buttons. Delete asks first, then calls the
     * given delete service with the row's record id and reloads the tab on success.
     */
    private fun addRow(f: PRSBEntryDialog, layout: LinearLayout?, text: String, recordID: Int?,
                       onEdit: () -> Unit,
                       delete: (ApiInterface, BaseSaveRequest) -> Call<CommonSaveResponse2>?) {
        // A missing list layout means the row is not shown.
        if (layout == null) return
        val row = f.layoutInflater.inflate(R.layout.item_prsb_tab1, null)
        layout.addView(row)
        row.findViewById<TextView>(R.id.itemText)?.text = text
        row.findViewById<View>(R.id.edit)?.setOnClickListener { onEdit() }
        row.findViewById<View>(R.id.remove)?.setOnClickListener {
            KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.are_you_sure_delete)) { _, _ ->
                f.showLoading()
                // Save is disabled while the delete is in flight.
                KtCommonUtils.ToggleMaterialGreenButtonEnableState(f.view?.findViewById(R.id.saveForm), false, false)
                val apiService = ApiClient.getClient(f.requireContext()).create(ApiInterface::class.java)
                // The request carries the row's record id and the resident's reference number; its
                // other fields come from the context constructor.
                val request = BaseSaveRequest(f.requireContext()).apply {
                    this.recordID = recordID
                    patientReferenceNo = f.theResident?.patientReferenceNo
                }
                delete(apiService, request)?.enqueue(object : Callback<CommonSaveResponse2> {
                    override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {
                        // Once the dialog is being removed, the response is ignored entirely.
                        if (f.isRemoving) return
                        f.hideLoading()
                        val status = response.body()?.status
                        // A missing body or status counts as a failure, as does success false.
                        if (status != null && status.success) {
                            // The toast and the reload happen only while the dialog is resumed.
                            if (f.isResumed) {
                                Toast.makeText(f.requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                // The reload is posted 300 ms later on the save button and runs
                                // loadData for the tab currently shown.
                                f.view?.findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.postDelayed({
                                    f.loadData(f.currentTabPosition)
                                }, 300)
                            }
                        } else {
                            // After a failed delete the row stays and Save is enabled again.
                            KtCommonUtils.ToggleMaterialGreenButtonEnableState(f.view?.findViewById(R.id.saveForm), true, true)
                            Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                        // The failure callback is also skipped when the dialog is no longer added,
                        // because requireContext below needs it attached.
                        if (f.isRemoving || !f.isAdded) return
                        f.hideLoading()
                        KtCommonUtils.ToggleMaterialGreenButtonEnableState(f.view?.findViewById(R.id.saveForm), true, true)
                        Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                    }
                })
            }
        }
    }
}
